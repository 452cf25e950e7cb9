/*
 * Binds one amount row from a shared LiveData order, with the voucher, locale and minimum-order
 * title set by chained with* calls before the row is bound. bindView first drops the observer left
 * from an earlier bind. It then registers a new observer only when a lifecycle owner was given,
 * and each emission rewrites the total and the promo line. unbindView removes that observer again,
 * so one item keeps at most one observer on liveOrder. The minimum-order line is drawn once per
 * bind and does not depend on the order.
 */
package com.briverex.briverex.ui.activities.order.items

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.formatPrice
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.ui.activities.order.OrderDetailsViewModel
import com.mikepenz.fastadapter.items.AbstractItem
import java.util.Locale

/**
 * Amount row of an order: the bill total of the live order, the minimum order title when the
 * order shows that alert, and the promo code line (the code applied, or the invitation to add one
 * when the order accepts coupons). The promo line is the target of the screen's promo code hook.
 */
class ItemOrderAmount : AbstractItem<ItemOrderAmount, ItemOrderAmount.ItemOrderAmountViewHolder>() {
    /**
     * When null, bindView attaches no observer and the total and promo line are never filled in.
     */
    var lifecycleOwner: LifecycleOwner? = null
    /**
     * Starts as an empty LiveData with no value, so nothing is drawn until withLiveOrder hands in
     * the screen's order.
     */
    var liveOrder: MutableLiveData<Order> = MutableLiveData()
    /**
     * The observer from the latest bind, kept so that a rebind or unbind can detach it.
     */
    private var orderObserver: Observer<Order>? = null
    /**
     * Read inside the observer, so a changed voucher shows at the next emission or bind.
     */
    var voucherResponse = OrderDetailsViewModel.PromoCodeParams()
    /**
     * Locale passed to formatPrice for the bill total.
     */
    var local: Locale = Locale.getDefault()
    var minOrderTitle = ""

    override fun getLayoutRes(): Int
        = R.layout.item_order_amount

    override fun getType(): Int
        = R.id.item_order_amount

    fun withLiveOrder(liveOrder: MutableLiveData<Order>): ItemOrderAmount {
        this.liveOrder = liveOrder
        return this
    }

    fun withLifeCycleOwner(lifecycleOwner: LifecycleOwner?): ItemOrderAmount {
        this.lifecycleOwner = lifecycleOwner
        return this
    }

    fun withVoucherResponse(voucherResponse: OrderDetailsViewModel.PromoCodeParams): ItemOrderAmount {
        this.voucherResponse = voucherResponse
        return this
    }

    fun withLocal(local: Locale): ItemOrderAmount {
        this.local = local
        return this
    }

    /**
     * An empty title hides the minimum order line.
     */
    fun withMinOrderTitle(amount: String): ItemOrderAmount {
        this.minOrderTitle = amount
        return this
    }

    override fun bindView(holder: ItemOrderAmountViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val context = holder.itemView.context
        // Without this, every rebind would add another observer writing into this row's views.
        orderObserver?.let { liveOrder.removeObserver(it) }
        orderObserver = null
        val txtMinOrder = holder.itemView.findViewById<TextView>(R.id.txtMinOrderAmount)
        if (minOrderTitle.isNotEmpty()) {
            txtMinOrder.text = context.getString(R.string.text_min_order_amount, minOrderTitle)
            txtMinOrder.visible()
        } else txtMinOrder.gone()

        // Observing with the owner also stops updates once that owner's lifecycle ends.
        lifecycleOwner?.let { owner ->
            liveOrder.observe(owner, Observer<Order> { order ->
                order?.let {
                    holder.itemView.findViewById<TextView>(R.id.txtBillAmountType).text =
                        context.getString(R.string.text_total_amount)
                    holder.itemView.findViewById<TextView>(R.id.txtBillAmountValue).text =
                        formatPrice(it.billAmountTotal, local)
                    val txtPromoCode = holder.itemView.findViewById<TextView>(R.id.txtPromoCode)
                    // A redeemed voucher shows its code; otherwise the line invites a code only
                    // while the order still accepts one.
                    when {
                        // isVoucher alone is not enough; without data the check falls through to
                        // the coupon case.
                        voucherResponse.isVoucher && voucherResponse.data != null -> {
                            txtPromoCode.text = voucherResponse.data!!.code
                            txtPromoCode.visible()
                        }
                        // No voucher: the add-promo prompt appears only while the order accepts
                        // coupons, otherwise the line is hidden.
                        it.acceptCouponRedeeming -> {
                            txtPromoCode.text = context.getString(R.string.text_add_promo_code)
                            txtPromoCode.visible()
                        }
                        else -> txtPromoCode.gone()
                    }
                }
            }.also { orderObserver = it })
        }
    }

    /**
     * Detaching here stops an item that has left the screen from writing into a view now used by
     * another row.
     */
    override fun unbindView(holder: ItemOrderAmountViewHolder) {
        super.unbindView(holder)
        orderObserver?.let { liveOrder.removeObserver(it) }
        orderObserver = null
    }

    override fun getViewHolder(v: View): ItemOrderAmountViewHolder {
        return ItemOrderAmountViewHolder(v)
    }

    class ItemOrderAmountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

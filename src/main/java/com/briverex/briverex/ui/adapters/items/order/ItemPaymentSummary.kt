/*
 * A RecyclerView row for the FastAdapter library that shows one payment-summary line: a title and
 * an amount. Callers fill it through the chained with* methods (or the matching setters), and
 * bindView then draws that state into the view. When free delivery is on outside checkout,
 * bindView shows the free-total text in place of the normal total. It strikes through both texts
 * whenever free delivery is on, colours them from a hex string, and switches them to green when
 * the attached laundry has an enabled discount of the laundry type.
 */
package com.briverex.briverex.ui.adapters.items.order

import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

import java.util.Locale

class ItemPaymentSummary : AbstractItem<ItemPaymentSummary, ItemPaymentSummary.PaymentSummaryViewHolder>() {
    private var paymentId = 0

    private var textTitle: StringHolder? = null
    private var textTotal: StringHolder? = null
    /**
     * Shown in the total view instead of textTotal, but only when isFreeDelivery is true and
     * isCheckout is false.
     */
    private var textFreeTotal: StringHolder? = null

    private var divider = true
    private var isFreeDelivery = false
    private var isCheckout = false

    private var laundry: Laundry? = null

    /**
     * Parsed by Color.parseColor on every bind, so it must be a form such as "#RRGGBB" or
     * "#AARRGGBB". A malformed value throws at bind time, not when it is set.
     */
    private var color = "#8a000000"

    /**
     * Lateinit and assigned only through withLocal, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var local : Locale

    /**
     * Returns a resource id as the view type, which lets the adapter keep these rows apart from
     * other item kinds when recycling views.
     */
    override fun getType(): Int {
        return R.id.item_payment_summary
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_payment_summary
    }

    fun withPaymentId(paymentId: Int): ItemPaymentSummary {
        this.paymentId = paymentId
        return this
    }

    fun withLaundry(laundry: Laundry): ItemPaymentSummary {
        this.laundry = laundry
        return this
    }

    fun withColor(color: String): ItemPaymentSummary {
        this.color = color
        return this
    }

    fun withDivider(divider: Boolean): ItemPaymentSummary {
        this.divider = divider
        return this
    }

    fun withFreeDelivery(freeDelivery: Boolean): ItemPaymentSummary {
        this.isFreeDelivery = freeDelivery
        return this
    }

    fun withCheckout(checkout: Boolean): ItemPaymentSummary {
        this.isCheckout = checkout
        return this
    }

    fun withTextTitle(title: String) : ItemPaymentSummary  {
        this.textTitle = StringHolder(title)
        return this
    }

    /**
     * A resource-id holder is resolved to text against the view's context when the row is bound.
     */
    fun withTextTitle(@StringRes titleRes: Int) : ItemPaymentSummary {
        this.textTitle = StringHolder(titleRes)
        return this
    }

    fun withTextTotal(total: String): ItemPaymentSummary {
        this.textTotal = StringHolder(total)
        return this
    }

    fun withTextTotal(@StringRes totalRes: Int): ItemPaymentSummary {
        this.textTotal = StringHolder(totalRes)
        return this
    }

    fun withTextFreeTotal(total: String): ItemPaymentSummary {
        this.textFreeTotal = StringHolder(total)
        return this
    }

    fun withTextFreeTotal(@StringRes freeTotalRes: Int): ItemPaymentSummary {
        this.textFreeTotal = StringHolder(freeTotalRes)
        return this
    }

    fun withLocal(local: Locale): ItemPaymentSummary {
        this.local = local
        return this
    }

    fun getPaymentId(): Int {
        return paymentId
    }

    fun setPaymentId(paymentId: Int) {
        this.paymentId = paymentId
    }

    fun getTextTitle(): StringHolder? {
        return textTitle
    }

    fun setTextTitle(textTitle: StringHolder?) {
        this.textTitle = textTitle
    }

    fun getTextTotal(): StringHolder? {
        return textTotal
    }

    fun setTextTotal(textTotal: StringHolder?) {
        this.textTotal = textTotal
    }

    fun getTextFreeTotal(): StringHolder? {
        return textFreeTotal
    }

    fun setTextFreeTotal(textFreeTotal: StringHolder?) {
        this.textFreeTotal = textFreeTotal
    }

    fun getDivider(): Boolean {
        return divider
    }

    fun setDivider(divider: Boolean) {
        this.divider = divider
    }

    fun isFreeDelivery(): Boolean {
        return isFreeDelivery
    }

    fun setFreeDelivery(freeDelivery: Boolean) {
        isFreeDelivery = freeDelivery
    }

    fun isCheckout(): Boolean {
        return isCheckout
    }

    fun setCheckout(checkout: Boolean) {
        isCheckout = checkout
    }

    fun getLaundry(): Laundry? {
        return laundry
    }

    fun setLaundry(laundry: Laundry?) {
        this.laundry = laundry
    }

    fun getColor(): String {
        return color
    }

    fun setColor(color: String) {
        this.color = color
    }

    override fun getViewHolder(v: View): PaymentSummaryViewHolder {
        return PaymentSummaryViewHolder(v)
    }

    /**
     * Every visual property is set again on each bind, because a recycled holder still carries
     * whatever the previous item applied to it.
     */
    override fun bindView(holder: PaymentSummaryViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        val ctx = holder.itemView.context

        // applyToOrHide hides the target view when the holder is null, so leaving a text unset
        // removes that line from the row.
        StringHolder.applyToOrHide(textTitle, holder.itemView.findViewById(R.id.textTitle))
        // For example, with free delivery on and checkout off, textFreeTotal fills the total view;
        // with checkout on, textTotal is shown even though free delivery is on.
        if (isFreeDelivery && !isCheckout) StringHolder.applyToOrHide(textFreeTotal, holder.itemView.findViewById(R.id.textTotal))
        else StringHolder.applyToOrHide(textTotal, holder.itemView.findViewById(R.id.textTotal))

        if (isFreeDelivery) {
            // Assigning paintFlags replaces every flag instead of adding strike-through to the
            // current ones.
            holder.itemView.findViewById<TextView>(R.id.textTitle).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            holder.itemView.findViewById<TextView>(R.id.textTotal).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            // Resetting to 0 stops a strike-through from a recycled free-delivery row appearing on
            // a row that is not free delivery.
            holder.itemView.findViewById<TextView>(R.id.textTitle).paintFlags = 0
            holder.itemView.findViewById<TextView>(R.id.textTotal).paintFlags = 0
        }

        // This base colour stays unless the discount check below overrides it.
        holder.itemView.findViewById<TextView>(R.id.textTitle).setTextColor(Color.parseColor(color))
        holder.itemView.findViewById<TextView>(R.id.textTotal).setTextColor(Color.parseColor(color))

        // The override needs a non-null discount that is enabled and whose type equals the LAUNDRY
        // constant. In every other case, including a null laundry, the colour from the string
        // above stays.
        if (laundry?.discount != null && laundry!!.discount!!.enabled) {
            if (laundry!!.discount!!.discountType == Constants.DiscountType.LAUNDRY.type) {
                holder.itemView.findViewById<TextView>(R.id.textTitle).setTextColor(ctx.resources.getColor(
                    R.color.colorGreen))
                holder.itemView.findViewById<TextView>(R.id.textTotal).setTextColor(ctx.resources.getColor(
                    R.color.colorGreen))
            }
        }
    }

    /**
     * The view is force-unwrapped, so passing null throws a NullPointerException when the holder
     * is created.
     */
    class PaymentSummaryViewHolder(view: View?) : RecyclerView.ViewHolder(view!!)
}

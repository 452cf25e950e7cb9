/*
 * Builds one FastAdapter row for a past order, showing the laundry, order id, date, amount,
 * currency and a payment badge made of an icon and a label. Callers chain the with-methods, and
 * bindView then applies them in ordered passes: the text fields, then the paid or unpaid badge,
 * then a cancelled override of that badge. A final pass shows or hides the badge, amount and
 * currency depending on how far the order's status id has progressed. withOrder must be called
 * before binding, because order is read with !!.
 */
package com.briverex.briverex.ui.adapters.items.orders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.bumptech.glide.Glide
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.formatPriceWithoutCurrency
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.models.order.OrderStatus
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder
import java.util.Locale

class ItemHistoryOrder: AbstractItem<ItemHistoryOrder, ItemHistoryOrder.HistoryOrderViewHolder>() {
    /**
     * Each text holder may wrap a null string. In that case applyToOrHide hides its TextView, so a
     * missing value removes the view instead of showing blank text.
     */
    private var laundryName: StringHolder? = null
    private var orderId: StringHolder? = null
    private var date: StringHolder? = null
    private var amount: StringHolder? = null
    private var currency: StringHolder? = null
    private var isPaid: Boolean = false
    /**
     * Used only to format the zero amount of a cancelled order. Without it, a cancelled row keeps
     * the amount passed to withAmount.
     */
    private var locale: Locale? = null

    var order: Order? = null

    fun withLaundryName(laundryName: String?): ItemHistoryOrder {
        this.laundryName = StringHolder(laundryName)
        return this
    }

    fun withId(orderId: String?): ItemHistoryOrder {
        this.orderId = StringHolder(orderId)
        return this
    }

    fun withDate(orderDate: String?): ItemHistoryOrder {
        this.date = StringHolder(orderDate)
        return this
    }

    fun withIsPaid(isPaid: Boolean): ItemHistoryOrder {
        this.isPaid = isPaid
        return this
    }

    fun withAmount(orderAmount: String?): ItemHistoryOrder {
        this.amount = StringHolder(orderAmount)
        return this
    }

    fun withCurrency(currency: String?): ItemHistoryOrder {
        this.currency = StringHolder(currency)
        return this
    }

    fun withOrder(order: Order): ItemHistoryOrder {
        this.order = order
        return this
    }

    fun withLocale(locale: Locale): ItemHistoryOrder {
        this.locale = locale
        return this
    }

    override fun bindView(holder: HistoryOrderViewHolder, payloads: MutableList<Any>) {
        super.bindView(holder, payloads)
        val context = holder.itemView.context
        StringHolder.applyToOrHide(laundryName, holder.itemView.findViewById<TextView>(R.id.txtLaundryName))
        StringHolder.applyToOrHide(orderId, holder.itemView.findViewById<TextView>(R.id.txtOrderId))
        StringHolder.applyToOrHide(date, holder.itemView.findViewById<TextView>(R.id.txtOrderDate))
        StringHolder.applyToOrHide(amount, holder.itemView.findViewById<TextView>(R.id.txtOrderAmount))
        StringHolder.applyToOrHide(currency, holder.itemView.findViewById<TextView>(R.id.txtOrderCurrency))

        // Both branches set the icon, the label and its colour, so a recycled view never keeps the
        // payment badge of the row it showed before.
        if (isPaid) {
            Glide.with(context).load(R.drawable.ic_paid)
                .into(holder.itemView.findViewById<ImageView>(R.id.imgPaymentStatus))
            holder.itemView.findViewById<TextView>(R.id.txtPaymentStatus).text =
                context.getString(R.string.paid)
            holder.itemView.findViewById<TextView>(R.id.txtPaymentStatus)
                .setTextColor(ContextCompat.getColor(context, R.color.secondary_green))
        } else {
            Glide.with(context).load(R.drawable.ic_not_paid)
                .into(holder.itemView.findViewById<ImageView>(R.id.imgPaymentStatus))
            holder.itemView.findViewById<TextView>(R.id.txtPaymentStatus).text =
                context.getString(R.string.not_paid)
            holder.itemView.findViewById<TextView>(R.id.txtPaymentStatus)
                .setTextColor(ContextCompat.getColor(context, R.color.error_red))
        }

        // Runs after the paid check so that a cancelled order replaces the paid or unpaid badge,
        // whatever isPaid says. It shows the cancelled icon, the status name in the current
        // language and grey text.
        if (order!!.statusesUserId == OrderStatus.CANCELED.id) {
            Glide.with(context).load(R.drawable.ic_cancelled)
                .into(holder.itemView.findViewById<ImageView>(R.id.imgPaymentStatus))
            holder.itemView.findViewById<TextView>(R.id.txtPaymentStatus).text =
                order!!.status.name[LanguageSetting.getLanguage()]
            holder.itemView.findViewById<TextView>(R.id.txtPaymentStatus)
                .setTextColor(ContextCompat.getColor(context, R.color.grey_text))

            // Overwrites the amount set by applyToOrHide with zero formatted for the locale. It
            // does nothing when withLocale was never called, and the currency text is left as it
            // was set.
            locale?.let {
                holder.itemView.findViewById<TextView>(R.id.txtOrderAmount).text =
                    formatPriceWithoutCurrency(0f, it)
            }
        }

        // Comes last so it overrides the visibility that applyToOrHide gave the amount and
        // currency. Only status ids above COLLECTED show the badge and amount; every other status
        // hides all four views. A cancelled order whose id is not above COLLECTED therefore also
        // loses the badge set just above.
        if (order!!.statusesUserId > OrderStatus.COLLECTED.id) {
            holder.itemView.findViewById<ImageView>(R.id.imgPaymentStatus).visible()
            holder.itemView.findViewById<TextView>(R.id.txtPaymentStatus).visible()
            holder.itemView.findViewById<TextView>(R.id.txtOrderAmount).visible()
            holder.itemView.findViewById<TextView>(R.id.txtOrderCurrency).visible()
        } else {
            holder.itemView.findViewById<ImageView>(R.id.imgPaymentStatus).gone()
            holder.itemView.findViewById<TextView>(R.id.txtPaymentStatus).gone()
            holder.itemView.findViewById<TextView>(R.id.txtOrderAmount).gone()
            holder.itemView.findViewById<TextView>(R.id.txtOrderCurrency).gone()
        }
    }

    override fun getViewHolder(v: View) = HistoryOrderViewHolder(v)
    override fun getLayoutRes(): Int = R.layout.item_order_history
    override fun getType(): Int = R.id.item_order_history
    /**
     * Holds only the row view, so every bind looks its child views up again with findViewById.
     */
    class HistoryOrderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}

/*
 * Builds one FastAdapter row for an order still in progress, showing its schedule type, collection
 * time, laundry name and a coloured status badge. Callers chain the with-methods to set the order,
 * status and text, and bindView reads them when the row is shown. withOrder must be called before
 * binding, because bindView dereferences order with !!.
 */
package com.briverex.briverex.ui.adapters.items.orders

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.order.Order
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

class ItemCurrentOrder: AbstractItem<ItemHistoryOrder, ItemCurrentOrder.CurrentOrderViewHolder>() {
    var date: StringHolder? = null
    var laundryName: StringHolder? = null
    var order: Order? = null
    /**
     * Drives the status badge. When it is null, bindView leaves the badge's text and colours
     * untouched.
     */
    var status: Order.Status? = null

    fun withStatus(status: Order.Status): ItemCurrentOrder {
        this.status = status
        return this
    }

    fun withDate(date: String): ItemCurrentOrder {
        this.date = StringHolder(date)
        return this
    }

    fun withLaundryName(laundryName: String): ItemCurrentOrder {
        this.laundryName = StringHolder(laundryName)
        return this
    }

    fun withOrder(order: Order): ItemCurrentOrder {
        this.order = order
        return this
    }

    override fun bindView(holder: CurrentOrderViewHolder, payloads: MutableList<Any>) {
        super.bindView(holder, payloads)

        val context = holder.itemView.context

        // Delivery orders get the delivery-on-schedule label and all others get the collection
        // label, so one of the two strings is set on every bind.
        if (order!!.isDelivery) holder.itemView.findViewById<TextView>(R.id.txtTimeType).text =
            context.getString(R.string.delivery_on_schedule) else holder.itemView.findViewById<TextView>(
            R.id.txtTimeType
        ).text = context.getString(R.string.collection_on_schedule)

        StringHolder.applyToOrHide(date, holder.itemView.findViewById<TextView>(R.id.txtCollectionTime))
        StringHolder.applyToOrHide(laundryName, holder.itemView.findViewById<TextView>(R.id.txtLaundryName))

        if (status != null) {
            // A null or blank colour skips the call. A non-blank value must be a string
            // Color.parseColor accepts, such as "#RRGGBB".
            if (!status!!.fontColor.isNullOrBlank()) holder.itemView.findViewById<TextView>(R.id.txtOrderStatus)
                .setTextColor(Color.parseColor(status!!.fontColor))

            // The name map is looked up by the current language from LanguageSetting. A missing
            // entry sets null text, which leaves the badge empty.
            holder.itemView.findViewById<TextView>(R.id.txtOrderStatus).text =
                status!!.name[LanguageSetting.getLanguage()]

            // The colour is applied as a tint over the layout's own badge background rather than
            // replacing that background.
            if (!status!!.backgroundColor.isNullOrBlank()) holder.itemView.findViewById<TextView>(R.id.txtOrderStatus).backgroundTintList =
                ColorStateList.valueOf(Color.parseColor(status!!.backgroundColor))

        }
    }

    override fun getViewHolder(v: View) = CurrentOrderViewHolder(v)
    override fun getLayoutRes(): Int = R.layout.item_current_order
    override fun getType(): Int = R.id.item_current_order
    class CurrentOrderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}

/*
 * A FastAdapter list row that shows a chosen pickup time and date and a chosen delivery time and
 * date. The chained with* setters store four nullable strings on the item, and bindView copies
 * them into four TextViews when the row is shown.
 */
package com.briverex.briverex.ui.adapters.items.datetime

import android.view.View
import android.widget.TextView

import com.briverex.briverex.R
import com.briverex.briverex.ui.base.BaseViewHolder
import com.mikepenz.fastadapter.items.AbstractItem

class ItemHeaderSelectedDateTime : AbstractItem<ItemHeaderSelectedDateTime, ItemHeaderSelectedDateTime.HeaderSelectedDateTimeViewHolder>() {

    /**
     * All four values start as null; binding a null value leaves its TextView showing empty text.
     */
    var pickupTime: String? = null
    var deliveryTime: String? = null
    var pickupDate: String?  = null
    var deliveryDate: String? = null

    /**
     * Each with* setter returns this same instance, so the values can be chained in any order
     * while the item is built and before it is bound.
     */
    fun withPickupTime(pickupTime: String?): ItemHeaderSelectedDateTime {
        this.pickupTime = pickupTime
        return this
    }

    fun withDeliveryTime(deliveryTime: String?): ItemHeaderSelectedDateTime {
        this.deliveryTime = deliveryTime
        return this
    }

    fun withPickupDate(pickupDate: String?): ItemHeaderSelectedDateTime {
        this.pickupDate = pickupDate
        return this
    }

    fun withDeliveryDate(deliveryDate: String?): ItemHeaderSelectedDateTime {
        this.deliveryDate = deliveryDate
        return this
    }

    override fun getType(): Int
        = R.id.item_header_selected_date_time

    override fun getLayoutRes(): Int
        = R.layout.item_header_selected_date_time

    override fun getViewHolder(v: View): HeaderSelectedDateTimeViewHolder {
        return HeaderSelectedDateTimeViewHolder(v)
    }

    /**
     * Views are found by id on every bind rather than cached in the holder. All four fields are
     * written on each bind, so a recycled row never keeps text from an earlier item.
     */
    override fun bindView(holder: HeaderSelectedDateTimeViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        holder.itemView.findViewById<TextView>(R.id.text_time_pickup).text = pickupTime
        holder.itemView.findViewById<TextView>(R.id.text_date_pickup).text = pickupDate
        holder.itemView.findViewById<TextView>(R.id.text_time_delivery).text = deliveryTime
        holder.itemView.findViewById<TextView>(R.id.text_date_delivery).text = deliveryDate
    }

    class HeaderSelectedDateTimeViewHolder(itemView: View) : BaseViewHolder(itemView)
}

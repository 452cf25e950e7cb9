/*
 * Describes one row in the order details list that shows the collection and delivery windows.
 * Callers fill the fields with chained with-methods before adding the item to a FastAdapter. Each
 * time the row is bound, bindView copies them into the row's views. Each window is shown as its
 * day on one line and its from and to values on the next. Two flags decide whether the arrow image
 * beside each window is shown or hidden.
 */
package com.briverex.briverex.ui.activities.order.items

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.mikepenz.fastadapter.items.AbstractItem

class ItemOderDateTime : AbstractItem<ItemOderDateTime, ItemOderDateTime.ItemOrderDateTimeViewHolder>() {
    /**
     * These two flags only control the arrow images and default to false, so both arrows stay
     * hidden unless a caller sets them.
     */
    var isChangeCollection: Boolean = false
    var isChangeDelivery: Boolean = false
    /**
     * The strings are shown exactly as given; no time parsing or formatting happens in this item.
     */
    var collectionFrom: String = ""
    var collectionDay: String = ""
    var collectionTo: String = ""
    var deliveryDay: String = ""
    var deliveryFrom: String = ""
    var deliveryTo: String = ""

    /**
     * The view type id lets FastAdapter tell this row apart from the other order rows in the same
     * list.
     */
    override fun getType(): Int {
        return R.id.item_order_date_time
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_order_details_datetime
    }

    /**
     * Each with-method sets one field and returns the same instance, so calls can be chained.
     */
    fun withCollectionFrom(collectionFrom: String): ItemOderDateTime {
        this.collectionFrom = collectionFrom
        return this
    }

    fun withCollectionTo(collectionTo: String): ItemOderDateTime {
        this.collectionTo = collectionTo
        return this
    }

    fun withDeliveryFrom(deliveryFrom: String): ItemOderDateTime {
        this.deliveryFrom = deliveryFrom
        return this
    }

    fun withDeliveryTo(deliveryTo: String): ItemOderDateTime {
        this.deliveryTo = deliveryTo
        return this
    }

    fun withChangeCollection(change: Boolean): ItemOderDateTime {
        this.isChangeCollection = change
        return this
    }

    fun withChangeDelivery(change: Boolean): ItemOderDateTime {
        this.isChangeDelivery = change
        return this
    }

    fun withCollectionDay(day: String): ItemOderDateTime {
        this.collectionDay = day
        return this
    }

    fun withDeliveryDay(day: String): ItemOderDateTime {
        this.deliveryDay = day
        return this
    }



    class ItemOrderDateTimeViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView)

    override fun getViewHolder(v: View): ItemOrderDateTimeViewHolder {
        return ItemOrderDateTimeViewHolder(v)
    }

    override fun bindView(holder: ItemOrderDateTimeViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val txtColDay = holder.itemView.findViewById<TextView>(R.id.txtCollectionDay)
        // For example, day Monday, from 10:00 and to 12:00 render as Monday on the first line and
        // 10:00  12:00 on the second, with two spaces between the times.
        txtColDay.text = "$collectionDay\n$collectionFrom  $collectionTo"
        val txtDelDay = holder.itemView.findViewById<TextView>(R.id.txtDeliveryDay)
        txtDelDay.text = "$deliveryDay\n$deliveryFrom  $deliveryTo"

        // Both branches set visibility explicitly because a recycled view may still show the arrow
        // state of the item it displayed before.
        if(isChangeCollection){
            holder.itemView.findViewById<ImageView>(R.id.imgCollectionArrow).visible()
        }else{
            holder.itemView.findViewById<ImageView>(R.id.imgCollectionArrow).gone()
        }
        if(isChangeDelivery){
            holder.itemView.findViewById<ImageView>(R.id.imgDeliveryArrow).visible()
        }else{
            holder.itemView.findViewById<ImageView>(R.id.imgDeliveryArrow).gone()
        }
    }
}

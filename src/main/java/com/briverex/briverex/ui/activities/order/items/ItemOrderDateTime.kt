/*
 * Builds one FastAdapter list row that shows an order's collection and delivery slots. Callers set
 * its fields through the chained with… setters before the adapter calls bindView. bindView then
 * copies those fields into the row: two text blocks for the slots, two arrow icons shown only when
 * the matching change flag is set, and a fast-service label shown only when isFast is true.
 */
package com.briverex.briverex.ui.activities.order.items

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.changeTypeFace
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.laundry.timeslots.Time
import com.briverex.briverex.data.network.models.order.Order
import com.mikepenz.fastadapter.items.AbstractItem

class ItemOrderDateTime: AbstractItem<ItemOrderDateTime, ItemOrderDateTime.ItemOrderDateTimeViewHolder>()
{
    /**
     * The slot strings start empty, so a row built without their setters binds each text block as
     * a newline followed by " - ".
     */
    var collectionFrom = ""
    var collectionDay = ""
    var collectionTo = ""
    var deliveryDay = ""
    var deliveryFrom = ""
    var deliveryTo = ""
    /**
     * These three flags only switch visibility in bindView, and each defaults to false, which
     * hides its arrow or label.
     */
    var isChangeCollection: Boolean = false
    var isChangeDelivery: Boolean = false
    var isFast : Boolean = false
    var selectedPickup : Time?= null
    var selectedDelivery : Time?= null
    var liveOrder = MutableLiveData<Order>()
    var lifecycleOwner: LifecycleOwner ?= null

    /**
     * Each with… setter stores its argument and returns this, so calls can be chained in any
     * order, and a later call for the same field overwrites the earlier value.
     */
    fun withLiveOrder(liveOrder: MutableLiveData<Order>): ItemOrderDateTime { this.liveOrder = liveOrder; return this }
    fun withLifeCycleOwner(lifecycleOwner : LifecycleOwner?): ItemOrderDateTime { this.lifecycleOwner = lifecycleOwner; return this }
    fun withCollectionFrom(collectionFrom : String): ItemOrderDateTime { this.collectionFrom = collectionFrom; return this }
    fun withCollectionTo(collectionTo : String): ItemOrderDateTime { this.collectionTo = collectionTo; return this }
    fun withDeliveryFrom(deliveryFrom : String): ItemOrderDateTime { this.deliveryFrom = deliveryFrom; return this }
    fun withDeliveryTo(deliveryTo : String): ItemOrderDateTime { this.deliveryTo = deliveryTo; return this }
    fun withChangeCollection(canChangeCollection : Boolean): ItemOrderDateTime { this.isChangeCollection = canChangeCollection; return this }
    fun withChangeDelivery(canChangeDelivery : Boolean): ItemOrderDateTime { this.isChangeDelivery = canChangeDelivery; return this }
    fun withCollectionDay(day : String): ItemOrderDateTime { this.collectionDay = day; return this }
    fun withDeliveryDay(day : String): ItemOrderDateTime { this.deliveryDay = day; return this }
    fun withFast(isFast : Boolean): ItemOrderDateTime { this.isFast = isFast; return this }
    fun withSelectedPickup(selectedPickup: Time): ItemOrderDateTime { this.selectedPickup = selectedPickup; return this }
    fun withSelectedDelivery(selectedDelivery: Time): ItemOrderDateTime { this.selectedDelivery = selectedDelivery; return this }

    override fun bindView(holder: ItemOrderDateTimeViewHolder, payloads: List<Any>)
    {
        // Lets the base item apply its own binding before the row's views are filled in.
        super.bindView(holder,payloads)

        // Puts the day and the time range on two lines. For example, day "Monday", from "09:00"
        // and to "11:00" give "Monday\n09:00 - 11:00".
        holder.itemView.findViewById<TextView>(R.id.txtCollectionDay).text = "$collectionDay\n" + "$collectionFrom - $collectionTo"
        holder.itemView.findViewById<TextView>(R.id.txtDeliveryDay).text = "$deliveryDay\n" + "$deliveryFrom - $deliveryTo"
        holder.itemView.findViewById<TextView>(R.id.txtCollectionDay).changeTypeFace(holder.itemView.context,R.string.roboto_medium)
        holder.itemView.findViewById<TextView>(R.id.txtDeliveryDay).changeTypeFace(holder.itemView.context,R.string.roboto_medium)

        // Both branches set visibility because RecyclerView reuses holders, so without them a view
        // left visible by an earlier row would stay visible here.
        if (isChangeCollection) { holder.itemView.findViewById<ImageView>(R.id.imgCollectionArrow).visible() }
        else { holder.itemView.findViewById<ImageView>(R.id.imgCollectionArrow).gone() }

        if (isChangeDelivery) { holder.itemView.findViewById<ImageView>(R.id.imgDeliveryArrow).visible() }
        else { holder.itemView.findViewById<ImageView>(R.id.imgDeliveryArrow).gone() }

        if (isFast) { holder.itemView.findViewById<TextView>(R.id.txtFastService).visible() }
        else { holder.itemView.findViewById<TextView>(R.id.txtFastService).gone() }
    }

    /**
     * This is the layout inflated for the row. getViewHolder wraps the inflated view, and getType
     * returns an id resource that tells this item kind apart from other kinds in the adapter.
     */
    override fun getLayoutRes(): Int { return R.layout.item_order_details_datetime }
    override fun getViewHolder(v: View): ItemOrderDateTimeViewHolder { return ItemOrderDateTimeViewHolder(v) }
    override fun getType(): Int { return R.id.item_order_date_time }
    class ItemOrderDateTimeViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

/*
 * Describes the header row of the order details list, showing the order number and a status text
 * that can be tinted. Values are set through chained with-methods and written into the row in
 * bindView.
 */
package com.briverex.briverex.ui.activities.order.items

import android.view.View
import android.widget.TextView
import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem

class ItemOderDetailsHeader: AbstractItem<ItemOderDetailsHeader, ItemOderDetailsHeader.ItemOrderHeaderViewHolder>() {
    /**
     * The number is shown as plain digits through toString, so a header that was never given a
     * number shows 0.
     */
    var orderNumber: Int = 0
    var orderStatus: String = ""
    var orderColor: Int = 0

    override fun getType(): Int {
        // The view type id separates this header from the other order rows that share the adapter.
        return R.id.item_order_Header
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_order_details_header
    }

    /**
     * Each with-method sets one field and returns this, so calls can be chained.
     */
    fun withOrderNumber(orderNumber: Int): ItemOderDetailsHeader {
        this.orderNumber = orderNumber
        return this
    }

    fun withOrderStatus(orderStatus: String): ItemOderDetailsHeader {
        this.orderStatus = orderStatus
        return this
    }

    fun withOrderColor(color: Int): ItemOderDetailsHeader {
        this.orderColor = color
        return this
    }

    class ItemOrderHeaderViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView)

    override fun getViewHolder(v: View): ItemOderDetailsHeader.ItemOrderHeaderViewHolder {
        return ItemOrderHeaderViewHolder(v)
    }

    override fun bindView(holder: ItemOderDetailsHeader.ItemOrderHeaderViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val txtNumber = holder.itemView.findViewById<TextView>(R.id.txtOrderNumber)
        // The number and status text are written again on every bind, so a recycled row shows this
        // item's values.
        txtNumber.text = orderNumber.toString()
        val txtStatus = holder.itemView.findViewById<TextView>(R.id.txtOrderStatus)
        txtStatus.text = orderStatus
        // The colour is applied only when it is non-zero. With the default 0, the status keeps
        // whatever colour the view already has.
        if(orderColor != 0)
        holder.itemView.findViewById<TextView>(R.id.txtOrderStatus).setTextColor(orderColor)
    }
}

/*
 * Builds the header row of an order's details list, showing the order number and a status label.
 * Chained with… setters fill four fields, and bindView copies them into the row, applying the two
 * color strings only when they are not blank.
 */
package com.briverex.briverex.ui.activities.order.items

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem

class ItemOrderDetailsHeader : AbstractItem<ItemOrderDetailsHeader, ItemOrderDetailsHeader.ItemOrderHeaderViewHolder>()
{
    /**
     * orderNumber defaults to 0, which binds as "#0". The color strings default to empty, which
     * skips both color calls.
     */
    var orderNumber = 0
    var orderStatus = ""
    var orderColor : String = ""
    var orderStatusBackgroundColor : String = ""

    fun withOrderNumber(orderNumber : Int): ItemOrderDetailsHeader { this.orderNumber = orderNumber; return this }
    fun withOrderStatus(orderStatus : String): ItemOrderDetailsHeader { this.orderStatus = orderStatus; return this }
    fun withOrderColor(color : String): ItemOrderDetailsHeader { this.orderColor = color; return this }
    fun withOrderStatusBackgroundColor(orderStatusBackgroundColor : String): ItemOrderDetailsHeader { this.orderStatusBackgroundColor = orderStatusBackgroundColor; return this }

    override fun bindView(holder: ItemOrderHeaderViewHolder, payloads: List<Any>)
    {
        super.bindView(holder,payloads)

        // Prefixes the number with a hash, so 1234 becomes "#1234".
        holder.itemView.findViewById<TextView>(R.id.txtOrderNumber).text = "#${orderNumber}"
        holder.itemView.findViewById<TextView>(R.id.txtOrderStatus).text = orderStatus
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for text it cannot parse. A blank string leaves the label's
        // current text color as it is.
        if (orderColor.isNotBlank()) { holder.itemView.findViewById<TextView>(R.id.txtOrderStatus).setTextColor(Color.parseColor(orderColor)) }
        // Applies the color as a tint over the label's background drawable rather than replacing
        // the drawable.
        if (orderStatusBackgroundColor.isNotBlank()) { holder.itemView.findViewById<TextView>(R.id.txtOrderStatus).backgroundTintList = ColorStateList.valueOf(Color.parseColor(orderStatusBackgroundColor)) }
    }

    override fun getLayoutRes(): Int { return R.layout.item_order_details_header }
    override fun getViewHolder(v: View): ItemOrderHeaderViewHolder { return ItemOrderHeaderViewHolder(v) }
    override fun getType(): Int { return R.id.item_order_Header }
    class ItemOrderHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

/*
 * Defines a fixed row that needs only its type id and layout; its view holder keeps no view
 * references.
 */
package com.briverex.briverex.ui.activities.order.items

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem

/**
 * Information row shown on top of an order whose cancellation request is pending; it carries no
 * data of its own (its layout holds the fixed text).
 */
class ItemOrderCancellationRequest :
    AbstractItem<ItemOrderCancellationRequest, ItemOrderCancellationRequest.ItemCancellationRequestViewHolder>() {

    /**
     * The type id tells the adapter which views can be recycled for this row.
     */
    override fun getType(): Int = R.id.item_order_cancellation_request

    override fun getLayoutRes(): Int = R.layout.item_order_cancellation_request

    override fun getViewHolder(v: View) = ItemCancellationRequestViewHolder(v)

    class ItemCancellationRequestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

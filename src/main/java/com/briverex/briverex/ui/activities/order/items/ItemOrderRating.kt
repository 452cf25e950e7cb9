/*
 * Defines a fixed row whose only behaviour is its layout, so the screen wires the rate button
 * after inflation.
 */
package com.briverex.briverex.ui.activities.order.items

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem

/**
 * Row of a completed order that may still be rated; its rate button (R.id.btnRating) is the
 * target of the order screen's rating hook.
 */
class ItemOrderRating : AbstractItem<ItemOrderRating, ItemOrderRating.ItemRatingViewHolder>() {

    /**
     * Distinct type id, so this row is never recycled as another row type.
     */
    override fun getType(): Int = R.id.item_order_rating

    override fun getLayoutRes(): Int = R.layout.item_order_rating

    override fun getViewHolder(v: View) = ItemRatingViewHolder(v)

    class ItemRatingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

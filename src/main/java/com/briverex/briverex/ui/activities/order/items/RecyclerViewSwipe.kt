/*
 * Adds swipe-to-delete to a RecyclerView backed by a FastItemAdapter, limited to
 * ItemOrderAddedItem rows. The returned ItemTouchHelper passes each completed swipe to
 * onItemSwiped. While a row moves, it draws a coloured strip over the uncovered area, with the
 * icon near the right edge.
 */
package com.briverex.briverex.ui.activities.order.items

import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter

/**
 * Attaches a left-swipe ItemTouchHelper that paints the background colour and icon behind the row
 * being swiped, and gives it back so that the caller can detach it.
 */
fun RecyclerView.addSwipeItemAction(
    fastAdapter: FastItemAdapter<IItem<*,*>>,
    icon: Drawable,
    background: Int,
    margin: Float? = null,
    onItemSwiped : (viewHolder: ViewHolder) -> Unit): ItemTouchHelper {
    // Drag flags are 0, so no drag starts; the swipe flags allow only START.
    return ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
        0,  ItemTouchHelper.START) {
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            return if(fastAdapter.getAdapterItem(viewHolder.layoutPosition)  is ItemOrderAddedItem){
                fastAdapter.getAdapterItem(viewHolder.layoutPosition)
                true
            } else false
        }

        // Removing the row is left to onItemSwiped; this callback does not touch the adapter.
        override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
            onItemSwiped(viewHolder)
        }

        override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: ViewHolder): Int {
            val item = fastAdapter.adapterItems[viewHolder.layoutPosition]
            return if(item is ItemOrderAddedItem){
                super.getSwipeDirs(recyclerView, viewHolder)
            } else {
                // Non-removable rows return 0, so no swipe starts on them.
                0
            }
        }

        override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {

            // A row that has already left the adapter gets neither the strip nor the default
            // movement from super.
            if (viewHolder.adapterPosition == RecyclerView.NO_POSITION) return

            val itemView = viewHolder.itemView

            // The strip runs back from the right edge by the swipe distance; with right 1080 and
            // dX -300, it spans 780 to 1080.
            ColorDrawable(background).apply {
                setBounds(
                    itemView.right + dX.toInt(),
                    itemView.top,
                    itemView.right,
                    itemView.bottom
                )
                draw(c)
            }

            // Calculate position of icon, 50px from the right edge unless a margin is given
            icon.apply {
                // The icon is centred vertically: with top 100, bottom 300 and a 48px icon,
                // iconTop is 100 + (200 - 48) / 2 = 176 and iconBottom is 224.
                val iconTop = itemView.top + (itemView.bottom - itemView.top - intrinsicHeight) / 2
                val iconBottom = iconTop + intrinsicHeight

                val iconMargin = margin ?: 50f
                // With right 1080, the default margin of 50 and a width of 48, the icon spans 982
                // to 1030.
                val iconLeft = itemView.right - iconMargin - intrinsicWidth
                val iconRight = itemView.right - iconMargin
                setBounds(iconLeft.toInt(), iconTop, iconRight.toInt(), iconBottom)
                draw(c)
            }

            // super moves the row itself by dX after the background is painted, so the row is
            // drawn over the strip.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }).apply { attachToRecyclerView(this@addSwipeItemAction) }
}

/*
 * Click hook for the checkout items list that binds only to added order item rows. For laundry
 * orders a click opens an edit dialog for the clicked item, fills its service list, and observes
 * the dialog's update flag with UpdateItemClickObserver, which refreshes the list and dismisses
 * it.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.ui.activities.checkoutschedules.sheets.AddEditItemsDialog
import com.briverex.briverex.ui.activities.order.items.ItemOrderAddedItem
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.listeners.ClickEventHook

class UpdateItemEventHook(val activity: CheckoutScheduleActivity) :
        ClickEventHook<IItem<*, *>>() {
    override fun onClick(
        v: View,
        position: Int,
        fastAdapter: FastAdapter<IItem<*, *>>,
        item: IItem<*, *>
    ) {
        // For orders that are not laundry, a click does nothing.
        if (activity.viewModel.isLaundry) {
            val bottomSheet = AddEditItemsDialog(activity.viewModel, item)
            bottomSheet.show(activity.supportFragmentManager, bottomSheet.tag)
            // The cast relies on onBind attaching clicks only to ItemOrderAddedItem view holders.
            bottomSheet.fillLaundrySheetServicesList(item as ItemOrderAddedItem)
            bottomSheet.isItemUpdated.observe(
                activity,
                UpdateItemClickObserver(this, bottomSheet)
            )
        }
    }

    // Only the layout of an added order item reacts to clicks
    override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
        return if (viewHolder is ItemOrderAddedItem.ItemOrderAddedItemViewHolder) {

            viewHolder.itemView.findViewById<ConstraintLayout>(R.id.layoutAddedOrderItem)

        } else {
            // Returning null leaves other rows without this click listener.
            null
        }
    }

}

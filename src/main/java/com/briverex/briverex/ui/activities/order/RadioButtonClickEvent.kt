/*
 * A FastAdapter click hook for payment rows that keeps one row selected at a time and passes the
 * picked payment method or saved card to the activity's paymentViewModel, after which
 * enableButtons updates the screen.
 */
package com.briverex.briverex.ui.activities.order

import android.view.View
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.ui.activities.payment.items.ItemPaymentMethod
import com.briverex.briverex.ui.adapters.items.order.ItemSavedCard
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.listeners.ClickEventHook

/**
 * The radio button of a payment method or saved card row in the order's payment sheet.
 */
class RadioButtonClickEvent(private val activity: OrderDetailsActivity) : ClickEventHook<IItem<*, *>>() {

    override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
        // Rows without radioPayment return null and get no hook.
        return viewHolder.itemView.findViewById<RadioButton>(R.id.radioPayment)
    }

    override fun onClick(
        v: View,
        position: Int,
        fastAdapter: FastAdapter<IItem<*, *>>,
        item: IItem<*, *>
    ) {
        // Single choice across the list: the previous selection is cleared and its row
        // redrawn before the tapped row is selected. Only the first entry of selections is
        // redrawn, which is enough when at most one row is ever selected.
        if (!item.isSelected) {
            // selections holds the adapter positions of the selected rows.
            val selectedItems = fastAdapter.selections
            if (selectedItems.isNotEmpty()) {
                val selectedItemsPos = selectedItems.iterator().next()
                // deselect with no argument clears every selection.
                fastAdapter.deselect()
                fastAdapter.notifyItemChanged(selectedItemsPos)
            }

            // Tapping a row that is already selected skips this block but still re-applies its
            // choice below.
            fastAdapter.select(position)
        }

        // A row is either a payment method or a saved card; either sets the matching field
        // on paymentViewModel and re-evaluates the buttons.
        if (item is ItemPaymentMethod) {
            activity.paymentViewModel.setPaymentMethod(item.method)
            // Called after the view model is updated, so the buttons reflect the new choice.
            activity.enableButtons()
        }

        if (item is ItemSavedCard) {
            activity.paymentViewModel.setSavedCard(item.cardInfo)
            activity.enableButtons()
        }
    }
}

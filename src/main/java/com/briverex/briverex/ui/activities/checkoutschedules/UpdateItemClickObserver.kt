/*
 * When the item dialog signals a true update, refreshes the activity's order items and item sheet,
 * then resets that signal and closes the dialog.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

import androidx.lifecycle.Observer
import com.briverex.briverex.ui.activities.checkoutschedules.sheets.AddEditItemsDialog

class UpdateItemClickObserver constructor(
    private val hook: UpdateItemEventHook,
    private val bottomSheet: AddEditItemsDialog
) : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        if (t!!) {
            hook.activity.viewModel.showOrderDetailsItems.value =
                hook.activity.viewModel.getOrderItem()
            hook.activity.applyGetCheckoutItems()
            hook.activity.itemsSheet.notifyAdapter()
            // Reset to false first; onChanged ignores false, so the refresh cannot repeat.
            bottomSheet.isItemUpdated.value = false
            bottomSheet.dismiss()
        }
    }

}

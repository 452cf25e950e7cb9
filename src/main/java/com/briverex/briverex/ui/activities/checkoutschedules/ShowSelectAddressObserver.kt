/*
 * Reacts to a Boolean signal by opening a fresh address bottom sheet, with its add, edit and
 * select actions, when the value is true and a preferred or pending address exists; afterwards it
 * always asks the normal checkout view model for addresses.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

import androidx.lifecycle.Observer
import com.briverex.briverex.ui.dialogs.checkoutaddress.CheckoutAddressBottomSheet

class ShowSelectAddressObserver constructor(private val activity: CheckoutScheduleActivity) :
    Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        if (activity.viewModel.dataManager.preferredAddress.isNotEmpty() ||
            activity.addressToSave != null
        ) {
            if (t!!) {
                activity.isAbandoned = false
                activity.addressesSheet = CheckoutAddressBottomSheet(
                    ArrayList(),
                    AddNewAddressAction(activity),
                    EditAddressAction(activity),
                    SelectAddressAction(activity)
                )
                activity.addressesSheet?.show(activity.supportFragmentManager, null)
            }

        }
        // Runs even when no sheet opens, so address loading is requested on every emitted value.
        activity.normalCheckoutViewModel.getAddresses()
    }
}

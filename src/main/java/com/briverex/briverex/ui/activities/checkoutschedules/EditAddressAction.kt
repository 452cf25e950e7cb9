/*
 * Adapts the activity's editAddress into an (AddressItem) -> Unit value that forwards each item
 * unchanged.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

import com.briverex.briverex.ui.dialogs.checkoutaddress.AddressItem

internal class EditAddressAction(private val activity: CheckoutScheduleActivity) :
    (AddressItem) -> Unit {
    override fun invoke(it: AddressItem) {
        activity.editAddress(it)
    }
}

/*
 * Adapts the activity's selectAddress into an (AddressItem) -> Unit value that passes each item
 * straight through.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

import com.briverex.briverex.ui.dialogs.checkoutaddress.AddressItem

internal class SelectAddressAction(private val activity: CheckoutScheduleActivity) :
    (AddressItem) -> Unit {
    override fun invoke(it: AddressItem) {
        activity.selectAddress(it)
    }
}

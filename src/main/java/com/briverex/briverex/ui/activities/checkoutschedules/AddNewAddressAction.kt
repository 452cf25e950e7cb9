/*
 * Wraps the activity's addNewAddress call as a no-argument function value.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

internal class AddNewAddressAction(private val activity: CheckoutScheduleActivity) :
    () -> Unit {
    override fun invoke() {
        activity.addNewAddress()
    }
}

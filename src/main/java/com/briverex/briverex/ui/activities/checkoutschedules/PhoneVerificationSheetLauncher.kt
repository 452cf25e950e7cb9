/*
 * Opens a phone verification bottom sheet from a snackbar action and stores it on the activity, so
 * a second tap while the sheet is visible does nothing. On success it shows a confirmation toast,
 * dismisses the snackbar and rebinds the place-order button to placeOrder.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

import android.widget.Button
import com.google.android.material.snackbar.Snackbar
import com.briverex.briverex.R
import com.briverex.briverex.ui.dialogs.phoneverify.PhoneVerificationBottomSheet

internal class PhoneVerificationSheetLauncher(private val activity: CheckoutScheduleActivity) :
    (Snackbar) -> Unit {
    override fun invoke(snackbar: Snackbar) {
        activity.phoneVerificationBottomSheet?.run {
            if (isVisible) return
        }
        activity.phoneVerificationBottomSheet = PhoneVerificationBottomSheet { _, _ ->
            activity.showToast(activity.getString(R.string.phone_verified))
            snackbar.dismiss()
            activity.findViewById<Button>(R.id.btnPlaceOrder).setOnClickListener { activity.placeOrder() }
        }.also {
            it.show(activity.supportFragmentManager, "Verify Phone")
        }
    }
}

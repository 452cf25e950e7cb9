/*
 * Runs on a dialog button press and dismisses the dialog, then enables a pay button. It locks the
 * payment form by showing the disable overlay, disabling the buttons and the mobile field,
 * clearing the OTP and resetting the charged flag. Finally it posts a showMyOrders request.
 */
package com.briverex.briverex.ui.activities.order

import android.content.DialogInterface
import android.view.View
import com.google.android.material.textfield.TextInputEditText
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.visible

internal class ShowPaymentMessageListener(private val owner: PaymentMessageObserver) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
        owner.activity.enableOoredooPayButton()
        owner.activity.findViewById<View>(R.id.viewDisableLayout).visible()
        owner.activity.disableButtons()
        owner.activity.findViewById<TextInputEditText>(R.id.edtMobileNo).isEnabled = false
        owner.activity.findViewById<TextInputEditText>(R.id.edtOTP).setText(null)
        owner.activity.isChargedOoredoo = false

        // A set method posts to the order view model unless its id is 7; with no method, the
        // payment view model posts instead.
        if (owner.activity.paymentViewModel.method != null) {
            if (owner.activity.paymentViewModel.method!!.id != 7) {
                owner.activity.viewModel.showMyOrders.postValue(true)
            }
        } else {
            owner.activity.paymentViewModel.showMyOrders.postValue(true)
        }
    }
}

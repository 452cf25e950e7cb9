/*
 * Handles a Boolean emitted to the checkout screen. True submits the order through
 * normalCheckoutViewModel with the selected frequency, the voucher flag and cleanAloneService. On
 * success it resets checkout state and opens confirmation on a fresh task; on error it re-enables
 * the button and shows the message. False shows an alert whose close button re-enables the button
 * and posts true to hideDateLoader.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

import android.app.AlertDialog
import android.content.Intent
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.ordernest.OrderNest
import com.briverex.briverex.ui.activities.confirmations.OrderConfirmationActivity
import com.briverex.briverex.ui.activities.home.HomeActivity
import java.io.Serializable

internal class PlaceOrderAlertObserver<T>(private val activity: CheckoutScheduleActivity) :
    Observer<T> {
    override fun onChanged(t: T) {
        t?.let {
            // Null values are skipped by the let above, and a non-Boolean value throws on this
            // cast.
            if (it as Boolean) {
                activity.normalCheckoutViewModel.run {
                    // Each true emission calls placeOrder again and observes the result with the
                    // activity as lifecycle owner, so events are delivered only while the activity
                    // is active.
                    placeOrder(
                        activity.viewModel.selectedFrequency,
                        activity.viewModel.isCodeVoucher,
                        activity.cleanAloneService
                    )
                        .observe(activity) { event ->
                            if (event is Resource.Success) {
                                val order = event.result
                                activity.viewModel.logEventAbandoned()
                                // laundry is force-unwrapped, so a missing laundry throws here. A
                                // name with no entry for the current language becomes an empty
                                // string.
                                order.laundryName =
                                    activity.viewModel.laundry!!.name[LanguageSetting.getLanguage()].orEmpty()
                                order.isLaundry = activity.viewModel.isLaundry
                                activity.isAbandoned = false
                                activity.checkoutRedeemClean.reset()
                                activity.viewModel.voucherCode = ""
                                // Starts both activities as one stack. Home clears the existing
                                // task and becomes the root, and OrderConfirmation sits on top,
                                // carrying the order as a Serializable extra keyed by OrderNest's
                                // simple name.
                                activity.startActivities(
                                    arrayOf(
                                        Intent(activity, HomeActivity::class.java).setFlags(
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        ),
                                        Intent(activity, OrderConfirmationActivity::class.java)
                                            .putExtra(OrderNest::class.java.simpleName, order as Serializable)
                                    )
                                )

                            } else if (event is Resource.Error) {
                                activity.findViewById<Button>(R.id.btnPlaceOrder).isEnabled = true
                                activity.showToast(event.message)
                            }
                        }
                }
            } else {
                AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                    .setMessage(activity.getString(R.string.prompt_place_order))
                    .setPositiveButton(R.string.prompt_btn_close) { dialog, _ ->
                        dialog.dismiss()
                        activity.findViewById<Button>(R.id.btnPlaceOrder).isEnabled = true
                        activity.normalCheckoutViewModel.hideDateLoader.postValue(true)
                    }
                    .show()
                    .getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                // This runs right after show, so the button is enabled again whether or not the
                // dialog is closed.
                activity.findViewById<Button>(R.id.btnPlaceOrder).isEnabled = true
            }
        }
    }
}

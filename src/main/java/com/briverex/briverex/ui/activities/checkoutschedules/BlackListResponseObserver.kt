/*
 * Reacts to a blacklist response by showing an outstanding-amount bottom sheet over the checkout
 * activity. When the sheet's pay callback runs, it sets the shared checkout flag, packs the amount
 * and order ids into extras, and starts the payments screen for a result under PENDING_PAYMENT.
 * The sheet's second callback re-enables the place-order button.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

import android.content.Intent
import android.widget.Button
import androidx.lifecycle.Observer
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.CheckOutHelperObject
import com.briverex.briverex.data.network.models.user.profile.UserBlackListResponse
import com.briverex.briverex.ui.activities.payments.PaymentsActivity
import com.briverex.briverex.ui.dialogs.outstanding.OutstandingAmountBottomSheet

internal class BlackListResponseObserver<T>(private val activity: CheckoutScheduleActivity) :
    Observer<T> {
    override fun onChanged(t: T) {
        // Null emissions are ignored. A non-null value is cast without a check, so any type other
        // than UserBlackListResponse throws ClassCastException.
        t?.let {
            (t as UserBlackListResponse?)?.let { userBlackListResponse ->
                OutstandingAmountBottomSheet(
                    userBlackListResponse,
                    { amount, orderIds ->
                        CheckOutHelperObject.IS_CHECK_OUT = "checkout"
                        val newResultIntent =
                            Intent()
                                .putExtra("trigger", "checkout")
                                .putExtra("type", "outstanding")
                                .putExtra("order_ids", orderIds)
                                .putExtra("amount", amount)
                                .putExtra("JCFROMCHECKOUT", true)
                        // Extras built on the bare Intent are copied onto the explicit
                        // PaymentsActivity intent by putExtras.
                        activity.startActivityForResult(
                            Intent(activity, PaymentsActivity::class.java).putExtras(
                                newResultIntent
                            ), CheckoutScheduleActivity.PENDING_PAYMENT
                        )
                    }
                ) {
                    // Turns the place-order button back on so checkout can be tried again.
                    activity.findViewById<Button>(R.id.btnPlaceOrder).isEnabled = true
                }.show(activity.supportFragmentManager, null)
            }
        }
    }
}

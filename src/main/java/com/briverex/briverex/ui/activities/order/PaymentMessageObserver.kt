/*
 * Reacts to payment messages on the order details screen. A non-empty message normally hides both
 * payment loaders and opens a dialog whose OK button goes to ShowPaymentMessageListener. When the
 * view model flags a promo code error, the message goes to the voucher message LiveData instead.
 */
package com.briverex.briverex.ui.activities.order

import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.ui.activities.payment.PaymentViewModel

class PaymentMessageObserver(val activity: OrderDetailsActivity) : Observer<String?> {

    override fun onChanged(message: String?) {
        // Null and empty values are ignored, so clearing the message shows nothing.
        if (!message.isNullOrEmpty()) {

            // Promo code errors go to the voucher message instead of a dialog
            if (!activity.paymentViewModel.errorPromoCode) {
                // Both loaders are hidden first so that no spinner stays visible behind the
                // dialog.
                activity.findViewById<ProgressBar>(R.id.paymentLoader).gone()
                activity.findViewById<ProgressBar>(R.id.ooredooLoader).gone()

                val builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.header_payment)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, ShowPaymentMessageListener(this))
                // With setCancelable(false), back presses and outside taps do not close the
                // dialog; only OK does.
                builder.show()
            } else {
                // postValue lets this path work from any thread.
                activity.paymentViewModel.showVoucherMessage.postValue(
                    PaymentViewModel.ShowVoucherParams(message, true)
                )
            }
        }
    }
}

/*
 * Shows a fixed transaction prompt dialog after hiding both payment loaders whenever the observed
 * flag becomes true; false values do nothing. The dialog cannot be cancelled, so it stays open
 * until OK, whose listener reaches the activity through this observer.
 */
package com.briverex.briverex.ui.activities.order

import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone

class TapErrorDialogObserver(val activity: OrderDetailsActivity) : Observer<Boolean> {

    override fun onChanged(showDialog: Boolean) {
        if (showDialog) {
            activity.findViewById<ProgressBar>(R.id.paymentLoader).gone()
            activity.findViewById<ProgressBar>(R.id.ooredooLoader).gone()
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.header_payment)
                .setMessage(activity.getString(R.string.prompt_transaction))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, TapErrorDialogClickListener(this))
            builder.show()
        }
    }


}

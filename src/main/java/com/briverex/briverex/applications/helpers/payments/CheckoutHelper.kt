/*
 * A process-wide holder for one progress dialog, so separate payment screens reach the same
 * instance.
 */
package com.briverex.briverex.applications.helpers.payments

import com.briverex.briverex.ui.dialogs.progress.ProgressDialog

/**
 * Holds the progress dialog shown while the Checkout card form turns the card into a token
 * (BasePayments); the payment screens dismiss it when the payment moves on or comes back.
 */
object CheckoutHelper {
    /**
     * Shared mutable state: it keeps the dialog, and with it the dialog's context, until a screen
     * sets it back to null.
     */
    var mProgressDialog: ProgressDialog? = null
}

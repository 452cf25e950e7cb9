/*
 * Tracks whether an instance is on screen with one companion flag. The flag is set in bindViews
 * and cleared on dismiss or when the view is destroyed, so callers can check isShowing before
 * adding another dialog.
 */
package com.briverex.briverex.ui.dialogs.network

import android.content.DialogInterface
import android.view.View
import com.briverex.briverex.ui.base.BaseDialog
import com.briverex.briverex.R

/**
 * Tells the user the connection is gone; BaseActivity shows it when the network drops and
 * dismisses it when the network comes back. It can't be cancelled by the user.
 */
class NetworkDialog : BaseDialog() {

    override fun setContentView(): Int = R.layout.dialog_network

    override fun bindViews(view: View) {
        showing = true
    }

    override fun onDismiss(dialog: DialogInterface) {
        showing = false
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        // Also cleared here, so the flag is false whenever the view is gone, whichever path
        // removed it.
        showing = false
        super.onDestroyView()
    }

    companion object {
        /**
         * One flag shared by all instances. It says that some dialog is up, not which one.
         */
        private var showing = false

        fun isShowing(): Boolean = showing

        fun newInstance(): NetworkDialog {
            val dialog = NetworkDialog()
            // Non-cancelable: back and outside taps do nothing, and only code can dismiss it.
            dialog.isCancelable = false
            return dialog
        }
    }
}

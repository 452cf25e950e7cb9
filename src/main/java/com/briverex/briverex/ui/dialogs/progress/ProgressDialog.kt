/*
 * A non-cancelable dialog that shows one text message. Callers create it through newInstance,
 * which stores the message before the view is bound.
 */
package com.briverex.briverex.ui.dialogs.progress

import android.view.View
import android.widget.TextView

import com.briverex.briverex.R
import com.briverex.briverex.ui.base.BaseDialog

class ProgressDialog : BaseDialog() {

    var message: String? = null

    override fun setContentView(): Int {
        return R.layout.dialog_progress
    }

    override fun bindViews(view: View) {
        // A null message, possible when the dialog is built directly instead of through
        // newInstance, is shown as empty text.
        getView()!!.findViewById<TextView>(R.id.txtMessage).text = message ?: ""
    }

    companion object {
        val TAG: String = ProgressDialog::class.java.simpleName

        /**
         * @param message message
         * @return new instance of [ProgressDialog]
         */
        fun newInstance(message: String): ProgressDialog {
            val dialog = ProgressDialog()
            dialog.message = message
            dialog.isCancelable = false

            return dialog
        }
    }
}

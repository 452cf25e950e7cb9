package com.briverex.briverex.ui.dialogs.general

import android.os.Bundle
import android.view.View
import com.briverex.briverex.R
import com.briverex.briverex.ui.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_message.*

/**
 * A message with a title and two buttons. Each button runs its callback, if any, with the clicked
 * view and then closes the dialog.
 */
class MessageDialog(
    private val title: String = "",
    private val description: String = "",
    private val confirmTitle: String = "",
    private val cancelTitle: String = "",
    private val confirmCallBack: View.OnClickListener? = null,
    private val cancelCallBack: View.OnClickListener? = null
) : BaseDialog() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system, it has lost what its screen handed it, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun setContentView(): Int = R.layout.dialog_message

    override fun bindViews(view: View) {
        txtTitle.text = title
        txtDescription.text = description
        btnConfirm.text = confirmTitle
        btnCancel.text = cancelTitle

        btnConfirm.setOnClickListener {
            confirmCallBack?.onClick(it)
            dismiss()
        }
        btnCancel.setOnClickListener {
            cancelCallBack?.onClick(it)
            dismiss()
        }
    }
}

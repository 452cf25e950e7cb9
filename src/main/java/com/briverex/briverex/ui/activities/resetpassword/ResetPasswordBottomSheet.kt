/*
 * Resets a forgotten password in two server steps: the typed address must first pass a local
 * format check, then checkEmailValidity confirms it belongs to an account, and only on Success is
 * resetPassword called. The outcome of that second step comes back through isValidEmail, whose
 * observer is registered once per view. The click handler stores the normalized address in email,
 * and that result observer later passes the same value to onLinkSent.
 */
package com.briverex.briverex.ui.activities.resetpassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.checkValidMail
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.ui.base.BaseBottomSheet
import kotlinx.android.synthetic.main.bottom_sheet_reset_password.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Forgot password, as a sheet over a login screen: the typed e-mail must belong to an account; then
 * the reset link is requested, the sheet closes and onLinkSent gets the e-mail.
 */
class ResetPasswordBottomSheet(private val onLinkSent: (email: String) -> Unit = {}) : BaseBottomSheet() {

    private val viewModel by viewModel<ResetPasswordViewModel>()
    // Written only by the click handler before checkEmailValidity runs, so the isValidEmail
    // observer always passes onLinkSent the address that was actually checked.
    private var email = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system, it has lost what its screen handed it, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.bottom_sheet_reset_password, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        imgClose.setOnClickListener { dismiss() }

        // btnReset.reset() runs on both outcomes; only true closes the sheet, and false leaves it
        // open with an error under the field.
        viewModel.isValidEmail().observe(viewLifecycleOwner, Observer { sent ->
            btnReset.reset()
            if (sent) {
                onLinkSent(email)
                dismiss()
            } else
                emailInputLayout.error = getString(R.string.alert_message_cannot_reset_password)
        })

        btnReset.setOnClickListener {
            emailInputLayout.error = null
            email = edtEmail.text.toString().toLowerCase().trim()
            if (!email.checkValidMail()) {
                btnReset.reset()
                emailInputLayout.error = getString(R.string.prompt_invalid_email)
                return@setOnClickListener
            }
            // Each click calls observe again on whatever checkEmailValidity returns; states other
            // than Success and Error are ignored, so the button stays as it was until one of those
            // arrives.
            viewModel.checkEmailValidity(email).observe(viewLifecycleOwner, Observer {
                when (it) {
                    is Resource.Success -> viewModel.resetPassword(email)
                    is Resource.Error -> {
                        btnReset.reset()
                        // The server text carries a "{{email}}" placeholder that is dropped rather
                        // than filled: "{{email}} is not registered" becomes "is not registered".
                        emailInputLayout.error = it.message.replace("{{email}}", "").trim()
                    }
                    else -> {}
                }
            })
        }
    }
}

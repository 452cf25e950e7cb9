/*
 * Runs the reset-password screen. A click on the reset button checks the typed email locally, then
 * asks the view model whether the address is registered, and if it is, requests the reset. A
 * separate observer on the view model's reset result either opens the check-inbox screen with the
 * email or shows a failure toast. An unregistered address opens a dialog that offers to create an
 * account instead. Both outcome paths call btnReset.reset() before acting.
 */
package com.briverex.briverex.ui.activities.resetpassword

import android.os.Bundle
import android.view.View
import android.view.Window

import androidx.databinding.DataBindingUtil

import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.NavigationRoute
import com.briverex.briverex.applications.helpers.ktx.checkValidMail
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.databinding.ActivityResetPasswordBinding
import com.briverex.briverex.ui.base.BaseActivity
import com.briverex.briverex.ui.dialogs.general.MessageDialog
import com.briverex.uikit.validation.ValidationObserver

import kotlinx.android.synthetic.main.activity_reset_password.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class ResetPasswordActivity : BaseActivity() {

    private val viewModel by viewModel<ResetPasswordViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.requestFeature(Window.FEATURE_INDETERMINATE_PROGRESS)
        val binding = DataBindingUtil.setContentView<ActivityResetPasswordBinding>(
            this,
            R.layout.activity_reset_password
        )
        binding.validator = ValidationObserver()
        setTitle(R.string.title_activity_reset_password)
        // Registers the reset-outcome observer once, at creation, before onViewClicked wires up
        // the button.
        showInvalid()
        onViewClicked()
    }

    private fun showInvalid() {
        viewModel.isValidEmail().observe(this, {
            btnReset.reset()
            if (it) {
                // The raw typed text, not the lowercased and trimmed value sent for the reset, is
                // forwarded under EMAIL.
                NavigationRoute
                    .go(NavigationRoute
                        .openCheckInbox()
                        .putExtra(EMAIL, edtEmail.text.toString()))
                finish()
            } else
                showToast(R.string.alert_message_cannot_reset_password)
        })
    }

    private fun onViewClicked() {
        btnReset.setOnClickListener {

            // Only a null or empty field is caught here, so whitespace-only text goes on to
            // checkValidMail.
            if (edtEmail.text.isNullOrEmpty())
                showToast(getString(R.string.prompt_email))
            else if (checkValidMail(edtEmail.text.toString()))
                // A new observer is attached to the returned data on every click that passes the
                // local checks.
                viewModel.checkEmailValidity(edtEmail.text.toString()).observe(this, {
                    when (it) {
                        is Resource.Success<*> -> {
                            viewModel.resetPassword(edtEmail.text.toString().toLowerCase().trim { it <= ' ' })
                        }
                        is Resource.Error -> {
                            btnReset.reset()
                            // The error message has its {{email}} placeholder removed and is then
                            // trimmed to form the dialog text.
                            MessageDialog(
                                title = getString(R.string.email_not_registered),
                                description = it.message.replace("{{email}}","").trim(),
                                confirmTitle = getString(R.string.create_account),
                                cancelTitle = getString(R.string.try_again),
                                confirmCallBack = View.OnClickListener {
                                    // Opens home with the isNotification extra, then login, then
                                    // signup prefilled with the typed email, in that order, and
                                    // then closes this screen.
                                    NavigationRoute
                                        .go(NavigationRoute.addNewPageFlags(
                                            NavigationRoute
                                                .openHome()
                                                .putExtra("isNotification",true)
                                        ))
                                    NavigationRoute
                                        .go(NavigationRoute.openLogin())
                                    NavigationRoute.go(
                                        NavigationRoute
                                            .openSignup()
                                            .putExtra(
                                                EMAIL,
                                                edtEmail.text.toString()
                                            )
                                    )
                                    finish()
                                },
                            ).show(supportFragmentManager,"Validity Dialog")
                        }
                        else -> {}
                    }
                })  // check if user is existing or not
            else {
                showToast(getString(R.string.prompt_invalid_email))
            }
        }
        imgBack.setOnClickListener { finish() }
    }

    companion object {
        /**
         * Intent extra key used for both the check-inbox and signup destinations.
         */
        const val EMAIL = "email"
    }
}

/*
 * Runs the password step of email login. The email and a checkout flag are read from the launching
 * intent, and the activity closes if either is missing. Each tap on the login button sends the
 * email and the typed password to EmailLoginViewModel.login and watches the returned LiveData. On
 * success, moveToNextScreen either returns RESULT_OK to the caller (checkout) or opens the home
 * screen. A timed analytics event starts in onCreate, is marked completed on success and is
 * stopped in onDestroy, all under the same "(Enter Password Screen)" label.
 */
package com.briverex.briverex.ui.activities.emaillogin

import android.app.Activity
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.NavigationRoute
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.databinding.ActivityEmailLoginBinding
import com.briverex.briverex.ui.activities.resetpassword.ResetPasswordBottomSheet
import com.briverex.briverex.ui.base.BaseActivity
import com.briverex.briverex.ui.views.widgets.showSnack
import com.briverex.uikit.validation.ValidationObserver
import kotlinx.android.synthetic.main.activity_email_login.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class EmailLoginActivity : BaseActivity() {

    private val viewModel by viewModel<EmailLoginViewModel>()
    /**
     * Taken from the "isForCheckout" extra and false when absent; it decides whether a successful
     * login hands control back to the caller or opens home.
     */
    private var isLoginForCheckout = false

    var resetPasswordSheet: ResetPasswordBottomSheet? = null
    /**
     * Taken from the "email" extra; it is not edited on this screen and is sent unchanged with
     * every login attempt.
     */
    private var email: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityEmailLoginBinding>(
            this,
            R.layout.activity_email_login
        )
        binding.observer = ValidationObserver()
        // A missing intent or extras bundle closes the screen, but finish() does not leave
        // onCreate, so the setup below still runs.
        if (intent != null) {
            if (intent.extras != null) {
                email = intent.extras!!.getString("email", "")
                isLoginForCheckout = intent.extras!!.getBoolean("isForCheckout", false)
            } else {
                finish()
            }
        } else {
            finish()
        }

        // A blank email closes the screen, since the login call below needs it.
        if (email.isBlank()) finish()

        // Checked shows the password as plain text and unchecked masks it again.
        chkShowPassword.setOnCheckedChangeListener { _, _isChecked ->
            edtPassword.transformationMethod = if (_isChecked) {
                HideReturnsTransformationMethod.getInstance()
            } else {
                PasswordTransformationMethod.getInstance()
            }
        }

        imgBack.setOnClickListener { finish() }

        txtForgetPassword.setOnClickListener {
            // This stops a second reset sheet from opening while one is already showing.
            if (resetPasswordSheet?.isVisible != true) {
                // The sheet's callback value is put into the check_inbox_message text, which is
                // shown as a snackbar for 5000 ms.
                resetPasswordSheet = ResetPasswordBottomSheet {
                    loginLayout.showSnack(
                        getString(R.string.check_inbox),
                        String.format(getString(R.string.check_inbox_message), it),
                        duration = 5000
                    )
                }
                viewModel.logEvent("# selected forgot password ")
                resetPasswordSheet?.show(supportFragmentManager, null)
            }
        }

        btnLogin.setOnClickListener {
            // The last attempt's error is cleared so it does not stay up during the new request.
            passwordInputLayout.error = null
            // Every tap creates and observes a new LiveData. Success leaves the screen, and any
            // Error is shown as a wrong password whatever its cause. Finished resets the button,
            // and Loading does nothing.
            viewModel.login(email, edtPassword.text.toString())
                .observe(this, Observer { resource ->
                    when (resource) {
                        is Resource.Success -> moveToNextScreen()
                        is Resource.Error -> passwordInputLayout.error =
                            getString(R.string.entered_wrong_password)
                        is Resource.Loading -> {
                        }
                        is Resource.Finished -> btnLogin.reset()
                    }
                })
        }

        // Initiate Time Event
        viewModel.logTimeStartedEvent("(Enter Password Screen)")
    }

    override fun onDestroy() {
        super.onDestroy()
        // This stops the timer started in onCreate under the same label, so leaving without
        // logging in still closes the event.
        viewModel.trackTimeFinishedEvent("(Enter Password Screen)")
    }

    // #region Helper
    private fun moveToNextScreen() {
        // The completion event is logged before either exit path, so both checkout and home
        // navigation record it.
        viewModel.logCompletedEvent("(Enter Password Screen)")
        if (isLoginForCheckout) {
            // The checkout flow gets RESULT_OK, so the caller can resume once this activity
            // finishes.
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            // Outside checkout, the home screen opens with new-page flags and isNotification set
            // to true.
            NavigationRoute.go(
                NavigationRoute
                    .addNewPageFlags(NavigationRoute.openHome())
                    .putExtra("isNotification", true)
            )
        }
    }
    // #endregion
}

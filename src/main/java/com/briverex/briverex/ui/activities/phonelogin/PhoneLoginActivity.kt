/*
 * Lets a user already found by phone number sign in with a password, then either opens home or
 * hands a result back to a checkout flow. onCreate reads an AuthenticatedUser and a checkout flag
 * from the launching intent, fills the email field from that user and wires the buttons. A login
 * attempt is observed through the view model; success goes to moveToNextScreen. "Not me" sends the
 * user's phone details to the profile-completion screen, and in checkout mode waits for its result
 * under request code 1000. A timing event labelled "(Unverified Phone Number)" is started in
 * onCreate, marked completed on success and finished in onDestroy.
 */
package com.briverex.briverex.ui.activities.phonelogin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer

import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.NavigationRoute
import com.briverex.briverex.data.local.PhoneModel
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser
import com.briverex.briverex.databinding.ActivityPhoneLoginBinding
import com.briverex.briverex.ui.activities.resetpassword.ResetPasswordBottomSheet
import com.briverex.briverex.ui.base.BaseActivity
import com.briverex.briverex.ui.views.widgets.showSnack
import com.briverex.uikit.validation.ValidationObserver

import kotlinx.android.synthetic.main.activity_phone_login.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class PhoneLoginActivity : BaseActivity() {
    internal val viewModel: PhoneLoginViewModel by viewModel()
    var resetPasswordSheet: ResetPasswordBottomSheet? = null

    private var user: AuthenticatedUser? = null
    /**
     * Read from the "isForCheckout" extra, defaulting to false. It decides whether success and
     * "Not me" return a result to the caller or navigate on their own.
     */
    var isLoginForCheckout: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = DataBindingUtil.setContentView<ActivityPhoneLoginBinding>(
            this,
            R.layout.activity_phone_login)
        binding.observer = ValidationObserver()

        if (this.intent != null) {
            if (this.intent.extras != null) {
                this.user = this.intent.extras!!.getSerializable("user") as AuthenticatedUser
                this.isLoginForCheckout = this.intent.extras!!.getBoolean("isForCheckout", false)
            } else {
                finish()
            }
        } else {
            finish()
        }

        if (user == null) {
            finish()
        }

        // Checked shows the password as plain text, unchecked masks it again.
        chkShowPassword.setOnCheckedChangeListener { _, isChecked ->
            edtPassword.transformationMethod = if (isChecked) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        }

        edtEmail.setText(user!!.email)

        txtForgetPassword.setOnClickListener {
            // Stops a second reset sheet from opening while one is still visible.
            if(resetPasswordSheet != null && resetPasswordSheet!!.isVisible)
                return@setOnClickListener

            // The sheet's callback gets the email the reset was sent to. It fills that address
            // into the check-inbox message and shows it as a snack, passing 5000 as the duration.
            resetPasswordSheet =
                    ResetPasswordBottomSheet { email ->
                        loginLayout.showSnack(
                            getString(R.string.check_inbox),
                            String.format(getString(R.string.check_inbox_message), email),
                            null,
                            5000
                        )
                    }
            resetPasswordSheet?.show(supportFragmentManager, null)

            viewModel.logEvent("# selected forgot password ")
        }
        btnLogin.setOnClickListener {

            // Clears the previous error so an old wrong-password message does not stay up during a
            // new attempt.
            passwordInputLayout.error = null

            // A null phone or phoneExt is sent as an empty string. Each click starts a new login
            // call and observes its result.
            viewModel.login(user!!.phone ?: "", user!!.phoneExt ?: "", user!!.email, edtPassword.text.toString()).observe(this, Observer {
                when (it) {
                    is Resource.Success -> {
                       moveToNextScreen()
                    }
                    is Resource.Loading -> {
                    }
                    is Resource.Error -> {
                        // Every Error is shown as a wrong password, whatever the cause.
                        passwordInputLayout.error = getString(R.string.entered_wrong_password)
                    }
                    is Resource.Finished -> {
                        // Finished is the only branch that resets the button.
                        btnLogin.reset()
                    }
                }
            })
        }

        btnNotMe.setOnClickListener {

            // Combines the user's phone and extension with the country code of the preferred
            // country from the data manager.
            val phoneModel = PhoneModel(
                user!!.phone ?: "",
                user!!.phoneExt ?: "",
                viewModel.dataManager.getPreferredCountry().countryCode
            )

            // In checkout mode, request code 1000 lets onActivityResult recognise the profile
            // screen's answer. Otherwise the profile screen is opened with no result expected.
            if (this.isLoginForCheckout) {
                startActivityForResult(
                    NavigationRoute.openCompleteProfile().putExtra(
                        "phoneModel",
                        phoneModel
                    ).putExtra("isForCheckout", isLoginForCheckout), 1000
                )
            } else {
                NavigationRoute.go(
                    NavigationRoute.openCompleteProfile().putExtra(
                        "phoneModel",
                        phoneModel
                    )
                )
            }

            viewModel.logEvent("# selected not me ")
        }

        imgBack.setOnClickListener{
            onBackPressed()
        }

        viewModel.logTimeStartedEvent("(Unverified Phone Number)")
    }

    override fun onBackPressed() {
        // Back does not just close this screen. It opens home with new-page flags and then opens
        // login on top of it.
        NavigationRoute.go(NavigationRoute.addNewPageFlags(NavigationRoute.openHome()))
        NavigationRoute.go(NavigationRoute.openLogin())
    }

    internal fun moveToNextScreen() {
        viewModel.logCompletedEvent("(Unverified Phone Number)")
        if (isLoginForCheckout) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            NavigationRoute.go(
                NavigationRoute.addNewPageFlags(NavigationRoute.openHome()).putExtra("isNotification", true)
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for request 1000 counts. This screen then passes RESULT_OK on to its own
        // caller and closes.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            this.isLoginForCheckout = true
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the timing started with the same label in onCreate.
        viewModel.trackTimeFinishedEvent("(Unverified Phone Number)")
    }
}

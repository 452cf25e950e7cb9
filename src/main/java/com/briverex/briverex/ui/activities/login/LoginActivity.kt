/*
 * Runs the sign-in screen. It binds the layout with a validation observer, wires the click
 * listeners, and passes the launching intent's extras to the view model. A login click subscribes
 * to the LiveData returned by the view model and reacts to each Resource state: success goes to
 * moveToNextScreen, Finished resets the button, and errors open one of two dialogs. Sign-up is
 * started for a result with request code 1000, and onActivityResult treats an OK result from it as
 * a checkout login.
 */
package com.briverex.briverex.ui.activities.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.NavigationRoute
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser
import com.briverex.briverex.databinding.ActivityLoginBinding
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.resetpassword.ResetPasswordBottomSheet
import com.briverex.briverex.ui.base.BaseActivity
import com.briverex.briverex.ui.dialogs.general.MessageDialog
import com.briverex.briverex.ui.views.widgets.showSnack
import com.briverex.uikit.validation.ValidationObserver
import kotlinx.android.synthetic.main.activity_login.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginActivity : BaseActivity() {

    private val viewModel: LoginViewModel by viewModel()
    /**
     * Kept so that a second tap on forgot password while the sheet is still visible does not open
     * another sheet on top of it.
     */
    var resetPasswordSheet: ResetPasswordBottomSheet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityLoginBinding>(this, R.layout.activity_login)
        binding.observer = ValidationObserver()
        initViews()
        viewModel.initViewModel(intent.extras)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the sign-up flow started with code 1000 is handled here. The user is read from the
        // data manager and flagged for checkout, so moveToNextScreen returns RESULT_OK instead of
        // opening home.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            val user = viewModel.dataManager.user
            user.isLoginForCheckOut = true
            moveToNextScreen(user)
        }
    }

    private fun initViews() {
        initShowPasswordCheckBox()
        initLoginButton()
        initCloseIcon()
        initCreateAccountAndForgetPassword()
    }

    private fun initCreateAccountAndForgetPassword() {
        txtCreateAccount.setOnClickListener {
            // The checkout flag and trigger are passed to sign-up, and it is started for a result
            // so it can come back through onActivityResult.
            val intent: Intent = NavigationRoute.openSignup()
                .putExtra("isForCheckout", viewModel.isLoginForCheckOut)
                .putExtra("trigger", viewModel.trigger)
            startActivityForResult(intent, 1000)
        }

        txtForgetPassword.setOnClickListener {

            if(resetPasswordSheet?.isVisible == true) return@setOnClickListener

            // The lambda receives a value that is formatted into the check-inbox message, which is
            // shown as a snack for 5000 ms.
            resetPasswordSheet = ResetPasswordBottomSheet {

                loginLayout.showSnack(
                    getString(R.string.check_inbox),
                    String.format(getString(R.string.check_inbox_message), it),
                    duration = 5000)
            }

            resetPasswordSheet?.show(supportFragmentManager, null)
        }

    }

    private fun initCloseIcon() {
        imgBack.setOnClickListener {
            // Clearing the task leaves home as the only activity, so back does not return to this
            // screen.
            NavigationRoute.go(NavigationRoute.openHome()
                .putExtra("isNotification", true)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
            finish()
        }
    }

    private fun initLoginButton() {
        btnLogin.setButtonEnabled(false)
        btnLogin.setOnClickListener {
            // Each click calls login and observes the LiveData it returns, with this activity as
            // the lifecycle owner.
            viewModel.login(edtEmail.text.toString(), password = edtPassword.text.toString()).observe(this, Observer {
                when (it) {

                    is Resource.Success -> {
                        moveToNextScreen(it.result)
                    }

                    is Resource.Loading -> {
                    }

                    is Resource.Finished -> {
                        // Finished resets the button whatever the outcome was.
                        btnLogin.reset()
                    }

                    is Resource.Error -> {

                        // An error message containing the {{email}} token is treated as an
                        // unregistered address. The token is removed and the rest is trimmed, so
                        // "{{email}} not found" shows as "not found". The positive button opens
                        // sign-up prefilled with the typed email and closes login, and the
                        // negative button has no listener.
                        if (it.message.contains("{{email}}")) {

                            MessageDialog(getString(R.string.email_not_registered), it.message.replace("{{email}}", "").trim(),
                                getString(R.string.create_account), getString(R.string.try_again),
                                View.OnClickListener {
                                    NavigationRoute.go(
                                        NavigationRoute.openSignup().putExtra("email", edtEmail.text.toString()))
                                    finish()
                                }, null
                            ).show(
                                supportFragmentManager, "Validity Dialog")

                        } else {

                            // Any other error shows the generic invalid-credentials dialog, whose
                            // positive button opens reset password while this screen stays open.
                            MessageDialog(getString(R.string.invalid_email_password), getString(R.string.invalid_email_password_message),
                                getString(R.string.forget_password), getString(R.string.retry_login), View.OnClickListener {
                                    NavigationRoute.go(NavigationRoute.openResetPassword())}, null).show(
                                supportFragmentManager, "Validity Dialog")
                        }
                    }
                }
            })
        }
    }

    private fun moveToNextScreen(result: AuthenticatedUser) {
        // For a checkout login, RESULT_OK goes back to the caller. Otherwise the task is cleared
        // and home opens with isNotification set.
        if(result.isLoginForCheckOut){

            setResult(Activity.RESULT_OK)
            finish()

        } else {
            startActivity(Intent(this, HomeActivity::class.java)
                .putExtra("isNotification", true)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
            finish()
        }
    }

    private fun initShowPasswordCheckBox() {

        chkShowPassword.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Checking the box shows the password as typed, and unchecking it masks the
                // password again.
                edtPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                edtPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
    }


}

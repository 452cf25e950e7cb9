/*
 * Runs one screen in two modes: changing the signed-in user's password, or setting a new one from
 * a reset-password dynamic link. On creation it binds the layout, wires the show-password toggle
 * and asks Firebase Dynamic Links for a link in the launching intent. A matching link stores its
 * URL in link and relabels the screen. The button then calls ChangePasswordViewModel.resetPassword
 * or changePassword and observes the returned LiveData, and finishScreen leaves the screen
 * according to the mode. Timing and count events go through the view model at creation, on success
 * and on destruction.
 */
package com.briverex.briverex.ui.activities.changepassword

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.NavigationRoute
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.databinding.ActivityChangePasswordBinding
import com.briverex.briverex.ui.base.BaseActivity
import com.briverex.uikit.validation.ValidationObserver
import kotlinx.android.synthetic.main.activity_change_password.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChangePasswordActivity : BaseActivity() {
    private val viewModel by viewModel<ChangePasswordViewModel>()

    // Set when the screen was opened from a reset-password dynamic link
    private var link: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (DataBindingUtil.setContentView(
            this,
            R.layout.activity_change_password
        ) as ActivityChangePasswordBinding).run {
            observer = ValidationObserver()
        }

        title = getString(R.string.title_activity_change_password)

        showBack(true)

        initShowPasswordCheckBox()

        // The lookup is asynchronous, so link stays null until its success listener runs, and a
        // tap before then follows change mode.
        handleDeepLink()

        btnChangePassword.setOnClickListener {
            // resetPassword() returns Unit, which is never null, so the elvis branch runs only
            // when link is null.
            link?.let { resetPassword() } ?: changePassword()
        }

        logInitEvents()
    }

    /**
     * Starts the screen-time measurement with start set to true and counts the opening; onDestroy
     * logs the same time event with start false to close it.
     */
    private fun logInitEvents() = viewModel.run {
        logEvent("Time on confirm new password", true)
        logEvent("# of Users opened confirm password screen")
    }

    override fun onDestroy() {
        viewModel.logEvent("Time on confirm new password")
        super.onDestroy()
    }

    /**
     * Switches both fields together between plain text and masked characters.
     */
    private fun initShowPasswordCheckBox() = chkShowPassword.setOnCheckedChangeListener { _, isChecked ->
        if (isChecked) {
            edtPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
            edtConfirmPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            edtPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            edtConfirmPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        }
    }

    private fun resetPassword() {
        // Reset mode checks that both fields match before any request; a mismatch shows a toast
        // and resets the button.
        if (
            edtPassword.text.toString() == edtConfirmPassword.text.toString()
        ) viewModel.resetPassword(link!!, edtPassword.text.toString()).observe(this, Observer {
            when (it) {
                is Resource.Finished -> btnChangePassword.reset()
                is Resource.Success -> {
                    viewModel.logEvent("# of Users completed create new password")
                    finishScreen()
                }
                is Resource.Error -> showToast(it.message)
                else -> {}
            }
        }) else {
            val message = getString(R.string.password_not_matched)
            showToast(message)
            btnChangePassword.reset()
        }
    }

    /**
     * Change mode does no match check: the first field goes as password and the second as
     * newPassword.
     */
    private fun changePassword() = viewModel.changePassword(
        password = edtPassword.text.toString(),
        newPassword = edtConfirmPassword.text.toString()
    ).observe(this, Observer {
        when (it) {
            is Resource.Finished -> btnChangePassword.reset()
            is Resource.Success -> {
                // A Success with a null result throws here; otherwise the returned user is handed
                // to the view model before leaving.
                viewModel.saveUpdatedUser(it.result!!)
                finishScreen()
            }
            is Resource.Error -> showToast(it.message)
            else -> {}
        }
    })

    private fun handleDeepLink() {
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                pendingDynamicLinkData?.link?.let { deepLink ->
                    if (deepLink.toString().contains("reset-password")) {
                        changeScreenToResetPassword(deepLink.toString())
                    }
                }
            }
    }

    private fun changeScreenToResetPassword(resetLink: String) {
        link = resetLink

        title = getString(R.string.reset_password)
        passwordInputLayout.hint = getString(R.string.new_password)
        confirmPasswordInputLayout.hint = getString(R.string.confirm_new_password)
    }

    private fun finishScreen() {
        // Reset mode leaves through NavigationRoute, opening home with new-page flags and then
        // login; change mode just goes back to the previous screen.
        if (link != null) {
            NavigationRoute.apply {
                go(addNewPageFlags(openHome()))
                go(openLogin())
                Toast.makeText(
                    this@ChangePasswordActivity,
                    R.string.alert_message_password_reset,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            onBackPressed()
            Toast.makeText(
                this,
                R.string.alert_message_password_changed,
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}

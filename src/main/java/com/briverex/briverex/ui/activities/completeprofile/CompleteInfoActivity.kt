/*
 * Collects name, email and optionally a password to finish a sign-up, pre-filling fields from
 * whichever intent extras the caller passed. The email, social-user and phone extras each adjust
 * the shared view-model request, lock or hide fields and record which path started the flow.
 * Tapping sign-up sends the field values to the view model and reacts to its LiveData, either
 * returning a result for checkout or opening home. Start and finish analytics events bracket the
 * screen's lifetime.
 */
package com.briverex.briverex.ui.activities.completeprofile

import android.app.Activity
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod

import androidx.databinding.DataBindingUtil

import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.LinkClickHandler
import com.briverex.briverex.applications.helpers.NavigationRoute
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.showWebPage
import com.briverex.briverex.applications.helpers.ktx.string
import com.briverex.briverex.data.local.PhoneModel
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser
import com.briverex.briverex.databinding.ActivityCompleteInfoBinding
import com.briverex.briverex.ui.base.BaseActivity
import com.briverex.uikit.validation.ValidationObserver

import kotlinx.android.synthetic.main.activity_complete_info.*

import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel

class CompleteInfoActivity : BaseActivity() {
    /**
     * Only the constant's name is ever read, so completeFrom holds values like "GOOGLE", not the
     * string passed to the constructor.
     */
    enum class CompleteFrom(name: String) {
        LOGIN("login"), UNVERIFIED_NUMBER("Unverified phone number"), FACEBOOK("facebook"), GOOGLE("google")

    }

    /**
     * Stays empty if no known extra arrives; when several extras are present, the last matching
     * block in onCreate sets it.
     */
    private var completeFrom: String = ""
    private lateinit var validationObserver: ValidationObserver
    val viewModel by viewModel<CompleteInfoViewModel>()
    /**
     * Decides the success path: true returns RESULT_OK to the caller, false opens home.
     */
    private var isLoginForCheckout: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = DataBindingUtil.setContentView<ActivityCompleteInfoBinding>(this, R.layout.activity_complete_info);
        validationObserver = ValidationObserver()
        binding.observer = validationObserver

        // Paired with trackTimeFinishedEvent in onDestroy under the same label.
        viewModel.logTimeStartedEvent("(Complete Profile)")

        // Email-only entry: the email is fixed and the request type is set to email login.
        intent.getStringExtra("email")?.let { email ->
            viewModel.request.apply {
                type = Constants.LoginType.EMAIL.value
            }
            disableEmail()
            validationObserver.setFieldText("email", email)
            completeFrom = CompleteFrom.LOGIN.name

        }

        // Replaces the whole request, so a type set by the email block above is discarded when
        // both extras are present.
        intent.getSerializableExtra("user")?.let {
            val user = it as AuthenticatedUser
            viewModel.request = user.authRequest
            validationObserver.setFieldText("name", user.fullName)
            if (!user.email.isNullOrBlank()) {
                disableEmail()
                validationObserver.setFieldText("email", user.email)
            }
            hidePassword()
            // A user with no googleId is treated as a Facebook sign-in.
            completeFrom = if (user.googleId == null) {
                CompleteFrom.FACEBOOK.name
            } else {
                CompleteFrom.GOOGLE.name
            }
        }

        // Mutates whatever request is current, including one just taken from a user extra, and
        // switches its type to mobile.
        intent.getSerializableExtra("phoneModel")?.let {
            val phoneModel = it as PhoneModel
            viewModel.request.apply {
                phone = phoneModel.phone
                phoneExt = phoneModel.phoneExt
                type = Constants.LoginType.MOBILE.value
            }
            hidePassword()
            completeFrom = CompleteFrom.UNVERIFIED_NUMBER.name
        }
        intent.extras?.let {
            isLoginForCheckout = it.getBoolean("isForCheckout", false)
        }

        // Clears this task's activities, then routes to home and then to login.
        imgBack.setOnClickListener {
            finishAffinity()
            NavigationRoute.go(NavigationRoute.openHome()); NavigationRoute.go(NavigationRoute.openLogin())
        }
        markLinks(R.string.terms_service, R.string.payment_terms, R.string.privacy_policy)

        // Switches the password field between plain and masked text.
        chkShowPassword.setOnCheckedChangeListener { compoundButton, isPushed ->
            if (isPushed)
                password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            else
                password.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        btnSignup.setOnClickListener({
            val name = name.string()
            val email = email.string()
            var password: String? = null
            // A hidden password field is never read, so sign-up receives null for social and phone
            // entries.
            if (!isPasswordHidden)
                password = this.password.string()
            viewModel.signUp(name, email, password).observe(this) {
                when (it) {
                    is Resource.Success -> {
                        viewModel.saveUser(it.result)
                        viewModel.logCompletedEvent("(Complete Profile)")
                        // Checkout callers get a result and stay in their flow instead of being
                        // sent home.
                        if (isLoginForCheckout) {
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            NavigationRoute.go(NavigationRoute.addNewPageFlags(NavigationRoute.openHome()))
                        }
                    }

                    is Resource.Error -> {
                        showToast(it.message)
                    }
                    is Resource.Finished -> {
                        // Finished is handled separately from Success and Error, so the button is
                        // reset by this branch.
                        btnSignup.reset()
                    }

                    else -> {}
                }
            }
        })
    }

    /**
     * Set only by hidePassword and read when sign-up is tapped.
     */
    private var isPasswordHidden: Boolean = false;

    /**
     * Registers one click handler per string resource on the same terms text; every link opens the
     * same page.
     */
    private fun markLinks(vararg stringResources: Int) {
        for (stringResource in stringResources) {
            LinkClickHandler(termsConfirmationText, getString(stringResource)).onLinkClicked {
                openTermsPolicy()
            }
        }
    }

    private fun openTermsPolicy() {
        showWebPage("http://company.example/privacypolicy");
    }


    private fun disableEmail() {
        email.background = getDrawable(R.drawable.disabled_text_border)
        email.isEnabled = false;
    }

    /**
     * Hides the layout and fills the password field with a fixed value, presumably so the
     * validation observer still treats it as filled.
     */
    private fun hidePassword() {
        passwordLayout.gone()
        isPasswordHidden = true
        //Set Default Password
        validationObserver.setFieldText("password", "12345678");
    }

    /**
     * Sends the time event with the entry path; it is empty if no extra matched.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.trackTimeFinishedEvent("(Complete Profile)", JSONObject()
                .put("Complete Profile from", completeFrom))
    }
}

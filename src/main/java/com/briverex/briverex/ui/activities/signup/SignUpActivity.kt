/*
 * Runs the sign-up screen, which collects an email, password, mobile number and name, checks the
 * email and phone with the view model when their fields lose focus, and lets the user pick a
 * country in CountriesActivity. The view model's phoneLibCountry LiveData feeds the validation
 * observer's country code, the dialing-code label and the flag image. Create account calls
 * authUser, then on success logs installs, signs in by email, and either returns RESULT_OK to a
 * checkout caller or opens home. validationObserver is assigned in onCreate before initViews
 * because the listeners read it.
 */
package com.briverex.briverex.ui.activities.signup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.NavigationRoute
import com.briverex.briverex.applications.helpers.ktx.applyOrHide
import com.briverex.briverex.applications.helpers.phone.AppPhoneHelper
import com.briverex.briverex.data.local.db.models.PhoneLibCountry
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.databinding.ActivitySignupBinding
import com.briverex.briverex.ui.activities.countries.CountriesActivity
import com.briverex.briverex.ui.base.BaseActivity
import com.briverex.briverex.ui.dialogs.general.MessageDialog
import com.briverex.uikit.validation.ValidationObserver
import kotlinx.android.synthetic.main.activity_signup.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SignUpActivity : BaseActivity() {
    /**
     * Assigned in onCreate before any listener is attached; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var validationObserver: ValidationObserver

    /**
     * Resolved through Koin on first access, which happens in onCreate after super.onCreate.
     */
    private val viewModel by lazy {
        getViewModel<SignUpViewModel>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binder: ActivitySignupBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_signup)
        validationObserver = ValidationObserver()
        // The layout's data binding gets this same instance, so text set here through setFieldText
        // and checks run in code share state with the bound views.
        binder.observer = validationObserver
        // Runs before initViews so the view model has read the launch extras before any observer
        // or listener uses it.
        viewModel.initViewModel(intent.extras)
        initViews()
    }

    private fun initViews() {
        initShowPasswordCheckBox()
        initCreateAccountButton()
        initInputFields()
    }

    private fun initInputFields() {
        // A missing "email" key prefills an empty string rather than null.
        if (intent.extras != null)
            validationObserver.setFieldText(
                "edtEmail",
                intent.extras?.getString("email", "") ?: ""
            )

        //country
        viewModel.phoneLibCountry.observe(this, androidx.lifecycle.Observer {
            // Each country emission re-checks the number already typed, so a number valid for the
            // old country can disable the button after a switch.
            validationObserver.setCountryCode(it.code)
            btnCreateAccount.setButtonEnabled(
                validationObserver.isPhoneValid(
                    edtMobileNo.text.toString()
                )
            )
            txtDialingCode.applyOrHide(it.dialCode)
            Glide.with(this).load(
                java.lang.String.format(
                    "https://www.countryflags.io/%s/flat/64.png",
                    it.code
                )
            ).into(imgFlag)
        })
        // Runs only when focus leaves a non-blank field, and clears any earlier error before the
        // remote check.
        edtEmail.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && edtEmail.text.toString().isNotBlank()) {
                if (emailInputLayout.isErrorEnabled) emailInputLayout.isErrorEnabled =
                    false
                viewModel.checkValidity(email = edtEmail.text.toString())
                    .observe(this, androidx.lifecycle.Observer {
                        // A Success from checkValidity is shown as the email already existing,
                        // while every other state leaves the field without an error.
                        when (it) {
                            is Resource.Success -> emailInputLayout.error =
                                getString(R.string.email_address_already_exist)
                            else -> {}
                        }
                    })

            }
        }

        edtMobileNo.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && edtMobileNo.text.toString().isNotBlank()) {
                if (mobileInputLayout.isErrorEnabled)
                    mobileInputLayout.isErrorEnabled = false
                // Both the observer's format check and AppPhoneHelper must accept the number
                // before the server is asked. This assumes phoneLibCountry already holds a value,
                // because otherwise !! throws NullPointerException.
                if (validationObserver.isPhoneValid(edtMobileNo.text.toString())
                    && AppPhoneHelper().isValidNumber(
                        edtMobileNo.text.toString(),
                        viewModel.phoneLibCountry.value!!.code
                    )
                ) {
                    // The number is sent without its dialing code, and the code from the selected
                    // country is passed separately as phoneExt.
                    viewModel.checkValidity(
                        phone = edtMobileNo.text.toString(),
                        phoneExt = viewModel.phoneLibCountry.value!!.dialCode
                    )
                        .observe(this, androidx.lifecycle.Observer {
                            when (it) {
                                is Resource.Success -> mobileInputLayout.error =
                                    getString(R.string.mobile_number_already_exist)
                                else -> {}
                            }
                        })
                } else mobileInputLayout.error =
                    getPhoneValidationErrorMessage()
            }
        }
        // COUNTRY_CODE_REQUEST ties the picker's result to the branch in onActivityResult.
        layoutSelectCountry.setOnClickListener {
            startActivityForResult(
                Intent(this, CountriesActivity::class.java),
                COUNTRY_CODE_REQUEST
            )
        }

        txtLogin.setOnClickListener {
            NavigationRoute.go(
                NavigationRoute.addNewPageFlags(
                    NavigationRoute.openLogin()
                )
            )
        }

        imgBack.setOnClickListener {
            // Asks for confirmation before leaving, and cancelling only closes the dialog.
            MessageDialog(
                title = getString(R.string.account_exit_creation),
                description = getString(R.string.account_exit_creation_description),
                confirmTitle = getString(R.string.yes_exit),
                cancelTitle = getString(R.string.no_continue),
                confirmCallBack = View.OnClickListener {
                    // Clearing the task means back will not return to sign-up, and isNotification
                    // is passed to home as true.
                    startActivity(
                        NavigationRoute.openHome().putExtra(
                            "isNotification",
                            true
                        ).setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        )
                    )
                    finish()
                },
                cancelCallBack = null
            ).show(supportFragmentManager, "Validity Dialog")
        }
    }

    /**
     * Picks the message by comparing the shown dialing-code text with the country constants. For
     * example, a label holding the Kuwait code gives the Kuwait-specific message, and any other or
     * empty label falls to the generic one.
     */
    internal fun getPhoneValidationErrorMessage(): String {
        return when (txtDialingCode.text) {
            Constants.CountryCode.KUWAIT.code ->
                getString(R.string.text_phone_number_not_valid_kuwait)
            Constants.CountryCode.UAE.code ->
                getString(R.string.text_phone_number_not_valid_uae)
            Constants.CountryCode.BAHRAIN.code ->
                getString(R.string.text_phone_number_not_valid_bahrain)
            Constants.CountryCode.KSA.code ->
                getString(R.string.text_phone_number_not_valid_ksa)
            Constants.CountryCode.QATAR.code ->
                getString(R.string.text_phone_number_not_valid_qatar)
            else -> getString(R.string.text_phone_number_not_valid)
        }
    }

    private fun initCreateAccountButton() {
        btnCreateAccount.setOnClickListener {
            viewModel.authUser(
                edtEmail.text.toString(),
                edtPassword.text.toString(),
                edtMobileNo.text.toString(),
                edtName.text.toString()
            )
                .observe(this, androidx.lifecycle.Observer {
                    // Success continues to logInstalls. Error re-enables the button through reset,
                    // shows the server message and logs a Firebase sign-up event, and other states
                    // are ignored.
                    when (it) {
                        is Resource.Success -> logInstalls()
                        is Resource.Error -> {
                            btnCreateAccount.reset()
                            showToast(it.message)
                            viewModel.logFirebaseSignUp()
                        }
                        else -> {}
                    }
                })
        }
    }

    internal fun logInstalls() {
        // Proceed to sign-in whether or not the install log succeeds
        viewModel.logInstalls()
            .observe(this, androidx.lifecycle.Observer {
                // Both outcomes lead to the same call, so only a loading state holds the flow.
                when (it) {
                    is Resource.Success -> authenticateWithEmailAndMoveToHomeScreen()
                    is Resource.Error -> authenticateWithEmailAndMoveToHomeScreen()
                    else -> {}
                }
            })
    }

    private fun authenticateWithEmailAndMoveToHomeScreen() {
        // The sign-in result is not observed here, so the toast and navigation below run at once.
        viewModel.authenticateWithEmail(
            edtEmail.text.toString(),
            edtPassword.text.toString()
        )
        showToast(getString(R.string.successful_register))
        // In the checkout flow the caller receives RESULT_OK and stays on its own screen;
        // otherwise home opens as a new page and this screen finishes.
        if (viewModel.isSignUpForCheckOut) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            NavigationRoute.go(
                NavigationRoute.addNewPageFlags(
                    NavigationRoute.openHome().putExtra(
                        "isNotification", true
                    )
                )
            )
            finish()
        }
    }

    private fun initShowPasswordCheckBox() {
        // Checked shows the password as plain text, and unchecked masks it again.
        chkShowPassword.setOnCheckedChangeListener { _, isSelected ->
            if (isSelected)
                edtPassword.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            else edtPassword.transformationMethod =
                PasswordTransformationMethod.getInstance()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick keeps the current country unchanged.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            COUNTRY_CODE_REQUEST -> {
                // The picker returns the chosen country as a Serializable extra keyed by the
                // PhoneLibCountry simple class name, so both sides must use that same key.
                viewModel.withPhoneLibCountry(
                    data!!.getSerializableExtra(
                        PhoneLibCountry::class.java.simpleName
                    ) as PhoneLibCountry
                )
            }
        }
    }

    companion object {
        /**
         * Request code for the country picker, checked against requestCode in onActivityResult.
         */
        const val COUNTRY_CODE_REQUEST = 1000
    }
}

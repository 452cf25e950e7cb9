/*
 * Runs the sign-in screen, which offers Facebook, Google, phone and email login.
 * SocialAuthViewModel supplies the selected country, the checkout flag, the analytics events and
 * the network calls; the activity observes their LiveData results and routes to the OTP,
 * email-login, complete-profile or home screens. In checkout mode, follow-up screens are started
 * for result with request code 1000, and a RESULT_OK from them makes this activity return
 * RESULT_OK and finish. Otherwise NavigationRoute.go opens the next screen. onActivityResult
 * passes every result to the Facebook callback manager and also handles the Google and
 * country-picker results.
 */
package com.briverex.briverex.ui.activities.socialauth

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.transition.TransitionManager

import com.facebook.CallbackManager
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.FacebookLoginHelper
import com.briverex.briverex.applications.helpers.GoogleAuthHandler
import com.briverex.briverex.applications.helpers.NavigationRoute
import com.briverex.briverex.applications.helpers.ktx.checkValidMail
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.invisible
import com.briverex.briverex.applications.helpers.ktx.applyOrHide
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.applications.helpers.phone.AppPhoneHelper
import com.briverex.briverex.applications.helpers.ui.KeyboardHelper
import com.briverex.briverex.data.local.PhoneModel
import com.briverex.briverex.data.local.db.models.PhoneLibCountry
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.socialdata.SocialDataResponse
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser
import com.briverex.briverex.ui.activities.countries.CountriesActivity
import com.briverex.briverex.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_social_auth.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class SocialAuthActivity : BaseActivity() {

    private val viewModel by viewModel<SocialAuthViewModel>()
    /**
     * Chooses which input btnContinue validates. It starts true, so phone entry is the default
     * mode, and the loginByPhone and loginByEmail listeners flip it.
     */
    private var isPhoneLogin = true
    /**
     * Holds the default until the country LiveData first emits. After that it always mirrors the
     * selected country and is used for number validation and for the PhoneModel.
     */
    var countryCode = "KW"

    /**
     * This one instance is handed to every FacebookLoginHelper and fed in onActivityResult, so
     * Facebook's result reaches the helper's callback.
     */
    val callbackManager = CallbackManager.Factory.create()
    /**
     * Assigned only when the Google button is clicked. It must therefore be set before
     * onActivityResult handles a request-101 result, which reads it.
     */
    lateinit var googleAuthHandler: GoogleAuthHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_social_auth)

        // The intent extras go to the view model before shouldShowSkip and the checkout checks
        // below read its state.
        viewModel.initViewModel(intent.extras)

        // Pairs with trackTimeFinishedEvent in onDestroy under the same "(Login)" label.
        viewModel.logTimeStartedEvent("(Login)")

        imgBack.setOnClickListener { finish() }
        // In skip mode the back arrow is made invisible rather than gone, so it keeps its layout
        // space. Skip marks first onboarding as done and opens home with new-page flags.
        if (viewModel.shouldShowSkip) {
            txtSkip.visible()
            imgBack.invisible()
            txtSkip.setOnClickListener {
                viewModel.logSkipCountEvent()
                viewModel.dataManager.saveFirstOnBoarding()
                NavigationRoute.go(NavigationRoute.addNewPageFlags(NavigationRoute.openHome()))
            }
        } else {
            imgBack.visible()
            txtSkip.gone()
        }
        setButtonsAction()
    }

    private fun setButtonsAction() {
        // Fires on every country emission, including the one caused by withPhoneLibCountry after
        // the picker returns. It keeps countryCode and the dial-code prefix field in step.
        viewModel.getPhoneLibCountry().observe(this, Observer { phoneCountryModel ->
            countryCode = phoneCountryModel.code
            edtPhoneExt.applyOrHide(phoneCountryModel.dialCode)
        })
        // The picker's result comes back through onActivityResult under COUNTRY_CODE_REQUEST.
        phoneCodeOverlay.setOnClickListener {
            startActivityForResult(
                Intent(this, CountriesActivity::class.java),
                COUNTRY_CODE_REQUEST
            )
        }
        loginByFacebook.setOnClickListener {
            viewModel.logFacebookLogin()
            // A new helper is built on each click. A null response is shown as the generic error
            // toast; a non-null one goes on to the backend social login.
            FacebookLoginHelper(this, callbackManager) { socialResponse ->
                if (socialResponse !== null) {
                    callSocialLogin(socialResponse)
                } else {
                    showToast(getString(R.string.some_error))
                }
            }.doLogin()
        }

        loginByGoogle.setOnClickListener {
            viewModel.logGoogleLogin()
            // Each click replaces the stored handler, so the request-101 result is always passed
            // to the most recent one.
            googleAuthHandler = GoogleAuthHandler(this) { socialResponse ->
                if (socialResponse !== null) {
                    callSocialLogin(socialResponse)
                } else {
                    showToast(getString(R.string.some_error))
                }
            }
            googleAuthHandler.signIn()
        }

        loginByPhone.setOnClickListener {
            isPhoneLogin = true
            // Animates the visibility changes that follow. The email listener mirrors this one:
            // each hides its own button and reveals the other mode's button.
            TransitionManager.beginDelayedTransition(parentContainer)
            it.gone()
            otpCaption.visible()
            emailInputLayout.gone()
            phoneLayout.visible()
            loginByEmail.visible()
        }

        loginByEmail.setOnClickListener {
            isPhoneLogin = false
            TransitionManager.beginDelayedTransition(parentContainer)
            it.gone()
            otpCaption.gone()
            emailInputLayout.visible()
            phoneLayout.gone()
            loginByPhone.visible()
        }

        btnContinue.setOnClickListener {
            KeyboardHelper.hideSoftKeyboard(this, parentContainer)
            // Phone validation is local, so the button is reset at once. In the email path the
            // button stays busy until checkUserByEmail sees Resource.Finished.
            if (isPhoneLogin) {
                btnContinue.reset()
                val isValid = AppPhoneHelper().isValidNumber(edtPhone.text.toString(), countryCode)
                if (isValid) {
                    moveToOtpScreen()
                } else {
                    showToast(getError())
                }
            } else if (edtEmail.text.toString().checkValidMail()) {
                checkUserByEmail()
            } else {
                btnContinue.reset()
                showToast(getString(R.string.prompt_mail_not_valid_email))
            }
        }
    }

    private fun moveToOtpScreen() {
        // The dial code comes from the LiveData's current value via !!, so a country must already
        // have been emitted when Continue is pressed.
        val model =
            PhoneModel(
                edtPhone.text.toString(),
                viewModel.getPhoneLibCountry().value!!.dialCode,
                countryCode
            )
        // In checkout mode the OTP screen is started with code 1000, so its RESULT_OK can close
        // this screen in onActivityResult.
        if (viewModel.isLoginForCheckOut())
            startActivityForResult(
                NavigationRoute.openOtpAuth()
                    .putExtra("phoneModel", model)
                    .putExtra("isForCheckout", viewModel.isLoginForCheckOut()),
                1000
            )
        else
            NavigationRoute.go(NavigationRoute.openOtpAuth().putExtra("phoneModel", model))
    }

    /**
     * Success routes to email login. Error routes to complete profile with the typed email.
     * Loading does nothing, and Finished resets the Continue button. In each route, checkout mode
     * adds the flag and uses request code 1000.
     */
    private fun checkUserByEmail() {
        viewModel
            .checkValidity(edtEmail.text.toString())
            .observe(this, Observer { authenticatedUser ->
                when (authenticatedUser) {
                    is Resource.Success -> {
                        if (viewModel.isLoginForCheckOut())
                            startActivityForResult(
                                NavigationRoute.openEmailLogin()
                                    .putExtra("email", edtEmail.text.toString())
                                    .putExtra("isForCheckout", viewModel.isLoginForCheckOut()),
                                1000
                            )
                        else
                            NavigationRoute.go(
                                NavigationRoute.openEmailLogin()
                                    .putExtra("email", edtEmail.text.toString())
                            )
                    }

                    is Resource.Error -> {
                        if (viewModel.isLoginForCheckOut())
                            startActivityForResult(
                                NavigationRoute.openCompleteProfile()
                                    .putExtra("email", edtEmail.text.toString())
                                    .putExtra("isForCheckout", viewModel.isLoginForCheckOut()),
                                1000
                            )
                        else
                            NavigationRoute.go(
                                NavigationRoute.openCompleteProfile()
                                    .putExtra("email", edtEmail.text.toString())
                            )
                    }

                    is Resource.Loading -> {

                    }

                    is Resource.Finished -> {
                        btnContinue.reset()
                    }
                }
            })
    }

    internal fun callSocialLogin(socialDataResponse: SocialDataResponse) {
        viewModel.socialAuthentication(socialDataResponse)
            .observe(this, Observer { authenticatedUser ->
                when (authenticatedUser) {
                    is Resource.Success -> {
                        // Only an explicit true counts as a completed profile; null or false both
                        // go to complete profile. The user is saved only in the completed branch,
                        // but the completed event is logged in both.
                        if (authenticatedUser.result.isProfileCompleted == true) {
                            viewModel.saveUser(authenticatedUser.result)
                            moveToNextScreen()
                        } else
                            moveToCompleteProfileScreen(authenticatedUser.result)
                        viewModel.logCompletedEvent("(Login)")
                    }

                    is Resource.Error -> showToast(authenticatedUser.message)

                    is Resource.Loading -> progressLoading.visible()

                    is Resource.Finished -> progressLoading.gone()
                }
            })
    }

    /**
     * Sends the whole AuthenticatedUser under "user", whereas the email path sends only "email".
     */
    private fun moveToCompleteProfileScreen(user: AuthenticatedUser) {
        if (viewModel.isLoginForCheckOut())
            startActivityForResult(
                NavigationRoute.openCompleteProfile()
                    .putExtra("user", user)
                    .putExtra("isForCheckout", viewModel.isLoginForCheckOut()),
                1000
            )
        else
            NavigationRoute.go(NavigationRoute.openCompleteProfile().putExtra("user", user))
    }

    /**
     * In checkout mode it returns RESULT_OK to the caller instead of navigating. Otherwise it
     * opens home with new-page flags.
     */
    private fun moveToNextScreen() {
        if (viewModel.isLoginForCheckOut()) {
            setResult(Activity.RESULT_OK)
            finish()
        } else
            NavigationRoute.go(NavigationRoute.addNewPageFlags(NavigationRoute.openHome()))
    }

    private fun getPhone() =
        viewModel.getPhoneLibCountry()
            .value!!.dialCode + edtPhone.text

    /**
     * Chooses the message by the dial-code text shown in edtPhoneExt, compared with each
     * Constants.CountryCode code. Any text that matches none of them, including an empty field,
     * gets the generic invalid-number string.
     */
    private fun getError() = when (edtPhoneExt.text.toString()) {
        Constants.CountryCode.KUWAIT.code -> R.string.text_phone_number_not_valid_kuwait
        Constants.CountryCode.UAE.code -> R.string.text_phone_number_not_valid_uae
        Constants.CountryCode.BAHRAIN.code -> R.string.text_phone_number_not_valid_bahrain
        Constants.CountryCode.KSA.code -> R.string.text_phone_number_not_valid_ksa
        Constants.CountryCode.QATAR.code -> R.string.text_phone_number_not_valid_qatar
        else -> R.string.text_phone_number_not_valid
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every result goes to the Facebook callback manager whatever its request code, before the
        // branches below run.
        callbackManager.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Google sign-in result
            101 ->
                data?.let {
                    googleAuthHandler.handleSignedAccount(it)
                }

            // Reads the chosen country from a serializable extra keyed by PhoneLibCountry's simple
            // class name. Null data or a missing extra leaves the selection unchanged. Otherwise
            // withPhoneLibCountry triggers the observer set up in setButtonsAction.
            COUNTRY_CODE_REQUEST -> {
                data?.let { intent ->
                    intent.getSerializableExtra(PhoneLibCountry::class.java.simpleName)?.let {
                        viewModel.withPhoneLibCountry(it as PhoneLibCountry)
                    }
                }
            }

            // Returning from an auth screen opened for checkout
            1000 -> {
                // Results from the OTP, email-login and complete-profile screens opened for
                // checkout land here. On RESULT_OK the checkout flag is set first so
                // moveToNextScreen takes its branch that sets RESULT_OK and finishes.
                if (resultCode == Activity.RESULT_OK) {
                    // Setting the flag here guarantees the checkout branch even if the view
                    // model's flag was not already set.
                    viewModel.setLoginForCheckOut(true)
                    moveToNextScreen()
                }
            }
        }
    }

    companion object {
        /**
         * Kept distinct from 101 and 1000 so the request-code branches in onActivityResult cannot
         * overlap.
         */
        const val COUNTRY_CODE_REQUEST = 1001
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the "(Login)" timing started in onCreate. It runs on every destroy, including a
        // finish after login or skip.
        viewModel.trackTimeFinishedEvent("(Login)")
    }
}

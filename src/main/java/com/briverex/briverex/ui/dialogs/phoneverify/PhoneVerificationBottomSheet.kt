/*
 * Bottom sheet that takes the user from entering a phone number to entering a one-time code, then
 * hands the verified number to an optional callback. The phone pane validates the input and asks
 * the view model to send a code. On success it slides to the code pane and starts the countdown,
 * which drives the resend action's label. The code pane submits the code, and resend requests a
 * call while attempts remain. Every request builds the full number from the view model's selected
 * country plus the typed digits, so phoneLibCountry must already hold a value.
 */
package com.briverex.briverex.ui.dialogs.phoneverify

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.ktx.applyOrHide
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.applications.helpers.phone.AppPhoneHelper
import com.briverex.briverex.applications.helpers.ui.KeyboardHelper
import com.briverex.briverex.data.local.db.models.PhoneLibCountry
import com.briverex.briverex.data.marketing.mixpanel.MixPanelManagerRepository
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.databinding.BottomSheetPhoneVerifyBinding
import com.briverex.briverex.ui.activities.countries.CountriesActivity
import com.briverex.briverex.ui.base.BaseBottomSheet
import com.briverex.briverex.ui.views.widgets.SimpleCountDownTimer
import com.briverex.briverex.ui.views.widgets.SnackStyle
import com.briverex.briverex.ui.views.widgets.showSnack
import com.briverex.uikit.validation.ValidationObserver
import kotlinx.android.synthetic.main.bottom_sheet_phone_verify.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * onPhoneVerified is called after dismiss with the typed local digits and the selected country's
 * dial code, in that order, not with the OTP.
 */
class PhoneVerificationBottomSheet(private val onPhoneVerified: ((phone: String, code: String) -> Unit)? = null) : BaseBottomSheet(), SimpleCountDownTimer.OnCountDownListener {

    /**
     * Used only as the fallback region for AppPhoneHelper in checkValidation. It changes only when
     * a country comes back from the picker, not when the view model's country is first emitted.
     */
    var countryCode = "KW"

    /**
     * Init instances
     */
    private val viewModel: PhoneVerificationViewModel by viewModel()
    /**
     * This sheet is the listener, so tick and finish callbacks update actionResend. The timer is
     * paused in onDestroy so it stops calling back into views.
     */
    private val countDownTimer = SimpleCountDownTimer(0L, 30L, 0L, this)
    /**
     * Makes sure the phone-time start event is logged only once, on the first country emission,
     * even if the country later changes.
     */
    private var isTimeStarted = false


    /**
     * Both observers are created in onCreateView, and onViewCreated relies on that having happened
     * first.
     */
    private lateinit var validationObserver: ValidationObserver
    private lateinit var otpObserver: ValidationObserver
    /**
     * Lowered only after a successful resend. Starting from 3, three successful resends bring it
     * to 0, and the fourth tap shows the too-many-attempts snack without a request.
     */
    var otpAttempts = 3


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: BottomSheetPhoneVerifyBinding =
                DataBindingUtil.inflate(inflater, R.layout.bottom_sheet_phone_verify, container, true)
        validationObserver = ValidationObserver()
        otpObserver = ValidationObserver()
        // Handing the observers to the binding lets the layout's validation expressions read them.
        binding.observer = validationObserver
        binding.otpObserver = otpObserver
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        imgClose.setOnClickListener {
            dismiss()
            viewModel.logEvent(MixPanelManagerRepository.EVENT_VERIFY_PHONE_TIME, getPhone())
        }

        btnVerify.setOnClickListener { checkValidation() }

        imgBack.setOnClickListener { changeLayoutToPhoneNumber() }

        txtChangePhoneNumber.setOnClickListener {
            changeLayoutToPhoneNumber()
            viewModel.logEvent(MixPanelManagerRepository.CHANGE_NUMBER_SELECTED, getPhone())
        }

        // The chosen country comes back through onActivityResult under COUNTRY_CODE_REQUEST.
        phoneCodeOverlay.setOnClickListener {
            startActivityForResult(Intent(requireActivity(), CountriesActivity::class.java), COUNTRY_CODE_REQUEST)
        }

        btnVerifyOtp.setOnClickListener {
            viewModel.logEvent(MixPanelManagerRepository.VERIFY_MY_NUMBER_CLICKS)
            // Each tap observes a fresh LiveData for that request, bound to this sheet's
            // lifecycle.
            viewModel.verifyCode(edtOtp.text.toString(), getPhone()).observe(this, Observer { response ->
                when (response) {
                    is Resource.Success -> {
                        dismiss()
                        // phoneLibCountry is dereferenced with !!, so a country must have been
                        // emitted before success arrives.
                        onPhoneVerified?.invoke(edtPhone.text.toString(), viewModel.phoneLibCountry.value!!.dialCode)
                    }
                    is Resource.Finished -> btnVerifyOtp.reset()
                    is Resource.Loading -> {
                    }
                    is Resource.Error -> {
                        showMessage(response.message)
                    }
                }
            })
        }


        actionResend.setOnClickListener {
            if (otpAttempts <= 0) {
                actionResend.showSnack(title = getString(R.string.too_many_attempts),
                        message = getString(R.string.too_many_attempts_message),
                        style = SnackStyle.RED)

            } else {
                viewModel.logEvent(MixPanelManagerRepository.SEND_AGAIN_SELECTED, getPhone())
                // The "call" argument asks for the code by automated call instead of the default
                // channel used in checkValidation.
                viewModel.verifyPhone(getPhone(), "call").observe(this, Observer { response ->
                    when (response) {
                        is Resource.Success -> {
                            // Restarting the countdown shows the timer on actionResend again, and
                            // waitFor stays visible until onCountDownFinished hides it.
                            countDownTimer.start(false)
                            waitFor.visible()
                            otpAttempts--
                            actionResend.showSnack(title = getString(R.string.automated_call_requested),
                                    message = getString(R.string.automated_call_message),
                                    style = SnackStyle.GREEN)
                        }
                        is Resource.Loading -> {
                        }
                        is Resource.Finished -> {
                            btnVerify.reset()
                        }
                        is Resource.Error -> {
                            showMessage(response.message)
                        }
                    }
                })
            }
        }


        // Prefills the phone field from the stored user, using an empty string when the user has
        // no phone.
        validationObserver.setFieldText("edtPhone", viewModel.user.phone ?: "")
        // On every country change, the validator switches region and the verify button is
        // re-enabled or disabled for the current text. The dial-code field is filled, or hidden
        // when applyOrHide gets nothing to show.
        viewModel.phoneLibCountry.observe(this, Observer {
            validationObserver.setCountryCode(it.code)
            btnVerify.setButtonEnabled(
                    validationObserver.isPhoneValid(edtPhone.text.toString())
            )
            edtPhoneExt.applyOrHide(it.dialCode)

            if (!isTimeStarted) {
                isTimeStarted = true
                viewModel.logEvent(event = MixPanelManagerRepository.EVENT_VERIFY_PHONE_TIME, phone = getPhone(), start = true)
            }
        })

    }

    /**
     * Clearing the code and its error means returning to the code pane starts with an empty field.
     */
    private fun changeLayoutToPhoneNumber() {
        edtOtp.setText(null)
        edtOtp.error = null

        applySlideEffect(isIn = false)
        otpInputLayout.gone()
        phoneInputLayout.visible()
    }

    /**
     * beginDelayedTransition must run before callers toggle pane visibility, so the fade and slide
     * animate that change. Entering the code pane ends the phone timer and starts the code timer,
     * and leaving does the reverse.
     */
    private fun applySlideEffect(isIn: Boolean) {
        val transitionSet = TransitionSet().setOrdering(TransitionSet.ORDERING_SEQUENTIAL)
                .addTransition(Fade(Fade.OUT))
                .addTransition(Slide(if (isIn) Gravity.END else Gravity.START))
        TransitionManager.beginDelayedTransition(parentContainer, transitionSet)

        viewModel.logEvent(
                event = MixPanelManagerRepository.EVENT_VERIFY_PHONE_TIME,
                phone = getPhone(),
                start = !isIn
        )

        viewModel.logEvent(
                event = MixPanelManagerRepository.EVENT_OTP_CODE_TIME,
                phone = getPhone(),
                start = isIn
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves the current country untouched.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            COUNTRY_CODE_REQUEST -> {
                if (data != null) {
                    // The country is stored under its class simple name. Passing it to the view
                    // model re-triggers the phoneLibCountry observer, which updates the validator
                    // and the button state.
                    data.getSerializableExtra(PhoneLibCountry::class.java.simpleName)?.let {
                        it as PhoneLibCountry
                        viewModel.withPhoneLibCountry(it)
                        countryCode = it.code
                        edtPhoneExt.setText(it.dialCode)
                    }
                }
            }
        }
    }


    private fun checkValidation() {

        // If either field is empty, the tap does nothing.
        if (edtPhone.text.toString().isNotEmpty() && edtPhoneExt.text.toString().isNotEmpty()) {
            // The error shows only when both checks reject the number. For example, a number the
            // validation observer refuses but AppPhoneHelper accepts for countryCode still goes
            // through.
            if (validationObserver.isPhoneValid(edtPhone.text.toString()).not() && AppPhoneHelper().isValidNumber(edtPhone.text.toString(), countryCode).not()) {
                mobileInputLayout.error = getString(getError())
                btnVerify.reset()
                return
            }

            // The keyboard is hidden before the request so the pane switch is not covered by it.
            KeyboardHelper.hideSoftKeyboard(requireContext(), btnVerify)
            viewModel.verifyPhone(getPhone()).observe(this, Observer { response ->
                when (response) {
                    is Resource.Success -> {
                        // The prompt shows the full number, dial code included, that the code was
                        // sent to.
                        txtOTP.text = getString(R.string.enter_code, getPhone())

                        applySlideEffect(isIn = true)
                        phoneInputLayout.gone()
                        otpInputLayout.visible()
                        countDownTimer.start(false)
                    }
                    is Resource.Loading -> {
                    }
                    is Resource.Finished -> {
                        btnVerify.reset()
                    }
                    is Resource.Error -> {
                        // This marker in the error text picks a dedicated phone-in-use snack
                        // instead of the raw message.
                        if (response.message.contains("{{phone_in_use}}")) {
                            actionResend.showSnack(
                                    title = getString(R.string.phone_in_use),
                                    message = getString(R.string.phone_in_use_message),
                                    style = SnackStyle.RED
                            )
                        } else {
                            showMessage(response.message)
                        }
                    }
                }
            })
        }
    }


    internal fun getPhone(): String {
        // The dial code and typed digits are joined with no separator, so a dial code of 965 and
        // digits 12345678 give 96512345678. This throws if no country has been emitted yet.
        val number = viewModel.phoneLibCountry.value!!.dialCode + edtPhone.text
        return number
    }

    /**
     * Picks a country-specific invalid-number message by matching the dial-code field's text
     * against the known codes. Any other code gets the generic message.
     */
    private fun getError(): Int =
            when {
                edtPhoneExt.text.toString() == Constants.CountryCode.KUWAIT.code -> R.string.text_phone_number_not_valid_kuwait
                edtPhoneExt.text.toString() == Constants.CountryCode.UAE.code -> R.string.text_phone_number_not_valid_uae
                edtPhoneExt.text.toString() == Constants.CountryCode.BAHRAIN.code -> R.string.text_phone_number_not_valid_bahrain
                edtPhoneExt.text.toString() == Constants.CountryCode.KSA.code -> R.string.text_phone_number_not_valid_ksa
                edtPhoneExt.text.toString() == Constants.CountryCode.QATAR.code -> R.string.text_phone_number_not_valid_qatar
                else -> R.string.text_phone_number_not_valid
            }

    /**
     * While counting, the resend action shows the remaining time instead of its label.
     */
    override fun onCountDownActive(time: String) {
        actionResend.text = time
    }

    /**
     * Restores the call label, enables resend and hides the waiting hint once the countdown ends.
     */
    override fun onCountDownFinished() {
        actionResend.text = getString(R.string.code_via_call)
        actionResend.isEnabled = true
        waitFor.gone()
    }


    override fun onDestroy() {
        super.onDestroy()
        countDownTimer.pause()
    }


    companion object {
        /**
         * Request code that onActivityResult uses to recognise the country picker's result.
         */
        const val COUNTRY_CODE_REQUEST = 101
    }
}

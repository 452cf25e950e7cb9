/*
 * Verifies a phone number with a one-time code: the activity reads a PhoneModel from the intent,
 * asks the view model to send a code, then checks the code the user types and routes them by the
 * user returned. A SimpleCountDownTimer controls the "code via call" button, and its callbacks
 * re-enable that button when the countdown ends. Each successful call request restarts the
 * countdown and uses up one of the attempts. When opened for checkout, the activity returns
 * RESULT_OK to its caller instead of going home, either directly or after the phone-login screen
 * it started with request code 1000 reports success.
 */
package com.briverex.briverex.ui.activities.otpauth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.NavigationRoute
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.local.PhoneModel
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.databinding.ActivityOtpAuthBinding
import com.briverex.briverex.ui.base.BaseActivity
import com.briverex.briverex.ui.views.widgets.SimpleCountDownTimer
import com.briverex.briverex.ui.views.widgets.SnackStyle
import com.briverex.briverex.ui.views.widgets.showSnack
import com.briverex.uikit.validation.ValidationObserver
import kotlinx.android.synthetic.main.activity_otp_auth.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class OtpAuthActivity : BaseActivity(), SimpleCountDownTimer.OnCountDownListener {

    /**
     * Called on each countdown tick, so the resend button shows the remaining time in place of its
     * label while the countdown runs.
     */
    override fun onCountDownActive(time: String) {
        actionResend.text = time
    }

    /**
     * Restores the call label and enables resend; waitFor is hidden here and shown again after
     * each successful call request.
     */
    override fun onCountDownFinished() {
        actionResend.text = getString(R.string.code_via_call)
        actionResend.isEnabled = true
        waitFor.gone()
    }

    private val viewModel: OtpAuthViewModel by viewModel()

    var countryCode = "KW"
    /**
     * Remaining call requests, lowered only when a request succeeds: from 3, three successful
     * calls bring it to 0, and the fourth tap only shows the too-many-attempts snack.
     */
    var otpAttempts = 3


    var phoneModel: PhoneModel? = null
    var isLoginForCheckout:Boolean = false

    /**
     * Uses this activity as its listener, so the two callbacks above drive the resend button; it
     * is started in onCreate and paused in onDestroy.
     */
    val countDownTimer = SimpleCountDownTimer(0L, 30L, 0L, this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<ActivityOtpAuthBinding>(this,
                R.layout.activity_otp_auth).run {
            this.otpObserver = ValidationObserver()
        }

        // A missing extra gives null, which hits the toast-and-finish branch below before any
        // listener or request is set up.
        phoneModel = intent.getSerializableExtra("phoneModel") as PhoneModel?

        if(intent.extras!=null){
             // Defaults to false, so the plain flow navigates onward instead of returning a result
             // to a caller.
             isLoginForCheckout = intent.extras!!.getBoolean("isForCheckout",false)
        }

        if (phoneModel == null) {
            showToast(getString(R.string.some_error))
            finish()
            return
        }

        txtOTP.text = getString(R.string.enter_code, getPhone())

        imgBack.setOnClickListener {
            finish()
        }
        txtChangePhoneNumber.setOnClickListener {
            finish()
        }

        // Requests the first code as soon as the screen opens; on error the message is shown and
        // the screen closes, since no code will arrive.
        viewModel.verifyPhone(getPhone(), phoneModel!!.phone, phoneModel!!.phoneExt).observe(this,
            {
                if (it is Resource.Error) {
                    showToast(it.message)
                    finish()
                }
            })

        // The first countdown runs while the initial code is awaited, and resend stays disabled
        // until onCountDownFinished.
        countDownTimer.start(false)

        actionResend.isEnabled = false


        btnVerifyOtp.setOnClickListener {

            otpEditInputLayout.error = null

            // Each tap starts a new request and observes its own result.
            viewModel.verifyCode(edtOtp.text.toString(),
                getPhone(), phoneModel!!.phone, phoneModel!!.phoneExt)
                .observe(this,
                    {
                        // Three routes follow success. A null user goes to complete-profile. A
                        // user without a token goes to phone login with the user and phoneModel. A
                        // user with a token is saved, then leads either to home or to a checkout
                        // result.
                        if (it is Resource.Success) {

                            if (it.result.user != null) {
                                if (it.result.user.token == null) {

                                    if(isLoginForCheckout) {
                                        val newIntent =
                                            NavigationRoute.openPhoneLogin()
                                                .putExtra("user", it.result.user)
                                                .putExtra("phoneModel", phoneModel)
                                                .putExtra("isForCheckout", isLoginForCheckout);
                                        // Request code 1000 is matched in onActivityResult, so the
                                        // checkout outcome flows back through this screen.
                                        startActivityForResult(newIntent,1000)
                                    }else{
                                        NavigationRoute.go(
                                            NavigationRoute.openPhoneLogin()
                                                .putExtra("user", it.result.user)
                                                .putExtra("phoneModel", phoneModel))
                                    }

                                } else {
                                    viewModel.saveUser(it.result.user)
                                    if(isLoginForCheckout){
                                        setResult(Activity.RESULT_OK)
                                        finish()
                                    }else{
                                        NavigationRoute.go(NavigationRoute
                                            .addNewPageFlags(NavigationRoute.openHome()))
                                    }

                                }
                            } else {
                                NavigationRoute.go(
                                    NavigationRoute.openCompleteProfile()
                                        .putExtra("phoneModel",phoneModel))
                            }
                        } else if(it is Resource.Finished){
                            // A Finished state resets the verify button.
                            btnVerifyOtp.reset()
                        } else if (it !is Resource.Loading) {
                            // Only errors set the inline message; other non-loading states leave
                            // the field untouched.
                            if (it is Resource.Error)
                                otpEditInputLayout.error = getString(R.string.error_in_verification_code)
                        }
                    })
        }

        actionResend.setOnClickListener {

            // Checked before the request, so failed requests never use up an attempt.
            if (otpAttempts <= 0) {

                actionResend.showSnack(
                    title = getString(R.string.too_many_attempts),
                    message = getString(R.string.too_many_attempts_message),
                    style = SnackStyle.RED)
            } else {

                // Disabled while the call request is pending; it is re-enabled when the
                // countdown finishes, which restarts only after a successful request. After an
                // error it is re-enabled at once so the user can try again.
                actionResend.isEnabled = false

                viewModel.verifyPhone(getPhone(), phoneModel!!.phone, phoneModel!!.phoneExt, "call").observe(this,
                    {
                        if (it is Resource.Success) {
                            countDownTimer.start(false)
                            waitFor.visible()
                            otpAttempts--

                            actionResend.showSnack(
                                title = getString(R.string.automated_call_requested),
                                message = getString(R.string.automated_call_message),
                                style = SnackStyle.GREEN)
                        } else if (it is Resource.Error) {
                            showToast(it.message)
                            actionResend.isEnabled = true
                        }
                    })

            }
        }
    }

    /**
     * Only a successful result for request 1000 closes this screen with RESULT_OK; any other
     * result leaves it open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            isLoginForCheckout = true
            setResult(Activity.RESULT_OK)
            finish()
        }

    }

    /**
     * Joins extension and number, e.g. phoneExt "+965" and phone "12345678" give "+96512345678".
     * It relies on phoneModel being set, which onCreate ensures by finishing early when it is
     * null.
     */
    fun getPhone() = "${phoneModel!!.phoneExt}${phoneModel!!.phone}"

    override fun onDestroy() {
        super.onDestroy()
        // Pauses the countdown when the activity is destroyed, so ticks stop updating the resend
        // button.
        countDownTimer.pause()
    }

}

/*
 * Backs the phone verification dialog. At construction it logs a verify-number count and, when a
 * preferred country is set, loads the phone country list off the main thread and publishes the
 * matching entry through phoneLibCountry. verifyPhone and verifyCode build requests with the
 * phone's plus sign dropped and the current user id, hand them to emit together with two analytics
 * callbacks, and return the resulting LiveData. logEvent maps event names from
 * MixPanelManagerRepository to tracking calls.
 */
package com.briverex.briverex.ui.dialogs.phoneverify

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.briverex.briverex.applications.helpers.ktx.dropPlus
import com.briverex.briverex.data.local.db.models.PhoneLibCountry
import com.briverex.briverex.data.marketing.mixpanel.MixPanelManagerRepository
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser
import com.briverex.briverex.data.network.models.user.auth.User
import com.briverex.briverex.data.network.models.verification.CodeVerificationRequest
import com.briverex.briverex.data.network.models.verification.PhoneVerificationRequest
import com.briverex.briverex.data.network.repositories.VerificationRepository
import com.briverex.briverex.ui.base.BaseViewModel

class PhoneVerificationViewModel(private val repository: VerificationRepository) : BaseViewModel() {

    /**
     * Captured once at construction; the request builders below read dataManager.user directly
     * instead of this field.
     */
    var user: AuthenticatedUser = dataManager.user
    var phoneLibCountry: MutableLiveData<PhoneLibCountry> = MutableLiveData<PhoneLibCountry>()

    init {
        mixPanelManager.logSnackVerifyNumberCount()

        // An id of 0 skips the lookup, so phoneLibCountry stays empty until withPhoneLibCountry is
        // called.
        if (dataManager.preferredCountry.id != 0) {
            // Select the phone country matching the user's preferred country code
            compositeDisposable.add(
                dataManager.phoneLibCountry
                    .compose(schedulerProvider.ioToMainSingleScheduler())
                    .subscribe { phoneLibCountry ->
                        withPhoneLibCountry(phoneLibCountry.firstOrNull {
                            // Uppercasing the preferred code lets a value like "us" match an entry
                            // whose code is "US"; with no match, firstOrNull yields null and
                            // nothing is published.
                            it.code == dataManager.preferredCountry.countryCode.toUpperCase()
                        })
                    }
            )
        }
    }

    fun withPhoneLibCountry(phoneLibCountry: PhoneLibCountry?) {
        // Null is ignored, so an earlier selection is kept rather than cleared.
        if (phoneLibCountry != null) this.phoneLibCountry.value = phoneLibCountry
    }

    fun verifyPhone(phone: String, otpType: String? = null): LiveData<Resource<Any>> {
        // emit receives the request block, then the SMS-received and SMS-not-received analytics
        // callbacks.
        return emit(
            {
                val request = PhoneVerificationRequest(
                    phone = dropPlus(phone),
                    userId = dataManager.user.id,
                    otpType = otpType
                )
                repository.verifyPhone(request)
            },
            { mixPanelManager.logSmsReceived(phone) },
            { mixPanelManager.logSmsNotReceived(phone) }
        )
    }

    fun verifyCode(otp: String, phone: String): LiveData<Resource<User>> {
        // emit receives the request block, then the OTP timer and incorrect-code analytics
        // callbacks.
        return emit(
            {
                val request = CodeVerificationRequest(
                    code = otp,
                    userId = dataManager.user.id,
                    phone = dropPlus(phone)
                )
                repository.verifyOTP(request)
            },
            { mixPanelManager.trackOTPScreenTimer(phone) },
            { mixPanelManager.logIncorrectCodeEntered(phone) }
        )
    }

    fun logEvent(event: String, phone: String = "", start: Boolean = false) {
        // Event names not listed here are silently ignored, since this when has no else branch.
        when(event) {
            MixPanelManagerRepository.SEND_AGAIN_SELECTED -> mixPanelManager.logSendAgainSelected(phone)
            MixPanelManagerRepository.EVENT_VERIFY_PHONE_TIME -> {
                // start chooses between beginning the timer and recording it; the phone number is
                // only used when recording.
                if (start) mixPanelManager.startPhoneScreenTimer()
                else mixPanelManager.trackPhoneScreenTimer(phone)
            }
            MixPanelManagerRepository.CHANGE_NUMBER_SELECTED -> mixPanelManager.logChangeNumberSelected(phone)
            MixPanelManagerRepository.VERIFY_MY_NUMBER_CLICKS -> mixPanelManager.logVerifyNumberCount()
            MixPanelManagerRepository.EVENT_OTP_CODE_TIME -> {
                if (start) mixPanelManager.startOTPScreenTimer()
                else mixPanelManager.trackOTPScreenTimer(phone)
            }
        }
    }
}

/*
 * Drives phone verification for the UI: first request a code for a number, then check the code the
 * user entered. Each method packs its arguments into a request, calls the repository inside the
 * inherited emit block and returns the LiveData that emit produces.
 */
package com.briverex.briverex.ui.activities.otpauth

import androidx.lifecycle.LiveData
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.user.auth.User
import com.briverex.briverex.data.network.models.verification.CodeVerificationRequest
import com.briverex.briverex.data.network.models.verification.PhoneVerificationRequest
import com.briverex.briverex.data.network.repositories.VerificationRepository
import com.briverex.briverex.ui.base.BaseViewModel

class OtpAuthViewModel(
    private val repository: VerificationRepository
) : BaseViewModel() {

    /**
     * otpType defaults to null, so callers that omit it build the request with a null otpType.
     */
    fun verifyPhone(
        phoneNumber: String,
        phone: String,
        phoneExt: String,
        otpType: String? = null
    ): LiveData<Resource<Any>> = emit {
        repository.verifyPhone(
            PhoneVerificationRequest(
                phoneNumber = phoneNumber,
                otpType = otpType,
                phone = phone,
                phoneExt = phoneExt
            )
        )
    }

    /**
     * The otp argument is passed as the request's code, alongside the same three phone fields that
     * verifyPhone takes.
     */
    fun verifyCode(
        otp: String,
        phoneNumber: String,
        phone: String,
        phoneExt: String
    ): LiveData<Resource<User>> = emit {
        repository.verifyOTP(
            CodeVerificationRequest(
                code = otp,
                phoneNumber = phoneNumber,
                phone = phone,
                phoneExt = phoneExt
            )
        )
    }

}

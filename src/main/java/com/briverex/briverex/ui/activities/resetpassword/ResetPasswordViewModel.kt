/*
 * Turns two repository calls into LiveData for the reset sheet. checkEmailValidity returns the
 * account lookup for the caller to observe. resetPassword reports its outcome only through
 * validEmail. The sheet calls resetPassword only after a Success from the lookup, so validEmail
 * always follows a successful check.
 */
package com.briverex.briverex.ui.activities.resetpassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser
import com.briverex.briverex.data.network.models.user.auth.UserNameValidityRequest
import com.briverex.briverex.data.network.models.verification.PasswordResetLinkRequest
import com.briverex.briverex.data.network.repositories.AuthenticationRepository
import com.briverex.briverex.data.network.repositories.VerificationRepository
import com.briverex.briverex.ui.base.BaseViewModel

/**
 * Forgot password: checks that an e-mail belongs to an account, then asks for the reset link to be
 * sent to it. isValidEmail tells whether the link was sent.
 */
class ResetPasswordViewModel(
    private val authenticationRepository: AuthenticationRepository,
    private val verificationRepository: VerificationRepository
) : BaseViewModel() {

    /**
     * Holds no value until the first resetPassword call completes.
     */
    private val validEmail = MutableLiveData<Boolean>()

    fun isValidEmail(): LiveData<Boolean> = validEmail

    /**
     * Success means the e-mail is registered; Error carries the server's message.
     */
    fun checkEmailValidity(email: String): LiveData<Resource<AuthenticatedUser>> = emit {
        // The e-mail goes in the request's email field; the lookup's Resource states go to the
        // caller as they arrive.
        authenticationRepository.checkUserNameValidity(UserNameValidityRequest(email = email))
    }

    fun resetPassword(email: String) {
        launch({
            verificationRepository.sendPasswordResetLink(PasswordResetLinkRequest(email))
        }, {
            // validEmail is set to the opposite of checkStatus on the response.
            validEmail.value = !checkStatus(it)
        }, {
            // The failure callback reports false, and the sheet shows its cannot-reset message.
            validEmail.value = false
        })
    }
}

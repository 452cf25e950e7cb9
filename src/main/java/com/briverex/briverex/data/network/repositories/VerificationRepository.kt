/*
 * Sends the account-verification calls, each a single request whose body is the request object
 * passed in. The phone check, the code check and the reset-link request go under BASE_URL +
 * "verification". The e-mail change is a PATCH on the user's own path, and the password reset goes
 * to a path on JD_BASE_URL. No query values are used, so queryParams is left untouched here.
 */
package com.briverex.briverex.data.network.repositories

import com.briverex.briverex.data.network.models.Model
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser
import com.briverex.briverex.data.network.models.user.auth.User
import com.briverex.briverex.data.network.models.verification.CodeVerificationRequest
import com.briverex.briverex.data.network.models.verification.PasswordResetLinkRequest
import com.briverex.briverex.data.network.models.verification.PhoneVerificationRequest
import com.briverex.briverex.data.network.models.verification.ResetPasswordRequest
import com.briverex.briverex.data.network.models.verification.UpdateEmailRequest
import com.briverex.networking.RequestType

/**
 * Phone codes, e-mail change and password reset.
 */
class VerificationRepository : BaseRepository() {

    private val VERIFICATION = BASE_URL + "verification"
    private val verifyPhoneEndPoint = "$VERIFICATION/phone"
    private val verifyCodeEndPoint = "$VERIFICATION/code"
    private val passwordResetLinkEndPoint = "$VERIFICATION/password-reset-link"
    private val updateEmailEndPoint = BASE_URL + "users/%s/email"
    /**
     * Built on JD_BASE_URL rather than BASE_URL, so changing BASE_URL does not move this endpoint.
     */
    private val resetPasswordEndPoint = JD_BASE_URL + "authentication/reset-password"

    suspend fun verifyPhone(request: PhoneVerificationRequest): Model<Any> {
        return networkController.processRequest(
            verifyPhoneEndPoint,
            RequestType.POST(body = request)
        )
    }

    /**
     * A code check yields a User, while verifyPhone, posted to the phone path, returns an untyped
     * result.
     */
    suspend fun verifyOTP(request: CodeVerificationRequest): Model<User> {
        return networkController.processRequest(
            verifyCodeEndPoint,
            RequestType.POST(body = request)
        )
    }

    /**
     * With userId "3" the PATCH goes to BASE_URL + "users/3/email", and the answer is read as a
     * map of string keys to string values.
     */
    suspend fun updateEmail(userId: String, request: UpdateEmailRequest): Model<Map<String, String>> {
        return networkController.processRequest(
            String.format(updateEmailEndPoint, userId),
            RequestType.PATCH(body = request)
        )
    }

    /**
     * Returns an AuthenticatedUser, whereas sendPasswordResetLink returns Any.
     */
    suspend fun resetPassword(request: ResetPasswordRequest): Model<AuthenticatedUser> {
        return networkController.processRequest(
            resetPasswordEndPoint,
            RequestType.POST(body = request)
        )
    }

    suspend fun sendPasswordResetLink(request: PasswordResetLinkRequest): Model<Any> {
        return networkController.processRequest(
            passwordResetLinkEndPoint,
            RequestType.POST(body = request)
        )
    }
}

/*
 * Each suspend method sends a request body to its endpoint through the inherited NetworkController
 * and returns the parsed Model<AuthenticatedUser>. The endpoint strings are built once per
 * instance from BASE_URL, which BaseRepository initializes before these fields. No method here
 * touches the shared queryParams.
 */
package com.briverex.briverex.data.network.repositories

import com.briverex.briverex.data.network.models.Model
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser
import com.briverex.briverex.data.network.models.user.auth.AuthenticationRequest
import com.briverex.briverex.data.network.models.user.auth.ChangePasswordRequest
import com.briverex.briverex.data.network.models.user.auth.LoginRequest
import com.briverex.briverex.data.network.models.user.auth.UserNameValidityRequest
import com.briverex.networking.RequestType

/**
 * Sign-in, sign-up, user name checks and password change.
 */
class AuthenticationRepository : BaseRepository() {

    /**
     * BASE_URL ends in "/", so the login endpoint is BASE_URL + "authentication/login", and the
     * other endpoints follow the same pattern.
     */
    private val AUTHENTICATION = BASE_URL + "authentication"
    private val loginEndPoint = "$AUTHENTICATION/login"
    private val signUpEndPoint = "$AUTHENTICATION/signup"
    private val checkUserNameEndPoint = "$AUTHENTICATION/check-username"
    /**
     * Sits under users instead of authentication, and changePassword is the only call here sent
     * with PATCH.
     */
    private val changePasswordEndPoint = BASE_URL + "users/change-password"

    suspend fun login(loginRequest: LoginRequest): Model<AuthenticatedUser> {
        return networkController.processRequest(
            loginEndPoint,
            RequestType.POST(body = loginRequest)
        )
    }

    suspend fun signUp(authenticationRequest: AuthenticationRequest): Model<AuthenticatedUser> {
        return networkController.processRequest(
            signUpEndPoint,
            RequestType.POST(body = authenticationRequest)
        )
    }

    /**
     * Returns the same Model<AuthenticatedUser> type as login and sign-up.
     */
    suspend fun checkUserNameValidity(request: UserNameValidityRequest): Model<AuthenticatedUser> {
        return networkController.processRequest(
            checkUserNameEndPoint,
            RequestType.POST(body = request)
        )
    }

    suspend fun changePassword(changePasswordRequest: ChangePasswordRequest): Model<AuthenticatedUser> {
        return networkController.processRequest(
            changePasswordEndPoint,
            RequestType.PATCH(body = changePasswordRequest)
        )
    }
}

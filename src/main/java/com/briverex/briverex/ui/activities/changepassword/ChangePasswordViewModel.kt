/*
 * Wraps two password requests for ChangePasswordActivity and forwards its analytics.
 * changePassword and resetPassword each build a request object, pass it to one repository inside
 * BaseViewModel's emit, and return the resulting LiveData for the activity to observe.
 * saveUpdatedUser and logEvent write through managers obtained from BaseViewModel.
 */
package com.briverex.briverex.ui.activities.changepassword

import androidx.lifecycle.LiveData
import com.briverex.briverex.data.local.prefs.PreferencesManager
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser
import com.briverex.briverex.data.network.models.user.auth.ChangePasswordRequest
import com.briverex.briverex.data.network.models.verification.ResetPasswordRequest
import com.briverex.briverex.data.network.repositories.AuthenticationRepository
import com.briverex.briverex.data.network.repositories.VerificationRepository
import com.briverex.briverex.ui.base.BaseViewModel

class ChangePasswordViewModel(
    private val authenticationRepository: AuthenticationRepository,
    private val verificationRepository: VerificationRepository
) : BaseViewModel() {

    fun changePassword(password: String, newPassword: String): LiveData<Resource<AuthenticatedUser>> =
        emit {
            // The request is built with newPassword first and password second.
            authenticationRepository.changePassword(
                ChangePasswordRequest(newPassword, password)
            )
        }

    fun resetPassword(emailLink: String, newPassword: String): LiveData<Resource<AuthenticatedUser>> =
        emit {
            verificationRepository.resetPassword(
                ResetPasswordRequest(emailLink, newPassword)
            )
        }

    /**
     * Casts the data manager to PreferencesManager, so a manager of any other type throws
     * ClassCastException.
     */
    fun saveUpdatedUser(result: AuthenticatedUser) {
        (getDataManager() as PreferencesManager).setUser(result)
    }

    /**
     * Maps event names to tracker calls. start matters only for the time event, where true starts
     * timing and false records it, and unknown names do nothing.
     */
    fun logEvent(event: String, start: Boolean = false) {
        when (event) {
            "Time on confirm new password" -> if (start) getMixPanelManager().logConfirmNewPasswordTime()
            else getMixPanelManager().trackConfirmNewPasswordTime()
            "# of Users opened confirm password screen" ->
                getMixPanelManager().trackUsersOpenedChangePasswordCount()
            "# of Users completed create new password" ->
                getMixPanelManager().trackCompletedChangePasswordCount()
        }
    }
}

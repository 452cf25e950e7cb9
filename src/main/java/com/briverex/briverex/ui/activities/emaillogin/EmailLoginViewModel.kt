/*
 * Performs an email login through UsersRepository and reacts to the signed-in user. The request is
 * wrapped in emit, whose LiveData is what the activity observes. On success, the user is stored
 * and passed to the analytics and marketing managers. Then a country profile request is sent that
 * may carry the saved referral link, and the block passed with that request removes the link.
 */
package com.briverex.briverex.ui.activities.emaillogin

import androidx.lifecycle.LiveData
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser
import com.briverex.briverex.data.network.models.user.auth.NewLoginRequest
import com.briverex.briverex.data.network.models.user.profile.ProfileRequest
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.base.BaseViewModel

class EmailLoginViewModel(private val usersRepository: UsersRepository) : BaseViewModel() {

    // #region Public Methods
    fun login(email: String, password: String): LiveData<Resource<AuthenticatedUser>> {
        // emit gets the repository call and a block that runs with its result; the block clears
        // the checkout flag and then does the post-login setup.
        return emit({
            usersRepository.login(
                NewLoginRequest(
                    Constants.LoginType.EMAIL.value,
                    email,
                    password
                )
            )
        }, { _user ->
            _user.data.isLoginForCheckOut = false
            setMarketingToolsDetails(_user.data)
            setReferral(dataManager.referralLink)
        })
    }
    // #endregion

    // #region Helper
    private fun setMarketingToolsDetails(user: AuthenticatedUser) {
        // The user is saved and any preferred address is dropped before the marketing tools are
        // updated.
        dataManager.setUser(user)
        dataManager.clearPreferredAddress()

        mixPanelManager.numOfLastLogin()
        mixPanelManager.loginUser(user, "Login")

        brazeManager.setUser(user)
        brazeManager.signup(true)
        // A null createdAt is sent as an empty string.
        brazeManager.signupDate(user.createdAt ?: "")
        brazeManager.countrySelected()
        brazeManager.setCurrency()
        brazeManager.customLanguage()

        firebaseAnalyticsManager.logLogin("Login", true)
        // login sets isLoginForCheckOut to false just before this call, so on that path the user
        // is always passed to apptimizeManager.
        if (!user.isLoginForCheckOut) {
            apptimizeManager.setUser(user)
        }
    }

    private fun setReferral(link: String?) {
        // The link is kept only if it contains the referral deep-link name; a null link gives
        // false, so null is sent.
        val isHasRefLink = link?.contains(Constants.DeepLinkType.DEEP_LINK_REFERRAL.linkName) == true
        launch({
            val request = ProfileRequest(
                dataManager.getPreferredArea().id,
                referralLink = if (isHasRefLink) link else null
            )
            // The profile request carries the preferred area's id and the referral link, or null
            // if there is none.
            usersRepository.fetchCountryProfile(request)
        }, {
            // This is the block passed second to launch, and it removes the stored referral link.
            dataManager.removeReferralLink()
        })
    }

    fun logEvent(event: String) {
        // Only the exact forgot-password label, including its trailing space, is logged; any other
        // string does nothing.
        when (event) {
            "# selected forgot password " -> {
                mixPanelManager.logForgotPasswordSelected("(Enter Password Screen)")
            }
        }
    }
    // #endregion
}

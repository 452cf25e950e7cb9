/*
 * Handles phone-number login for the screen. login sends a mobile-type login request through the
 * repository. On success it marks the user as not logging in for checkout, stores the user and
 * reports the login to the analytics and marketing managers. It then fetches the country profile,
 * passing any pending referral link. logEvent sends two fixed event strings to tracking.
 */
package com.briverex.briverex.ui.activities.phonelogin

import androidx.lifecycle.LiveData
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.data.local.prefs.PreferencesManager
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.Model
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser
import com.briverex.briverex.data.network.models.user.auth.NewLoginRequest
import com.briverex.briverex.data.network.models.user.profile.ProfileRequest
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.base.BaseViewModel

class PhoneLoginViewModel(private val usersRepository: UsersRepository) : BaseViewModel() {

    fun login(
        phone: String,
        phoneExt: String,
        email: String?,
        password: String
    ): LiveData<Resource<AuthenticatedUser>> =
        emit({
            usersRepository.login(
                NewLoginRequest(Constants.LoginType.MOBILE.value, email, password, phone, phoneExt)
            )
        }, { user: Model<AuthenticatedUser> ->
            user.data.isLoginForCheckOut = false
            // Runs after isLoginForCheckOut was set to false, so the checkout check below sees
            // false.
            setMarketingToolsDetails(user.data)
            setReferral(dataManager.referralLink)
        })

    private fun setMarketingToolsDetails(user: AuthenticatedUser) {
        (dataManager as PreferencesManager).setUser(user)
        dataManager.clearPreferredAddress()
        mixPanelManager.numOfLastLogin()
        mixPanelManager.loginUser(user, "Login")
        brazeManager.setUser(user)
        brazeManager.signup(true)
        brazeManager.signupDate(user.createdAt ?: "")
        brazeManager.countrySelected()
        brazeManager.setCurrency()
        brazeManager.customLanguage()
        firebaseAnalyticsManager.logLogin("Login", true)
        // Because the login success handler always sets this flag to false first, this call runs
        // on every phone login.
        if (!user.isLoginForCheckOut) {
            apptimizeManager.setUser(user)
        }
    }

    private fun setReferral(link: String?) {
        // A null link gives null here. The link is sent only when it contains the referral link
        // name; otherwise referralLink is null.
        val isHasRefLink = link?.contains(Constants.DeepLinkType.DEEP_LINK_REFERRAL.linkName)
        launch({
            usersRepository.fetchCountryProfile(
                ProfileRequest(
                    dataManager.preferredArea.id,
                    referralLink = if (isHasRefLink != null && isHasRefLink) link else null
                )
            )
        }, {
            // The second lambda of launch clears the stored referral link.
            dataManager.removeReferralLink()
        })
    }

    fun logEvent(event: String) {
        // Matching is exact, including the leading "# " and trailing space. Any other string is
        // ignored.
        when (event) {
            "# selected forgot password " ->
                mixPanelManager.logForgotPasswordSelected("(Unverified Phone Number)")
            "# selected not me " ->
                mixPanelManager.logNotMeSelected("(Unverified Phone Number)")
        }
    }
}

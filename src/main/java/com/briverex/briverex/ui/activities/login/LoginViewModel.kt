/*
 * Logs a user in through the authentication repository, then hands the returned user to local
 * storage and the analytics and messaging trackers, and sends a country-profile request carrying
 * any pending referral link. initViewModel should run before login, because it sets the checkout
 * flag and trigger that the success steps read. The login result is exposed as LiveData built by
 * emit.
 */
package com.briverex.briverex.ui.activities.login

import android.os.Bundle
import androidx.lifecycle.LiveData
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser
import com.briverex.briverex.data.network.models.user.auth.LoginRequest
import com.briverex.briverex.data.network.models.user.profile.ProfileRequest
import com.briverex.briverex.data.network.repositories.AuthenticationRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.base.BaseViewModel

class LoginViewModel(
        private val authenticationRepository: AuthenticationRepository,
        private val usersRepository: UsersRepository
) : BaseViewModel() {

    var isLoginForCheckOut = false
    /**
     * A null bundle leaves isLoginForCheckOut and trigger at their current values.
     */
    fun initViewModel(bundle: Bundle?) {
        dataManager.bannerAd = false
        bundle?.let {
            // A missing key gives false, so the login is treated as a normal one.
            isLoginForCheckOut = it.getBoolean("isForCheckout", false)
            // A missing key falls back to "Profile", and that value is later sent as the login
            // trigger to Mixpanel and Firebase.
            trigger = it.getString("trigger", "Profile")
        }

    }

    fun login(email: String? = null, phone: String? = null, password: String): LiveData<Resource<AuthenticatedUser>> = emit({
        authenticationRepository.login(LoginRequest(email, password, languageId = dataManager.preferredLanguage.id, countryId = dataManager.preferredCountry.id, phone = phone))
    }, {
        // The flag is copied onto the user before setMarketingToolsDetails runs, because that
        // method decides on the Apptimize call by reading it from the user.
        it.data.isLoginForCheckOut = isLoginForCheckOut
        setMarketingToolsDetails(it.data)
        setReferral(dataManager.referralLink)
    })

    private fun setMarketingToolsDetails(user: AuthenticatedUser){
        dataManager.setUser(user)
        dataManager.clearPreferredAddress()
        mixPanelManager.numOfLastLogin()
        mixPanelManager.loginUser(user, trigger)
        brazeManager.setUser(user)
        brazeManager.signup(true)
        // A null createdAt is sent as an empty string.
        brazeManager.signupDate(user.createdAt ?: "")
        brazeManager.countrySelected()
        brazeManager.setCurrency()
        brazeManager.customLanguage()
        firebaseAnalyticsManager.logLogin(trigger, true)
        // Logins made for checkout are kept out of Apptimize.
        if (!user.isLoginForCheckOut) apptimizeManager.setUser(user)

    }

    private fun setReferral(link: String?) {
        // This is true only for a non-null link that contains the referral deep-link name, so a
        // null or unrelated link is sent as a null referralLink.
        val isHasRefLink = link?.contains(Constants.DeepLinkType.DEEP_LINK_REFERRAL.linkName) ?: false
        launch({
            usersRepository.fetchCountryProfile(
                    ProfileRequest(
                            preferredAreaId = dataManager.preferredArea.id,
                            referralLink = if (isHasRefLink) link else null
                    )
            )
        }, {
            // This step clears the stored referral link after the profile request, so it is not
            // sent again on a later login.
            dataManager.removeReferralLink()
        })
    }
}

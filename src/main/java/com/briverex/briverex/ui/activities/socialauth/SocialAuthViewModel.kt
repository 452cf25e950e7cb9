/*
 * Backs the social sign-in screen: it keeps the checkout and skip flags, publishes the
 * phone-number country that matches the preferred country, checks whether an email or phone is
 * already taken, and registers a user from social profile data. The constructor's init block
 * starts the country lookup once, and the screen should then call initViewModel with its launch
 * bundle so the flags and trigger reflect how the screen was opened. Both checkValidity and
 * socialAuthentication wrap a repository call in emit and hand the caller a LiveData of Resource
 * to observe. The log methods pass events straight to mixPanelManager.
 */
package com.briverex.briverex.ui.activities.socialauth

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.data.local.db.models.PhoneLibCountry
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.socialdata.SocialDataResponse
import com.briverex.briverex.data.network.models.user.auth.AuthRequest
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser
import com.briverex.briverex.data.network.models.user.auth.UserNameValidityRequest
import com.briverex.briverex.data.network.repositories.AuthenticationRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.base.BaseViewModel
import io.reactivex.functions.Consumer

class SocialAuthViewModel(
    private val usersRepository: UsersRepository,
    private val authenticationRepository: AuthenticationRepository
) : BaseViewModel() {

    /**
     * Starts as false; initViewModel overwrites it from the bundle's "isForCheckout" key, and
     * setLoginForCheckOut can change it at any time after that.
     */
    private var isLoginForCheckOut = false
    var shouldShowSkip = false

    /**
     * Written only by withPhoneLibCountry and exposed read-only through getPhoneLibCountry, so
     * observers see nothing until a matching country is found.
     */
    private val phoneLibCountry = MutableLiveData<PhoneLibCountry>()

    fun getPhoneLibCountry(): LiveData<PhoneLibCountry> = phoneLibCountry

    fun isLoginForCheckOut() = isLoginForCheckOut

    fun setLoginForCheckOut(loginForCheckOut: Boolean) {
        isLoginForCheckOut = loginForCheckOut
    }

    init {
        // A preferred country id of 0 skips the lookup entirely, and phoneLibCountry then never
        // gets a value from init.
        if (dataManager.getPreferredCountry().id != 0)
            compositeDisposable.add(
                dataManager.phoneLibCountry
                    .compose(schedulerProvider.ioToMainSingleScheduler())
                    .subscribe(Consumer { arrayList ->
                        withPhoneLibCountry(arrayList.find {
                            // The preferred country code is upper-cased before the comparison, so
                            // "kw" matches an entry coded "KW"; find returns the first match or
                            // null.
                            it.code == dataManager.getPreferredCountry().countryCode.toUpperCase()
                        })
                    })
            )

    }

    fun withPhoneLibCountry(phoneLibCountry: PhoneLibCountry?) {
        // A null (no matching code) is ignored, so any earlier value is kept and not cleared.
        if (phoneLibCountry != null) {
            this.phoneLibCountry.value = phoneLibCountry
        }
    }

    /**
     * A null bundle leaves the flags and trigger unchanged; missing keys fall back to false,
     * "Profile" and false.
     */
    fun initViewModel(bundle: Bundle?) {
        dataManager.setBannerAd(false)
        bundle?.apply {
            isLoginForCheckOut = getBoolean("isForCheckout", false)
            trigger = getString("trigger", "Profile")
            shouldShowSkip = getBoolean("shouldShowSkip", false)
        }

    }

    /**
     * All three fields default to null so a caller can pass only an email, or a phone with its
     * extension; the request carries just what was given.
     */
    fun checkValidity(
        email: String? = null,
        phone: String? = null,
        phoneExt: String? = null
    ): LiveData<Resource<AuthenticatedUser>> =
        emit {
            authenticationRepository.checkUserNameValidity(
                UserNameValidityRequest(
                    email = email,
                    phone = phone,
                    phoneExt = phoneExt
                )
            )
        }

    fun logSkipCountEvent() {
        mixPanelManager.logSkipCount("(Login)")
    }

    fun logGoogleLogin() {
        mixPanelManager.logGoogleLogin()
    }

    fun logFacebookLogin() {
        mixPanelManager.logFacebookLogin()
    }


    fun socialAuthentication(
        socialDataResponse: SocialDataResponse
    ): LiveData<Resource<AuthenticatedUser>> {
        // Splits on single spaces: "Ana Maria Lopez" gives first name "Ana" and last name "Maria
        // Lopez", a one-word name gives an empty last name, and an empty name gives an empty first
        // name because split returns one empty string.
        val name = socialDataResponse.name.split(" ")

        val firstName = name[0]

        val lastName = name.drop(1).joinToString(" ")

        val countryId = dataManager.getPreferredCountry().id

        val languageId = dataManager.getPreferredLanguage().id

        // An empty referral link is sent as null. The social id goes into googleId or facebookId
        // only when the login type matches, and a null loginType leaves isSocial, type and both
        // ids null.
        val request = AuthRequest(
            isSocial = socialDataResponse.loginType?.isSocial(),
            type = socialDataResponse.loginType?.value,
            firstName = firstName,
            lastName = lastName,
            email = socialDataResponse.email,
            referralLink = if (dataManager.referralLink.isNullOrEmpty()) null else (dataManager.referralLink),
            googleId = if (socialDataResponse.loginType?.value == Constants.LoginType.GOOGLE.value) socialDataResponse.id else null,
            facebookId = if (socialDataResponse.loginType?.value == Constants.LoginType.FACEBOOK.value) socialDataResponse.id else null,
            countryId = countryId,
            languageId = languageId,
        )

        return emit {
            // The user carries the request on, so the complete-profile screen can finish this sign-up.
            usersRepository.register(request).also { it.data?.authRequest = request }
        }

    }

}

/*
 * Backs the sign-up screen by reading launch extras, keeping the chosen phone country observable
 * and sending validity-check and sign-up requests whose results come back as LiveData of Resource.
 * initViewModel should run first: it sets the checkout flag, the analytics trigger and the initial
 * phone country whose dial code authUser reads.
 */
package com.briverex.briverex.ui.activities.signup

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.briverex.briverex.data.local.db.models.PhoneLibCountry
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.advertisements.LogInstallsRequest
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser
import com.briverex.briverex.data.network.models.user.auth.AuthenticationRequest
import com.briverex.briverex.data.network.models.user.auth.UserNameValidityRequest
import com.briverex.briverex.data.network.repositories.AdvertisementRepository
import com.briverex.briverex.data.network.repositories.AuthenticationRepository
import com.briverex.briverex.ui.base.BaseViewModel

class SignUpViewModel(private val authenticationRepository: AuthenticationRepository, private val advertisementRepository: AdvertisementRepository) : BaseViewModel() {

    /**
     * Set from the "isForCheckout" extra; it stays false when there are no extras or the key is
     * absent.
     */
    var isSignUpForCheckOut: Boolean = false

    var phoneLibCountry = MutableLiveData<PhoneLibCountry>()

    fun initViewModel(extras: Bundle?) {
        dataManager.setBannerAd(false)
        extras?.let {
            isSignUpForCheckOut = it.getBoolean("isForCheckout", false)
            trigger = it.getString("trigger", "Profile")
        }

        // The lookup runs only for a nonzero preferred country id. The list loads on the io
        // scheduler and is delivered on main. Codes are compared upper-cased, and an unmatched
        // code gives null, which withPhoneLibCountry ignores.
        if (dataManager.preferredCountry.id != 0) {
            compositeDisposable.add(dataManager.phoneLibCountry.compose(schedulerProvider.ioToMainSingleScheduler()).subscribe { pCountries ->
                val code = dataManager.preferredCountry.countryCode.toUpperCase()
                withPhoneLibCountry(pCountries.firstOrNull { it.code == code })
            })
        }
    }

    fun authenticateWithEmail(email: String, password: String) {

    }

    fun checkValidity(email: String? = null, phone: String? = null, phoneExt: String? = null): LiveData<Resource<AuthenticatedUser>> {
        val request = UserNameValidityRequest(email, phone, phoneExt)
        return emit { authenticationRepository.checkUserNameValidity(request) }
    }

    /**
     * Null leaves the current selection as it is, so a failed lookup never clears a country that
     * was already chosen.
     */
    fun withPhoneLibCountry(phoneLibCountry: PhoneLibCountry?) {
        phoneLibCountry?.let { this.phoneLibCountry.value = it }
    }

    fun authUser(email: String, password: String, phoneNumber: String, fullName: String): LiveData<Resource<AuthenticatedUser>> {
        // The first word becomes the first name and the rest the last name: "Ana Maria Lopez"
        // gives "Ana" and "Maria Lopez", and one word gives an empty last name. phoneLibCountry
        // must already hold a value, because its dial code is read with !!. An empty referral link
        // is sent as null.
        val splitName = fullName.split(" ")
        val authRequest = AuthenticationRequest(email, password, splitName[0], splitName.drop(1).joinToString(" "), phoneNumber, phoneLibCountry.value!!.dialCode, dataManager.preferredLanguage.id, dataManager.preferredCountry.id, if (dataManager.referralLink.isNullOrEmpty()) null else dataManager.referralLink)
        return emit { authenticationRepository.signUp(authRequest) }
    }

    fun logFirebaseSignUp() {
        firebaseAnalyticsManager.logSignup(trigger, false)
    }

    fun logInstalls(): LiveData<Resource<Any>> {
        val request = LogInstallsRequest(null)
        return emit { advertisementRepository.logDeviceInstalls(request, false) }
    }

}

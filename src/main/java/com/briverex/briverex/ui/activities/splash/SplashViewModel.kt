/*
 * SplashViewModel runs the splash-screen start-up and picks the first screen to show. It loads
 * countries and languages, logs app-open analytics, refreshes the profile of a logged-in user,
 * sends the device token and fetches a splash advertisement, keeping the results in dataManager.
 * Each request goes through the base launch helper, which takes a tryBlock and a handleSuccess.
 * The activity observes the LiveData fields, and route posts to them only when isFinished is true
 * and isDeepLink is false, both set from outside.
 */
package com.briverex.briverex.ui.activities.splash

import androidx.lifecycle.MutableLiveData
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.briverex.briverex.data.network.models.Model
import com.briverex.briverex.data.network.models.global.adds.Advertisement
import com.briverex.briverex.data.network.models.global.countries.Country
import com.briverex.briverex.data.network.models.global.languages.Language
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser
import com.briverex.briverex.data.network.models.user.token.TokenResponse
import com.briverex.briverex.data.network.repositories.AdvertisementRepository
import com.briverex.briverex.data.network.repositories.GlobalRepository
import com.briverex.briverex.data.network.repositories.OthersRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.base.BaseViewModel
import com.orhanobut.logger.Logger

class SplashViewModel(
    private val othersRepository: OthersRepository,
    private val globalRepository: GlobalRepository,
    private val advertisementRepository: AdvertisementRepository,
    private val usersRepository: UsersRepository,
) : BaseViewModel() {

    /**
     * Together with isFinished, this gates route: a deep link suppresses every navigation post.
     */
    var isDeepLink: Boolean = false
    var isFinished = false

    /**
     * These fields are written with postValue, so they can be set from a non-main thread.
     */
    var showMainActivity: MutableLiveData<Boolean> = MutableLiveData()
    var showLanguageScreen: MutableLiveData<Boolean> = MutableLiveData()
    var updateFirebaseToken: MutableLiveData<Boolean> = MutableLiveData()
    var showUpdateScreen: MutableLiveData<Boolean> = MutableLiveData()

    fun init() {
        fetchCountries()
        fetchLanguages()
        initMixPanelData()
        // Clears the banner-ad flag on every start; showNextPage and delayForSplash clear it
        // again.
        dataManager.bannerAd = false
    }

    fun initMixPanelData() {
        mixPanelManager.setUser(dataManager.user)
        mixPanelManager.appOpen()
        firebaseAnalyticsManager.logAppOpen()
    }

    private fun fetchCountries() {
        launch(
            tryBlock = { globalRepository.fetchCountries() },
            handleSuccess = {
                dataManager.countries = it.data
                if (dataManager.preferredCountry.name.isEmpty()) dataManager.preferredCountry =
                    it.data[0]
                else {
                    // Otherwise the stored preference is replaced by the fresh server object with
                    // the same id, so its other fields are current; with no match it stays
                    // unchanged.
                    it.data.forEach { country ->
                        if (country.id == dataManager.preferredCountry.id) {
                            dataManager.preferredCountry = country
                        }
                    }
                }
            }
        )
    }

    private fun fetchLanguages() {
        launch(
            tryBlock = { globalRepository.fetchLanguages() },
            handleSuccess = { dataManager.languages = it.data }
        )
    }

    fun delayForSplash() {
        dataManager.bannerAd = false
        dataManager.removeReferralLink()
        // The profile refresh runs only for a logged-in user, and updateToken is called right
        // after launch is invoked.
        if (dataManager.user.isLogged) {
            launch(
                tryBlock = { usersRepository.getUserProfile() },
                handleSuccess = { user ->
                    dataManager.setUser(user.data, false)
                }
            )

        }

        updateToken()
    }

    fun updateToken() {
        try {
            val deviceToken = dataManager.apiHeader.deviceToken
            // A missing or blank token skips the server update and goes straight to fetching ads
            // and routing.
            if (deviceToken == null || deviceToken.isBlank()) {
                dataManager.appCountries
                getAds()
                route()
                return
            }

            launch(
                tryBlock = { othersRepository.updateToken() },
                handleSuccess = {
                    try {
                        // When checkStatus returns true, the handler stops here, with no stored
                        // update info and no routing.
                        if (checkStatus(it))
                            return@launch
                        dataManager.update = it.data
                        dataManager.appCountries
                        getAds()
                        route()
                    } catch (e: Exception) {
                        // Any failure while handling the response still routes, so the splash does
                        // not stall.
                        route()
                    }
                }
            )
        } catch (e: GooglePlayServicesNotAvailableException) {
            // Reading the device token can raise this; the error is logged and routing goes on.
            Logger.d(e)
            route()
        }
    }

    private fun getAds() {
        // A null areaId sends the ad request with no area filter; a null IP value becomes the text
        // "null".
        val areaId = if (dataManager.preferredArea.isEmpty()) null else dataManager.preferredArea.id
        launch(
            tryBlock = {
                advertisementRepository.fetchAdvertisement(
                    areaId,
                    userIpAddress.value.toString()
                )
            },
            handleSuccess = {
                if (it.data == null) dataManager.removeSplash()
                else dataManager.splashAd = it.data
            }
        )
    }

    private fun route() {
        if (!isDeepLink && isFinished) {
            // Example: if update info is present and updateRequired is true, the update screen is
            // posted; otherwise the next page is shown.
            if (!dataManager.update.isEmpty()) {
                if (!dataManager.update.updateRequired) showNextPage()
                else showUpdateScreen.postValue(true)
            } else showNextPage()
        }
    }

    private fun showNextPage() {
        dataManager.bannerAd = false
        // Without a preferred area, the language screen is shown instead of the main activity.
        if (dataManager.preferredArea.isEmpty()) {
            showLanguageScreen.postValue(true)
        } else {
            if (dataManager.splashAd.isEmpty()) showMainActivity.postValue(true)
            else {
                // A stored splash ad sets skipSplash before the main activity opens.
                dataManager.skipSplash = true
                showMainActivity.postValue(true)
            }
        }
    }

}

/*
 * Runs the onboarding screen where the user picks an app language and a country. initViewModel
 * should run first, since it reads the isDeepLink flag from the launch intent, and later
 * ChangeLanguage values copy that flag. The country and language lists come from dataManager and
 * reach the UI as LiveData item lists. Picking an entry writes it back to dataManager and fires
 * analytics events. Pending language changes are kept in plain fields rather than LiveData, so the
 * caller must read them after the call returns.
 */
package com.briverex.briverex.ui.activities.intro

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.data.network.models.advertisements.LogInstallsRequest
import com.briverex.briverex.data.network.models.global.countries.Country
import com.briverex.briverex.data.network.models.global.languages.Language
import com.briverex.briverex.data.network.models.user.profile.UpdateProfileRequest
import com.briverex.briverex.data.network.repositories.AdvertisementRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.activities.intro.items.ItemCountry
import com.briverex.briverex.ui.activities.intro.items.ItemLanguage
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem
import java.util.Locale

class IntroViewModel(
    private val usersRepository: UsersRepository,
    private val advertisementRepository: AdvertisementRepository
) : BaseViewModel() {
    /**
     * Both fields default to null, which marks that no language change is pending.
     */
    data class ChangeLanguage(val language: Language? = null, val isDeepLink: Boolean? = null)

    var countryIso: String = ""
    var isDeepLink: Boolean = false
    var shouldSelectCountry = MutableLiveData<Boolean>()
    var showLanguages = MutableLiveData<List<IItem<*, *>>>()
    var showCountries = MutableLiveData<List<IItem<*, *>>>()
    var showAreasScreen = MutableLiveData<Boolean>()
    var showLanguage = MutableLiveData<Language>()
    var changeLanguage: ChangeLanguage = ChangeLanguage()
    var shouldSelectLanguage: ChangeLanguage = ChangeLanguage()

    fun initViewModel(intent: Intent) {
        dataManager.bannerAd = false
        // The first-open events fire only while no language has been chosen, and the install log
        // is sent only on the first open.
        if (!dataManager.isLanguageSelected) {
            brazeManager.firstAppOpened()
            brazeManager.signup(false)
            if (dataManager.isFirstOpen) {
                logAreaInstalls()
            }
        }
        firebaseAnalyticsManager.logOnboardingLoaded()
        // A launch without this extra counts as not from a deep link.
        isDeepLink = intent.getBooleanExtra("isDeepLink", false)
        dataManager.bannerAd = false
        showLanguage.value = dataManager.preferredLanguage
        dataManager.removePickedLocation()
    }

    fun getCountries() {
        val items = ArrayList<IItem<*, *>>()

        // The title is looked up in the country's name map with the current language setting, and
        // !! throws if that language has no entry.
        dataManager.appCountries.forEach { country ->
            if (country.name.size > 0)
                items.add(
                    ItemCountry().withId(dataManager.countryId)
                        .withTitle(country.name[LanguageSetting.getLanguage()]!!)
                        .withMethod(country).withSetSelected(country.id == dataManager.preferredCountry.id)
                )
        }

        showCountries.value = items
    }

    fun getSelectedCountry() {
        val items = ArrayList<IItem<*, *>>()

        dataManager.appCountries.forEach { country ->
            if (country.name.size > 0) {
                // Auto-selection needs an upper-cased countryIso that matches countryCode, and it
                // only happens while countryId is zero or negative. Once setCountryId stores a
                // positive id, later countries in the loop fall to the else branch.
                if (countryIso.toUpperCase() == country.countryCode && dataManager.countryId <= 0) {
                    shouldSelectCountry.value = true
                    setCountry(country)
                    setCountryId(country.id)
                } else {
                    shouldSelectCountry.value = country.id == dataManager.preferredCountry.id
                }

                // Only a country with names is listed, as in getCountries.
                items.add(
                    ItemCountry().withId(dataManager.countryId)
                        .withTitle(country.name[LanguageSetting.getLanguage()]!!)
                        .withMethod(country).withSetSelected(shouldSelectCountry.value!!)
                )
            }
        }

        showCountries.value = items
    }

    /**
     * This method used for getting the languages
     */
    fun getLanguages() {
        val items = ArrayList<IItem<*, *>>()

        dataManager.appLanguages.forEach { language ->
            items.add(
                ItemLanguage().withId(dataManager.preferredLanguage.id)
                    .withTitle(language.name)
                    .withLanguage(language)
                    .withSetSelected(language.isoCode == dataManager.preferredLanguage.isoCode)
            )
        }

        showLanguages.value = items
    }

    /**
     * This method used for picking the app language that matches the device locale
     */
    fun getLanguageForFirstSelection() {
        // If several languages match the device locale, the last one wins. If none match,
        // shouldSelectLanguage keeps its earlier value.
        dataManager.appLanguages.forEach { language ->
            if (Locale.getDefault().language == language.isoCode) {
                shouldSelectLanguage = ChangeLanguage(language, isDeepLink)
            }
        }
    }

    /**
     * This method used for setting the country
     */
    fun setCountry(country: Country) {
        // The country is stored before the Braze calls run.
        dataManager.preferredCountry = country
        brazeManager.countrySelected()
        brazeManager.setCurrency()
    }

    fun setCountryId(countryId: Int) {
        // onNext only continues once this value is positive.
        dataManager.countryId = countryId
    }

    /**
     * This method used for changing the language
     */
    fun setLanguage(language: Language) {
        // The preference is stored before the analytics calls and before the comparison below.
        dataManager.preferredLanguage = language
        mixPanelManager.countryAndLanguageOnBoarding()
        brazeManager.customLanguage()
        if (dataManager.preferredLanguage != language) {
            if (dataManager.user.isLogged()) {
                updateProfile(language)
                changeLanguage = ChangeLanguage(language, isDeepLink)

            } else {
                changeLanguage = ChangeLanguage(language, isDeepLink)

            }
        }
    }

    /**
     * This method used for changing the language
     */
    fun setSelectedLanguage(language: Language) {
        dataManager.preferredLanguage = language
        mixPanelManager.countryAndLanguageOnBoarding()
        brazeManager.customLanguage()
        if (dataManager.preferredLanguage != language) {
            if (dataManager.user.isLogged()) {
                updateProfile(language)
            } else {
                changeLanguage = ChangeLanguage(language, isDeepLink)
            }
        }
    }

    /**
     * This method used for updating profile api
     */
    fun updateProfile(language: Language) {
        // Calls from a logged-out user do nothing.
        if (dataManager.user.isLogged()) {
            showProgress.value = true

            val currentUser = dataManager.user
            // The request is built from the stored preferred language and country, not from the
            // language argument, so the preference must be saved before this call.
            val data = UpdateProfileRequest(
                dataManager.preferredLanguage.id,
                dataManager.preferredCountry.id,
                currentUser.email,
                currentUser.firstName,
                currentUser.lastName,
                currentUser.phone,
                currentUser.phoneExt
            )

            // The pending language change is recorded only on success and only when checkStatus
            // returns false. A failed request or a bad status leaves changeLanguage as it was.
            launch(
                tryBlock = { usersRepository.updateProfile(data) },
                handleSuccess = { result ->
                    if (checkStatus(result)) {
                        return@launch
                    }

                    val user = result.data
                    user.token = currentUser.token ?: dataManager.apiToken

                    dataManager.setUser(user)
                    changeLanguage = ChangeLanguage(language, isDeepLink)
                }
            )
        }
    }

    /**
     * Sends the device install log and clears isFirstOpen on any successful response, whether or
     * not checkStatus flags the status, so later launches skip this call.
     */
    private fun logAreaInstalls() {
        val data = LogInstallsRequest(userIpAddress.value)
        launch(
            tryBlock = { advertisementRepository.logDeviceInstalls(data, true) },
            handleSuccess = { result ->
                dataManager.isFirstOpen = false
                if (checkStatus(result)) {
                    return@launch
                }
            }
        )
    }

    fun onNext() {
        // only continue once a country has been chosen
        if (dataManager.countryId > 0) {
            // Sets the language as chosen, which closes the onboarding flow along with the country
            // id set on the next line.
            dataManager.selectLanguage(true)
            setCountryId(dataManager.preferredCountry.id)
            mixPanelManager.countryAndLanguageOnBoarding()
            firebaseAnalyticsManager.logOnboardingClicked()
            // The areas screen is posted with the deep-link flag, so observers get false when the
            // app was not opened from a deep link.
            showAreasScreen.value = isDeepLink
        }
    }
}

/*
 * Builds the More screen's rows and the language list as FastAdapter items published through
 * LiveData, and handles a language pick. setLanguage stores the choice and fires analytics, then
 * posts it to changeLanguage either at once or, for a logged-in user, after the profile update
 * finishes; showLoader covers that wait. The row identifiers are MoreActivity's constants, which
 * is how a tapped row is told apart.
 */
package com.briverex.briverex.ui.activities.more

import androidx.lifecycle.MutableLiveData
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.global.languages.Language
import com.briverex.briverex.data.network.models.user.profile.UpdateProfileRequest
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.activities.intro.items.ItemLanguage
import com.briverex.briverex.ui.adapters.items.profile.more.ItemMore
import com.briverex.briverex.ui.adapters.items.profile.more.ItemMoreHeader
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem

/**
 * The More screen: its rows (country, language, contact us, just good, about us) and the language
 * sheet. A new language is stored, sent to the profile when logged in, then handed to the screen
 * through changeLanguage, which applies it and restarts Home and More in it.
 */
class MoreViewModel(private val usersRepository: UsersRepository) : BaseViewModel() {

    var showProfileItems = MutableLiveData<List<IItem<*, *>>>()
    var showLanguages = MutableLiveData<List<IItem<*, *>>>()
    var changeLanguage = MutableLiveData<Language>()
    var showLoader = MutableLiveData<Boolean>()
    var showProfile = MutableLiveData<Boolean>()

    fun initViewModel() {
        dataManager.bannerAd = true
        // The country name is a map keyed by the current language code; a missing entry shows as
        // empty.
        val country = dataManager.preferredCountry.name[LanguageSetting.getLanguage()] ?: ""
        showProfileItems.value = arrayListOf(
            ItemMoreHeader().withTitle(R.string.text_settings),
            ItemMore().withTitle(R.string.item_country).withName(country)
                .withIcon(R.drawable.ic_arrow_right).withIdentifier(MoreActivity.COUNTRY),
            ItemMore().withTitle(R.string.item_language).withName(dataManager.preferredLanguage.name)
                .withIcon(R.drawable.ic_arrow_right).withIdentifier(MoreActivity.LANGUAGE),
            ItemMoreHeader().withTitle(R.string.text_help),
            ItemMore().withTitle(R.string.item_contact_us)
                .withIcon(R.drawable.ic_arrow_right).withIdentifier(MoreActivity.CONTACT_US),
            ItemMore().withTitle(R.string.item_just_good)
                .withIcon(R.drawable.ic_arrow_right).withIdentifier(MoreActivity.JUST_GOOD),
            ItemMore().withTitle(R.string.item_about_us)
                .withIcon(R.drawable.ic_arrow_right).withIdentifier(MoreActivity.ABOUT_US)
        )
    }

    /**
     * The app's languages, the stored one selected.
     */
    fun getLanguages() {
        val items = ArrayList<IItem<*, *>>()
        // One row per app language; the row whose isoCode matches the stored language is marked
        // selected.
        dataManager.appLanguages.forEach { language ->
            items.add(
                ItemLanguage().withId(dataManager.preferredLanguage.id)
                    .withTitle(language.name)
                    .withLanguage(language)
                    .withSetSelected(language.isoCode == dataManager.preferredLanguage.isoCode)
            )
        }
        // Assigned through value, so this must run on the main thread.
        showLanguages.value = items
    }

    /**
     * The stored language again closes the sheet; another one is stored, and sent to the profile
     * first when the user is logged in.
     */
    fun setLanguage(language: Language) {
        // Picking the stored language only clears the loader and changes nothing.
        if (language.isoCode == dataManager.preferredLanguage.isoCode) {
            showLoader.value = false
            return
        }
        showLoader.value = true
        // Stored before any network call, so a failed profile update does not undo it.
        dataManager.preferredLanguage = language
        mixPanelManager.countryAndLanguageOnBoarding()
        brazeManager.customLanguage()
        // Guests skip the server and get the change at once.
        if (dataManager.user.isLogged()) {
            updateProfile(language)
        } else {
            changeLanguage.value = language
        }
    }

    /**
     * PATCH users/profile-global with the new language; the language is applied whatever the
     * answer, since it is already stored on the phone.
     */
    private fun updateProfile(language: Language) {
        val currentUser = dataManager.user
        // Built from the stored language and country, which now include the new language, plus the
        // current user's own details.
        val data = UpdateProfileRequest(
            dataManager.preferredLanguage.id,
            dataManager.preferredCountry.id,
            currentUser.email,
            currentUser.firstName,
            currentUser.lastName,
            currentUser.phone,
            currentUser.phoneExt
        )
        // Both success and error end by posting the language, so the screen always proceeds.
        launch(
            tryBlock = { usersRepository.updateProfile(data) },
            handleSuccess = { result ->
                if (!checkStatus(result)) {
                    // When checkStatus(result) is false, the returned user replaces the stored
                    // one, keeping the current user's token, or apiToken when that is null.
                    val user = result.data
                    user.token = currentUser.token ?: dataManager.apiToken
                    dataManager.setUser(user)
                }
                changeLanguage.value = language
            },
            handleError = { changeLanguage.value = language }
        )
    }

    fun contactUs() {
        // Only counts the tap for analytics.
        mixPanelManager.numOfContactUs()
    }
}

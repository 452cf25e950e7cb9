/*
 * Loads the countries through globalRepository, builds their rows, and carries the selection
 * through to storage. getCountries caches the full list in dataManager, keeps those with at least
 * one name, and marks the stored country id. selectCountry rebuilds the rows around the new pick
 * and decides whether Next is allowed. For a logged-in user, changeCountry saves the country on
 * the profile first and stores it locally only after that succeeds, so a failed request keeps the
 * old country.
 */
package com.briverex.briverex.ui.activities.country

import androidx.lifecycle.MutableLiveData
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.data.network.models.global.countries.Country
import com.briverex.briverex.data.network.models.user.profile.UpdateProfileRequest
import com.briverex.briverex.data.network.repositories.GlobalRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.activities.intro.items.ItemCountry
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem

/**
 * Lists the app's countries and changes the preferred one. A new country drops the stored area,
 * address and picked location, so the user picks an area in that country next.
 */
class CountryViewModel(
    private val globalRepository: GlobalRepository,
    private val usersRepository: UsersRepository
) : BaseViewModel() {

    var showCountries = MutableLiveData<List<IItem<*, *>>>()
    var enableNext = MutableLiveData<Boolean>()
    /** Posts whether the chosen country picks its area on the map (true) or from the list. */
    var showAreasScreen = MutableLiveData<Boolean>()
    /**
     * Null until a row is tapped or preselected; changeCountry does nothing while it is null.
     */
    var selectedCountry: Country? = null
    /** Opened from Intro with isChangeCountry: the country just chosen there can be confirmed. */
    var isChangeCountry = false
    /**
     * The listed, name-filtered countries; buildItems and the preselection search only these.
     */
    private var countries: List<Country> = emptyList()

    fun getCountries() {
        showLoadingProgress()
        launch({
            globalRepository.fetchCountries()
        }, { result ->
            hideLoadingProgress()
            // A result that checkStatus flags stops here, leaving the list empty and Next
            // disabled.
            if (checkStatus(result)) return@launch
            dataManager.setCountries(result.data)
            // Countries with no translated name are dropped from the list, but the full response
            // is still cached above.
            countries = result.data.filter { it.name.size > 0 }
            // Marks the stored country id before any tap.
            showCountries.value = buildItems(dataManager.getCountryId())
            // With isChangeCountry the stored country is selected at once, which also enables Next
            // through selectCountry.
            if (isChangeCountry) countries.find { it.id == dataManager.getCountryId() }?.let { selectCountry(it) }
        })
    }

    /**
     * The row whose country id equals selectedId is drawn as selected.
     */
    private fun buildItems(selectedId: Int): List<IItem<*, *>> = countries.map { country ->
        ItemCountry().withId(selectedId)
            .withTitle(country.name[LanguageSetting.getLanguage()] ?: "")
            .withMethod(country)
    }

    fun selectCountry(country: Country) {
        selectedCountry = country
        showCountries.value = buildItems(country.id)
        // For example, with preferred country id 3, tapping id 3 gives false unless
        // isChangeCountry is set, so picking the current country again cannot proceed; tapping id
        // 5 gives true.
        enableNext.value = isChangeCountry || country.id != dataManager.getPreferredCountry().id
    }

    /**
     * Stores the chosen country, resets the area, and for a logged-in user saves the country on
     * the profile first.
     */
    fun changeCountry() {
        // Guards against a Next press with no selection.
        val country = selectedCountry ?: return
        if (dataManager.getUser().isLogged()) {
            val user = dataManager.getUser()
            // Sends the preferred language id and the user's stored email, name and phone fields
            // along with the new country id.
            val request = UpdateProfileRequest(
                dataManager.getPreferredLanguage().id,
                country.id,
                user.email,
                user.firstName,
                user.lastName,
                user.phone,
                user.phoneExt
            )
            showLoadingProgress()
            launch({
                usersRepository.updateProfile(request)
            }, { result ->
                hideLoadingProgress()
                if (checkStatus(result)) return@launch
                val updated = result.data
                // The profile response gets the existing token, or dataManager's API token when
                // the user has none, before it replaces the stored user, so the stored user keeps
                // a token.
                updated.token = user.token ?: dataManager.getApiToken()
                dataManager.setUser(updated)
                // Local storage changes only after the profile update succeeds; a flagged result
                // returns before this line.
                storeCountry(country)
            })
        } else {
            storeCountry(country)
        }
    }

    private fun storeCountry(country: Country) {
        // Both forms are stored because they are read in different places: buildItems uses
        // getCountryId, and selectCountry uses getPreferredCountry().id.
        dataManager.setPreferredCountry(country)
        dataManager.setCountryId(country.id)
        dataManager.clearPreferredAddress()
        dataManager.removeArea()
        dataManager.removePickedLocation()
        brazeManager.countrySelected()
        brazeManager.setCurrency()
        // Posted last, so the next screen starts only after every stored value has changed.
        showAreasScreen.value = country.hasOnboarding
    }
}

/*
 * Holds the phone-country list, loaded once from dataManager.phoneLibCountry on an IO scheduler,
 * and filters it for the picker. The last query is kept, so text typed before the load finishes is
 * applied when the list arrives.
 */
package com.briverex.briverex.ui.activities.countries

import androidx.lifecycle.MutableLiveData
import com.briverex.briverex.data.local.db.models.PhoneLibCountry
import com.briverex.briverex.ui.base.BaseViewModel

/**
 * The phone countries (dial codes) to pick from, narrowed by a search text.
 */
class CountriesViewModel : BaseViewModel() {

    /**
     * Stays empty until the load completes, so searches made before then post an empty list.
     */
    private var countries: List<PhoneLibCountry> = emptyList()
    /**
     * Stored trimmed, and reused by the load callback.
     */
    private var query = ""
    val showCountries = MutableLiveData<List<ItemPhoneCountry>>()

    init {
        compositeDisposable.add(
            dataManager.phoneLibCountry
                .compose(schedulerProvider.ioToMainSingleScheduler())
                .subscribe({ list ->
                    countries = list
                    // Applies whatever was typed while loading; with no query yet, every country
                    // is shown.
                    search(query)
                }, {})
        )
    }

    /**
     * Keeps the countries whose name, ISO code or dial code contains the text, ignoring case; a
     * blank text keeps them all.
     */
    fun search(text: String) {
        query = text.trim()
        showCountries.value = countries
            .filter {
                // Names and ISO codes ignore case, but dial codes do not. For example "de" matches
                // code "DE" and any name containing "de", and "44" matches every dial code
                // containing 44.
                query.isEmpty() || it.name.contains(query, true) ||
                        it.code.contains(query, true) || it.dialCode.contains(query)
            }
            .map { ItemPhoneCountry().withCountry(it) }
    }
}

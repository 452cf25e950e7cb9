/*
 * Builds the data for a preferences screen and publishes it through LiveData fields for an
 * observer to render. init sets the banner ad flag, logs a preference event to two analytics
 * managers, then posts a header plus three detergent rows whose selected state comes from
 * dataManager. getList separately posts three fixed option lists, each paired with the id
 * currently stored for that group. The two methods are independent, so a screen needing every
 * field must call both.
 */
package com.briverex.briverex.ui.activities.preferences

import androidx.lifecycle.MutableLiveData
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.user.preferences.UserPreferences
import com.briverex.briverex.ui.adapters.items.preferences.ItemPreferences
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem

class PreferencesViewModel : BaseViewModel() {

    /**
     * Options with ids 4 to 7, each labelled in English and Arabic; every entry carries 2 as its
     * last argument, the value shared by this whole list.
     */
    private val prefIroningType = listOf(
        UserPreferences(4, hashMapOf("en" to "None", "ar" to "لا شيء"), hashMapOf(), 2),
        UserPreferences(5, hashMapOf("en" to "Mirzam", "ar" to "ميرزام"), hashMapOf(), 2),
        UserPreferences(6, hashMapOf("en" to "Triangle", "ar" to "مثلثة"), hashMapOf(), 2),
        UserPreferences(7, hashMapOf("en" to "Square", "ar" to "مربعة"), hashMapOf(), 2)
    )

    /**
     * Ids continue at 8 to 11, so no id repeats across the three lists; the shared last argument
     * here is 3.
     */
    private val prefStarchLevel = listOf(
        UserPreferences(8, hashMapOf("en" to "None", "ar" to "لا شيء"), hashMapOf(), 3),
        UserPreferences(9, hashMapOf("en" to "Light", "ar" to "خفيف"), hashMapOf(), 3),
        UserPreferences(10, hashMapOf("en" to "Medium", "ar" to "متوسط"), hashMapOf(), 3),
        UserPreferences(11, hashMapOf("en" to "High", "ar" to "عالي"), hashMapOf(), 3)
    )

    /**
     * Only two options, ids 12 and 13, sharing last argument 4.
     */
    private val prefReturnedClothes = listOf(
        UserPreferences(12, hashMapOf("en" to "Hangers", "ar" to "معلقة"), hashMapOf(), 4),
        UserPreferences(13, hashMapOf("en" to "Folded", "ar" to "مطوية"), hashMapOf(), 4)
    )

    /**
     * Holds the whole detergent section as adapter items: the header first, then the rows in
     * display order.
     */
    var showPreferences: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()
    var showIroningType: MutableLiveData<PreferencesParams> = MutableLiveData()
    var showStarchLevel: MutableLiveData<PreferencesParams> = MutableLiveData()
    var showReturnedClothes: MutableLiveData<PreferencesParams> = MutableLiveData()

    fun init() {
        dataManager.setBannerAd(true)
        mixPanelManager.logPreferenceClicked()
        firebaseAnalyticsManager.logPreferenceClicked()

        val items = arrayListOf<IItem<*, *>>()
        items.add(ItemPreferences().withHeader(R.string.text_detergents))
        // Each row takes its identifier from a PreferencesActivity constant, which distinguishes
        // bleach, softener and perfume; type 1 is set on all three rows.
        items.add(
            ItemPreferences()
                .withTitle(R.string.text_bleach)
                .withDescription(R.string.text_bleach_info)
                .withIdentifier(PreferencesActivity.DETERGENTS_BLEACH)
                .withType(1)
                .withSetSelected(dataManager.isBleach())
        )
        items.add(
            ItemPreferences()
                .withTitle(R.string.text_softener)
                .withDescription(R.string.text_softener_info)
                .withIdentifier(PreferencesActivity.DETERGENTS_SOFTENER)
                .withType(1)
                .withSetSelected(dataManager.isSoftener())
        )
        items.add(
            ItemPreferences()
                .withTitle(R.string.text_perfume)
                .withDescription(R.string.text_perfume_info)
                .withIdentifier(PreferencesActivity.DETERGENTS_PERFUME)
                .withType(1)
                .withSetSelected(dataManager.isPerfume())
        )

        // postValue may run off the main thread; observers receive the list later on the main
        // thread.
        showPreferences.postValue(items)
    }

    fun getList() {
        // If getIronTypeId() returns 6, the observer gets all four ironing options plus 6, the
        // entry labelled Triangle.
        showIroningType.postValue(PreferencesParams(prefIroningType, dataManager.getIronTypeId()))
        showStarchLevel.postValue(PreferencesParams(prefStarchLevel, dataManager.getStarchLevelId()))
        showReturnedClothes.postValue(PreferencesParams(prefReturnedClothes, dataManager.getReturnedClothesId()))
    }

    /**
     * Bundles one option list with the selected id so a single LiveData value carries both.
     */
    data class PreferencesParams(val userPreferences: List<UserPreferences>, val id: Int)
}

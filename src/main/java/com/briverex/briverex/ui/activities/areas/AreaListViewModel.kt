/*
 * Backs a screen where the user picks a saved address or a delivery area, and stores that choice.
 * initViewModel reads the launching Intent's flags and then loads data. If the user has an id,
 * saved addresses load first, then governorates; otherwise only governorates load. Address groups
 * and governorate groups are appended to the shared items list, so the address group sits at index
 * 0 when present. A pick goes through setPreferredAddress or setPreferredArea, which store it,
 * sometimes via a profile request. They then post showMainScreenArea for navigation and refresh
 * the splash ad through getAds.
 */
package com.briverex.briverex.ui.activities.areas

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.global.countries.governorates.Governorate
import com.briverex.briverex.data.network.models.global.countries.governorates.Governorate.Area
import com.briverex.briverex.data.network.models.user.address.Address
import com.briverex.briverex.data.network.models.user.profile.ProfileRequest
import com.briverex.briverex.data.network.repositories.AdvertisementRepository
import com.briverex.briverex.data.network.repositories.GlobalRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.adapters.items.area.ItemArea
import com.briverex.briverex.ui.adapters.items.area.ItemCity
import com.briverex.briverex.ui.adapters.items.area.ItemGovernorate
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem
import com.orhanobut.logger.Logger

/**
 * Repositories come in through the constructor; dataManager, launch, checkStatus and the analytics
 * managers are used from BaseViewModel.
 */
class AreaListViewModel(
    private val globalRepository: GlobalRepository,
    private val usersRepository: UsersRepository,
    private val advertisementRepository: AdvertisementRepository
) : BaseViewModel() {

    /**
     * When true, setPreferredArea only posts the picked area through hideArea and stores nothing.
     */
    private var choseArea: Boolean = false
    /**
     * When true, areas are marked selected even if a preferred address is stored; it is also
     * passed on in MainScreenParams.
     */
    private var isAddressCycle: Boolean = false
    private var isOnBoarding: Boolean = false
    private var isDeepLink: Boolean = false
    /**
     * Set once a saved-address response is non-empty; updateItems then starts counting governorate
     * positions at 1 to skip the address group.
     */
    private var isAddressFound: Boolean = false
    /**
     * Null means no branch filter; an Intent value of 0 (the default when the extra is absent) is
     * turned into null in initViewModel.
     */
    var laundryId: Int? = null
    /**
     * Index in items of the group for the stored governorate, computed in updateItems.
     */
    var selectedPosition: Int = 0
    /**
     * Source for building the grouped list in updateItems; areas gets the same data and is what
     * filter searches.
     */
    private val itemsGovernorates = ArrayList<Governorate>()

    var showGovernoratesSearch: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()
    var showAddressSearch: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()
    var showGovernorates: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()
    var showMainScreenArea: MutableLiveData<MainScreenParams> = MutableLiveData()
    var showAddress: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()
    var hideArea: MutableLiveData<Area> = MutableLiveData()

    var enableNextButton: MutableLiveData<Boolean> = MutableLiveData()

    var hideLoader: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Governorates searched by filter; getGovernorates appends to it and nothing here clears it.
     */
    var areas: ArrayList<Governorate> = arrayListOf()
    /**
     * Shared list that holds the address group followed by one group per governorate; the same
     * instance is posted by showAddress, showGovernorates and the empty-query branch of filter.
     */
    val items = ArrayList<IItem<*, *>>()

    /**
     * Title of the saved-address group; it must be set before an address response arrives, because
     * it is read at that moment.
     */
    var addressHeader: String = ""

    /**
     * Posted false on init; for users who are not logged in, setPreferredArea navigates only once
     * this holds true.
     */
    var isNextEnabled: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Carried to the observer of showMainScreenArea so it can decide where to go after a pick.
     */
    data class MainScreenParams(val isAddressCycle: Boolean, val isDeepLink: Boolean)

    /**
     * Should run once per screen start, before any other loading call, because the flags it reads
     * steer every later branch.
     */
    fun initViewModel(intent: Intent) {
        isNextEnabled.postValue(false)
        dataManager.setBannerAd(false)

        // Without extras, every flag keeps its false default and laundryId stays null.
        if (intent.extras != null) {
            choseArea = intent.extras!!.getBoolean(CHOSE_AREA, false)
            isAddressCycle = intent.extras!!.getBoolean(IS_ADDRESS_CYCLE, false)
            isOnBoarding = intent.extras!!.getBoolean(IS_ON_BOARDING, false)
            // These two extras use literal keys rather than the companion constants.
            isDeepLink = intent.getBooleanExtra("isDeepLink", false)
            laundryId = intent.getIntExtra("BRANCH_ID", 0)
            if (laundryId == 0) {
                laundryId = null
            }
        }

        // Addresses are tried only when not in area-pick mode and the user id is non-zero; every
        // other case goes straight to governorates.
        if (!choseArea) {
            if (dataManager.getUser().id != 0) {
                getAddresses()
            } else {
                getGovernorates()
            }
        } else {
            getGovernorates()
        }

        val pageName = if (isOnBoarding) "onboarding" else "listing page"
        firebaseAnalyticsManager.logAreaListLoaded(pageName)
    }

    /**
     * Does nothing when the user is not logged in, so in that case neither addresses nor
     * governorates load from here.
     */
    fun getAddress() {
        if (dataManager.getUser().isLogged()) {
            launch({
                // The argument is passed as the string "1".
                usersRepository.fetchUserAddresses(1.toString())
            }, { model ->
                checkStatus(model)
                // With no saved addresses, the address group is skipped and only governorates
                // load, leaving isAddressFound false.
                if (model.data.isEmpty()) {
                    getGovernorates()
                    return@launch
                }
                isAddressFound = true
                var list = arrayListOf<IItem<*, *>>()
                // Each address becomes an ItemCity, and it is marked selected when its id equals
                // the stored preferred address id.
                model.data.forEach {
                    list.add(ItemCity<IItem<*, *>>()
                        .withId(dataManager.getPreferredArea().id)
                        .withAddressId(dataManager.getPreferredAddress().id)
                        .withAddress(it)
                        .withTitle("${it.name} - (${it.area.name!!.get(LanguageSetting.getLanguage())})")
                        .withData(it)
                        .withGovernorate(it.governorate)
                        .withType("address")
                        .withSetSelected(it.id == dataManager.getPreferredAddress().id))
                }

                // The address group is added to items before any governorate group, which is why
                // updateItems offsets positions by 1.
                items.add(ItemGovernorate<ItemGovernorate<*, *>, ItemCity<*>>().withText(addressHeader).withSubItems(list.filterIsInstance<ItemCity<*>>()))
                showAddress.postValue(items)

                list = arrayListOf<IItem<*, *>>()

                // A second, flat list of ItemArea rows is built for search results; here selection
                // compares the whole address with ==, not the id.
                model.data.forEach {
                    list.add(ItemArea()
                        .withId(dataManager.getPreferredArea().id)
                        .withAddressId(dataManager.getPreferredAddress().id)
                        .withSetSelected(it == dataManager.getPreferredAddress())
                        .withGovernorate(it.governorate)
                        .withData(it)
                        .withHeader(R.string.title_activity_address)
                        .withType("address")
                        .withAddress(it)
                        .withTitle("${it.name} - (${it.area.name!!.get(LanguageSetting.getLanguage())})"))
                }

                showAddressSearch.postValue(list)

                // Governorates are loaded only after addresses succeed, so their groups land after
                // the address group in items.
                getGovernorates()
            })
        }
    }

    /**
     * Same flow as getAddress, but the addresses come from fetchLaundryAddresses for the given
     * branch id.
     */
    fun getLaundryAddress(laundryBranchId: Int) {
        if (dataManager.getUser().isLogged()) {
            launch({
                usersRepository.fetchLaundryAddresses(laundryBranchId.toString())
            }, { model ->
                checkStatus(model)
                if (model.data.isEmpty()) {
                    getGovernorates()
                    return@launch
                }
                isAddressFound = true
                var list = arrayListOf<IItem<*, *>>()
                model.data.forEach {
                    list.add(ItemCity<IItem<*, *>>()
                        .withId(dataManager.getPreferredArea().id)
                        .withAddressId(dataManager.getPreferredAddress().id)
                        .withAddress(it)
                        .withTitle("${it.name} - (${it.area.name!!.get(LanguageSetting.getLanguage())})")
                        .withData(it)
                        .withGovernorate(it.governorate)
                        .withType("address")
                        .withSetSelected(it.id == dataManager.getPreferredAddress().id))
                }

                items.add(ItemGovernorate<ItemGovernorate<*, *>, ItemCity<*>>()
                    .withText(addressHeader)
                    .withSubItems(list.filterIsInstance<ItemCity<*>>()))
                showAddress.postValue(items)

                list = arrayListOf<IItem<*, *>>()

                model.data.forEach {
                    list.add(ItemArea()
                        .withId(dataManager.getPreferredArea().id)
                        .withAddressId(dataManager.getPreferredAddress().id)
                        .withSetSelected(it == dataManager.getPreferredAddress())
                        .withGovernorate(it.governorate)
                        .withData(it)
                        .withHeader(R.string.title_activity_address)
                        .withType("address")
                        .withAddress(it)
                        .withTitle("${it.name} - (${it.area.name!!.get(LanguageSetting.getLanguage())})"))
                }

                showAddressSearch.postValue(list)

                getGovernorates()
            })
        }
    }

    /**
     * The loader is shown before the request, and it is hidden first thing in the result callback.
     */
    fun getGovernorates() {
        showLoadingProgress()

        launch({
            // A null laundryId sends no branch id, and so no branch filter.
            globalRepository.fetchGovernorates(laundryId?.toString())
        }, { model ->
            hideLoadingProgress()
            checkStatus(model)
            if (model.data != null) {
                // Both lists are appended to rather than replaced, so a repeated call adds the
                // governorates again.
                itemsGovernorates.addAll(model.data.toList())
                areas.addAll(model.data.toList())
                // The flat search list is posted first; then updateItems builds and posts the
                // grouped list.
                showGovernoratesSearch.postValue(getItems(model.data))

                updateItems()
            }
        })
    }

    /**
     * Builds one ItemGovernorate group per governorate with ItemCity children, appends them to
     * items and tracks the stored governorate's group index. Example: an address group is present
     * and the governorates are A, B and C, with B stored; A gets position 1 and B gets 2, so
     * selectedPosition becomes 2.
     */
    private fun updateItems() {
        // The saved addresses group comes first in the list when present
        var position = if (dataManager.getUser().id != 0 && isAddressFound) 1 else 0
        itemsGovernorates.forEach { governorate ->
            val list = arrayListOf<IItem<*, *>>()
            governorate.areas.forEach { area ->
                if (dataManager.getPreferredAddress().isEmpty() || isAddressCycle) {
                    list.add(ItemCity<IItem<*, *>>()
                        .withId(dataManager.getPreferredArea().id)
                        .withAddressId(dataManager.getPreferredAddress().id)
                        .withItem(area)
                        .withItemCategory(governorate)
                        .withTitle(area.name!!.get(LanguageSetting.getLanguage()))
                        .withData(area)
                        .withGovernorate(governorate)
                        .withType("area")
                        .withSetSelected(area.id == dataManager.getPreferredArea().id))
                } else {
                    list.add(ItemCity<IItem<*, *>>()
                        .withId(dataManager.getPreferredArea().id)
                        .withAddressId(dataManager.getPreferredAddress().id)
                        .withItem(area)
                        .withItemCategory(governorate)
                        .withTitle(area.name!!.get(LanguageSetting.getLanguage()))
                        .withData(area)
                        .withGovernorate(governorate)
                        .withType("area"))
                }
            }
            items.add(ItemGovernorate<ItemGovernorate<*, *>, ItemCity<*>>()
                .withText(governorate.name.get(LanguageSetting.getLanguage())!!)
                .withSubItems(list.filterIsInstance<ItemCity<*>>()))

            // When no governorate matches the stored id, selectedPosition keeps its previous
            // value, 0 at start.
            if (governorate.id == dataManager.getGovernorate().id) {
                selectedPosition = position
            }
            position++
        }

        showGovernorates.postValue(items)
    }

    /**
     * Flattens governorates into ItemArea rows, each with its governorate name as header, for the
     * search results.
     */
    private fun getItems(data: List<Governorate>): java.util.ArrayList<IItem<*, *>> {
        val list = java.util.ArrayList<IItem<*, *>>()
        data.forEach { governorate ->
            governorate.areas.forEach { area ->
                if (!dataManager.getPreferredAddress().isEmpty() && !isAddressCycle) {
                    list.add(ItemArea()
                        .withId(dataManager.getPreferredArea().id)
                        .withAddressId(dataManager.getPreferredAddress().id)
                        .withGovernorate(governorate)
                        .withData(area)
                        .withHeader(governorate.name.get(LanguageSetting.getLanguage()))
                        .withTitle(area.name!!.get(LanguageSetting.getLanguage()))
                        .withType("area")
                        .withItem(area))
                } else {
                    list.add(ItemArea()
                        .withId(dataManager.getPreferredArea().id)
                        .withAddressId(dataManager.getPreferredAddress().id)
                        .withSetSelected(area == dataManager.getPreferredArea())
                        .withGovernorate(governorate)
                        .withData(area)
                        .withHeader(governorate.name.get(LanguageSetting.getLanguage()))
                        .withTitle(area.name!!.get(LanguageSetting.getLanguage()))
                        .withType("area")
                        .withItem(area))
                }
            }
        }
        return list
    }

    /**
     * For a logged-in user, sends a profile update with the address's area id and address id;
     * nothing is stored locally until that request succeeds.
     */
    fun setPreferredAddress(address: Address) {
        if (dataManager.getUser().isLogged()) {
            launch({
                val profile = ProfileRequest(address.area.id, address.id)
                usersRepository.fetchCountryProfile(profile)
            }, { data ->
                if (checkStatus(data)) {
                    return@launch
                }
                dataManager.setBannerAd(true)
                dataManager.setPreferredAddress(address)
                dataManager.setPreferredArea(address.area)
                enableNextButton.postValue(true)
                // Navigation and analytics happen only if the stored area is non-empty after the
                // update.
                if (!dataManager.getPreferredArea().isEmpty()) {
                    if (isOnBoarding) {
                        mixPanelManager.selectAreaOnBoardingTimeEnded()
                    } else {
                        mixPanelManager.selectAreaLaundryList()
                    }

                    val pageName = if (isOnBoarding) "onboarding" else "listing page"
                    firebaseAnalyticsManager.logAreaListClicked(pageName)

                    showMainScreenArea.postValue(MainScreenParams(isAddressCycle, isDeepLink))
                }

                // Ads are refreshed after the new area is stored, so getAds reads it.
                getAds()
                hideLoader.postValue(true)
            }, {
                hideLoader.postValue(true)
            })
        }
    }

    /**
     * A non-empty query keeps every governorate that has at least one area whose localized name
     * contains the query, ignoring case. The whole governorate goes to getItems, so all of its
     * areas appear, not only the matching ones.
     */
    fun filter(charSequence: CharSequence) {
        firebaseAnalyticsManager.logSearchArea("Home")
        val list = java.util.ArrayList<Governorate>()
        if (charSequence.length > 0) {
            for (governorate in areas) {
                for (area in governorate.areas) {
                    try {
                        // A null map, a null name or a null localized name throws
                        // NullPointerException; it is logged and that area is skipped.
                        val name = area.name!!.get(LanguageSetting.getLanguage())
                        if (name?.toLowerCase()!!.contains(charSequence.toString().toLowerCase())) {
                            list.add(governorate)
                            // Stops at the first match, so each governorate is added at most once.
                            break
                        }
                    } catch (e: java.lang.NullPointerException) {
                        Logger.d(e)
                    }
                }
            }
            showGovernoratesSearch.postValue(getItems(list))
        } else {
            list.clear()
            // An empty query restores the full grouped list, including any address group.
            showGovernorates.postValue(items)
        }
    }

    /**
     * Area-pick mode only reports the area back. Otherwise the area is saved through a profile
     * update for a logged-in user, or saved locally for any other user, and the stored preferred
     * address is cleared.
     */
    fun setPreferredArea(area: Area) {
        if (choseArea) {
            hideArea.postValue(area)
            hideLoader.postValue(true)
        } else {
            if (dataManager.getUser().isLogged()) {
                launch({
                    val profile = ProfileRequest(area.id)
                    usersRepository.fetchCountryProfile(profile)
                }, { data ->
                    if (checkStatus(data)) {
                        return@launch
                    }
                    dataManager.setBannerAd(true)
                    // Choosing an area drops any stored address, so getAddressType will then
                    // return "New".
                    dataManager.clearPreferredAddress()
                    dataManager.setPreferredArea(area)
                    enableNextButton.postValue(true)
                    if (!dataManager.getPreferredArea().isEmpty()) {
                        if (isOnBoarding) {
                            mixPanelManager.selectAreaOnBoardingTimeEnded()
                        } else {
                            mixPanelManager.selectAreaLaundryList()
                        }

                        val pageName = if (isOnBoarding) "onboarding" else "listing page"
                        firebaseAnalyticsManager.logAreaListClicked(pageName)

                        showMainScreenArea.postValue(MainScreenParams(isAddressCycle, isDeepLink))
                    }
                    hideLoader.postValue(true)
                }, {
                    hideLoader.postValue(true)
                })
            } else {
                dataManager.setBannerAd(true)
                dataManager.clearPreferredAddress()
                dataManager.setPreferredArea(area)
                enableNextButton.postValue(true)
                // Locally, navigation waits for isNextEnabled to be true; enableNextButton is
                // posted in either case.
                if (isNextEnabled.value!!) {
                    if (!dataManager.getPreferredArea().isEmpty()) {
                        if (isOnBoarding) {
                            mixPanelManager.selectAreaOnBoardingTimeEnded()
                        } else {
                            mixPanelManager.selectAreaLaundryList()
                        }

                        val pageName = if (isOnBoarding) "onboarding" else "listing page"
                        firebaseAnalyticsManager.logAreaListClicked(pageName)

                        showMainScreenArea.postValue(MainScreenParams(isAddressCycle, isDeepLink))
                    }
                }
                hideLoader.postValue(true)
            }
            // Runs on both non-pick paths; for a logged-in user it is called right after the
            // request is launched, not from its callback.
            getAds()
        }
    }

    /**
     * Stores the governorate whose id updateItems compares to find selectedPosition.
     */
    fun setGovernate(governorate: Governorate) {
        dataManager.setGovernorate(governorate)
    }

    /**
     * Restores the listing filters to their defaults: sort id 1 with "recommended", payment option
     * 0 and no selected payment method, and every toggle off.
     */
    fun resetFilter() {
        dataManager.setFilterEnabled(false)
        dataManager.setDateFilterEnabled(false)
        dataManager.setSortById(1)
        dataManager.setSortBy("recommended")
        dataManager.setExpressService(false)
        dataManager.setDiscount(false)
        dataManager.setLogistics(false)
        dataManager.setLaundryBag(false)
        dataManager.removeCollectionAndDeliveryDateAndTimesFilter()
        dataManager.setPaymentOptionId(0)
        dataManager.setSelectedPaymentMethod(null)
        dataManager.removePaymentMethods()
    }

    /**
     * With no stored area the request goes out with a null area id. A null ad in the response
     * removes the stored splash, and any other result replaces it.
     */
    private fun getAds() {
        val areaId: Int? =
            if (dataManager.getPreferredArea().isEmpty()) null else dataManager.getPreferredArea().id
        launch({
            // The address argument is the fixed loopback string.
            advertisementRepository.fetchAdvertisement(areaId, "127.0.0.1")
        }, { data ->
            if (data.data == null) {
                dataManager.removeSplash()
            } else {
                dataManager.setSplashAd(data.data)
            }
        })
    }

    /**
     * Chooses the branch-specific address request when a laundry id is set, and the general one
     * otherwise.
     */
    private fun getAddresses() {
        when (laundryId) {
            null -> getAddress()
            else -> getLaundryAddress(laundryId!!)
        }
    }

    /**
     * Reports "New" when no preferred address is stored and "Existing" otherwise.
     */
    fun getAddressType(): String {
        return if (dataManager.getPreferredAddress().isEmpty()) "New" else "Existing"
    }

    /**
     * The first three keys are Intent extra names read by initViewModel.
     */
    companion object {
        const val CHOSE_AREA = "choseArea"
        const val IS_ADDRESS_CYCLE = "isAddressCycle"
        const val IS_ON_BOARDING = "isOnBoarding"
        const val HOME = "Home"
    }
}

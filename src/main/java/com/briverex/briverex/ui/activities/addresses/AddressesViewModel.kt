/*
 * Backs the saved-addresses screen: it loads the user's addresses page by page into LiveData, lets
 * the user delete or pick one, and builds create and update requests from form fields.
 * initViewModel reads the intent flags, then getSelectedLocation centres the map and starts
 * getCountryCode, and getAddresses follows. getCountryCode fills phoneLibCountry, which
 * createOrUpdate needs before it can build a request. The select flags decide whether a chosen or
 * auto-picked address becomes the preferred address and area and whether the screen closes. After
 * any create, update or delete, the list is reloaded from page 1.
 */
package com.briverex.briverex.ui.activities.addresses

import android.content.Intent
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLng
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.phone.AppPhoneHelper
import com.briverex.briverex.data.local.db.models.PhoneLibCountry
import com.briverex.briverex.data.network.models.global.countries.governorates.Governorate
import com.briverex.briverex.data.network.models.log.PinnedLocation
import com.briverex.briverex.data.network.models.user.address.Address
import com.briverex.briverex.data.network.models.user.address.CreateAddress
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.adapters.items.address.ItemAddress
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem
import com.orhanobut.logger.Logger

class AddressesViewModel(private val usersRepository: UsersRepository) : BaseViewModel() {
    
    /**
     * In select mode, auto-picking a default address still stores the preferences when this is
     * true, but the screen stays open.
     */
    private var isChangeAddress: Boolean = false
    /**
     * Select mode makes picks write the preferred address and area, and it filters fetches by the
     * preferred area's id.
     */
    private var selectAddress: Boolean = false
    var area: Governorate.Area? = null
    /**
     * Mirrors whether the last response had a nextPage; onRefresh resets it to false.
     */
    var canLoadMore = false
    /**
     * Next page to request; 0 means no further pages, and getAddresses then does nothing.
     */
    var page = 1
    /**
     * Set only when an isEditLocation intent carries a LatLng; createOrUpdate checks isInitialized
     * before reading it.
     */
    lateinit var addressLatLang: LatLng
    /**
     * True when the map is centred on the preferred area, not on a saved address or a picked pin.
     */
    var isAreaLocation = false
    /**
     * In edit mode, createOrUpdate uses addressLatLang over the saved coordinates only when this
     * is true.
     */
    var isNewLocationPicked = false
    
    var showSelectAdapter: MutableLiveData<Boolean> = MutableLiveData()
    var showNoAddresses: MutableLiveData<Boolean> = MutableLiveData()
    var hideScreen: MutableLiveData<Boolean> = MutableLiveData()
    var showCheckout: MutableLiveData<Boolean> = MutableLiveData()
    var showAddresses: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()
    var showMoreAddresses: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()
    var showCountryCode: MutableLiveData<String> = MutableLiveData()
    var showPhoneValid: MutableLiveData<Boolean> = MutableLiveData()
    var showPhoneNotValid: MutableLiveData<Boolean> = MutableLiveData()
    var showAddressCreatedOrdUpdated: MutableLiveData<Boolean> = MutableLiveData()
    var showAddressUpdated: MutableLiveData<Boolean> = MutableLiveData()
    var showLocation: MutableLiveData<LatLng> = MutableLiveData()
    
    lateinit var phoneLibCountry: PhoneLibCountry
    
    /**
     * Sets flags before getSelectedLocation and getAddresses, because getAddresses reads
     * selectAddress to choose the area filter.
     */
    fun initViewModel(intent: Intent) {
        dataManager.setBannerAd(false)
        mixPanelManager.logViewMyAddresses("Profile")
        firebaseAnalyticsManager.logViewMyAddresses("Profile")
        
        // With no extras, both flags stay false and showSelectAdapter is never posted.
        if (intent.extras != null) {
            selectAddress = intent.getBooleanExtra("selectAddress", false)
            isChangeAddress = intent.getBooleanExtra("isChangeAddress", false)
            showSelectAdapter.value = selectAddress
        }
        
        getSelectedLocation(intent)
        
        getAddresses()
    }
    
    /**
     * A tap by the user in select mode stores the address and its area, then closes the screen.
     */
    fun addSelectAddress(address: Address) {
        if (selectAddress) {
            dataManager.setPreferredAddress(address)
            dataManager.setPreferredArea(address.area)
            hideScreen.value = true
        }
    }
    
    /**
     * Used for automatic picks; unlike addSelectAddress, it leaves the screen open when
     * isChangeAddress is set.
     */
    private fun addDefaultAddress(address: Address) {
        if (selectAddress) {
            dataManager.setPreferredAddress(address)
            dataManager.setPreferredArea(address.area)
            if (!isChangeAddress) {
                hideScreen.value = true
            }
        }
    }
    
    /**
     * Does nothing unless logged in. On success, a deleted address that equals the preferred one
     * is cleared, and the list reloads from page 1.
     */
    fun deleteAddress(address: Address) {
        if (dataManager.getUser().isLogged()) {
            showProgress.value = true
            launch({
                usersRepository.deleteAddress(address.id.toString())
            }, {
                showProgress.value = false
                if (!checkStatus(it)) {
                    mixPanelManager.deleteAddress()
                    if (address == dataManager.getPreferredAddress()) {
                        dataManager.clearPreferredAddress()
                    }
                    page = 1
                    getAddresses()
                }
            })
        }
    }
    
    /**
     * Fetches every page in a chain. For example, page 1 returns nextPage 2, so the items go to
     * showAddresses, page becomes 2 and the method calls itself; page 2 returns nextPage null, so
     * the items go to showMoreAddresses, page becomes 0 and the chain stops.
     */
    fun getAddresses() {
        if (dataManager.getUser().isLogged()) {
            // Progress is shown only for the first page, while later pages load quietly.
            if (page == 1) {
                showProgress.value = true
            }
            if (page != 0) {
                launch({
                    val areaId =
                        if (selectAddress) dataManager.getPreferredArea().id.toString() else null
                    // The page sent to the repository is the current value of page; the page
                    // counter also decides which LiveData gets the items and whether another
                    // call follows.
                    usersRepository.fetchUserAddresses(page.toString(), areaId)
                }, {
                    showProgress.value = false
                    if (!checkStatus(it)) {
                        // A response whose currentPage no longer matches page is dropped, for
                        // example after onRefresh reset page to 1 mid-chain.
                        if (page == it.pageInfo.currentPage) {
                            mixPanelManager.numOfSavedAddress(it.data.size)
                            val data = ArrayList<IItem<*, *>>().also { items ->
                                it.data.forEach { address ->
                                    items.add(
                                        ItemAddress().withAddress(address)
                                            .withCountry(dataManager.getPreferredCountry())
                                            .withTitle(address.name)
                                            .withTitle(address.name)
                                            .withSize(it.data.size)
                                            .isSelectMode(address.addressModification)
                                    )
                                }
                            }
                            // Runs for each page, so across several pages the last item of the
                            // final page is the one left as the default.
                            if (selectAddress && it.data != null && it.data.size > 0) {
                                addDefaultAddress(it.data[it.data.size - 1])
                            }
                            // Set per page, so an empty later page posts true even if earlier
                            // pages had items.
                            showNoAddresses.value = data.isEmpty()
                            if (page == 1) {
                                showAddresses.value = data
                            } else {
                                showMoreAddresses.value = data
                            }
                            canLoadMore = it.pageInfo.nextPage != null
                            // A null nextPage turns into 0, which stops both this recursion and
                            // later calls.
                            page = if (it.pageInfo.nextPage != null) it.pageInfo.nextPage else 0
                            if (canLoadMore && page > 0) getAddresses()
                        }
                    }
                })
            }
        }
    }
    
    /**
     * Reads only page 1. With one item or several, the last item is auto-picked, and checkout is
     * signalled even when the list is empty.
     */
    fun getLastAddress() {
        if (dataManager.getUser().isLogged()) {
            launch({
                val areaId = if (selectAddress) dataManager.getPreferredArea().id.toString() else null
                usersRepository.fetchUserAddresses(1.toString(), areaId)
            }, {
                if (!checkStatus(it)) {
                    when {
                        it.data.size == 1 -> addDefaultAddress(it.data[0])
                        it.data.size > 1 -> addDefaultAddress(it.data[it.data.size - 1])
                    }
                    showCheckout.value = true
                }
            })
        }
    }
    
    /**
     * Loads the country list off the main thread and keeps the entry whose code matches the
     * upper-cased preferred country code. On error it only logs, so phoneLibCountry stays unset.
     */
    fun getCountryCode() {
        compositeDisposable.add(
            dataManager.getPhoneLibCountry()
                .compose(schedulerProvider.ioToMainSingleScheduler())
                .subscribe({
                    it.map { country ->
                        if (country.code == dataManager.getPreferredCountry().countryCode.toUpperCase()) {
                            withPhoneLibCountry(country)
                            showCountryCode.value = country.dialCode
                        }
                    }
                }, {
                    Logger.d(it)
                })
        )
    }
    
    fun withPhoneLibCountry(phoneLibCountry: PhoneLibCountry) {
        this.phoneLibCountry = phoneLibCountry
    }
    
    /**
     * Turns raw form fields into a CreateAddress, then calls updateAddress when isEditAddress is
     * set, or createAddress otherwise. An invalid phone stops it before any request.
     */
    fun createOrUpdate(
        areaId: Int,
        address: Address?,
        addressName: String,
        block: String,
        street: String,
        building: String,
        addressType: String,
        floor: String,
        avenue: String,
        phoneExt: String,
        phone: String,
        directions: String,
        pathway: String,
        isEditAddress: Boolean
    ) {
        var lastCode: String
        var lastPhone: String
        // Both phone and extension must be filled before validation; otherwise the country's dial
        // code and the literal "undefined" are sent.
        if (phone.isNotEmpty() && phoneExt.isNotEmpty()) {
            lastCode = phoneExt
            lastPhone = phone
            val phoneNumberUtil = AppPhoneHelper()
            // phoneLibCountry is lateinit and is only set by getCountryCode once the country list
            // loads; calling this before then throws.
            when (phoneNumberUtil.isValidNumber(phone, phoneLibCountry.code)!!) {
                // Only a false result stops here and posts showPhoneNotValid; any other result
                // counts as valid.
                false -> {
                    showPhoneNotValid.value = true
                    return
                }
                else -> showPhoneValid.value = true
            }
        } else {
            lastCode = phoneLibCountry.dialCode
            lastPhone = "undefined"
        }
        // Only UAE and Qatar map an empty block to "undefined". Because the request below also
        // replaces an empty block, the effective value is the typed block, or "undefined" when it
        // is empty.
        val lastBlock: String =
            if ((dataManager.getPreferredCountry().countryCode.toUpperCase() == Constants.Country.UAE.code) ||
                (dataManager.getPreferredCountry().countryCode.toUpperCase() == Constants.Country.QATAR.code)
            ) {
                if (block.isEmpty()) "undefined" else block
            } else {
                block
            }
        // In edit mode a pin is used only if newly picked; in create mode any initialized pin
        // wins. Otherwise the saved address's coordinates are used, then the preferred area's.
        val lastLatitude = if (isEditAddress) {
            if (!::addressLatLang.isInitialized || !isNewLocationPicked) {
                address?.latitude ?: dataManager.getPreferredArea().latitude
            } else {
                addressLatLang.latitude
            }
        } else {
            if (::addressLatLang.isInitialized) {
                addressLatLang.latitude
            } else {
                address?.latitude ?: dataManager.getPreferredArea().latitude
            }
        }
        val lastLongitude = if (isEditAddress) {
            if (!::addressLatLang.isInitialized || !isNewLocationPicked) {
                address?.longitude ?: dataManager.getPreferredArea().longitude
            } else {
                addressLatLang.longitude
            }
        } else {
            if (::addressLatLang.isInitialized) {
                addressLatLang.longitude
            } else {
                address?.longitude ?: dataManager.getPreferredArea().longitude
            }
        }
        // An areaId of 0 means none was chosen, and fallbacks apply in order: updateArea's area,
        // the address's area, then the preferred area. For example, areaId 0 with area null and an
        // address whose area id is 5 gives 5.
        @Suppress("NAME_SHADOWING") val areaId = when (areaId) {
            0 -> if (area != null) area!!.id else address?.area?.id ?: dataManager.getPreferredArea().id
            else -> areaId
        }
        try {
            // Empty optional fields are sent as the string "undefined"; street, name and
            // directions pass through unchanged.
            val createAddress = CreateAddress(
                addressName,
                if (block.isEmpty()) "undefined" else lastBlock,
                street,
                if (avenue.isEmpty()) "undefined" else avenue,
                if (building.isEmpty()) "undefined" else building,
                if (addressType.isEmpty()) "undefined" else addressType,
                if (floor.isEmpty()) "undefined" else floor,
                directions,
                lastLatitude,
                lastLongitude,
                areaId,
                lastPhone,
                lastCode,
                if (pathway.isEmpty()) "undefined" else pathway
            )
            Logger.d(createAddress)
            when (isEditAddress) {
                true -> {
                    // A null address in edit mode sends id 0.
                    updateAddress(createAddress, address?.id ?: 0)
                }
                false -> createAddress(createAddress)
            }
        } catch (e: TypeCastException) {
            Logger.d(e)
        }
    }
    
    /**
     * On success it logs the save and calls onRefresh, whose page-1 fetch hides the progress it
     * started.
     */
    private fun createAddress(address: CreateAddress) {
        if (dataManager.getUser().isLogged()) {
            showProgress.value = true
            launch({
                usersRepository.createUserAddress(address)
            }, {
                if (!checkStatus(it)) {
                    mixPanelManager.addAddress(
                        it.data,
                        "Order",
                        dataManager.getPreferredArea()
                    )
                    mixPanelManager.logSaveAddress(
                        "New",
                        "Profile"
                    )
                    firebaseAnalyticsManager.logSaveAddress(
                        "New",
                        "Profile"
                    )
                    showAddressCreatedOrdUpdated.value = true
                    onRefresh()
                }
            })
        }
    }
    
    /**
     * When the returned address and its area are both non-empty, they become the preferred address
     * and area, before the list refreshes.
     */
    private fun updateAddress(address: CreateAddress, addressId: Int) {
        if (dataManager.getUser().isLogged()) {
            showProgress.value = true
            launch({
                usersRepository.updateAddress(addressId.toString(), address)
            }, {
                if (!checkStatus(it)) {
                    if (!it.data.isEmpty() && !it.data.area.isEmpty()) {
                        dataManager.setPreferredArea(it.data.area)
                        dataManager.setPreferredAddress(it.data)
                    }
                    mixPanelManager.editAddress()
                    mixPanelManager.logSaveAddress(
                        "Existing",
                        "Profile"
                    )
                    firebaseAnalyticsManager.logSaveAddress(
                        "Existing",
                        "Profile"
                    )
                    showAddressUpdated.value = true
                    onRefresh()
                }
            })
        }
    }
    
    /**
     * Without isEditLocation, the map centres on the preferred address, or on the preferred area
     * when no address is preferred. With it, a LatLng parcel becomes the picked pin.
     */
    fun getSelectedLocation(intent: Intent) {
        if (!intent.getBooleanExtra("isEditLocation", false)) {
            if (!dataManager.getPreferredAddress().isEmpty()) {
                showLocation.value =
                    LatLng(
                        dataManager.getPreferredAddress().latitude,
                        dataManager.getPreferredAddress().longitude
                    )
                isAreaLocation = false
            } else {
                showLocation.value =
                    LatLng(
                        dataManager.getPreferredArea().latitude,
                        dataManager.getPreferredArea().longitude
                    )
                isAreaLocation = true
            }
        } else {
            if (intent.extras != null) {
                try {
                    // The extra is keyed by the simple class name of LatLng.
                    if (intent.getParcelableExtra<Parcelable>(LatLng::class.java.simpleName) != null) {
                        isNewLocationPicked = true
                        addressLatLang =
                            intent.getParcelableExtra<Parcelable>(LatLng::class.java.simpleName) as LatLng
                        showLocation.value = addressLatLang
                        isAreaLocation = false
                    }
                } catch (e: TypeCastException) {
                    Logger.d(e)
                }
            }
        }
        // Always run, so phoneLibCountry gets loaded in both branches.
        getCountryCode()
    }
    
    /**
     * Resetting page first makes getAddresses show progress, post to showAddresses, and drop
     * responses still arriving for the old chain.
     */
    fun onRefresh() {
        page = 1
        canLoadMore = false
        getAddresses()
    }
    
    fun updateArea(area: Governorate.Area) {
        this.area = area
    }
    
    /**
     * Coordinates are sent as text cut to 11 characters; for example 29.37588123456 becomes
     * "29.37588123". The response is not handled.
     */
    fun logUserPin(latlng: LatLng, isCovered: Boolean) {
        launch({
            usersRepository.logPinnedLocations(
                PinnedLocation(
                    latlng.latitude.toString().take(11),
                    latlng.longitude.toString().take(11),
                    isCovered
                )
            )
        })
    }
}

package com.briverex.briverex.ui.activities.checkoutschedules

import androidx.lifecycle.MutableLiveData
import com.akexorcist.localizationactivity.LanguageSetting
import com.google.android.gms.maps.model.LatLng
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.phone.AppPhoneHelper
import com.briverex.briverex.data.local.db.models.PhoneLipCountry
import com.briverex.briverex.data.network.models.user.address.Address
import com.briverex.briverex.data.network.models.user.address.CreateAddress
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.adapters.items.checkout.ItemSheetChooseAddress
import com.briverex.briverex.ui.base.BaseViewModel
import com.orhanobut.logger.Logger
import kotlin.TypeCastException

// This file shows part of the CheckOutViewModel class: address loading, country and phone lookups,
// and the create and update address requests. Members used here but declared in other parts:
//   val showAddressCreatedOrdUpdated: MutableLiveData<Boolean>
//   val showAddressDetails: MutableLiveData<Boolean>
//   val navigateToMapsActivity: MutableLiveData<Boolean>
//   val showCountryCode: MutableLiveData<String>
//   private fun getAddress(isUpdateAddress: Boolean)
//   fun getAddresses()
//   private fun isOnBoarding(): Boolean
//   val addressLine: String
class CheckOutViewModel(private val usersRepository: UsersRepository) : BaseViewModel() {

    var isAddressClicked: Boolean = false

    private var page: Int = 0

    private var addressesCount: Int = 0

    private var isNewLocationPicked = false

    lateinit var addressLatLang: LatLng

    lateinit var phoneLipCountry: PhoneLipCountry

    private var showPhoneValid:
            MutableLiveData<Boolean> = MutableLiveData()

    private var showPhoneNotValid:
            MutableLiveData<Boolean> = MutableLiveData()

    private var resetArea: Boolean = false

    private fun getAddressesCount(): Int {
        if (dataManager.user.isLogged)
            launch({ usersRepository.fetchUserAddresses(page.toString(), dataManager.preferredArea.id.toString()) }, onSuccess = {
                if (checkStatus(it)) {
                    return@launch
                }
                if (page == it.pageInfo.currentPage) {
                    addressesCount = it.data.size
                    if (addressesCount == 0) {
                        if (!dataManager.preferredCountry.hasOnboarding || dataManager.pickedLocationData != null) {
                            // Reached only when the country has no onboarding or a picked location
                            // exists; with a non-empty picked address line the user goes to
                            // details or maps instead of the fallback below.
                            if (!dataManager.pickedLocationData.addressLine.isNullOrEmpty()) {
                                if (isOnBoarding()) {
                                    showAddressDetails.postValue(true)
                                } else {
                                    // isAddressClicked lets the maps screen open at most once from
                                    // here until the flag is reset elsewhere.
                                    if (!isAddressClicked) {
                                        navigateToMapsActivity.postValue(true)
                                        isAddressClicked = true
                                    }
                                }
                                return@launch
                            }
                        }
                        // With no saved addresses and no usable picked address line, the user is
                        // always sent to pick a location.
                        navigateToMapsActivity.postValue(true)
                    } else {
                        getAddresses()
                    }
                }
            })
        // The fetch above is asynchronous, so this returns the count from the previous completed
        // response, which is 0 until one arrives.
        return addressesCount
    }

    private fun addSelectAddress(address: Address) {
        dataManager.preferredAddress = address
        dataManager.preferredArea = address.area
    }

    fun getCountryCode() {
        dataManager.phoneLipCountry
                .compose(schedulerProvider.ioToMainSingleScheduler()).subscribe({
                    // Every entry whose code matches the upper-cased country code is applied; if
                    // several match, the last one wins.
                    it.map { phoneExt ->
                        if (phoneExt.code == dataManager.preferredCountry.countryCode.toUpperCase()) {
                            withPhoneLipCountry(phoneExt)
                            showCountryCode.postValue(phoneExt.dialCode)
                        }
                    }
                }, Throwable::printStackTrace).let { compositeDisposable.add(it) }
    }

    private fun getSavedArea(): ItemSheetChooseAddress? {
        // An id of 0 marks an address that has not been saved yet; a null preferred address also
        // fails this test and gives null.
        return if (dataManager.preferredAddress?.id == 0) dataManager.preferredArea.let {
            // The second withAddressInfo call replaces the first, so addressLine is the value
            // shown. The name lookup throws if the area has no name for the current language.
            ItemSheetChooseAddress().withAddressInfo(if (dataManager.preferredCountry.hasOnboarding) dataManager.pickedLocationData.addressLine
                    ?: "" else "").withAddressName(it.name!![LanguageSetting.getLanguage()]!!).withSetSelected(true).withSelection(true).withAddressInfo(addressLine).withCountry(dataManager.preferredCountry).withNewAddress(true).withEdit(false)
        } else null
    }

    private fun getPhoneLipCountry(phoneExt: String) {
        dataManager.phoneLipCountry
                .compose(schedulerProvider.ioToMainSingleScheduler()).subscribe {
                    // The last matching dial code wins; if none matches, phoneLipCountry keeps its
                    // previous value and may stay uninitialized.
                    it.forEach {
                        if (it.dialCode.contentEquals(phoneExt)) {
                            phoneLipCountry = it
                        }
                    }
                }.let { compositeDisposable.add(it) }
    }

    fun withPhoneLipCountry(phoneLipCountry: PhoneLipCountry) {
        this.phoneLipCountry = phoneLipCountry
    }

    fun createOrUpdate(address: Address?, addressName: String, block: String, street: String, building: String, addressType: String, floor: String, avenue: String, phoneExt: String, phone: String, directions: String, pathway: String, isEditAddress: Boolean) {
        var _phone = phone
        var _phoneExt = phoneExt
        var _block = block
        var _building = building
        var _avenue = avenue
        var _floor = floor
        var _addressType = addressType
        val _pathway = pathway
        if (phone.isNotEmpty() && phoneExt.isNotEmpty()) {
            // Both fields are needed to validate; the number is checked against the region of
            // phoneLipCountry, which must already be set or this throws.
            val isValidPhone = AppPhoneHelper().isValidNumber(phone, phoneLipCountry.code)!!
            if (!isValidPhone) {
                showPhoneNotValid.postValue(true)
                return
            } else
                showPhoneValid.postValue(true)
        } else {
            // With no phone entered, the dial code still comes from phoneLipCountry and the number
            // is sent as the literal "undefined".
            _phoneExt = phoneLipCountry.dialCode
            _phone = "undefined"
        }
        // For UAE and Qatar an empty block becomes "undefined"; the constructor call below applies
        // the same default for every country anyway.
        var isUaeCondition = dataManager.preferredCountry.countryCode.toUpperCase() == Constants.Country.UAE.code || dataManager.preferredCountry.countryCode.toUpperCase() == Constants.Country.QATAR.code
        if (isUaeCondition && block.isEmpty()) {
            _block = "undefined"
        }

        var lat: Double = 0.0
        var lang: Double = 0.0

        if (isEditAddress) {
            // When editing, a location is taken from the map only after a new one was picked;
            // otherwise the saved address coordinates, then the preferred area, are used.
            if (this::addressLatLang.isInitialized && isNewLocationPicked)
                lat = addressLatLang.latitude
            else
                lat = address?.latitude ?: dataManager.preferredArea.latitude

            if (this::addressLatLang.isInitialized && isNewLocationPicked)
                lang = addressLatLang.longitude
            else
                lang = address?.longitude ?: dataManager.preferredArea.longitude
        } else {
            // When creating, any map location set earlier takes priority, even without a new pick.
            if (this::addressLatLang.isInitialized)
                lat = addressLatLang.latitude
            else
                lat = address?.latitude ?: dataManager.preferredArea.latitude

            if (this::addressLatLang.isInitialized)
                lang = addressLatLang.longitude
            else
                lang = address?.longitude ?: dataManager.preferredArea.longitude


        }
        try {
            // Empty optional fields are sent as "undefined" rather than empty strings; street and
            // directions are passed as given.
            val m: CreateAddress = CreateAddress(
                    addressName,
                    if (_block.isNotEmpty()) _block else "undefined",
                    street,
                    if (avenue.isNotEmpty()) _avenue else "undefined",
                    if (building.isNotEmpty()) _building else "undefined",
                    if (addressType.isNotEmpty()) _addressType else "undefined",
                    if (floor.isNotEmpty()) _floor else "undefined",
                    directions,
                    lat,
                    lang,
                    dataManager.preferredArea.id,
                    _phone,
                    _phoneExt,
                    if (pathway.isNotEmpty()) _pathway else "undefined"
            )
            Logger.d(m)
            if (isEditAddress)
                // An edit with a null address falls back to id 0.
                updateAddress(m, address?.id ?: 0)
            else
                createAddress(m)
        } catch (exception: TypeCastException) {
            Logger.d(exception)
        }

    }

    /**
     * Nothing is sent when the user is not logged in, and no loading indicator is shown.
     */
    fun createAddress(createAddress: CreateAddress) {
        if (dataManager.user.isLogged) {
            showLoadingProgress()
            launch({ usersRepository.createUserAddress(createAddress) }, onSuccess = {
                hideLoadingProgress()
                if (checkStatus(it)) {
                    return@launch
                }
                dataManager.removePickedLocation()
                resetArea = true
                getAddress(true)
                mixPanelManager.addAddress(it.data, "Order", dataManager.preferredArea)
            })
        }
    }

    private fun updateAddress(address: CreateAddress, id: Int) {
        if (dataManager.user.isLogged) {
            showLoadingProgress()
            launch({ usersRepository.updateAddress(id.toString(), address) }, onSuccess = {
                hideLoadingProgress()
                if (checkStatus(it)) {
                    return@launch
                }

                addSelectAddress(it.data)
                mixPanelManager.editAddress()
                showAddressCreatedOrdUpdated.postValue(true)

            })
        }
    }

}

/*
 * Collects an address form, builds a CreateAddress from it and sends it to UsersRepository as
 * either a new address or an update, with LiveData fields signalling the result to the screen.
 * getCountryCode or withPhoneLibCountry must set phoneLibCountry before createOrUpdate runs,
 * because that step reads it for phone validation and the dial code. getSelectedLocation records a
 * point picked on the map in addressLatLang and isNewLocationPicked, and updateArea records a
 * chosen area; createOrUpdate then prefers these over the saved address and the preferred area.
 * Requests are made only for a logged-in user, and dataManager holds the preferred country, area
 * and address shared across the flow.
 */
package com.briverex.briverex.ui.activities.map

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLng
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.phone.AppPhoneHelper
import com.briverex.briverex.data.local.db.models.PhoneLibCountry
import com.briverex.briverex.data.network.models.global.countries.governorates.Governorate
import com.briverex.briverex.data.network.models.user.address.Address
import com.briverex.briverex.data.network.models.user.address.CreateAddress
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem
import com.orhanobut.logger.Logger

class AddressDetailsViewModel(private val usersRepository: UsersRepository) : BaseViewModel() {

    /**
     * Set by getCountryCode or withPhoneLibCountry; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var phoneLibCountry: PhoneLibCountry

    var showSelectAdapter = MutableLiveData<Boolean>()

    var showNoAddresses = MutableLiveData<Boolean>()

    var hideScreen = MutableLiveData<Boolean>()

    var showCheckout = MutableLiveData<Boolean>()
    var showAddresses = MutableLiveData<ArrayList<IItem<*, *>>>()
    var showMoreAddresses = MutableLiveData<ArrayList<IItem<*, *>>>()

    var showCountryCode = MutableLiveData<String>()

    var showPhoneValid = MutableLiveData<Boolean>()
    var showPhoneNotValid = MutableLiveData<Boolean>()

    var showAddressCreatedOrdUpdated = MutableLiveData<Boolean>()

    var showAddressUpdated = MutableLiveData<Boolean>()

    var showLocation = MutableLiveData<LatLng>()

    /**
     * Assigned only in getSelectedLocation, so createOrUpdate checks isInitialized before using
     * it.
     */
    lateinit var addressLatLang: LatLng
    /**
     * Set through updateArea and read by createOrUpdate only when addressId is 0.
     */
    var area: Governorate.Area? = null

    /**
     * True when the map was centred on the preferred area rather than on a saved or picked
     * address.
     */
    var isAreaLocation = false
    /**
     * When editing, the picked point replaces the saved coordinates only while this is true.
     */
    var isNewLocationPicked: Boolean = false

    fun getCountryCode() {
        // Walks the whole country list, so if several entries match the preferred country code the
        // last one wins; a load error is only logged and leaves phoneLibCountry unset.
        compositeDisposable.add(dataManager.phoneLibCountry
            .compose(schedulerProvider.ioToMainSingleScheduler())
            .subscribe({ t: ArrayList<PhoneLibCountry> ->
                t.map { country ->
                    if (country.code == dataManager.preferredCountry.countryCode.toUpperCase()) {
                        withPhoneLibCountry(country)
                        val phoneCode = country.dialCode
                        showCountryCode.value = phoneCode
                    }
                }
            }, { throwable -> Logger.d(throwable) }))
    }

    fun withPhoneLibCountry(phoneLibCountry: PhoneLibCountry) {
        this.phoneLibCountry = phoneLibCountry
    }

    fun createOrUpdate(
        addressId: Int,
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
        // The phone is validated only when both the number and its extension are filled; otherwise
        // "undefined" is sent as the number.
        val phoneNumber = when {
            phone.isNotEmpty() && phoneExt.isNotEmpty() -> {
                // Validation uses phoneLibCountry.code, so the country lookup must have finished
                // first.
                val validePhone = AppPhoneHelper()
                    .isValidNumber(phone, phoneLibCountry.code)
                if (!validePhone!!) {
                    // An invalid number stops the whole save here, before any coordinates are
                    // resolved or a request is made.
                    showPhoneNotValid.value = true
                    return
                }
                showPhoneValid.value = true
                phone
            }
            else -> "undefined"
        }

        // With no phone entered, the dial code of the country picked in getCountryCode is sent
        // instead of phoneExt, so phoneLibCountry must be initialized by then or this line throws.
        val dialCode = if (phone.isNotEmpty() && phoneExt.isNotEmpty()) {
            phoneExt
        } else {
            phoneLibCountry.dialCode
        }

        // For UAE and Qatar an empty block becomes "undefined"; for other countries the block
        // passes through unchanged.
        val blockNumberValue = if (
            dataManager.preferredCountry.countryCode.toUpperCase() == Constants.Country.UAE.code ||
            dataManager.preferredCountry.countryCode.toUpperCase() == Constants.Country.QATAR.code
        ) {
            if (block.isEmpty()) {
                "undefined"
            } else {
                block
            }
        } else {
            block
        }

        // Latitude comes from the first available source: the picked map point, then the saved
        // address, then the preferred area. When editing, the picked point counts only if
        // isNewLocationPicked is set, so an edit with no new pick and a non-null address keeps
        // address.latitude.
        val lat: Double = if (isEditAddress) {
            if (this::addressLatLang.isInitialized && isNewLocationPicked)
                addressLatLang.latitude
            else {
                if (address != null) {
                    address.latitude
                } else
                    dataManager.preferredArea.latitude
            }
        } else {
            if (this::addressLatLang.isInitialized)
                addressLatLang.latitude
            else {
                if (address != null) {
                    address.latitude
                } else
                    dataManager.preferredArea.latitude
            }
        }

        // Longitude follows the same source order as latitude, so both coordinates come from one
        // source.
        val lng: Double = if (isEditAddress) {
            if (this::addressLatLang.isInitialized && isNewLocationPicked)
                addressLatLang.longitude
            else {
                if (address != null) {
                    address.longitude
                } else
                    dataManager.preferredArea.longitude
            }
        } else {
            if (this::addressLatLang.isInitialized)
                addressLatLang.longitude
            else {
                if (address != null) {
                    address.longitude
                } else
                    dataManager.preferredArea.longitude
            }
        }

        // With addressId 0 the area comes from updateArea, then from the address's area, then from
        // the preferred area; for example, no chosen area and a null address gives
        // dataManager.preferredArea.id.
        val areaId: Int = if (addressId == 0) {
            if (area != null)
                area!!.id
            else
                (address?.area ?: dataManager.preferredArea).id
        } else {
            addressId
        }

        // Every optional text field except street and directions becomes "undefined" when empty;
        // street and directions are sent as entered.
        try {
            //type cast might throw expected exception
            val createAddress = CreateAddress(
                addressName,
                if (block.isEmpty()) "undefined" else blockNumberValue,
                street,
                if (avenue.isEmpty()) "undefined" else avenue,
                if (building.isEmpty()) "undefined" else building,
                if (addressType.isEmpty()) "undefined" else addressType,
                if (floor.isEmpty()) "undefined" else floor,
                directions,
                lat,
                lng,
                areaId,
                phoneNumber,
                dialCode,
                if (pathway.isEmpty()) "undefined" else pathway
            )


            Logger.d(createAddress)

            if (isEditAddress) {
                // The update targets the id of the passed address, not the addressId argument, and
                // falls back to 0 when address is null.
                updateAddress(createAddress, address?.id ?: 0)
            } else {
                createAddress(createAddress)
            }
        } catch (castException: TypeCastException) {
            Logger.d(castException)
        }
    }

    private fun createAddress(address: CreateAddress) {
        // When the user is not logged in nothing is sent and no LiveData changes, so the screen
        // gets no result.
        if (dataManager.user.isLogged) {
            showProgress.value = true
            launch(
                { usersRepository.createUserAddress(address) },
                {
                    // When checkStatus returns true the handler stops before analytics and the
                    // success signal.
                    if (checkStatus(it)) return@launch
                    mixPanelManager.addAddress(it.data, "Order", dataManager.preferredArea)
                    mixPanelManager.logSaveAddress("New", "Profile")
                    firebaseAnalyticsManager.logSaveAddress("New", "Profile")
                    showAddressCreatedOrdUpdated.value = true
                }
            )
        }
    }

    /**
     * Runs the same logged-in check and progress signal as createAddress, but also refreshes the
     * stored preferences from the response.
     */
    private fun updateAddress(address: CreateAddress, addressId: Int) {
        if (dataManager.user.isLogged) {
            showProgress.value = true
            launch(
                { usersRepository.updateAddress(addressId.toString(), address) },
                {
                    if (checkStatus(it)) return@launch
                    // The preferred area and address are replaced only when the returned address
                    // and its area are both non-empty.
                    if (!it.data.isEmpty() && !it.data.area.isEmpty()) {
                        dataManager.preferredArea = it.data.area
                        dataManager.preferredAddress = it.data
                    }
                    mixPanelManager.editAddress()
                    mixPanelManager.logSaveAddress("Existing", "Profile")
                    firebaseAnalyticsManager.logSaveAddress("Existing", "Profile")
                    showAddressUpdated.value = true
                }
            )
        }
    }

    fun updateArea(area: Governorate.Area) {
        this.area = area
    }

    /**
     * With a bundle, a LatLng stored under the key "LatLng" marks a new pick; a bundle without it
     * changes nothing. Without a bundle the map is centred on the preferred address, or on the
     * preferred area when there is no saved address.
     */
    fun getSelectedLocation(data: Bundle?) {
        if (data != null) {
            try {
                //type cast might throw expected exception
                if (data.getParcelable<Parcelable>(LatLng::class.java.simpleName)
                        != null
                ) {
                    // Setting this flag lets an edit in createOrUpdate use the picked coordinates
                    // instead of the saved ones.
                    isNewLocationPicked = true
                    addressLatLang =
                        data.getParcelable<Parcelable>(LatLng::class.java.simpleName) as LatLng
                    showLocation.value = addressLatLang
                    isAreaLocation = false
                }
            } catch (castException: TypeCastException) {
                Logger.d(castException)
            }
        } else {
            // This branch only moves the map and leaves addressLatLang unset, so createOrUpdate
            // still falls back to the address or area coordinates.
            if (!dataManager.preferredAddress.isEmpty()) {
                showLocation.value =
                    LatLng(
                        dataManager.preferredAddress.latitude,
                        dataManager.preferredAddress.longitude
                    )
                isAreaLocation = false
            } else {
                showLocation.value =
                    LatLng(
                        dataManager.preferredArea.latitude,
                        dataManager.preferredArea.longitude
                    )
                isAreaLocation = true
            }
        }
    }
}

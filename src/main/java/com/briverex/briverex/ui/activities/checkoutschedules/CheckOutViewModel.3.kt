package com.briverex.briverex.ui.activities.checkoutschedules

import android.content.Intent
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import com.akexorcist.localizationactivity.LanguageSetting
import com.google.android.gms.maps.model.LatLng
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.basket.FreeItemsList
import com.briverex.briverex.applications.helpers.basket.ItemsBasket
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.applications.helpers.datetime.AppDateTimeHelper
import com.briverex.briverex.applications.helpers.ktx.formatDate
import com.briverex.briverex.data.DataManagerRepository
import com.briverex.briverex.data.marketing.firebase.FirebaseAnalyticsManagerRepository
import com.briverex.briverex.data.marketing.mixpanel.MixPanelManagerRepository
import com.briverex.briverex.data.network.NetworkManagerRepository
import com.briverex.briverex.data.network.models.bogo.FreeItem
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.ui.base.BaseViewModel
import com.orhanobut.logger.Logger

class CheckOutViewModel(dataManager: DataManagerRepository, networkManager: NetworkManagerRepository,
                        firebaseAnalyticsManager: FirebaseAnalyticsManagerRepository,
                        mixPanelManager: MixPanelManagerRepository)
    : BaseViewModel(dataManager, networkManager, firebaseAnalyticsManager, mixPanelManager) {
    lateinit var laundry: Laundry

    private var itemsList: ItemsList? = null
    private var freeItemsList: FreeItemsList? = null
    var freeItemList: FreeItem? = null
    var deliveryType = 0
    private var isNewLocationPicked = false
    private var preferences: String = ""
    lateinit var addressLatLang: LatLng


    // live data change variables ------------------------------------------------
    var refreshDeliveryDateAdapter = MutableLiveData<Boolean>()
    var ironingType = MutableLiveData<String>()
    var starchLevel = MutableLiveData<String>()
    var returnedClothes = MutableLiveData<String>()
    var showKWFields = MutableLiveData<Boolean>()
    var showBHFields = MutableLiveData<Boolean>()
    var hideCountryFields = MutableLiveData<Boolean>()
    var showLocation = MutableLiveData<ShowLocationParams>()
    private var isPickupDateAvailable: Boolean = false
    private var isDeliveryDateAvailable: Boolean = false
    //================================================================================
    // Presentation methods
    //================================================================================

    private fun loadAll(bundle: Intent?) {

        // Only a TypeCastException is caught, so a failed cast partway through skips every later
        // step, including analytics, location and country fields.
        try{
        if (bundle != null) {
            if (bundle.getSerializableExtra(Laundry::class.java.simpleName) != null) {
                // `laundry` is assigned only when the Laundry extra is present; without it the
                // lateinit property stays unset and the whole load is skipped.
                laundry = (bundle?.getSerializableExtra(Laundry::class.java.simpleName) as Laundry)
                val isCheckout = bundle.getStringExtra("Checkout")
                dataManager.laundrySelected = laundry.name["en"].toString()
                val tempList = bundle?.getSerializableExtra(ItemsList::class.java.simpleName)
                if (tempList != null) {
                    // Basket items are copied only when the "Checkout" extra is missing or empty;
                    // otherwise `itemsList` stays null.
                    if (isCheckout == null || isCheckout.isEmpty()) {
                        itemsList = ItemsList()
                        itemsList!!.addAll(tempList as ArrayList<ItemsBasket>)
                    }
                }
                val freetempList = bundle?.getSerializableExtra(FreeItemsList::class.java.simpleName)
                if (freetempList != null) {
                    freeItemsList = FreeItemsList()
                    freeItemsList!!.addAll(freetempList as ArrayList<ItemsBasket>)
                }

                if (bundle.getSerializableExtra(FreeItem::class.java.simpleName) != null) {
                    val freetempItem = bundle.getSerializableExtra(FreeItem::class.java.simpleName)
                    freeItemList = freetempItem as FreeItem
                }

                getLaundry()

                if (dataManager.isExpressService) {
                    this.deliveryType = Constants.DeliveryType.EXPRESS_DELIVERY.id
                } else {
                    this.deliveryType = Constants.DeliveryType.NORMAL_DELIVERY.id
                }

                if (dataManager.isFilterEnabled) {
                    // With filters on, pickup and delivery times are shown only when all four
                    // values are set. If only the pickup day is chosen, the delivery date list is
                    // refreshed instead.
                    if (!dataManager.pickupDay.isEmpty() && !dataManager.deliveryDay.isEmpty() &&
                            !dataManager.pickupTime.isEmpty() && !dataManager.deliveryTime.isEmpty()) {
                        showPickupAndDeliveryTime(true, true, true)
                    } else if (!dataManager.pickupDay.isEmpty() && dataManager.deliveryDay.isEmpty()) {
                        refreshDeliveryDateAdapter.postValue(true)
                    }
                }
                // A null `itemsList` is reported to analytics as an empty ItemsList, so these
                // calls never receive null.
                firebaseAnalyticsManager.logCheckoutLoaded(laundry, itemsList ?: ItemsList())
                firebaseAnalyticsManager.logCheckoutButtonClicked(laundry, itemsList ?: ItemsList())

                mixPanelManager.checkoutClicked(laundry, itemsList ?: ItemsList())


                // Preferences
                preferences = preferences + "${if (!dataManager.bleachId.isNullOrEmpty()) "${Constants.PreferenceKeys.BLEACH.value[LanguageSetting.getLanguage()]}: ${if (dataManager.isBleach) Constants.PreferenceStatus.ON.status[LanguageSetting.getLanguage()]!! else Constants.PreferenceStatus.OFF.status[LanguageSetting.getLanguage()]!!}" else ""}"
                preferences = preferences + "${if (!dataManager.softenerId.isNullOrEmpty()) ", \n${Constants.PreferenceKeys.SOFTENER.value[LanguageSetting.getLanguage()]}: ${if (dataManager.isSoftener) Constants.PreferenceStatus.ON.status[LanguageSetting.getLanguage()]!! else Constants.PreferenceStatus.OFF.status[LanguageSetting.getLanguage()]!!}" else ""}"
                preferences = preferences + "${if (!dataManager.perfumeId.isNullOrEmpty()) ", \n${Constants.PreferenceKeys.PERFUME.value[LanguageSetting.getLanguage()]}: ${if (dataManager.isPerfume) Constants.PreferenceStatus.ON.status[LanguageSetting.getLanguage()]!! else Constants.PreferenceStatus.OFF.status[LanguageSetting.getLanguage()]!!}" else ""}"
                // The ironing, starch and returned-clothes labels come from the LiveData values,
                // which are null until something posts them.
                preferences = preferences + "${if (!dataManager.ironType.isNullOrEmpty()) ", \n${ironingType.value}: ${dataManager.ironType}" else ""}"
                preferences = preferences + "${if (!dataManager.starchLevel.isNullOrEmpty()) ", \n${starchLevel.value}: ${dataManager.starchLevel}" else ""}"
                preferences = preferences + "${if (!dataManager.returnedClothes.isNullOrEmpty()) ", \n${returnedClothes.value}: ${dataManager.returnedClothes}" else ""}"
                mixPanelManager.logPreferenceConfigured(preferences)
                mixPanelManager.logPreferenceAbandoned()
                firebaseAnalyticsManager.logPreferenceConfigured(preferences)
                firebaseAnalyticsManager.logPreferenceAbandoned()
                // Runs after the preferences are logged. It posts the map location and then looks
                // up the country code.
                getSelectedLocation(bundle)
                // Country codes are compared in upper case. Kuwait and Bahrain each show their own
                // fields, UAE, KSA and Qatar hide the country fields, and any other code posts
                // nothing.
                when (dataManager.preferredCountry.countryCode.toUpperCase()) {
                    Constants.Country.KUWAIT.code.toUpperCase() -> showKWFields.postValue(true)
                    Constants.Country.UAE.code.toUpperCase() -> hideCountryFields.postValue(true)
                    Constants.Country.KSA.code.toUpperCase() -> hideCountryFields.postValue(true)
                    Constants.Country.QATAR.code.toUpperCase() -> hideCountryFields.postValue(true)
                    Constants.Country.BAHRAIN.code.toUpperCase() -> showBHFields.postValue(true)
                }
            }
        }

    }catch (e : TypeCastException){
        Logger.d(e)
    }

}

    fun getSelectedLocation(intent: Intent) {
        // When not editing, the saved preferred address wins and is flagged false. The last known
        // location comes next and is flagged true. The preferred area is the fallback.
        if (!intent.getBooleanExtra("isEditLocation", false)) {
            when {
                !dataManager.preferredAddress.isEmpty() -> {
                    showLocation.postValue(ShowLocationParams(LatLng(dataManager.preferredAddress.latitude, dataManager.preferredAddress.longitude), false))
                }
                dataManager.lastLocation != null -> {
                    // A last location at exactly 0.0 latitude or longitude is treated as unknown
                    // and falls back to the preferred area.
                    if (dataManager.lastLocation!!.latitude != 0.0 && dataManager.lastLocation!!.longitude != 0.0) {
                        showLocation.postValue(ShowLocationParams(LatLng(dataManager.lastLocation!!.latitude, dataManager.lastLocation!!.longitude), true))
                        getCountryCode()
                        // Returns early because getCountryCode() has just been called; falling
                        // through would call it a second time.
                        return
                    } else {
                        showLocation.postValue(ShowLocationParams(LatLng(dataManager.preferredArea.latitude, dataManager.preferredArea.longitude), true))
                    }
                }
                else -> showLocation.postValue(ShowLocationParams(LatLng(dataManager.preferredArea.latitude, dataManager.preferredArea.longitude), true))
            }
        } else {
            if (intent.extras != null) {
                try {
                    // In edit mode, a location is marked newly picked only when a LatLng extra is
                    // present. Otherwise nothing is posted, but the country code is still
                    // requested.
                    if (intent?.getParcelableExtra<LatLng>(LatLng::class.java.simpleName) != null) {
                        isNewLocationPicked = true
                        addressLatLang = intent?.getParcelableExtra<Parcelable>(LatLng::class.java.simpleName) as LatLng
                        showLocation.postValue(ShowLocationParams(addressLatLang, false))
                    }
                } catch (e: TypeCastException) {
                    Logger.d(e)
                }
            }

        }
        getCountryCode()
    }

    /**
     * Records which dates are available, builds display labels and forwards them to
     * getOrderDetails.
     */
    fun showPickupAndDeliveryTime(isPickupDate: Boolean, isDeliveryDate: Boolean, isContinue: Boolean) {
        this.isPickupDateAvailable = isPickupDate
        this.isDeliveryDateAvailable = isDeliveryDate

        var pickUpDate = ""
        var deliveryDate = ""

        if (!dataManager.pickupTime.isEmpty()) {
            // Dates are labelled as short weekday plus day of month, for example "Mon 5". Today's
            // and tomorrow's dates are replaced by localized day names.
            pickUpDate = dataManager.pickupTime.start.formatDate("E d")
            // The start time is reformatted as an ISO-8601 string so it can be parsed back into a
            // date-time for the today/tomorrow check.
            val pickUpDateTime = AppDateTimeHelper.getDateTimeFromDate(dataManager.pickupTime.start.formatDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"))
            when {
                AppDateTimeHelper.isToday(pickUpDateTime.toLocalDate().toDate()) -> {
                    pickUpDate = setDayName(Constants.Day.TODAY.id)
                }
                AppDateTimeHelper.isTomorrow(pickUpDateTime.toLocalDate().toDate()) -> {
                    pickUpDate = setDayName(Constants.Day.TOMORROW.id)
                }
            }
        }

        if (!dataManager.deliveryTime.isEmpty()) {
            deliveryDate = dataManager.deliveryTime.start.formatDate("E d")
            val deliveryDateTime = AppDateTimeHelper.getDateTimeFromDate(dataManager.deliveryTime.start.formatDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"))
            when {
                AppDateTimeHelper.isToday(deliveryDateTime.toLocalDate().toDate()) -> {
                    deliveryDate = setDayName(Constants.Day.TODAY.id)
                }
                AppDateTimeHelper.isTomorrow(deliveryDateTime.toLocalDate().toDate()) -> {
                    deliveryDate = setDayName(Constants.Day.TOMORROW.id)
                }
            }
        }

        // The slot text is the label, a newline, then the start hour and end hour with AM/PM, for
        // example "Today\n9 - 11 AM".
        if (isPickupDate && isDeliveryDate) {
            // The request is sent only when all four values are present, even if both flags are
            // true. Otherwise nothing is sent.
            if (!dataManager.pickupDay.isEmpty() && !dataManager.deliveryDay.isEmpty() &&
                    !dataManager.pickupTime.isEmpty() && !dataManager.deliveryTime.isEmpty()) {
                getOrderDetails(AppDateTimeHelper.getStartEndDate(dataManager.pickupTime.start, dataManager.pickupTime.end),
                        AppDateTimeHelper.getStartEndDate(dataManager.deliveryTime.start, dataManager.deliveryTime.end),
                        "$pickUpDate\n${dataManager.pickupTime.start.formatDate("h")} - ${dataManager.pickupTime.end.formatDate("h a")}",
                        "$deliveryDate\n${dataManager.deliveryTime.start.formatDate("h")} - ${dataManager.deliveryTime.end.formatDate("h a")}", isContinue)
            }

        } else {
            if (isPickupDate) {

                // With pickup only, the delivery range and delivery label are passed as empty
                // strings.
                if (!dataManager.pickupDay.isEmpty() && !dataManager.pickupTime.isEmpty()) {
                    getOrderDetails(
                            AppDateTimeHelper.getStartEndDate(dataManager.pickupTime.start, dataManager.pickupTime.end),
                            "",
                            "$pickUpDate\n${dataManager.pickupTime.start.formatDate("h")} - ${dataManager.pickupTime.end.formatDate("h a")}",
                            "", isContinue)

                }

            } else {
                // Reached when the pickup flag is false, including when only the delivery flag is
                // true. All four values are passed as empty strings.
                getOrderDetails("", "", "", "", isContinue)
            }
        }

}
}

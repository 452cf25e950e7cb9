/*
 * Runs a checkout screen for one laundry. It reads the laundry, basket and free-item data carried
 * by an Intent, builds the rows the screen shows, and sends the create-order request. There are
 * three groups of rows: a pickup and delivery card, basket items grouped by service, and a price
 * summary footer. The main path is init, then loadAll, then showPickupAndDeliveryTime, then
 * getOrderDetails, which calls getItems and getItemsSummary; each step posts an ArrayList of
 * FastAdapter items to a LiveData the view observes. Shared state is split between dataManager
 * (chosen days and times, preferred address, area and country) and fields here such as itemsList,
 * freeItemsList, voucherCode and deliveryType, which several methods reassign. The same class also
 * loads, creates and updates addresses, resolves the phone country, fetches time slots and checks
 * the blacklist before an order is placed.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLng
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.basket.FreeItemsList
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.data.local.db.models.PhoneLibCountry
import com.briverex.briverex.data.local.prefs.PrefTypes
import com.briverex.briverex.data.network.models.bogo.FreeItem
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.models.order.place.AllBasketItemsList
import com.briverex.briverex.data.network.models.ordernest.OrderNest
import com.briverex.briverex.data.network.models.user.profile.UserBlackListResponse
import com.briverex.briverex.data.network.repositories.OrdersRepository
import com.briverex.briverex.data.network.repositories.TimeSlotRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem
import android.content.Intent
import android.os.Parcelable
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.applications.helpers.basket.ItemsBasket
import com.briverex.briverex.applications.helpers.datetime.AppDateTimeHelper
import com.briverex.briverex.applications.helpers.ktx.formatDate
import com.orhanobut.logger.Logger
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.formatPrice
import com.briverex.briverex.data.network.models.laundry.items.FreeBasketItem
import com.briverex.briverex.ui.adapters.items.app.ItemDetailsHeader
import com.briverex.briverex.ui.adapters.items.app.ItemSeparatorWhite
import com.briverex.briverex.ui.adapters.items.checkout.ItemBasketHeader
import com.briverex.briverex.ui.adapters.items.checkout.ItemBasketItem
import com.briverex.briverex.applications.helpers.ktx.formatMinusPrice
import com.briverex.briverex.applications.helpers.ktx.removeLastChar
import com.briverex.briverex.ui.adapters.items.app.ItemDateHeader
import com.briverex.briverex.ui.adapters.items.checkout.ItemPaymentHint
import com.briverex.briverex.ui.adapters.items.checkout.ItemPickUpDeliveryCheckout
import com.briverex.briverex.ui.adapters.items.order.ItemHint
import com.briverex.briverex.ui.adapters.items.order.ItemPaymentSummary
import com.briverex.briverex.ui.adapters.items.order.ItemPromoCode
import com.briverex.briverex.ui.adapters.items.order.ItemTotalPayment
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.frequency.Frequency
import com.briverex.briverex.data.network.models.laundry.items.BasketItem
import com.briverex.briverex.data.network.models.ordernest.CreateOrderRequest
import org.json.JSONException
import com.briverex.briverex.data.network.models.Model
import com.briverex.briverex.data.network.models.order.configurations.OrderConfigurations
import com.briverex.briverex.data.network.models.user.address.Address
import com.briverex.briverex.ui.adapters.items.checkout.ItemSheetChooseAddress
import com.briverex.briverex.applications.helpers.phone.AppPhoneHelper
import com.briverex.briverex.data.network.models.user.address.CreateAddress
import kotlin.TypeCastException
import com.briverex.briverex.data.network.models.laundry.timeslots.Day
import com.briverex.briverex.data.network.models.laundry.timeslots.Time
import java.util.ArrayList

/**
 * The three repositories supply the network calls used below: order creation and configuration,
 * user addresses and blacklist data, and time slots.
 */
class CheckOutViewModel(
    private val ordersRepository: OrdersRepository,
    private val usersRepository: UsersRepository,
    private val timeSlotsRepository: TimeSlotRepository
) : BaseViewModel() {

    /**
     * Set by loadAll from the Intent's Laundry extra. Reading it before that throws
     * UninitializedPropertyAccessException; only postLaundryName and getLaundryId check
     * isInitialized first, while getItems, getItemsSummary, getOrderDetails and placeOrder read it
     * directly.
     */
    lateinit var laundry: Laundry
    /**
     * Filled either by getCountryCode through withPhoneLibCountry or by getPhoneLibCountry after
     * an address is saved. createOrUpdate reads its code and dialCode, so one of those lookups has
     * to have completed first.
     */
    lateinit var phoneLibCountry: PhoneLibCountry
    /**
     * Holds a Constants.DeliveryType id. loadAll, getItems and getItemsSummary each recompute it
     * from the express-service flag in dataManager, and it is passed to every free-item price and
     * quantity lookup.
     */
    private var deliveryType = Constants.DeliveryType.NORMAL_DELIVERY.id
    /**
     * Service ids whose rows getItems has already emitted; it is cleared at the start of each
     * getItems call so grouping restarts from scratch.
     */
    private var serviceIds: MutableList<Int> = ArrayList()
    private var isDeliveryDateAvailable = false
    var cancelAddressCall: Boolean = false
    /**
     * Shown as the free-delivery amount text on the delivery fee row in getItemsSummary.
     */
    var freeDeliveryAmount = 0.toFloat()
    /**
     * While false, getItemsSummary adds the branch delivery fee to the total; it is private and no
     * method here assigns it.
     */
    private var isFreeDelivery = false
    /**
     * Holds the final total that getItemsSummary computed, VAT included, as a Double.
     */
    private var orderTotalAmount = 0.0
    /**
     * placeOrder sends this after the preferences text, joined with ", \n" when preferences are
     * present.
     */
    var specialInstruction = ""
    /**
     * Kept up to date by the promo-code watcher; placeOrder sends it only when the PromoCodeParams
     * say a voucher is in use, and getItemsSummary shows it in the promo row when it is non-empty.
     */
    var voucherCode: String? = null
    lateinit var addressLatLang: LatLng
    private var isRedeemed = false
    var redeemType = ""
    /**
     * Copied from the order configuration count and passed to the schedule-order info shown by the
     * view.
     */
    var scheduleOrderCount: Int = 0
    var errorPromoCode: Boolean = false
    /**
     * Set when an edit-location Intent carries a LatLng; createOrUpdate only uses addressLatLang
     * on an edit when this is true.
     */
    var isNewLocationPicked = false
    var isBlockedUser = false
    var isAddressClicked = false
    /**
     * Built by loadAll from the laundry preferences in dataManager and sent inside the special
     * request; loadAll appends to it without clearing it first.
     */
    private var preferences: String = ""
    var isScheduleOrder = false
    private var isPickupDateAvailable = false
    /**
     * Page number sent with every address fetch and compared with the response's current page;
     * nothing here changes it from 1.
     */
    private var page = 1
    /**
     * Set inside getItems while matching free-item offers; it is read only when isFreeItem is true
     * in the same pass, which only happens after it has been assigned.
     */
    private lateinit var selectedFreeItem: FreeItem.FreeItems
    /**
     * Starts from the shared basket list; loadAll replaces it with the Intent's list unless the
     * "Checkout" extra is non-empty.
     */
    var itemsList: ItemsList? = AllBasketItemsList.getBasketItemsList()
    private var addressesCount: Int = 0
    var freeItemsList: FreeItemsList? = null
    /**
     * Passed to the promo-code row as its type.
     */
    var redeemPage: Int = 2
    /**
     * Assigned only when the Intent carries a FreeItem extra; getItems checks isInitialized before
     * reading it.
     */
    lateinit var freeItemList: FreeItem
    /**
     * Set true after a new address is created, so getAddress selects the single returned address
     * even when a saved area with a picked location exists.
     */
    private var resetArea: Boolean = false
    /**
     * Both labels stay empty until setDeliveryTitle is called, and until then setDayName returns
     * an empty label for today and tomorrow.
     */
    private var todayTitleTxt: String = ""
    private var tomorrowTitleTxt: String = ""

    /**
     * Posts true from loadAll when a pickup day is chosen without a delivery day, and false from
     * fetchTimes when pickup times are reloaded with isRefresh.
     */
    var refreshDeliveryDateAdapter: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * These three hold label text; loadAll reads their current value as the label for the matching
     * preference in the preferences string.
     */
    var ironingType = MutableLiveData<String>()
    var starchLevel = MutableLiveData<String>()
    var returnedClothes = MutableLiveData<String>()
    var showKWFields = MutableLiveData<Boolean>()
    var showBHFields = MutableLiveData<Boolean>()
    var showPaymentLoader = MutableLiveData<Boolean>()
    var hideDateLoader = MutableLiveData<Boolean>()
    var showDateLoader = MutableLiveData<Boolean>()
    var hideCountryFields = MutableLiveData<Boolean>()
    var showOutstandingReceiptFailer = MutableLiveData<Boolean>()
    var showPlaceOrderAlert = MutableLiveData<Boolean>()
    val showOutstandingReceipt = MutableLiveData<OrderNest>()
    var showLaundryName = MutableLiveData<String>()
    /**
     * getOrderDetails puts its value in place of an empty pickup or delivery date, reading it with
     * !!.
     */
    var timeNotFound = MutableLiveData<String>()
    var showLocation = MutableLiveData<ShowLocationParams>()
    var showBlackListUserBottomSheet = MutableLiveData<UserBlackListResponse>()
    var hideBlackListUserBottomSheet = MutableLiveData<Boolean>()
    var showAddressCreatedOrdUpdated = MutableLiveData<Boolean>()
    var showSelectAddress = MutableLiveData<Boolean>()
    var placeOrder = MutableLiveData<String>()

    /**
     * Private mutable holders; each is exposed below through a read-only LiveData getter, so only
     * this class posts to them.
     */
    private var showItems: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()
    private var showOrderDetails: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()
    private var showFooterData: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()
    var showAddresses: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()
    private var showDeliveryDays: MutableLiveData<ShowDeliveryDaysParams> = MutableLiveData()
    private var showCollectionDays: MutableLiveData<ShowDeliveryDaysParams> = MutableLiveData()
    private var showCollectionTimes: MutableLiveData<ShowDeliveryTimesParams> = MutableLiveData()
    private var showDeliveryTimes: MutableLiveData<ShowDeliveryTimesParams> = MutableLiveData()
    private var showScheduleOrderInfo: MutableLiveData<ShowScheduleOrderInfoParams> = MutableLiveData()
    var showAddressDetails: MutableLiveData<Boolean> = MutableLiveData()
    var navigateToMapsActivity: MutableLiveData<Boolean> = MutableLiveData()
    private var showNoAddresses: MutableLiveData<Boolean> = MutableLiveData()
    var showCountryCode: MutableLiveData<String> = MutableLiveData()
    var showPhoneValid: MutableLiveData<Boolean> = MutableLiveData()
    var showPhoneNotValid: MutableLiveData<Boolean> = MutableLiveData()
    private var showCollectionTime: MutableLiveData<Boolean> = MutableLiveData()
    private var hideCollectionTime: MutableLiveData<Boolean> = MutableLiveData()
    private var hideDeliveryDate: MutableLiveData<Boolean> = MutableLiveData()
    private var showDeliveryTime: MutableLiveData<Boolean> = MutableLiveData()
    private var hideDeliveryTime: MutableLiveData<Boolean> = MutableLiveData()
    private var updateCollectionDateButton: MutableLiveData<Boolean> = MutableLiveData()
    private var updateDeliveryDateButton: MutableLiveData<Boolean> = MutableLiveData()
    private var resetCollectionDateAdapter: MutableLiveData<Boolean> = MutableLiveData()
    private var resetCollectionTimeAdapter: MutableLiveData<Boolean> = MutableLiveData()
    private var resetDeliveryDateAdapter: MutableLiveData<Boolean> = MutableLiveData()
    private var resetDeliveryTimeAdapter: MutableLiveData<Boolean> = MutableLiveData()
    private var setServiceType: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * postValue hands each value to the main thread, so these values are set after the current
     * main-thread task finishes rather than immediately.
     */
    init {
        ironingType.postValue("")
        starchLevel.postValue("")
        returnedClothes.postValue("")
        timeNotFound.postValue("")
    }

    /**
     * Each getter returns the backing MutableLiveData typed as LiveData, letting the view observe
     * but not post.
     */
    val showItemsList: LiveData<ArrayList<IItem<*, *>>>
        get() = showItems

    val showOrderDetailList: LiveData<ArrayList<IItem<*, *>>>
        get() = showOrderDetails

    val showFooterDataList: LiveData<ArrayList<IItem<*, *>>>
        get() = showFooterData

    val showAddressesList: LiveData<ArrayList<IItem<*, *>>>
        get() = showAddresses

    val showDeliveryDaysList: LiveData<ShowDeliveryDaysParams>
        get() = showDeliveryDays

    val showCollectionDaysList: LiveData<ShowDeliveryDaysParams>
        get() = showCollectionDays

    val showCollectionTimeList: LiveData<ShowDeliveryTimesParams>
        get() = showCollectionTimes

    val showDeliveryTimesList: LiveData<ShowDeliveryTimesParams>
        get() = showDeliveryTimes

    val showScheduleOrderInfoView: LiveData<ShowScheduleOrderInfoParams>
        get() = showScheduleOrderInfo

    val showAddressDetailsView: LiveData<Boolean>
        get() = showAddressDetails

    val navigateToMapsActivityView: LiveData<Boolean>
        get() = navigateToMapsActivity

    val showNoAddressesView: LiveData<Boolean>
        get() = showNoAddresses

    val showCountryCodeTxt: LiveData<String>
        get() = showCountryCode

    val showPhoneValidView: LiveData<Boolean>
        get() = showPhoneValid

    val showPhoneNotValidView: LiveData<Boolean>
        get() = showPhoneNotValid

    val showCollectionTimeRecyclerView: LiveData<Boolean>
        get() = showCollectionTime

    val hideCollectionTimeRecyclerView: LiveData<Boolean>
        get() = hideCollectionTime

    val hideDeliveryDateRecyclerView: LiveData<Boolean>
        get() = hideDeliveryDate

    val showDeliveryTimeRecyclerView: LiveData<Boolean>
        get() = showDeliveryTime

    val hideDeliveryTimeRecyclerView: LiveData<Boolean>
        get() = hideDeliveryTime

    val updateCollectionDateButtonView: LiveData<Boolean>
        get() = updateCollectionDateButton

    val updateDeliveryDateButtonView: LiveData<Boolean>
        get() = updateDeliveryDateButton

    val resetCollectionDateAdapterView: LiveData<Boolean>
        get() = resetCollectionDateAdapter

    val resetCollectionTimeAdapterView: LiveData<Boolean>
        get() = resetCollectionTimeAdapter

    val resetDeliveryDateAdapterView: LiveData<Boolean>
        get() = resetDeliveryDateAdapter

    val resetDeliveryTimeAdapterView: LiveData<Boolean>
        get() = resetDeliveryTimeAdapter

    val setServiceTypeView: LiveData<Boolean>
        get() = setServiceType

    // Keeps the voucher code in sync with the promo code field while it is non-empty
    private var watcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(code: CharSequence, start: Int, before: Int, count: Int) {
            // An empty field never clears voucherCode, so after the user deletes the text the last
            // non-empty code is still kept.
            if (code.toString().isNotEmpty()) {
                voucherCode = code.toString()
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * Call this once when the screen starts. The order config request is asynchronous, so its
     * result arrives after loadAll has already posted the screen data.
     */
    fun init(intent: Intent) {
        // disable banner ads
        dataManager.bannerAd = false

        dataManager.activitySelected = Constants.ActivityName.ACTIVITY_CHECKOUT.activityName

        // if user is logged
        if (dataManager.user.isLogged) {
            // get order config
            getOrderConfig()
        }

        // load the screen data from the intent
        loadAll(intent)

    }

    /**
     * Call this before showPickupAndDeliveryTime so today and tomorrow slots get these localized
     * labels instead of an empty string.
     */
    fun setDeliveryTitle(today: String, tomorrow: String) {
        this.todayTitleTxt = today
        this.tomorrowTitleTxt = tomorrow
    }

    //================================================================================
    // Presentation methods
    //================================================================================

    private fun loadAll(bundle: Intent?) {

        // All setup below runs only when the Intent carries a Laundry extra. Only
        // kotlin.TypeCastException is caught and logged, which ends the rest of the setup; other
        // exceptions reach the caller.
        try{
        if (bundle != null) {
            if (bundle.getSerializableExtra(Laundry::class.java.simpleName) != null) {
                laundry = (bundle?.getSerializableExtra(Laundry::class.java.simpleName) as Laundry)
                // When this extra is non-empty, the basket list in the Intent is ignored and
                // itemsList keeps the shared basket it started with.
                val isCheckout = bundle.getStringExtra("Checkout")
                dataManager.laundrySelected = laundry.name["en"].toString()
                val tempList = bundle?.getSerializableExtra(ItemsList::class.java.simpleName)
                if (tempList != null) {
                    if (isCheckout == null || isCheckout.isEmpty()) {
                        // A new ItemsList is built from the Intent's items rather than added to
                        // the existing one.
                        itemsList = ItemsList()
                        itemsList!!.addAll(tempList as ArrayList<ItemsBasket>)
                    }
                }
                val freetempList = bundle?.getSerializableExtra(FreeItemsList::class.java.simpleName)
                if (freetempList != null) {
                    // Without this extra freeItemsList keeps whatever value it held before, null
                    // on a fresh instance.
                    freeItemsList = FreeItemsList()
                    freeItemsList!!.addAll(freetempList as ArrayList<FreeBasketItem>)
                }

                if (bundle.getSerializableExtra(FreeItem::class.java.simpleName) != null) {
                    val freetempItem = bundle.getSerializableExtra(FreeItem::class.java.simpleName)
                    freeItemList = freetempItem as FreeItem
                }

                postLaundryName()

                // Express service selects the express delivery type; every other case uses normal
                // delivery.
                if (dataManager.isExpressService) {
                    this.deliveryType = Constants.DeliveryType.EXPRESS_DELIVERY.id
                } else {
                    this.deliveryType = Constants.DeliveryType.NORMAL_DELIVERY.id
                }

                // With the filter on: if all four of pickup day, delivery day, pickup time and
                // delivery time are set, the full details are built at once. If only the pickup
                // day is set, the view is asked to refresh the delivery dates. In any other case
                // nothing is posted here.
                if (dataManager.isFilterEnabled) {
                    if (!dataManager.pickupDay.isEmpty() && !dataManager.deliveryDay.isEmpty() &&
                            !dataManager.pickupTime.isEmpty() && !dataManager.deliveryTime.isEmpty()) {
                        showPickupAndDeliveryTime(true, true, true)
                    } else if (!dataManager.pickupDay.isEmpty() && dataManager.deliveryDay.isEmpty()) {
                        refreshDeliveryDateAdapter.postValue(true)
                    }
                }
                // The analytics calls get an empty ItemsList when itemsList is null, so they never
                // receive null.
                firebaseAnalyticsManager.logCheckoutLoaded(laundry, itemsList ?: ItemsList())
                firebaseAnalyticsManager.logCheckoutButtonClicked(laundry, itemsList ?: ItemsList())

                mixPanelManager.checkoutClicked(laundry, itemsList ?: ItemsList())


                // Preferences
                preferences = preferences + "${if (!dataManager.bleachId.isNullOrEmpty()) "${Constants.PreferenceKeys.BLEACH.value[LanguageSetting.getLanguage()]}: ${if (dataManager.isBleach) Constants.PreferenceStatus.ON.status[LanguageSetting.getLanguage()]!! else Constants.PreferenceStatus.OFF.status[LanguageSetting.getLanguage()]!!}" else ""}"
                // Each set preference adds "label: status" in the app language; every entry after
                // the bleach one starts with ", \n". When bleachId is empty, the string therefore
                // begins with that separator.
                preferences = preferences + "${if (!dataManager.softenerId.isNullOrEmpty()) ", \n${Constants.PreferenceKeys.SOFTENER.value[LanguageSetting.getLanguage()]}: ${if (dataManager.isSoftener) Constants.PreferenceStatus.ON.status[LanguageSetting.getLanguage()]!! else Constants.PreferenceStatus.OFF.status[LanguageSetting.getLanguage()]!!}" else ""}"
                preferences = preferences + "${if (!dataManager.perfumeId.isNullOrEmpty()) ", \n${Constants.PreferenceKeys.PERFUME.value[LanguageSetting.getLanguage()]}: ${if (dataManager.isPerfume) Constants.PreferenceStatus.ON.status[LanguageSetting.getLanguage()]!! else Constants.PreferenceStatus.OFF.status[LanguageSetting.getLanguage()]!!}" else ""}"
                // The ironing, starch and returned-clothes entries use the observed LiveData value
                // as label and the PrefTypes.text extension below for the value, so the value is
                // Arabic or English.
                preferences = preferences + "${if (!dataManager.ironType.text.isNullOrEmpty()) ", \n${ironingType.value}: ${dataManager.ironType.text}" else ""}"
                preferences = preferences + "${if (!dataManager.starchLevel.text.isNullOrEmpty()) ", \n${starchLevel.value}: ${dataManager.starchLevel.text}" else ""}"
                preferences = preferences + "${if (!dataManager.returnedClothes.text.isNullOrEmpty()) ", \n${returnedClothes.value}: ${dataManager.returnedClothes.text}" else ""}"
                mixPanelManager.logPreferenceConfigured(preferences)
                mixPanelManager.logPreferenceAbandoned()
                firebaseAnalyticsManager.logPreferenceConfigured(preferences)
                firebaseAnalyticsManager.logPreferenceAbandoned()
                // Picks the map location to show and then resolves the phone country code.
                getSelectedLocation(bundle)
                // The country code is upper-cased before matching. A country that matches none of
                // these five posts nothing, so no field group is shown or hidden for it.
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

    /**
     * Without the edit flag, the location is chosen in a fixed order: the preferred address first,
     * then a non-zero last known location, then the preferred area. The boolean in
     * ShowLocationParams is false only for the preferred address.
     */
    fun getSelectedLocation(intent: Intent) {
        if (!intent.getBooleanExtra("isEditLocation", false)) {
            when {
                !dataManager.preferredAddress.isEmpty() -> {
                    showLocation.postValue(ShowLocationParams(LatLng(dataManager.preferredAddress.latitude, dataManager.preferredAddress.longitude), false))
                }
                dataManager.lastLocation != null -> {
                    // Both coordinates must be non-zero. For example, a last location with
                    // latitude 0.0 falls through to the preferred area.
                    if (dataManager.lastLocation!!.latitude != 0.0 && dataManager.lastLocation!!.longitude != 0.0) {
                        showLocation.postValue(ShowLocationParams(LatLng(dataManager.lastLocation!!.latitude, dataManager.lastLocation!!.longitude), true))
                        getCountryCode()
                        // Returns here because getCountryCode was just called; without the return
                        // it would run a second time at the end of the method.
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
                    // On the edit path a location is posted only when the Intent holds a LatLng;
                    // with no LatLng extra nothing is posted, and only the country code lookup
                    // below runs.
                    if (intent?.getParcelableExtra<LatLng>(LatLng::class.java.simpleName) != null) {
                        // createOrUpdate reads this flag to use the newly picked coordinates when
                        // it edits an address.
                        isNewLocationPicked = true
                        addressLatLang = intent?.getParcelableExtra<Parcelable>(LatLng::class.java.simpleName) as LatLng
                        showLocation.postValue(ShowLocationParams(addressLatLang, false))
                    }
                } catch (e: TypeCastException) {
                    Logger.d(e)
                }
            }

        }
        // Runs on every path that does not return early, after the location has been posted.
        getCountryCode()
    }

    /**
     * Stores which dates are available, builds display labels for the chosen slots, and rebuilds
     * all checkout rows through getOrderDetails. isContinue is passed on unchanged.
     */
    fun showPickupAndDeliveryTime(isPickupDate: Boolean, isDeliveryDate: Boolean, isContinue: Boolean) {
        this.isPickupDateAvailable = isPickupDate
        this.isDeliveryDateAvailable = isDeliveryDate

        var pickUpDate = ""
        var deliveryDate = ""

        // The label starts as the slot's day formatted with "E d" and is replaced by the today or
        // tomorrow title when the slot falls on one of those days.
        if (!dataManager.pickupTime.isEmpty()) {
            pickUpDate = dataManager.pickupTime.start.formatDate("E d")
            // The start time is formatted to an ISO-style string and parsed back to a date-time so
            // that its local date can be compared with today and tomorrow.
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

        // Builds the delivery label the same way as the pickup label; an empty delivery time
        // leaves it as "".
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

        // With both flags set, all four pickup and delivery fields must be non-empty; if any one
        // is empty, nothing is rebuilt and the screen keeps its current rows.
        if (isPickupDate && isDeliveryDate) {
            if (!dataManager.pickupDay.isEmpty() && !dataManager.deliveryDay.isEmpty() &&
                    !dataManager.pickupTime.isEmpty() && !dataManager.deliveryTime.isEmpty()) {
                getOrderDetails(AppDateTimeHelper.getStartEndDate(dataManager.pickupTime.start, dataManager.pickupTime.end),
                        AppDateTimeHelper.getStartEndDate(dataManager.deliveryTime.start, dataManager.deliveryTime.end),
                        "$pickUpDate\n${dataManager.pickupTime.start.formatDate("h")} - ${dataManager.pickupTime.end.formatDate("h a")}",
                        "$deliveryDate\n${dataManager.deliveryTime.start.formatDate("h")} - ${dataManager.deliveryTime.end.formatDate("h a")}", isContinue)
            }

        } else {
            // With pickup only, the delivery range and label are passed as "", which
            // getOrderDetails then shows as the not-found text.
            if (isPickupDate) {

                if (!dataManager.pickupDay.isEmpty() && !dataManager.pickupTime.isEmpty()) {
                    getOrderDetails(
                            AppDateTimeHelper.getStartEndDate(dataManager.pickupTime.start, dataManager.pickupTime.end),
                            "",
                            "$pickUpDate\n${dataManager.pickupTime.start.formatDate("h")} - ${dataManager.pickupTime.end.formatDate("h a")}",
                            "", isContinue)

                }

            } else {
                // With neither flag set, the rows are still rebuilt, using the not-found text for
                // both dates.
                getOrderDetails("", "", "", "", isContinue)
            }
        }

}

    /**
     * Maps a Constants.Day id to the label stored by setDeliveryTitle; any other id gives an empty
     * string.
     */
    private fun setDayName(dayId: Int): String = when (dayId) {
        Constants.Day.TODAY.id -> todayTitleTxt
        Constants.Day.TOMORROW.id -> tomorrowTitleTxt
        else -> ""
    }

    // Builds the checkout item list: groups basket items by service, adds headers,
    // free-item offers and prices, then posts the result to showItems.
    fun getItems(isEdit: Boolean) {
        // Starting from an empty set means every service is emitted again on each call, so
        // repeated calls rebuild the list rather than add to it.
        serviceIds.clear()
        // Acts as a flag: it becomes 1 once any item has both a positive price and a positive
        // quantity.
        var counter = 0
        val iSections = ArrayList<IItem<*, *>>()
        if (!itemsList.isNullOrEmpty()) {
            itemsList!!.map { items -> { serviceIds.contains(items.serviceId) } }

            // the order details header is shown only if some item has a price and a quantity
            itemsList!!.forEach { items ->
                run {
                    // Nothing is added to serviceIds during this first pass, so each service is
                    // scanned again for every basket item that belongs to it.
                    if (!serviceIds.contains(items.serviceId)) {
                        val eItemsList = itemsList!!.getItemsByServiceId(items.serviceId)
                        eItemsList.forEach { eItems ->
                            run {
                                // Express uses the fast unit price and quantity. For example, a
                                // unit price of 2.5 and a quantity of 4 give 10.0.
                                val price = (if (dataManager.isExpressService()) eItems.unitPriceFast * eItems.quantityFast else eItems.unitPrice * eItems.quantity)
                                val quantity: Int = if (dataManager.isExpressService()) eItems.quantityFast else eItems.quantity
                                if (price > 0f && quantity > 0) {
                                    counter = 1
                                }
                            }
                        }
                    }
                }
            }

            // The header is editable only for laundries of the LAUNDRY type; isEdit controls
            // whether the edit control is shown.
            if (counter != 0) {
                iSections.add(ItemDetailsHeader()
                    .withText(R.string.text_order_details)
                    .withEdit(isEdit)
                    .withEditable(laundry.type == Constants.LaundryType.LAUNDRY.type))
            }

            // ITEMS
            itemsList!!.forEach { items ->
                run {
                    // Each service is expanded once, when its first item is reached. For items A
                    // and C in service 1 and B in service 2, the rows for A and C come out
                    // together, then those for B, and C's own turn is skipped.
                    if (!serviceIds.contains(items.serviceId)) {
                        val iiSections = ArrayList<IItem<*, *>>()
                        val eItemsList = itemsList!!.getItemsByServiceId(items.serviceId)
                        eItemsList.forEach { eItems ->
                            run {
                                var price: Float = if (dataManager.isExpressService()) eItems.unitPriceFast * eItems.quantityFast else eItems.unitPrice * eItems.quantity
                                val quantity: Int = if (dataManager.isExpressService()) eItems.quantityFast else eItems.quantity

                                if (price > 0f && quantity > 0) {
                                    val id: Int = when (dataManager.isExpressService()) {
                                        true -> Constants.DeliveryType.EXPRESS_DELIVERY.id
                                        false -> Constants.DeliveryType.NORMAL_DELIVERY.id
                                    }
                                    // deliveryType is reassigned for every priced item, so it
                                    // matches the current express flag when the free-item lookups
                                    // below run.
                                    deliveryType = id

                                    // Free-item value is taken off only for normal delivery, and
                                    // only when the price stays non-negative. For example, price
                                    // 10 and free price 4 give 6, while a free price of 12 leaves
                                    // 10.
                                    if (deliveryType == Constants.DeliveryType.NORMAL_DELIVERY.id) {
                                        if (!freeItemsList.isNullOrEmpty()) {
                                            if (price - freeItemsList!!.getFreeItemPrice(
                                                    eItems.serviceId,
                                                    eItems.id,
                                                    deliveryType
                                                ) >= 0
                                            )
                                                price -= freeItemsList!!.getFreeItemPrice(
                                                    eItems.serviceId,
                                                    eItems.id,
                                                    deliveryType
                                                )
                                        }
                                    }

                                    // The service header is added before the first priced item of
                                    // the service. A service with no priced item gets no header
                                    // but still gets the separator added after its group.
                                    if (iiSections.isEmpty()) {
                                        iiSections.add(
                                            ItemBasketHeader()
                                                .withTitleName(eItems.serviceName.get(
                                                    LanguageSetting.getLanguage()
                                                ))
                                                .withStore(laundry.type == Constants.LaundryType.STORE.type || laundry.type == Constants.LaundryType.SANITIZE.type)
                                        )
                                    }

                                    var isFreeItem = false
                                    var totalFreeItemQuantity = 0

                                    // Collects every offer that matches the item's service, item
                                    // id and delivery type, whose required quantity fits the
                                    // normal quantity and which gives at least one item. The
                                    // received quantities are added up, and selectedFreeItem ends
                                    // as the last match; for example, offers of 1 and 2 give a
                                    // total of 3.
                                    if (freeItemsList!!.isFreeItem(items.serviceId, items.id) && this::freeItemList.isInitialized) {
                                        freeItemList.freeItems
                                            .filter { freeItems ->
                                                freeItems.offerServiceId.contains(eItems.serviceId) && freeItems.offerItemId.contains(
                                                    eItems.id
                                                ) && freeItems.freeTatServiceId.contains(
                                                    deliveryType
                                                ) && freeItems.requiredQuantity <= eItems.quantity && freeItems.receivingQuantity > 0
                                            }
                                            .map { freeItems ->
                                                selectedFreeItem = freeItems
                                                totalFreeItemQuantity += freeItems.receivingQuantity
                                                isFreeItem = true
                                            }
                                    }

                                    var basketItem: FreeBasketItem? = null
                                    var freeItemPrice = 0f
                                    var freeItemQty = 0

                                    // These values default to zero or null when there are no free
                                    // basket items; otherwise they are the free quantity and price
                                    // recorded for this item and delivery type.
                                    if (!freeItemsList.isNullOrEmpty()) {
                                        freeItemQty = freeItemsList!!.getFreeItemQty(
                                            eItems.serviceId,
                                            eItems.id,
                                            deliveryType
                                        )
                                        freeItemPrice = freeItemsList!!.getFreeItemPrice(
                                            eItems.serviceId,
                                            eItems.id,
                                            deliveryType
                                        )

                                        basketItem = freeItemsList!!.getFreeItem(eItems.serviceId, eItems.id)
                                        // Copies the item's free-basket quantity and flag onto the
                                        // object returned by getFreeItem, which is then attached
                                        // to the row.
                                        basketItem?.freeItemQuantity = eItems.freeBasketItemQuantity
                                        basketItem?.isFreeItem = eItems.isFreeBasketItem
                                    }

                                    if (isFreeItem) {

                                        var finalDiscountPrice = ""
                                        var discountPrice = 0f

                                        // At 100 percent the price text stays empty and the price
                                        // is 0. Otherwise the row shows the discounted unit price;
                                        // for example, unit price 3.0 at 50 percent gives 1.5. The
                                        // normal unit price is used here even for express.
                                        when (selectedFreeItem.discountPercentage) {
                                            100 -> {

                                            }
                                            else -> {
                                                finalDiscountPrice =
                                                    formatPrice(
                                                        ((eItems.unitPrice * selectedFreeItem.discountPercentage) / 100),
                                                        getLocal()
                                                    )
                                                discountPrice = ((eItems.unitPrice * selectedFreeItem.discountPercentage) / 100)
                                            }
                                        }

                                        // A free row is shown when at least one free item is
                                        // recorded and the matched offers cover that many. For
                                        // example, a free quantity of 2 against an offered total
                                        // of 3 shows a free row of quantity 2.
                                        if (1 <= freeItemQty && totalFreeItemQuantity >= freeItemQty) {

                                            iiSections.add(ItemBasketItem()
                                                .withTextName(eItems.name.get(
                                                    LanguageSetting.getLanguage()
                                                )!!)
                                                .withTextQty(freeItemQty.toString())
                                                .withTextPrice(finalDiscountPrice)
                                                .withPrice(discountPrice)
                                                .withFreeQty(freeItemQty)
                                                .withFreePrice(freeItemPrice)
                                                .withEdit(isEdit)
                                                .withItem(eItems)
                                                .withTotalFreeQty(totalFreeItemQuantity)
                                                .withFreeItem(basketItem)
                                                .withIsFreeItem(true)
                                            )

                                        } else {

                                            // When the offers do not cover the recorded free
                                            // quantity, a regular row is shown instead, with
                                            // quantity minus free quantity and the reduced price.
                                            iiSections.add(ItemBasketItem()
                                                .withTextName(eItems.name.get(
                                                    LanguageSetting.getLanguage()
                                                )!!)
                                                .withTextQty((eItems.quantity - freeItemQty).toString())
                                                .withTextPrice(formatPrice(price, getLocal()))
                                                .withPrice(price)
                                                .withFreeQty(freeItemQty)
                                                .withFreePrice(freeItemPrice)
                                                .withEdit(isEdit)
                                                .withItem(eItems)
                                            )

                                        }

                                        // A paid row follows whenever the basket quantity is
                                        // larger than what the offers give. For example, quantity
                                        // 5, offered total 3 and free quantity 2 show a free row
                                        // of 2 and a paid row of 3.
                                        if (eItems.quantity > totalFreeItemQuantity) {

                                            iiSections.add(ItemBasketItem()
                                                .withTextName(eItems.name.get(
                                                    LanguageSetting.getLanguage()
                                                )!!)
                                                .withTextQty((eItems.quantity - freeItemQty).toString())
                                                .withTextPrice(formatPrice(price, getLocal()))
                                                .withPrice(price)
                                                .withFreeQty(freeItemQty)
                                                .withFreePrice(freeItemPrice)
                                                .withEdit(isEdit)
                                                .withItem(eItems)
                                            )

                                        }

                                    } else {

                                        // Items without a matching offer show their full normal
                                        // quantity together with the price after any free-item
                                        // deduction.
                                        iiSections.add(ItemBasketItem()
                                            .withTextName(eItems.name.get(
                                                LanguageSetting.getLanguage()
                                            )!!)
                                            .withTextQty(eItems.quantity.toString())
                                            .withTextPrice(formatPrice(price, getLocal()))
                                            .withPrice(price)
                                            .withFreeQty(freeItemQty)
                                            .withFreePrice(freeItemPrice)
                                            .withEdit(isEdit)
                                            .withItem(eItems)
                                        )

                                    }
                                }
                            }
                        }
                        // Appends the service's header and rows, then a separator, then marks the
                        // service as emitted so that its other items are skipped.
                        iSections.addAll(iiSections)
                        iSections.add(ItemSeparatorWhite())
                        serviceIds.add(items.serviceId)
                    }
                }
            }
        }
        // Posts even an empty list, for example when itemsList is null or empty, so the view
        // clears its old rows.
        showItems.postValue(iSections)
    }

    /**
     * Builds the footer: promo code row, order total, optional discount, delivery fee, optional
     * VAT, grand total, minimum order hint and accepted payment methods. The total is computed in
     * this same order.
     */
    fun getItemsSummary(isRedeemed: Boolean) {
        // A redeemed offer counts as an applied voucher even when no code has been typed.
        val isVoucherApplied = if (isRedeemed) {
            true
        } else voucherCode.isNullOrEmpty().not()



        deliveryType = if (dataManager.isExpressService()) {
            Constants.DeliveryType.EXPRESS_DELIVERY.id
        } else {
            Constants.DeliveryType.NORMAL_DELIVERY.id
        }

        var totalOrderPrice: Float
        var totalItemsPrice: Float
        val list = arrayListOf<IItem<*, *>>()
        // The starting total is the checkout subtotal minus the free-item value, unless that would
        // go below zero. For example, subtotal 20 and free value 5 give 15, while free value 25
        // keeps 20.
        totalOrderPrice = if (itemsList!!.getSubTotalPriceCheckout() - freeItemsList!!.getTotalFreeItemPrice(deliveryType) >= 0) {
            itemsList!!.getSubTotalPriceCheckout() - freeItemsList!!.getTotalFreeItemPrice(deliveryType)
        } else {
            itemsList!!.getSubTotalPriceCheckout()
        }
        totalItemsPrice = itemsList!!.getSubTotalPriceCheckout()

        // Express replaces both totals with the fast subtotal, so free-item value is not taken off
        // for express.
        if (dataManager.isExpressService()) {
            totalOrderPrice = itemsList!!.getSubTotalPriceFast()
            totalItemsPrice = itemsList!!.getSubTotalPriceFast()
        }

        // With no voucher, the promo row is left empty; otherwise it shows the code and redeem
        // type. Both rows share the same watcher, so typing updates voucherCode.
        if (!isVoucherApplied) {
            list.add(
                ItemPromoCode().withOnTextChange(watcher)
                    .withSuccess(errorPromoCode)
                    .withType(redeemPage)
            )
        } else {
            list.add(
                ItemPromoCode().withOnTextChange(watcher)
                    .withSuccess(errorPromoCode)
                    .withType(redeemPage)
                    .withCode(voucherCode)
                    .withRedeemType(redeemType)
            )
        }
        // This row shows the total before the discount, minimum top-up, delivery fee and VAT are
        // applied.
        list.add(
            ItemPaymentSummary()
                .withTextTitle(R.string.text_order_total)
                .withTextTotal(formatPrice(totalOrderPrice, local))
        )
        var discountPrice = 0f
        // A percentage discount multiplies the value directly, so the value is a fraction; for
        // example, 0.1 × 15 gives 1.5. An amount discount uses the value as it is. The discount
        // row is shown only when the result is above zero.
        if (laundry.discount.enabled) {
            if (laundry.discount.discountType == Constants.DiscountType.LAUNDRY.type) {
                if (laundry.discount.type == Constants.DiscountValueType.PERCENTAGE.type)
                    discountPrice = laundry.discount.value * totalOrderPrice
                else if (laundry.discount.type == Constants.DiscountValueType.AMOUNT.type)
                    discountPrice = laundry.discount.value

                if (discountPrice > 0)
                    list.add(
                        ItemPaymentSummary()
                            .withTextTitle(R.string.text_discount_price)
                            .withTextTotal(formatMinusPrice(discountPrice, local))
                            .withLaundry(laundry)
                    )
                totalOrderPrice -= discountPrice
            }
        }
        // Raise the total up to the branch's minimum order amount
        if (freeItemsList != null) {
            // With free items selected, the top-up is measured against the items price minus the
            // discount. For example, minimum 20, items 15 and discount 1.5 add 6.5. Otherwise the
            // total is raised to the minimum, so 13.5 becomes 20.
            if (freeItemsList!!.isNotEmpty() && freeItemsList!!.getTotalFreeSelectedItemQty(
                    deliveryType
                ) > 0
            ) {
                if (laundry.laundryBranch.minOrderAmount > (totalItemsPrice - discountPrice)) {
                    totalOrderPrice += laundry.laundryBranch.minOrderAmount - (totalItemsPrice - discountPrice)
                }
            } else {
                if (laundry.laundryBranch.minOrderAmount > totalOrderPrice) {
                    totalOrderPrice = laundry.laundryBranch.minOrderAmount
                }
            }
        } else {
            if (laundry.laundryBranch.minOrderAmount > totalOrderPrice) {
                totalOrderPrice = laundry.laundryBranch.minOrderAmount.toFloat()
            }
        }

        // Logistics branches charge deliveryService and other branches charge deliveryCharge. A
        // fee of zero shows the free text and adds nothing to the total.
        if (laundry.laundryBranch.isLogistics) {
            if (laundry.laundryBranch.deliveryService > 0) {
                list.add(
                    ItemPaymentSummary()
                        .withDivider(false)
                        .withTextTitle(R.string.text_delivery_fee)
                        .withTextTotal(formatPrice(laundry.laundryBranch.deliveryService, local))
                        .withCheckout(true)
                        .withFreeDelivery(isFreeDelivery)
                        .withTextFreeTotal(formatPrice(freeDeliveryAmount, local))
                        .withLocal(local)
                )
            } else {
                list.add(
                    ItemPaymentSummary()
                        .withDivider(false)
                        .withTextTitle(R.string.text_delivery_fee)
                        .withTextTotal(R.string.text_free)
                )
            }
            if (!isFreeDelivery) {
                totalOrderPrice += laundry.laundryBranch.deliveryService
            }
        } else {
            if (!laundry.laundryBranch.isLogistics) {
                if (laundry.laundryBranch.deliveryCharge > 0) {
                    list.add(
                        ItemPaymentSummary()
                            .withTextTitle(R.string.text_delivery_fee)
                            .withTextTotal(formatPrice(laundry.laundryBranch.deliveryCharge, local))
                            .withCheckout(true)
                            .withFreeDelivery(isFreeDelivery)
                            .withTextFreeTotal(formatPrice(freeDeliveryAmount, local))
                            .withLocal(local)
                    )
                } else {
                    list.add(
                        ItemPaymentSummary()
                            .withTextTitle(R.string.text_delivery_fee)
                            .withTextTotal(R.string.text_free)
                    )
                }
                if (!isFreeDelivery) {
                    totalOrderPrice += laundry.laundryBranch.deliveryCharge
                }
            }
        }

        // VAT applies only when the laundry has a TRN number and the country tax is above zero.
        // The tax is a fraction of the total after fees; for example, 21.5 at 0.05 adds 1.075.
        if (laundry.trnNumber != null && dataManager.getPreferredCountry().tax > 0) {
            val vatAmount = totalOrderPrice * dataManager.getPreferredCountry().tax
            list.add(
                ItemPaymentSummary()
                    .withTextTitle(R.string.text_vat)
                    .withTextTotal(formatPrice(vatAmount, local))
            )
            totalOrderPrice += vatAmount
        }
        list.add(
            ItemTotalPayment()
                .withTextTitle(R.string.text_total)
                .withTextTotal(formatPrice(totalOrderPrice, local))
        )
        // Stores the grand total, VAT included, for later use by the screen.
        orderTotalAmount = totalOrderPrice.toDouble()
        // The hint always shows the branch's minimum order amount, whether or not the total was
        // raised to it.
        list.add(
            ItemHint()
                .withAmount(formatPrice(laundry.laundryBranch.minOrderAmount, local))
        )
        // Names are joined with ", "; trimming and dropping the last char removes the trailing
        // comma. A name without the current language adds an empty entry.
        var paymentMethods = ""
        for (paymentMethod in laundry.laundryBranch.paymentMethods) {
            if (!paymentMethod.name.isNullOrEmpty())
                paymentMethods += "${paymentMethod.name[LanguageSetting.getLanguage()] ?: ""}, "
        }
        // The laundry name is read with !!, so a name with no entry for the current language
        // throws here.
        list.add(
            ItemPaymentHint()
                .withTextHint(R.string.text_payment_note)
                .withLaundryName(laundry.name[LanguageSetting.getLanguage()]!!)
                .withPaymentMethods(paymentMethods.trim().removeLastChar())
        )
        showFooterData.postValue(list)
    }

    /**
     * Posts the laundry name in the app language, and only when laundry has been set and has
     * names.
     */
    private fun postLaundryName() {
        if (this::laundry.isInitialized) {
            if (!laundry.name.isNullOrEmpty()) {
                showLaundryName.postValue(
                    laundry.name[LanguageSetting.getLanguage()]!!
                )
            }
        }
    }

    /**
     * Returns the branch id, or 0 before loadAll has set laundry.
     */
    fun getLaundryId(): Int {
        if (this::laundry.isInitialized)
            return laundry.laundryBranch.id
        return 0
    }


    /**
     * Builds the date header and the pickup and delivery card, then rebuilds the item list and the
     * footer. The address requests started at the top run asynchronously and report through their
     * own LiveData.
     */
    private fun getOrderDetails(
        pickupTime: String?,
        deliveryTime: String?,
        pickupDate: String?,
        deliveryDate: String?,
        isContinue: Boolean
    ) {
        var preferredAddress = dataManager.getPreferredAddress()
        // With no preferred address, the address count is fetched to decide between the map and
        // the address list. With an address id of 0, or after an address tap, the list is fetched
        // again.
        if (preferredAddress.isEmpty())
            getAddressesCount()
        else if (isAddressClicked || dataManager.getPreferredAddress().id == 0)
            getAddresses()

        val preferredArea =
            dataManager.getPreferredArea()


        var pickupDay = pickupDate
        var deliveryDay = deliveryDate
        // An empty or null date label is replaced with the not-found text.
        if (pickupDay.isNullOrEmpty())
            pickupDay = timeNotFound.value!!
        if (deliveryDay.isNullOrEmpty())
            deliveryDay = timeNotFound.value!!

        val list = arrayListOf<IItem<*, *>>()
        // The header is checked when express is on and offers the fast option only when the branch
        // has a fast service.
        list.add(
            ItemDateHeader()
                .withText(if (laundry.type == Constants.LaundryType.LAUNDRY.type) R.string.text_filter_collection_delivery else R.string.delivery)
                .withChecked(dataManager.isExpressService())
                .withFast(laundry.laundryBranch.hasFastService)
                .withStore(laundry.type == Constants.LaundryType.STORE.type || laundry.type == Constants.LaundryType.SANITIZE.type)
        )
        list.add(
            ItemPickUpDeliveryCheckout()
                .withAddress(preferredAddress)
                .withCountry(
                    dataManager.getPreferredCountry()
                )
                .withArea(preferredArea)
                .withAreaName(dataManager.getPreferredArea().name!![LanguageSetting.getLanguage()]!!)
                .withFast(dataManager.isExpressService())
                .withPhone(dataManager.getUser().phone ?: "")
                .withPickUpTime(pickupTime)
                .withDeliveryTime(deliveryTime)
                .withPickUpDate(pickupDay)
                .withDeliveryDate(deliveryDay)
                .withStore(laundry.type == Constants.LaundryType.STORE.type || laundry.type == Constants.LaundryType.SANITIZE.type)
        )
        // The order matters: the details rows are posted first, then getItems(false) builds the
        // items without edit controls, and then getItemsSummary computes the footer from the same
        // itemsList.
        showOrderDetails.postValue(list)
        getItems(false)
        getItemsSummary(isRedeemed)
    }

    /**
     * With express on, the fast entries are removed and then re-added from each basket item
     * through updateListFast. Without express, the normal entries are removed. In both cases the
     * place-order alert state is refreshed afterwards.
     */
    fun checkBasketItem() {
        if (!itemsList.isNullOrEmpty()) {
            if (dataManager.isExpressService) {
                itemsList!!.removeFastItems()
                itemsList!!.forEach { basketItem ->
                    itemsList!!.updateListFast(
                        BasketItem(
                            basketItem.id,
                            0,
                            basketItem.name,
                            basketItem.image,
                            basketItem.unitPrice,
                            basketItem.unitPriceFast,
                            basketItem.quantity,
                            basketItem.quantityFast,
                            basketItem.quantityTemp,
                            basketItem.totalPrice,
                            basketItem.totalPriceFast,
                            basketItem.serviceId,
                            basketItem.serviceName,
                            basketItem.groupId,
                            basketItem.status
                        )
                    )
                }
            } else {
                itemsList!!.apply {
                    removeNormalItems() // remove all normal item
                }
            }
        }
        checkPlacingOrder()
    }

    /**
     * The alert flag is true only when both a pickup day and a delivery day are chosen.
     */
    fun checkPlacingOrder() {
        showPlaceOrderAlert.postValue(
            dataManager.pickupDay.isNotEmpty() && dataManager.deliveryDay.isNotEmpty()
        )
    }

    /**
     * Builds a CreateOrderRequest from the chosen slots, address, branch, country and user, and
     * returns the LiveData of the create call. Post-order logging and the filter reset run only in
     * the success callback.
     */
    fun placeOrder(
        selectedFrequency: Frequency?,
        codeVoucher: CheckoutScheduleViewModel.PromoCodeParams, cleanAloneService: Boolean
    ): LiveData<Resource<OrderNest>> {

        val addressId = dataManager.preferredAddress.id
        // The order is delivered to the same preferred address it is collected from.
        val deliveryAddressId = dataManager.preferredAddress.id
        val timeOfPickup = dataManager.pickupTime.start
        val timeIdOfPickup = dataManager.pickupTime.id
        val timeOfDelivery = dataManager.deliveryTime.start
        val timeIdOfDelivery = dataManager.deliveryTime.id
        val laundryBranchId = laundry.laundryBranch.id
        val countryId = dataManager.preferredCountry.id
        val customerId = dataManager.user.id
        // A laundry without a group id is sent with service group 1.
        val serviceGroupId = laundry.groupId ?: 1
        val frequencyId = selectedFrequency?.id
        // The basket type is 1 when itemsList is null or empty and 2 otherwise.
        val basketTypeId = if (itemsList.isNullOrEmpty())  1 else 2
        val isExpressService = dataManager.isExpressService
        // With preferences "P" and instruction "I", the special request becomes "P, \nI"; with no
        // preferences it is just the instruction.
        val sPrefSpecialRequest =
            if (preferences.isNullOrEmpty()) {
                specialInstruction
            } else {
                "$preferences, \n$specialInstruction"
            }
        // The typed code is sent only when the PromoCodeParams say a voucher is in use; otherwise
        // the request carries null.
        val voucherCode = if (codeVoucher.isVoucher) this.voucherCode else null
        val createOrderRequest = CreateOrderRequest(
            addressId,
            deliveryAddressId,
            timeOfPickup,
            timeOfDelivery,
            timeIdOfPickup,
            timeIdOfDelivery,
            laundryBranchId,
            customerId,
            serviceGroupId,
            countryId,
            frequencyId,
            basketTypeId,
            isExpressService,
            null,
            sPrefSpecialRequest,
            voucherCode,
            cleanAloneService
        ).apply {
            // This step dereferences itemsList with !!, so it throws when itemsList is null even
            // though basketTypeId treats a null or empty list as type 1.
            convertOldBasketObjectToNewBasketObject(
                itemsList!!
            )
        }
        // On success the order is logged to each analytics manager, and resetFilter then clears
        // the filters, dates, times and payment choices in dataManager.
        return emit({ ordersRepository.createOrder(createOrderRequest) }, {
            val laundryType = if (itemsList.isNullOrEmpty()) {
                Constants.LaundryOrderType.EASY_ORDER.orderType
            } else {
                Constants.LaundryOrderType.ENTER_ITEMS.orderType
            }
            branchManager.logPlaceOrder(laundry, laundryType)
            firebaseAnalyticsManager.logPlaceOrder(laundry, laundryType, selectedFrequency != null)
            mixPanelManager.placeOrder(laundry, itemsList ?: ItemsList(), specialInstruction,
                dataManager.isFavorite,
                selectedFrequency != null
            )

            adjustManager.placeOrder()
            brazeManager.logPlaceOrder(laundry)
            resetFilter()
        })
    }

    @Throws(JSONException::class)
    fun logScheduleToggle() {
        // The order type is EASY_ORDER with an empty basket and ENTER_ITEMS otherwise, the same
        // rule placeOrder uses.
        val laundryType = if (itemsList.isNullOrEmpty()) {
            Constants.LaundryOrderType.EASY_ORDER.orderType
        } else {
            Constants.LaundryOrderType.ENTER_ITEMS.orderType
        }
        mixPanelManager.logSwitchScheduleToggle(laundryType)
        firebaseAnalyticsManager.switchScheduleToggle(laundryType)

    }

    @Throws(JSONException::class)
    fun logFrequencySelected(selectedFrequency: Frequency?) {
        val laundryType = if (itemsList.isNullOrEmpty()) {
            Constants.LaundryOrderType.EASY_ORDER.orderType
        } else {
            Constants.LaundryOrderType.ENTER_ITEMS.orderType
        }
        // A missing frequency, or one without a name in the current language, is logged as an
        // empty string.
        val frequency = selectedFrequency?.name?.get(LanguageSetting.getLanguage()) ?: ""
        mixPanelManager.logFrequencySelected(
            laundryType, frequency
        )
        firebaseAnalyticsManager.frequencySelected(
            laundryType, frequency
        )

    }

    /**
     * An empty deliveryDay fetches pickup times; any other value fetches delivery times for that
     * day. An empty result resets the screen to pickup only, and checkStatus returning true stops
     * handling.
     */
    fun fetchTimes(
        serviceId: Int,
        branchId: Int,
        pickupAt: String,
        deliveryDay: String,
        isRefresh: Boolean,
        isAuto: Boolean
    ) {
        showDateLoader.postValue(true)
        if (deliveryDay == "") {
            showDateLoader.postValue(true)
            launch({
                timeSlotsRepository.fetchTimes(
                    serviceId.toString(),
                    branchId.toString(),
                    pickupAt
                )
            }, {
                if (!checkStatus(it)) {
                    if (it.data.isNotEmpty()) {
                        showCollectionTimes.postValue(
                            ShowDeliveryTimesParams(
                                it.data, dataManager.pickupTimeSaved.id
                            )
                        )
                        // On refresh the delivery date adapter is told to reset; otherwise the
                        // date loader is hidden.
                        if (isRefresh) {
                            refreshDeliveryDateAdapter.postValue(false)
                        } else {
                            hideDateLoader.postValue(true)
                        }
                    } else {
                        showPickupAndDeliveryTime(true, false, false)
                    }
                }
            })

        } else {
            launch({
                timeSlotsRepository.fetchTimes(
                    serviceId.toString(),
                    branchId.toString(),
                    pickupAt,
                    deliveryDay
                )
            }, {
                if (!checkStatus(it)) {
                    if (it.data.isNotEmpty()) {
                        // With isAuto, the first returned slot becomes the delivery time and the
                        // full details are rebuilt before the delivery times are posted.
                        if (isAuto) {
                            dataManager.deliveryTime = it.data.first()
                            showPickupAndDeliveryTime(true, true, true)
                        }
                        showDeliveryTimes.postValue(
                            ShowDeliveryTimesParams(
                                it.data, dataManager.deliveryTimeSaved.id
                            )
                        )
                        hideDateLoader.postValue(true)

                    } else {
                        showPickupAndDeliveryTime(true, false, false)
                    }
                }
            })
        }
    }

    /**
     * Any non-null configuration turns on schedule ordering and stores its count. The info sheet
     * is posted only when message, description and button text are all non-empty, and each is read
     * in the current language with !!.
     */
    private fun getOrderConfig() {
        launch({ ordersRepository.fetchOrderConfig() }, {
            if (it.data != null) {
                isScheduleOrder = true
                scheduleOrderCount = it.data.count
                if (!it.data.message.isNullOrEmpty() && !it.data.description.isNullOrEmpty() && !it.data.btnText.isNullOrEmpty()) {
                    showScheduleOrderInfo .postValue(
                        ShowScheduleOrderInfoParams(
                            it.data.message[LanguageSetting.getLanguage()]!!,
                            it.data.description[LanguageSetting.getLanguage()]!!,
                            it.data.btnText[LanguageSetting.getLanguage()]!!,
                            scheduleOrderCount
                        )
                    )
            }
            }
        })
    }

    fun addressClicked() {
        mixPanelManager.addressClicked()
    }
    /**
     * Shows the payment loader and fetches the blacklist configuration. A user is blocked when
     * configurations exist and the outstanding balance is not zero; otherwise the sheet is hidden
     * and orderType is posted so the view places the order. If the data is null, only the loader
     * is hidden.
     */
    fun getBlackListUser(orderType: String) {
        showPaymentLoader.postValue(true)
        launch({ usersRepository.fetchBlackListConfig() },handleSuccess = {
            hideDateLoader.postValue(true)
            if (it.data != null){
                if (it.data.userBlacklistConfigurations != null && it.data.outstandingBalance != 0f){
                    showBlackListUserBottomSheet.postValue(it.data)
                    isBlockedUser = true
                }else{
                    isBlockedUser = false
                    hideBlackListUserBottomSheet.postValue(true)
                    placeOrder.postValue(orderType)
                }
            }
        }, handleError = {
            hideDateLoader.postValue(true)
        })

    }

    /**
     * Used after an address is created. With several addresses, the last one in the response
     * becomes preferred, and the country of its phone dial code is resolved.
     */
    private fun getAddress(isUpdateAddress: Boolean) {
        if (dataManager.user.isLogged) {
            launch({
                usersRepository.fetchUserAddresses(
                    page.toString(),
                    dataManager.preferredArea.id.toString()
                )
            }, handleSuccess = {
                if (checkStatus(it)) return@launch
                mixPanelManager.numOfSavedAddress(it.data.size)

                if (it.data.size > 1) {

                    // get updated Address and be default
                    if (isUpdateAddress){
                        addSelectAddress(it.data[it.data.size - 1])
                        getPhoneLibCountry(it.data[it.data.size - 1].phoneExt)
                        showAddressCreatedOrdUpdated.postValue(true)
                        isAddressClicked = false
                    } else if (dataManager.preferredAddress.id == 0)
                        showSelectAddress.postValue(true)

                } else if (it.data.size == 1) {

                    // on update, select the only address unless a saved area with a picked location is kept
                    if (isUpdateAddress && (savedArea == null || resetArea || dataManager.pickedLocationData.addressLine.isNullOrEmpty())){
                        isAddressClicked = false
                        addSelectAddress(it.data[it.data.size - 1])
                        getPhoneLibCountry(it.data[it.data.size - 1].phoneExt)
                        if (isUpdateAddress)
                            showAddressCreatedOrdUpdated.postValue(true)
                    } else
                        if (dataManager.preferredAddress.id == 0)
                            showSelectAddress.postValue(true)
                } else{
                    if (dataManager.preferredAddress.id == 0)
                        showSelectAddress.postValue(true)
                }
            })
        }
    }

    /**
     * Fetches the user's addresses for the preferred area and posts selectable rows. The current
     * preferred address is pre-selected, and the saved-area row comes first in onboarding
     * countries.
     */
    fun getAddresses() {
        showLoadingProgress()
        if (dataManager.user.isLogged ) {
            val addresses = ArrayList<IItem<*, *>>()
            launch(
                { usersRepository.fetchUserAddresses(page.toString(), dataManager.preferredArea.id.toString()) },
                handleSuccess = {
                    hideLoadingProgress()
                    if (checkStatus(it)) return@launch
                    if (page == it.pageInfo.currentPage) {
                        mixPanelManager.numOfSavedAddress(it.data.size)
                        val savedAddress = savedArea

                        // The three empty cases are checked in order. With onboarding and an
                        // address line, address details are shown; without onboarding, the map
                        // opens; with onboarding but no address line, the map also opens.
                        if ((it.data.isNullOrEmpty()) && isOnBoarding() && !addressLine.isNullOrEmpty()) {
                            showAddressDetails .postValue(true)
                            return@launch
                        }

                        if ((it.data.isNullOrEmpty()) && !isOnBoarding()) {
                            navigateToMapsActivity.postValue(true)
                            return@launch
                        }

                        if (isOnBoarding() && (it.data.isNullOrEmpty() && addressLine.isNullOrEmpty())){
                            navigateToMapsActivity.postValue(true)
                            return@launch
                        }

                        isAddressClicked = false

                        if (savedAddress != null && dataManager.preferredCountry.hasOnboarding)
                            addresses.add(savedAddress)

                        it.data.forEach { address ->
                            addresses
                                .add(
                                    ItemSheetChooseAddress()
                                        .withAddressInfo(address.area.name!![LanguageSetting.getLanguage()]!!)
                                        .withSelectable(true)
                                        .withAddressName(address.name)
                                        .withAddressInfo(addressLine)
                                        .withEdit(true)
                                        .withAddress(address)
                                        .withCountry(dataManager.preferredCountry)
                                        .withSetSelected(dataManager.preferredAddress.id == address.id)
                                        .withSelection(dataManager.preferredAddress.id == address.id)
                                )
                        }
                        // This happens only when the response and the saved area both give no
                        // rows.
                        if (addresses.isEmpty()) {
                            showNoAddresses.postValue(true)
                            return@launch
                        }
                        showAddresses .postValue(addresses)
                    }
                    hideDateLoader.postValue(true)
                },
                handleError = {
                    if (savedArea != null)
                        addresses.add(savedArea!!)
                    showAddresses .postValue(ArrayList())
                    hideDateLoader.postValue( true)
                }
            )
        }
    }

    /**
     * The fetch completes later, so the value returned is the count from an earlier completed call
     * (0 at first). The one caller here ignores it.
     */
    private fun getAddressesCount(): Int {
        if (dataManager.user.isLogged)
            launch({ usersRepository.fetchUserAddresses(page.toString(), dataManager.preferredArea.id.toString()) }, handleSuccess = {
                if (checkStatus(it)) {
                    return@launch
                }
                if (page == it.pageInfo.currentPage) {
                    addressesCount = it.data.size
                    if (addressesCount == 0) {
                        // With no saved addresses but a picked address line, onboarding countries
                        // show the address form. Other countries open the map once, with
                        // isAddressClicked guarding against repeats. Every other zero case opens
                        // the map.
                        if (!dataManager.preferredCountry.hasOnboarding || dataManager.pickedLocationData != null) {
                            if (!dataManager.pickedLocationData.addressLine.isNullOrEmpty()) {
                                if (isOnBoarding()) {
                                    showAddressDetails.postValue(true)
                                } else {
                                    if (!isAddressClicked) {
                                        navigateToMapsActivity.postValue(true)
                                        isAddressClicked = true
                                    }
                                }
                                return@launch
                            }
                        }
                        navigateToMapsActivity.postValue(true)
                    } else {
                        getAddresses()
                    }
                }
            })
        return addressesCount
    }

    /**
     * Sets the preferred area to the address's own area so the two always match.
     */
    private fun addSelectAddress(address: Address) {
        dataManager.preferredAddress = address
        dataManager.preferredArea = address.area
    }

    /**
     * Matches the stored phone countries against the upper-cased preferred country code. Each
     * match stores the country and posts its dial code, and errors are printed. The subscription
     * is added to compositeDisposable.
     */
    fun getCountryCode() {
        dataManager.phoneLibCountry
                .compose(schedulerProvider.ioToMainSingleScheduler()).subscribe({
                    it.map { phoneExt ->
                        if (phoneExt.code == dataManager.preferredCountry.countryCode.toUpperCase()) {
                            withPhoneLibCountry(phoneExt)
                            showCountryCode.postValue(phoneExt.dialCode)
                        }
                    }
                }, Throwable::printStackTrace).let { compositeDisposable.add(it) }
    }

    /**
     * Non-null only while the preferred address id is 0. It is then a selected, non-editable "new
     * address" row named after the preferred area.
     */
    private val savedArea: ItemSheetChooseAddress? get() {
        return if (dataManager.preferredAddress?.id == 0) dataManager.preferredArea.let {
            ItemSheetChooseAddress().withAddressInfo(if (dataManager.preferredCountry.hasOnboarding) dataManager.pickedLocationData.addressLine
                    ?: "" else "").withAddressName(it.name!![LanguageSetting.getLanguage()]!!).withSetSelected(true).withSelection(true).withAddressInfo(addressLine).withCountry(dataManager.preferredCountry).withNewAddress(true).withEdit(false)
        } else null
    }

    private fun getPhoneLibCountry(phoneExt: String) {
        dataManager.phoneLibCountry
                .compose(schedulerProvider.ioToMainSingleScheduler()).subscribe { countries ->
                    // The last matching dial code wins; if none matches, phoneLibCountry keeps its
                    // previous value and may stay uninitialized.
                    countries.forEach {
                        if (it.dialCode.contentEquals(phoneExt)) {
                            phoneLibCountry = it
                        }
                    }
                }.let { compositeDisposable.add(it) }
    }

    /**
     * Replaces the phone country used by createOrUpdate.
     */
    fun withPhoneLibCountry(phoneLibCountry: PhoneLibCountry) {
        this.phoneLibCountry = phoneLibCountry
    }

    /**
     * Validates the phone, fills empty optional fields with "undefined", chooses the coordinates,
     * and then either updates the given address or creates a new one.
     */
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
            // phoneLibCountry, which must already be set or this throws.
            val isValidPhone = AppPhoneHelper().isValidNumber(phone, phoneLibCountry.code)!!
            if (!isValidPhone) {
                showPhoneNotValid.postValue(true)
                return
            } else
                showPhoneValid.postValue(true)
        } else {
            // With no phone entered, the dial code still comes from phoneLibCountry and the number
            // is sent as the literal "undefined".
            _phoneExt = phoneLibCountry.dialCode
            _phone = "undefined"
        }
        // For UAE and Qatar an empty block becomes "undefined" at this point.
        var isUaeCondition = dataManager.preferredCountry.countryCode.toUpperCase() == Constants.Country.UAE.code || dataManager.preferredCountry.countryCode.toUpperCase() == Constants.Country.QATAR.code
        if (isUaeCondition && block.isEmpty()) {
            _block = "undefined"
        }

        var lat: Double = 0.0
        var lng: Double = 0.0

        // When editing, newly picked coordinates are used only if a new location was picked.
        // Otherwise the address's own coordinates are used, or the preferred area's when address
        // is null. When creating, any set addressLatLang is used.
        if (isEditAddress) {
            if (this::addressLatLang.isInitialized && isNewLocationPicked)
                lat = addressLatLang.latitude
            else
                lat = address?.latitude ?: dataManager.preferredArea.latitude

            if (this::addressLatLang.isInitialized && isNewLocationPicked)
                lng = addressLatLang.longitude
            else
                lng = address?.longitude ?: dataManager.preferredArea.longitude
        } else {
            if (this::addressLatLang.isInitialized)
                lat = addressLatLang.latitude
            else
                lat = address?.latitude ?: dataManager.preferredArea.latitude

            if (this::addressLatLang.isInitialized)
                lng = addressLatLang.longitude
            else
                lng = address?.longitude ?: dataManager.preferredArea.longitude


        }
        try {
            // The avenue, building, type, floor and pathway checks look at the original
            // parameters, so any of them that is empty is sent as "undefined".
            val addressRequest: CreateAddress = CreateAddress(
                    addressName,
                    if (_block.isNotEmpty()) _block else "undefined",
                    street,
                    if (avenue.isNotEmpty()) _avenue else "undefined",
                    if (building.isNotEmpty()) _building else "undefined",
                    if (addressType.isNotEmpty()) _addressType else "undefined",
                    if (floor.isNotEmpty()) _floor else "undefined",
                    directions,
                    lat,
                    lng,
                    dataManager.preferredArea.id,
                    _phone,
                    _phoneExt,
                    if (pathway.isNotEmpty()) _pathway else "undefined"
            )
            Logger.d(addressRequest)
            // An edit with a null address sends id 0.
            if (isEditAddress)
                updateAddress(addressRequest, address?.id ?: 0)
            else
                createAddress(addressRequest)
        } catch (exception: TypeCastException) {
            Logger.d(exception)
        }

    }

    /**
     * On success the picked location is cleared and resetArea is set, and then getAddress(true)
     * selects the new address from the refreshed list.
     */
    fun createAddress(createAddress: CreateAddress) {
        if (dataManager.user.isLogged) {
            showLoadingProgress()
            launch({ usersRepository.createUserAddress(createAddress) }, handleSuccess = {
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

    /**
     * On success the returned address becomes the preferred address and area, and the view is told
     * it was saved.
     */
    private fun updateAddress(address: CreateAddress, id: Int) {
        if (dataManager.user.isLogged) {
            showLoadingProgress()
            launch({ usersRepository.updateAddress(id.toString(), address) }, handleSuccess = {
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

    /**
     * Chosen pickup and delivery times rebuild both dates; a pickup day alone rebuilds pickup
     * only; anything else rebuilds with neither.
     */
    fun updateItem() {
        if (dataManager.pickupTime.isNotEmpty()
            && dataManager.deliveryTime.isNotEmpty()
        )
            showPickupAndDeliveryTime(
                isPickupDate = true,
                isDeliveryDate = true,
                isContinue = true
            )
        else if (dataManager.pickupDay.isNotEmpty())
            showPickupAndDeliveryTime(
                isPickupDate = true,
                isDeliveryDate = false,
                isContinue = true
            )
        else
            showPickupAndDeliveryTime(
                isPickupDate = false,
                isDeliveryDate = false,
                isContinue = true
            )
    }

    /**
     * Run after a successful order. It sets the filter and sort choices back to their defaults and
     * removes the chosen dates, times and payment method from dataManager.
     */
    private fun resetFilter() {
        dataManager.filterEnabled = false
        dataManager.dateFilterEnabled = false
        dataManager.sortById = 1
        dataManager.sortBy = "recommended"
        dataManager.expressService = false
        dataManager.discount = false
        dataManager.logistics = false
        dataManager.laundryBag = false
        dataManager.removeCollectionAndDeliveryDateAndTimesFilter()
        dataManager.paymentOptionId = 0
        dataManager.selectedPaymentMethod = null
        dataManager.removePaymentMethods()
    }

    /**
     * Onboarding countries use the picked location's address line and show the saved-area row in
     * the address list.
     */
    private fun isOnBoarding(): Boolean
        = dataManager.preferredCountry.hasOnboarding

    /**
     * A laundry preference's name in the app language, as it goes into the order's instructions.
     */
    private val PrefTypes.text: String
        get() = if (LanguageSetting.getLanguage() == "ar") ar else en

    /**
     * Empty outside onboarding countries, and empty when the picked location has no address line.
     */
    val addressLine: String
        get() = if (dataManager.preferredCountry.hasOnboarding)
            dataManager.pickedLocationData.addressLine ?: ""
         else ""

    /**
     * isAreaLocation is false only when the location comes from the preferred address or a newly
     * picked point.
     */
    data class ShowLocationParams(val addressLatLang: LatLng, val isAreaLocation: Boolean)
    data class ShowVoucherMessageParams(val message: String, val isError: Boolean)
    data class ShowDeliveryDaysParams(val days: ArrayList<Day>, val id: Int)
    /**
     * id is the saved slot id that the view pre-selects, taken from the saved pickup or delivery
     * time.
     */
    data class ShowDeliveryTimesParams(val times: ArrayList<Time>, val id: Int)
    data class ShowScheduleOrderInfoParams(
        val message: String,
        val description: String,
        val btnText: String,
        val count: Int
    )
}

package com.briverex.briverex.ui.activities.checkoutschedules

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLng
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.basket.FreeItemsList
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.data.local.db.models.PhoneLipCountry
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

class CheckOutViewModel(
    private val ordersRepository: OrdersRepository,
    private val usersRepository: UsersRepository,
    private val timeSlotsRepository: TimeSlotRepository
) : BaseViewModel() {
    /**
     * lateinit: reading laundry before it is assigned throws UninitializedPropertyAccessException,
     * so it must be set before any code that uses it.
     */
    lateinit var laundry: Laundry
    /**
     * lateinit like laundry; it must be assigned before the country code or phone fields are
     * worked out.
     */
    lateinit var phoneLipCountry: PhoneLipCountry
    /**
     * Orders start as normal delivery until another delivery type is chosen.
     */
    private var deliveryType = Constants.DeliveryType.NORMAL_DELIVERY.id
    private var serviceIds: List<Int> = ArrayList()
    private var isDeliveryDateAvailable = false
    var cancelAddressCall: Boolean = false
    /**
     * Starts at zero; it is compared against the order total when deciding on free delivery.
     */
    var freeDeliveryAmount = 0.toFloat()
    private var isFreeDelivery = false
    private var orderTotalAmount = 0.0
    var specialInstruction = ""
    var voucherCode: String? = null
    /**
     * lateinit; reading it before a location is known throws, so check isNewLocationPicked or the
     * address flow first.
     */
    lateinit var addressLatLang: LatLng
    private var isRedeemed = false
    var redeemType = ""
    var scheduleOrderCount: Int = 0
    var errorPromoCode: Boolean = false
    var isNewLocationPicked = false
    var isBlockedUser = false
    var isAddressClicked = false
    private var preferences: String = ""
    var isScheduleOrder = false
    private var isPickupDateAvailable = false
    private var page = 1
    private var selectedFreeItem: FreeItem.FreeItems? = null
    /**
     * Taken from the shared basket when the view model is created, so it reflects the basket at
     * that moment; it is nullable and callers must handle a missing list.
     */
    var itemsList: ItemsList? = AllBasketItemsList.getBasketItemsList()
    private var addressesCount: Int = 0
    var freeItemsList: FreeItemsList? = null
    /**
     * Starts at 2, not 1 as page does.
     */
    var redeemPage: Int = 2
    /**
     * Private lateinit with no assignment in this class, so any read here would throw until it is
     * set.
     */
    private lateinit var freeItemList: FreeItem
    private var resetArea: Boolean = false
    private var todayTitleTxt: String = ""
    private var tomorrowTitleTxt: String = ""

    /**
     * Public and mutable, unlike the reset and update signals below that are only exposed through
     * read-only LiveData.
     */
    var refreshDeliveryDateAdapter: MutableLiveData<Boolean> = MutableLiveData()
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
    /**
     * val rather than var, so observers attached to it stay valid for the life of the view model.
     */
    val showOutstandingReceipt = MutableLiveData<OrderNest>()
    var showLaundryName = MutableLiveData<String>()
    var timeNotFound = MutableLiveData<String>()
    var showLocation = MutableLiveData<ShowLocationParams>()
    var showBlackListUserBottomSheet = MutableLiveData<UserBlackListResponse>()
    var hideBlackListUserBottomSheet = MutableLiveData<Boolean>()
    var showAddressCreatedOrdUpdated = MutableLiveData<Boolean>()
    var showSelectAddress = MutableLiveData<Boolean>()
    var placeOrder = MutableLiveData<String>()

    /**
     * Each list is an ArrayList of IItem so it can be handed straight to a FastAdapter-backed
     * list.
     */
    private var showItems: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()
    private var showOrderDetails: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()
    private var showFooterData: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()
    private var showAddresses: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()
    /**
     * Collection and delivery days share ShowDeliveryDaysParams; only the LiveData tells them
     * apart.
     */
    private var showDeliveryDays: MutableLiveData<ShowDeliveryDaysParams> = MutableLiveData()
    private var showCollectionDays: MutableLiveData<ShowDeliveryDaysParams> = MutableLiveData()
    /**
     * Collection and delivery times also share one params type, ShowDeliveryTimesParams.
     */
    private var showCollectionTimes: MutableLiveData<ShowDeliveryTimesParams> = MutableLiveData()
    private var showDeliveryTimes: MutableLiveData<ShowDeliveryTimesParams> = MutableLiveData()
    private var showScheduleOrderInfo: MutableLiveData<ShowScheduleOrderInfoParams> = MutableLiveData()
    private var showAddressDetails: MutableLiveData<Boolean> = MutableLiveData()
    private var navigateToMapsActivity: MutableLiveData<Boolean> = MutableLiveData()
    private var showNoAddresses: MutableLiveData<Boolean> = MutableLiveData()
    private var showCountryCode: MutableLiveData<String> = MutableLiveData()
    private var showPhoneValid: MutableLiveData<Boolean> = MutableLiveData()
    private var showPhoneNotValid: MutableLiveData<Boolean> = MutableLiveData()
    private var showCollectionTime: MutableLiveData<Boolean> = MutableLiveData()
    private var hideCollectionTime: MutableLiveData<Boolean> = MutableLiveData()
    private var hideDeliveryDate: MutableLiveData<Boolean> = MutableLiveData()
    private var showDeliveryTime: MutableLiveData<Boolean> = MutableLiveData()
    private var hideDeliveryTime: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Boolean LiveData used as one-shot signals; posting the same value again still notifies
     * observers.
     */
    private var updateCollectionDateButton: MutableLiveData<Boolean> = MutableLiveData()
    private var updateDeliveryDateButton: MutableLiveData<Boolean> = MutableLiveData()
    private var resetCollectionDateAdapter: MutableLiveData<Boolean> = MutableLiveData()
    private var resetCollectionTimeAdapter: MutableLiveData<Boolean> = MutableLiveData()
    private var resetDeliveryDateAdapter: MutableLiveData<Boolean> = MutableLiveData()
    private var resetDeliveryTimeAdapter: MutableLiveData<Boolean> = MutableLiveData()
    private var setServiceType: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * postValue hands the value to the main thread later, so an observer attached right after
     * construction may briefly see null before these empty strings arrive.
     */
    init {
        ironingType.postValue("")
        starchLevel.postValue("")
        returnedClothes.postValue("")
        timeNotFound.postValue("")
    }

    /**
     * Read-only view of showItems so observers cannot post values; the same pattern holds for
     * every getter below.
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
        // Only non-empty text is copied into voucherCode, so clearing the field keeps the last
        // code typed; voucherCode is never reset to null here.
        override fun onTextChanged(code: CharSequence, start: Int, before: Int, count: Int) {
            if (code.toString().isNotEmpty()) {
                voucherCode = code.toString()
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable) {}
    }

}

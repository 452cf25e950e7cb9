/*
 * Drives the home screen's laundry list: it reads launch intent extras and deep-link URIs, resets
 * the stored filters and applies the one a link names, then publishes results through
 * MutableLiveData fields that the screen observes. Network work goes through BaseViewModel's
 * launch, which takes a repository call and a lambda that handles its response; some calls also
 * pass a fallback lambda. Filters, preferred address and area, and the picked location all live in
 * dataManager, which every method here reads or writes. initViewModel must run first, because it
 * resolves deepLinkType and paymentMethodId before any filter is applied.
 */
package com.briverex.briverex.ui.activities.home

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.datetime.AppDateTimeHelper
import com.briverex.briverex.applications.helpers.ktx.formatDate
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.global.countries.governorates.Governorate
import com.briverex.briverex.data.network.models.groups.Group
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.models.user.address.Address
import com.briverex.briverex.data.network.models.user.profile.ProfileRequest
import com.briverex.briverex.data.network.models.user.profile.UserBlackListResponse
import com.briverex.briverex.data.network.repositories.GroupsRepository
import com.briverex.briverex.data.network.repositories.PaymentsRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.adapters.items.laundry.ItemSheetAddress
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem
import java.text.ParseException

class HomeViewModel(
    private val groupsRepository: GroupsRepository,
    private val usersRepository: UsersRepository,
    private val paymentsRepository: PaymentsRepository
) : BaseViewModel() {

    companion object {
        const val STORE_TYPE = "type"
    }

    /**
     * Paging state. onRefresh and resetData both set it back to page 1 with loading disabled.
     */
    var canLoadMore = false
    var isCarWashSelected: Boolean = false
    private var isChangeArea: Boolean = false
    private var isRefresh: Boolean = false
    /**
     * Start strings of the chosen delivery and pickup windows. showSelectedDateTimes sets them and
     * onRefresh sets them back to null.
     */
    private var oDeliveryTimeSlot: String? = null
    private var oPickUpTimeSlot: String? = null
    /**
     * 0 means no payment method was requested. It is filled from the paymentMethodId extra or from
     * a filter-paymentmethod URI.
     */
    private var paymentMethodId: Int = 0
    var page = 1
    private var addressesPage = 1
    /**
     * Empty means the intent carried no linkType, and no filter is applied.
     */
    private var deepLinkType = ""
    val showLaundries: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()
    val showAddLaundries: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()
    val showAddresses: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()
    val showArea: MutableLiveData<String> = MutableLiveData()
    val showBoGoOffer: MutableLiveData<String> = MutableLiveData()
    val hideBoGoOffer: MutableLiveData<Boolean> = MutableLiveData()
    val areaNotSelected: MutableLiveData<Boolean> = MutableLiveData()
    val showPickupAndDeliveryTime: MutableLiveData<PickUpAndDeliveryTime> = MutableLiveData()
    val showBlackListUserBottomSheet: MutableLiveData<UserBlackListResponse> = MutableLiveData()
    val groups: MutableLiveData<List<Group>> = MutableLiveData()
    /**
     * Built once when the view model is created, fetching page "1" of the user's current orders.
     */
    val orders: LiveData<Resource<ArrayList<Order>>> =
        emit { usersRepository.fetchUserOrders("1", status = Constants.OrdersType.CURRENT.type) }
    /**
     * Receives the picked-location item from showGoogleLocation. getAddresses builds and publishes
     * its own local list instead.
     */
    val items: ArrayList<IItem<*, *>> = arrayListOf()

    /**
     * Checks the order against the last stored ticket id of its kind. For example, a delivery
     * order with id 42 and a stored last delivered ticket of 41 gives true.
     */
    fun ticketNotSent(order: Order): Boolean {
        return if (order.isDelivery) dataManager.getLastDeliveredOrderTicket() != order.id
        else dataManager.getLastCollectedOrderTicket() != order.id
    }

    /**
     * Sets flags in dataManager, fetches the blacklist config for logged-in users, reads the
     * intent, applies any deep-link filter, logs open events and may queue the picked-location
     * item.
     */
    fun initViewModel(intent: Intent) {
        //check for language or country change
        setLanguageAndCountry()
        dataManager.setBannerAd(true)
        dataManager.removeActivitySelected()
        dataManager.setSchedule(false)

        if (dataManager.getUser().isLogged()) {
            getBlackListUser()
        }

        dataManager.setBannerAd(true)
        try {

            // linkType, isRefresh and isChangeArea are read only when the intent has extras.
            if (intent.extras != null) {
                if (intent.extras!!.containsKey("linkType")){
                    deepLinkType = intent.getStringExtra("linkType")
                }

                isRefresh = intent.getBooleanExtra("isRefresh", false)
                isChangeArea = intent.getBooleanExtra("isChangeArea", false)

            }

            when {
                // Only the first matching branch runs. A non-zero paymentMethodId extra wins and
                // the URI is not read at all, so isCarWashSelected stays false in that case.
                intent.getIntExtra("paymentMethodId", 0) != 0 -> paymentMethodId =
                    intent.getIntExtra("paymentMethodId", 0)
                intent.data != null -> {
                    val data = intent.data
                    // For payment-method filter links (the word is the host in laundryapp://) the
                    // last path segment is read as the method id. A null or empty segment leaves
                    // the id at 0.
                    if (data!!.pathSegments.contains("filter-paymentmethod") || data.host == "filter-paymentmethod") {
                        val id = data.lastPathSegment
                        paymentMethodId = if (id != null && id.isNotEmpty()) id.toIntOrNull() ?: 0 else 0
                    }
                    // The flag is true only when the query has a type parameter, the last path
                    // segment is non-empty and the type equals the STORE laundry type.
                    if (data.queryParameterNames.contains(STORE_TYPE)) {
                        val typeCarWash = data.lastPathSegment
                        isCarWashSelected = typeCarWash != null &&
                                typeCarWash.isNotEmpty() &&
                                data.getQueryParameter(STORE_TYPE) == Constants.LaundryType.STORE.type
                    }
                }
            }

            // This runs after the payment id is resolved, so a payment-method link uses the id
            // from the extra or the URI.
            if(deepLinkType != "") {
                setFiler(deepLinkType, paymentMethodId)
            }

            // Open events are sent only when the intent did not set isRefresh.
            if(!isRefresh){
                mixPanelManager.laundryListOpen(getAddressType())
                adjustManager.openLaundryList()
                brazeManager.listingLoaded()
                brazeManager.laundryListLoaded()
            }

            getAddressInfo()
        } catch (e: ParseException) {
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Closes the open-time event with the same New or Existing address type that the opening
        // events used.
        mixPanelManager.laundryListOpenTimeEnded(getAddressType())
    }

    /**
     * Acts only for countries with onboarding that have no preferred address yet.
     */
    fun getAddressInfo(){
        if (dataManager.getPreferredCountry().hasOnboarding) {
            if (dataManager.getPreferredAddress().isEmpty()) {
                showGoogleLocation()
            }
        }
    }

    fun getAddressType() : String {
        return if (dataManager.getPreferredAddress().isEmpty()) "New" else "Existing"
    }

    /**
     * Acts only for logged-in users whose link contains the referral link name. It sends the
     * preferred area id and the link, then clears the stored referral link in the response
     * handler.
     */
    fun setReferral(link: String) {
        if (dataManager.getUser().isLogged()) {
            if (link.contains(Constants.DeepLinkType.DEEP_LINK_REFERRAL.linkName)) {
                launch({
                    usersRepository.fetchCountryProfile(
                        ProfileRequest(
                            preferredAreaId = dataManager.getPreferredArea().id,
                            referralLink = link
                        )
                    )
                }, {
                    dataManager.removeReferralLink()
                })
            }
        }
    }

    /**
     * The fallback sets an empty list, so observers still receive a value.
     */
    fun getGroups() {
        launch({
            groupsRepository.getGroups(dataManager.getPreferredArea().id.toString())
        }, {
            groups.value = it.data
        }, {
            groups.value = arrayListOf()
        })
    }

    /**
     * A preferred address takes priority over the preferred area. An area name is read in the
     * current language and falls back to "".
     */
    fun getArea() {
        val address = dataManager.getPreferredAddress()
        val area: Governorate.Area
        if (!address.isEmpty()) {
            area = address.area
            showArea.value = address.name
        } else {
            area = dataManager.getPreferredArea()
            if (!area.isEmpty())
                showArea.value = area.name?.let { it[LanguageSetting.getLanguage()] ?: "" }
        }
        // areaNotSelected is set only when neither source gives a non-empty area.
        if (area.isEmpty())
            areaNotSelected.value = false

    }

    /**
     * Unlike onRefresh, this keeps the time slots and filters and does not signal the main screen.
     */
    fun resetData() {
        page = 1
        canLoadMore = false
        compositeDisposable.clear()
    }

    /**
     * Marks the schedule as set, keeps both start strings and emits the formatted time ranges and
     * dates of the stored pickup and delivery filters.
     */
    fun showSelectedDateTimes() {
        val pickupTimeFilter = dataManager.getPickupTimeFilter()
        val deliveryTimeFilter = dataManager.getDeliveryTimeFilter()
        dataManager.setSchedule(true)
        oPickUpTimeSlot = pickupTimeFilter.start
        oDeliveryTimeSlot = deliveryTimeFilter.start
        showPickupAndDeliveryTime.value = PickUpAndDeliveryTime(
            AppDateTimeHelper.getStartEndDate(pickupTimeFilter.start, pickupTimeFilter.end),
            pickupTimeFilter.start.formatDate("EEEE dd.MMM"),
            AppDateTimeHelper.getStartEndDate(deliveryTimeFilter.start, deliveryTimeFilter.end),
            deliveryTimeFilter.start.formatDate("EEEE dd.MMM")
        )
    }


    /**
     * Clears every filter first, so only the linked one is active. A payment-method link applies
     * its filter asynchronously through getPaymentMethods. A rating link sets sort id 3 together
     * with the rating sort key.
     */
    private fun setFiler(type: String, id: Int) {
        clearFilter()
        if (type == Constants.DeepLinkType.DEEP_LINK_FILTER_PAYMENT_METHOD.linkName) {
            getPaymentMethods(id)
        } else if (type == Constants.DeepLinkType.DEEP_LINK_FILTER_DISCOUNT.linkName) {
            dataManager.setDiscount(true)
        } else if (type == Constants.DeepLinkType.DEEP_LINK_FILTER_JC_DELIVERY.linkName) {
            dataManager.setLogistics(true)
        }else if(type == Constants.DeepLinkType.DEEP_LINK_FILTER_LAUNDRY_BAG.linkName) {
            dataManager.setLaundryBag(true)
        }else if(type == Constants.DeepLinkType.DEEP_LINK_FILTER_RATING.linkName) {
            dataManager.setSortById(3)
            dataManager.setSortBy(Constants.SortBy.RATING.id)
        }
    }

    /**
     * Scans every fetched method. Only the one whose id matches writes the filter state, and its
     * ids are stored as a bracketed list, so id 7 becomes "[7]". onRefresh runs after the scan
     * even when nothing matched.
     */
    fun getPaymentMethods(id: Int) {
        launch({
            paymentsRepository.fetchPaymentMethods()
        }, {
            it.data.map {
                if (it.id == id) {
                    dataManager.setPaymentFilterEnabled(true)
                    dataManager.setPaymentOptionIds("[" + it.id.toString() + "]")
                    // The method name is looked up in the current language, empty if it has none.
                    dataManager.setPaymentMethodNames(it.name[LanguageSetting.getLanguage()] ?: "")
                    dataManager.setPaymentOptionId(it.id)
                    dataManager.setSelectedPaymentMethod(it)
                }
            }
            onRefresh()

        })
    }

    /**
     * Restores the defaults: sort id 1 with "recommended", no service, discount, logistics or bag
     * flags, no date or payment filters. It ends by setting the filter-enabled flag to true.
     */
    private fun clearFilter() {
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
        dataManager.setFilterEnabled(true)
    }

    /**
     * Resets paging and time filters, cancels pending subscriptions and sets showMainScreen to
     * true to signal the screen.
     */
    fun onRefresh() {
        page = 1
        canLoadMore = false
        oDeliveryTimeSlot = null
        oPickUpTimeSlot = null
        compositeDisposable.clear()
        dataManager.setSchedule(false)
        dataManager.removePickupAndDeliveryTimesFilter()
        dataManager.setExpressService(false)
        showMainScreen.value = true
    }


    /**
     * The sheet appears only when configurations are present and the outstanding balance is
     * non-zero. For example, 0f shows nothing and 12.5f shows the sheet.
     */
    private fun getBlackListUser() {
        launch({
            usersRepository.fetchBlackListConfig()
        }, {
            if (it.data != null && it.data.userBlacklistConfigurations != null) {
                if (it.data.outstandingBalance != 0f)
                    showBlackListUserBottomSheet.value = it.data
            }
        })
    }



    /**
     * Needs a non-empty picked address line and an area name map. The area name in the current
     * language fills both the area and address name fields.
     */
    private fun showGoogleLocation() {
        val addressLine = dataManager.getPickedLocationData().addressLine
        if (!addressLine.isNullOrEmpty()) {
            val area = dataManager.getPreferredArea().name
            area?.let { it ->
                items.add(
                    ItemSheetAddress()
                        .withAreaName(it[LanguageSetting.getLanguage()] ?: "")
                        .withAddressName(it[LanguageSetting.getLanguage()] ?: "")
                        .withAddressInfo(dataManager.getPickedLocationData().addressLine ?: "")
                        .withNewAddress(true)
                        .withSetSelected(true)
                        .withSelection(true)
                        .withCountry(dataManager.getPreferredCountry())
                        .withEdit(false)
                )
            }
        }
    }

    /**
     * Logged-in users get fetched addresses; guests get only the saved-area item, if there is one.
     */
    fun getAddresses() {
        if (dataManager.getUser().isLogged()) {
            val items = arrayListOf<IItem<*, *>>()
            launch({
                usersRepository.fetchUserAddresses(addressesPage.toString())
            }, {
                // When checkStatus reports true for the response, nothing further is done.
                if (checkStatus(it))
                    return@launch
                // A response for a page other than addressesPage is ignored.
                if (addressesPage == it.pageInfo.currentPage) {
                    mixPanelManager.numOfSavedAddress(it.data.size)
                    // The list order is the saved-area item (only when there is no preferred
                    // address), then the preferred address (only when its id is above 0), then the
                    // fetched addresses.
                    val savedAddress = getSavedArea()
                    if (savedAddress != null)
                        items.add(savedAddress)
                    val preferredAddress = dataManager.getPreferredAddress()
                    val savedPreferredAddress = getSavedAddress(preferredAddress)
                    if (preferredAddress != null && savedPreferredAddress != null)
                        items.add(savedPreferredAddress)
                    // The preferred address is skipped here because it was already added above.
                    it.data.map { address ->
                        if (dataManager.getPreferredAddress().id != address.id) {
                            items.add(
                                ItemSheetAddress()
                                    .withAddressInfo(getAddressLine())
                                    .withSelectable(true)
                                    .withAddressName(address.name)
                                    .withEdit(true)
                                    .withCountry(dataManager.getPreferredCountry())
                                    .withNewAddress(false)
                                    .withAddress(address)
                            )
                        }
                    }

                    // An empty list is published only when a saved area exists; otherwise nothing
                    // is posted.
                    if (items.isEmpty()) {
                        if (getSavedArea() == null)
                            return@launch
                        showAddresses.value = items
                    } else {
                        showAddresses.value = items
                    }
                }

            }, {
                if (getSavedArea() != null) {
                    items.add(getSavedArea()!!)
                }
            })
        } else {
            val savedArea = getSavedArea()
            if (savedArea != null) {
                val list = arrayListOf<IItem<*, *>>()
                list.add(savedArea)
                showAddresses.value = list
            }
        }
    }

    /**
     * Returns an item only when there is no preferred address and the preferred area has a name
     * map. The item is marked as new and selected.
     */
    private fun getSavedArea(): ItemSheetAddress? {
        if (dataManager.getPreferredAddress().isEmpty()) {
            val area = dataManager.getPreferredArea().name
            area?.let {
                return ItemSheetAddress()
                    .withAreaName(it[LanguageSetting.getLanguage()] ?: "")
                    .withAddressName(it[LanguageSetting.getLanguage()] ?: "")
                    .withAddressInfo(dataManager.getPickedLocationData().addressLine ?: "")
                    .withNewAddress(true)
                    .withSetSelected(true)
                    .withSelection(true)
                    .withCountry(dataManager.getPreferredCountry())
            }
        }
        return null
    }

    /**
     * Returns null for a null address or an id of 0 or below.
     */
    private fun getSavedAddress(address: Address?): ItemSheetAddress? {
        address?.let {
            if (it.id > 0)
                return ItemSheetAddress()
                    .withAddressInfo(getAddressLine())
                    .withSelectable(true)
                    .withAddressName(address.name)
                    .withEdit(true)
                    .withNewAddress(false)
                    .withAddress(address)
                    .withCountry(dataManager.getPreferredCountry())
                    .withPreferredAddress(address)
        }
        return null
    }

    /**
     * Uses the picked location line only in onboarding countries; elsewhere it gives "".
     */
    private fun getAddressLine(): String {
        if (dataManager.getPreferredCountry().hasOnboarding)
            return dataManager.getPickedLocationData().addressLine ?: ""
        return ""
    }

    /**
     * Builds a one-element list from fixed values, with name and image maps keyed by "en" and
     * "ar".
     */
    fun getHardcodedGroup(): List<Group> {
        val groups = ArrayList<Group>()
        val name = HashMap<String, String>()
        name["en"] = "Laundries"
        name["ar"] = "غسيل الملابس"
        val imageUrl = HashMap<String, String>()
        imageUrl["en"] = "http://www.theantiguaguide.com/wp-content/uploads/2017/02/laundry-700.jpg"
        imageUrl["ar"] = "http://www.theantiguaguide.com/wp-content/uploads/2017/02/laundry-700.jpg"
        groups.add(Group(1, imageUrl, "laundry", "active", name, "2018-08-16T10:22:29.000Z", "2018-08-16T10:22:29.000Z", "laundry", true))
        return groups
    }

    /**
     * Display strings for the pickup and delivery windows: each has a time range from
     * AppDateTimeHelper and a date in the "EEEE dd.MMM" pattern.
     */
    data class PickUpAndDeliveryTime(
        val pickupTime: String,
        val pickupDate: String,
        val deliveryTime: String,
        val deliveryDate: String
    )


}

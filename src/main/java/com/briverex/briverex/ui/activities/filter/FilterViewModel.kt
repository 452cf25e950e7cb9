/*
 * Builds the filter screen's rows from saved filter choices and sends them, along with time-slot
 * and payment data, to the view through LiveData signals. init reads the stored sort, express,
 * pickup/delivery, payment, discount, logistics and laundry-bag choices from the data manager,
 * builds a readable date summary and publishes the row list. setDeliveryTitle has to run before
 * init so the today and tomorrow labels are filled. fetchDays and fetchTimes call the time-slot
 * repository and pick a collection or a delivery lookup by whether one argument is empty.
 * getPaymentMethods and setPaymentMethod load and toggle payment choices and write them back, and
 * the log methods report the current state to analytics.
 */
package com.briverex.briverex.ui.activities.filter

import androidx.lifecycle.MutableLiveData
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.datetime.AppDateTimeHelper
import com.briverex.briverex.applications.helpers.ktx.formatDate
import com.briverex.briverex.applications.helpers.ktx.isNotNullOrEmpty
import com.briverex.briverex.applications.helpers.ktx.removeQuotation
import com.briverex.briverex.applications.helpers.ktx.trimComma
import com.briverex.briverex.data.network.models.groups.Group
import com.briverex.briverex.data.network.models.laundry.timeslots.Day
import com.briverex.briverex.data.network.models.laundry.timeslots.Time
import com.briverex.briverex.data.network.models.order.payments.PaymentMethod
import com.briverex.briverex.data.network.repositories.PaymentsRepository
import com.briverex.briverex.data.network.repositories.TimeSlotRepository
import com.briverex.briverex.ui.adapters.items.app.ItemDividerHeader
import com.briverex.briverex.ui.adapters.items.filter.ItemFilter
import com.briverex.briverex.ui.adapters.items.filter.payments.ItemPaymentOption
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem

class FilterViewModel(
    private val timeSlotRepository: TimeSlotRepository,
    private val paymentsRepository: PaymentsRepository
) : BaseViewModel() {

    companion object {
        /**
         * Sent as the source value with the collection and delivery click events, so both events
         * share one label for this screen.
         */
        private const val TRIGGER = "Filter"
    }

    /**
     * Shared by the date, time and payment loads to show a loader; hideDateLoader is the matching
     * signal that ends it.
     */
    var showDateLoader: MutableLiveData<Boolean> = MutableLiveData()
    var hideDateLoader: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Carries the whole row list built by init; each publish replaces the previous list as one
     * value.
     */
    var showFilterItems: MutableLiveData<ArrayList<IItem<*, *>?>> = MutableLiveData()
    var showCollectionDays: MutableLiveData<ShowCollectionDaysParams> = MutableLiveData()
    var showCollectionTimes: MutableLiveData<ShowDeliveryTimesParams> = MutableLiveData()
    var showDeliveryDays: MutableLiveData<ShowCollectionDaysParams> = MutableLiveData()
    var showDeliveryTimes: MutableLiveData<ShowDeliveryTimesParams> = MutableLiveData()
    var showPaymentItems: MutableLiveData<ArrayList<IItem<*, *>?>> = MutableLiveData()
    /**
     * Kept in step with paymentMethodNames: setPaymentMethod adds or removes an id and its
     * localized name together, and both lists stay in memory between calls.
     */
    var paymentMethods: MutableList<Int> = mutableListOf()
    var paymentMethodNames: MutableList<String?> = mutableListOf()
    var showDeliveryTime: MutableLiveData<Boolean> = MutableLiveData()
    var refreshDeliveryTimeAdapter: MutableLiveData<Boolean> = MutableLiveData()
    var refreshCollectionTimeAdapter: MutableLiveData<Boolean> = MutableLiveData()
    var refreshDeliveryDateAdapter: MutableLiveData<Boolean> = MutableLiveData()
    var hideCollectionTime: MutableLiveData<Boolean> = MutableLiveData()
    var updateDateResetButton: MutableLiveData<Boolean> = MutableLiveData()
    var resetCollectionDateAdapter: MutableLiveData<Boolean> = MutableLiveData()
    var hideDeliveryTime: MutableLiveData<Boolean> = MutableLiveData()
    var resetDeliveryDateAdapter: MutableLiveData<Boolean> = MutableLiveData()
    var showDeliveryDate: MutableLiveData<Boolean> = MutableLiveData()
    var hideDeliveryDate: MutableLiveData<Boolean> = MutableLiveData()
    var resetCollectionTimeAdapter: MutableLiveData<Boolean> = MutableLiveData()
    var resetDeliveryTimeAdapter: MutableLiveData<Boolean> = MutableLiveData()
    var showCollectionTime: MutableLiveData<Boolean> = MutableLiveData()
    var hideLoader: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Set by the caller before init. Null or the laundry keyword enables the laundry-only rows
     * (express, collection/delivery, logistics, laundry bag).
     */
    var selectedGroup: Group? = null

    /**
     * Rebuilt by each init call and read again later by logFilterMixpanel, so the logged summary
     * is the one from the most recent init.
     */
    private var selectedDate: String = ""
    private var todayTitleTxt: String = ""
    private var tomorrowTitleTxt: String = ""

    fun init() {
        getDataManager().setBannerAd(false)
        // Cleared first so the pickup and delivery parts below are appended to an empty summary,
        // not to the one from an earlier init call.
        selectedDate = ""
        getDataManager().removeActivitySelected()

        // With no pickup day stored, any stored pickup and delivery times are removed, so no time
        // selection is left behind without its day.
        if (getDataManager().getPickupDayFilter().isEmpty()) {
            getDataManager().removePickupAndDeliveryTimesFilter()
        }

        if (!getDataManager().getPickupDayFilter().isEmpty() &&
            !getDataManager().getPickupTimeFilter().isEmpty()
        ) {
            // Starts from a short weekday-and-day label such as "Mon 5". A date that falls today
            // or tomorrow is replaced with the matching title text.
            var collectionDateString =
                formatDate(getDataManager().getPickupDayFilter().date, "E d")
            // The stored date is formatted into an ISO-style timestamp string and parsed back into
            // a date-time, so isToday and isTomorrow can compare calendar dates.
            val collectionDateTime = AppDateTimeHelper.getDateTimeFromDate(
                formatDate(
                    getDataManager().getPickupDayFilter().date,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                )
            )
            if (AppDateTimeHelper.isToday(collectionDateTime.toLocalDate().toDate())) {
                collectionDateString = setDayName(Constants.Day.TODAY.id)
            } else if (AppDateTimeHelper.isTomorrow(collectionDateTime.toLocalDate().toDate())) {
                collectionDateString = setDayName(Constants.Day.TOMORROW.id)
            }

            // Example: a pickup on Mon 5 from 9 to 11 AM gives "Mon 5,  9 - 11 AM". Only the end
            // hour carries the AM/PM marker.
            selectedDate = collectionDateString
            selectedDate += ",  " +
                    formatDate(getDataManager().getPickupTimeFilter().start, "h") +
                    " - " +
                    formatDate(getDataManager().getPickupTimeFilter().end, "h a")
        }
        // The delivery part is added only when both a delivery day and a delivery time are stored.
        // It is appended after the pickup part, for example "Mon 5,  9 - 11 AM   -   Wed 7,  2 - 4
        // PM".
        if (!getDataManager().getDeliveryDayFilter().isEmpty() &&
            !getDataManager().getDeliveryTimeFilter().isEmpty()
        ) {
            var deliveryDateString =
                formatDate(getDataManager().getDeliveryDayFilter().date, "E d")
            val deliveryDateTime = AppDateTimeHelper.getDateTimeFromDate(
                formatDate(
                    getDataManager().getDeliveryDayFilter().date,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                )
            )
            if (AppDateTimeHelper.isToday(deliveryDateTime.toLocalDate().toDate())) {
                deliveryDateString = setDayName(Constants.Day.TODAY.id)
            } else if (AppDateTimeHelper.isTomorrow(deliveryDateTime.toLocalDate().toDate())) {
                deliveryDateString = setDayName(Constants.Day.TOMORROW.id)
            }
            selectedDate += "   -   $deliveryDateString"
            selectedDate += ",  " +
                    formatDate(getDataManager().getDeliveryTimeFilter().start, "h") +
                    " - " +
                    formatDate(getDataManager().getDeliveryTimeFilter().end, "h a")
        }
        // Each row's identifier says which filter it stands for. Identifiers 2 and 3 are also the
        // sort ids compared with getSortById, so the stored sort choice marks the matching row as
        // selected.
        val items = ArrayList<IItem<*, *>?>()
        items.add(
            ItemFilter()
                .withHeader(R.string.text_filter_header_sort_by)
                .withTitle(R.string.text_filter_min_order_amount)
                .withTextColor(R.color.primary_black)
                .withIdentifier(2L)
                .withSetSelected(2 == getDataManager().getSortById())
        )
        items.add(ItemDividerHeader())
        items.add(
            ItemFilter()
                .withTitle(R.string.text_filter_rating)
                .withTextColor(R.color.primary_black)
                .withIdentifier(3L)
                .withSetSelected(3 == getDataManager().getSortById())
        )
        // Express and collection/delivery rows appear only when no group is chosen or the group
        // keyword matches the laundry store type.
        if (selectedGroup == null || selectedGroup?.keyword == Constants.StoreType.LAUNDRY.storeType) {
            items.add(
                ItemFilter()
                    .withHeader(R.string.text_filter_header_collection_delivery)
                    .withTitle(R.string.text_filter_express_delivery)
                    .withInfo(R.string.text_fast_service_message)
                    .withTextColor(R.color.primary_black)
                    .withIdentifier(4L)
                    .withExpress(true)
                    .withSetSelected(getDataManager().isExpressService())
            )
            items.add(ItemDividerHeader())
            items.add(
                ItemFilter()
                    .withTitle(R.string.text_filter_collection_delivery)
                    .withInfo(selectedDate)
                    .withTextColor(R.color.primary_black)
                    .withIdentifier(5L)
            )
        }
        // The label stays empty when the payment filter is off. Otherwise the stored names string
        // has its quoted-bracket markers stripped before it is shown.
        var paymentOptionNames = ""
        if (getDataManager().isPaymentFilterEnabled()) {
            paymentOptionNames = removeQuotation(
                getDataManager().getPaymentMethodNames().toString()
                    .replace("\"[", "")
                    .replace("]\"", "")
            )

        }
        // Long labels are cut to fit the row. A 25-character list keeps its first 18 characters
        // plus "..", for 20 in all.
        if (paymentOptionNames.length > 18) {
            paymentOptionNames = paymentOptionNames.substring(0, 18) + ".."
        }
        items.add(
            ItemFilter()
                .withHeader(R.string.text_filter_header_refine)
                .withTitle(R.string.text_filter_payment_options)
                .withTextColor(R.color.primary_black)
                .withIdentifier(7L)
                .withPaymentMethodName(paymentOptionNames)
        )
        items.add(ItemDividerHeader())
        items.add(
            ItemFilter()
                .withTitle(R.string.text_filter_discounts)
                .withTextColor(R.color.primary_black)
                .withIdentifier(8L)
                .withDiscounts(true)
                .withSetSelected(getDataManager().isDiscount())
        )
        // The logistics row depends on two conditions together: the preferred country's
        // isLogistics flag and the same laundry-group check used above.
        if (getDataManager().getPreferredCountry().isLogistics) {
            if (selectedGroup == null || selectedGroup?.keyword == Constants.StoreType.LAUNDRY.storeType) {
                items.add(ItemDividerHeader())
                items.add(
                    ItemFilter()
                        .withTitle(R.string.text_jc_delivery)
                        .withLeftIcon(R.drawable.ic_jc_delivery_car)
                        .withTextColor(R.color.secondary_cyan)
                        .withIdentifier(9L)
                        .withJcDelivery(true)
                        .withSetSelected(getDataManager().isLogistics())
                )
            }
        }
        if (getDataManager().getPreferredCountry().hasLaundryBag) {
            // For a non-laundry group the list is published without the laundry-bag row. This ends
            // the same way as the final publish below, only earlier.
            if (selectedGroup != null && selectedGroup?.keyword != Constants.StoreType.LAUNDRY.storeType) {
                showFilterItems.value = items
                return
            }
            items.add(ItemDividerHeader())
            items.add(
                ItemFilter()
                    .withTitle(R.string.text_laundry_bag)
                    .withLeftIcon(R.drawable.ic_laundry_bag)
                    .withTextColor(R.color.primary_black)
                    .withIdentifier(10L)
                    .withLayndryBag(true)
                    .withSetSelected(getDataManager().isLaundryBag())
            )
        }
        showFilterItems.value = items
    }

    /**
     * Maps the two day ids to the titles set by setDeliveryTitle. Any other id gives an empty
     * label.
     */
    private fun setDayName(day: Int): String {
        return when (day) {
            Constants.Day.TODAY.id -> todayTitleTxt
            Constants.Day.TOMORROW.id -> tomorrowTitleTxt
            else -> ""
        }
    }

    fun setDeliveryTitle(today: String, tomorrow: String) {
        todayTitleTxt = today
        tomorrowTitleTxt = tomorrow
    }

    /**
     * An empty pickupAt asks for collection days. Otherwise it asks for delivery days for that
     * pickup. Each result carries the stored day filter id so the view can preselect it. isRefresh
     * decides whether a successful load signals an adapter refresh or just hides the date loader.
     */
    fun fetchDays(
        serviceId: Int,
        branchId: Int,
        pickupAt: String,
        isRefresh: Boolean
    ) {
        showLoadingProgress()
        showDateLoader.value = true
        if (pickupAt != "") {
            launch(
                tryBlock = {
                    timeSlotRepository.fetchDays(
                        serviceId.toString(),
                        branchId.toString(),
                        pickupAt
                    )
                },
                handleSuccess = { result ->
                    hideLoadingProgress()
                    if (checkStatus(result)) return@launch

                    if (result.data.isNotEmpty()) {
                        showDeliveryDays.value = ShowCollectionDaysParams(
                            result.data,
                            getDataManager().getDeliveryDayFilter().id
                        )
                        if (isRefresh)
                            refreshDeliveryTimeAdapter.value = true
                        else
                            hideDateLoader.value = true

                        // Delivery days also reveal the delivery date section. The collection
                        // branch below has no such signal.
                        showDeliveryDate.value = true
                    }
                }

            )
        } else {
            showDateLoader.value = true
            launch(
                tryBlock = {
                    timeSlotRepository.fetchDays(
                        serviceId.toString(),
                        branchId.toString()
                    )
                },
                handleSuccess = { result ->
                    if (checkStatus(result)) return@launch

                    if (result.data.isNotEmpty()) {
                        showCollectionDays.value = ShowCollectionDaysParams(
                            result.data,
                            getDataManager().getPickupDayFilter().id
                        )
                        if (isRefresh)
                            refreshCollectionTimeAdapter.value = true
                        else
                            hideDateLoader.value = true
                    }
                })

        }
    }

    /**
     * An empty deliveryDay asks for collection times on pickupAt. Otherwise it asks for delivery
     * times, given both pickupAt and deliveryDay. Results are paired with the stored pickup or
     * delivery time id so the view can preselect it.
     */
    fun fetchTimes(
        serviceId: Int,
        branchId: Int,
        pickupAt: String,
        deliveryDay: String,
        isRefresh: Boolean
    ) {
        showLoadingProgress()
        showDateLoader.value = true

        if (deliveryDay != "") {
            launch(
                tryBlock = {
                    timeSlotRepository.fetchTimes(
                        serviceId.toString(),
                        branchId.toString(),
                        pickupAt,
                        deliveryDay
                    )
                },
                handleSuccess = { result ->
                    hideLoadingProgress()
                    if (checkStatus(result)) return@launch

                    if (result.data.isNotEmpty()) {
                        showDeliveryTimes.value = ShowDeliveryTimesParams(
                            result.data,
                            getDataManager().getDeliveryTimeFilter().id
                        )
                        // A delivery time load always shows the delivery time section and hides
                        // the loader; isRefresh is not checked in this branch.
                        showDeliveryTime.value = true
                        hideDateLoader.value = true
                    }
                })
        } else {
            showDateLoader.value = true
            launch(
                tryBlock = {
                    timeSlotRepository.fetchTimes(
                        serviceId.toString(),
                        branchId.toString(),
                        pickupAt
                    )
                },
                handleSuccess = { result ->
                    if (checkStatus(result)) return@launch

                    if (result.data.isNotEmpty()) {
                        showCollectionTimes.value = ShowDeliveryTimesParams(
                            result.data,
                            getDataManager().getPickupTimeFilter().id
                        )
                        // On refresh, collection times signal the delivery date adapter instead,
                        // because a changed pickup time affects which delivery dates apply.
                        if (isRefresh)
                            refreshDeliveryDateAdapter.value = true
                        else
                            hideDateLoader.value = true
                        showCollectionTime.value = true
                    }
                })

        }
    }

    // ****************** Payments **********************

    fun setPaymentMethod(
        method: PaymentMethod
    ) {
        var options: List<Int>? = null
        val ids = removeQuotation(getDataManager().getPaymentOptionIds().toString())
        val names = removeQuotation(getDataManager().getPaymentMethodNames().toString())
        if (ids.isNotNullOrEmpty()) {
            // Stored ids are a list's toString with quotes removed, e.g. "[3, 5]" becomes "3, 5"
            // after trimming the brackets; blank entries are skipped.
            options = ids.trim().trimComma().removeSurrounding("[", "]").split(",").filter { it.isNotBlank() }.map {
                it.toInt()
            }
        }
        var paymentNames: List<String>? = null
        // Names are split on commas like the ids, but blank entries are not filtered out.
        if (names.isNotNullOrEmpty()) {

            paymentNames = names.trim().trimComma().removeSurrounding("[", "]").split(",").map {
                it
            }
        }

        // Saved values are merged only when both ids and names parsed to non-empty lists. If
        // either is missing, only the in-memory lists are used.
        if (options != null && options.isNotEmpty()) {
            if (paymentNames != null && paymentNames.isNotEmpty()) {
                options.map {
                    if (!paymentMethods.contains(it)) {
                        paymentMethods.add(it)
                    }
                }
                paymentNames.map {
                    if (!paymentMethodNames.contains(it)) {
                        paymentMethodNames.add(it)
                    }
                }
            }
        }

        // Example: with selection [3, 5], toggling method 5 removes it and leaves [3], while
        // toggling method 7 gives [3, 5, 7].
        if (!paymentMethods.contains(method.id)) {
            paymentMethods.add(method.id)
            paymentMethodNames.add(method.name[LanguageSetting.getLanguage()])

        } else {
            paymentMethods.remove(method.id)
            paymentMethodNames.remove(method.name[LanguageSetting.getLanguage()])

        }
        getDataManager().setPaymentOptionIds(paymentMethods.toString())
        getDataManager().setPaymentMethodNames(paymentMethodNames.toString())
        // The toggled method is also stored as the single current option, whichever way the toggle
        // went.
        getDataManager().setPaymentOptionId(method.id)
        getDataManager().setSelectedPaymentMethod(method)

    }

    /**
     * Loads every payment method and publishes them as rows, then hides the date loader. The
     * success handler sends no other signal.
     */
    fun getPaymentMethods() {
        showDateLoader.value = true
        launch(
            tryBlock = {
                paymentsRepository.fetchPaymentMethods()
            },
            handleSuccess = { result ->
                showPaymentItems.value = getPaymentDetails(result.data)
                hideDateLoader.value = true
            })
    }

    /**
     * Each row gets the method and its localized title, with an empty title when the current
     * language has no entry. Every row also gets the saved id string, once as its current ids and
     * once as its saved ids, so a row can tell whether its method is already chosen. All rows
     * share identifier 14.
     */
    private fun getPaymentDetails(paymentMethods: ArrayList<PaymentMethod>): ArrayList<IItem<*, *>?> {

        val items = ArrayList<IItem<*, *>?>()
        paymentMethods.map {
            items.add(
                ItemPaymentOption().withId(it.id)
                    .withPaymentIds(removeQuotation(getDataManager().getPaymentOptionIds().toString()))
                    .withPaymentIdsSaved(
                        removeQuotation(
                            getDataManager().getPaymentOptionIds().toString()
                        )
                    )
                    .withMethod(it)
                    .withIdentifier(14L)
                    .withTitle(it.name[LanguageSetting.getLanguage()] ?: "")
            )
        }
        return items
    }

    /**
     * Pairs the fetched days with the stored day filter id, which marks the day to preselect. It
     * is used for both collection and delivery days.
     */
    data class ShowCollectionDaysParams(
        val days: ArrayList<Day>,
        val id: Int
    )

    /**
     * Sends the stored sort, express, payment, discount, logistics and laundry-bag choices to the
     * analytics manager. The third argument is true only when a pickup time filter is stored. The
     * date summary comes from the last init call.
     */
    fun logFilterMixpanel() {

        getMixPanelManager().filterLaundryList(
            getDataManager().getSortBy(),
            getDataManager().isExpressService(),
            !getDataManager().getPickupTimeFilter().isEmpty(),
            removeQuotation(
                getDataManager().getPaymentMethodNames().toString()
                    .replace("\"[", "")
                    .replace("]\"", "")
            ),
            getDataManager().isDiscount(),
            getDataManager().isLogistics(),
            getDataManager().isLaundryBag()
        )
        getFirebaseAnalyticsManager().logLaundryListFilter(
            selectedDate,
            ""
        )
    }

    /**
     * Pairs fetched time slots with the stored time filter id. It is used for both collection and
     * delivery times.
     */
    data class ShowDeliveryTimesParams(
        val times: ArrayList<Time>,
        val id: Int
    )

    fun logCollectionClicked() {
        if (!getDataManager().getPickupDayFilter().isEmpty())
            getFirebaseAnalyticsManager().logFilterCollectionClicked(TRIGGER)
    }

    /**
     * Logged only when both a pickup day and a delivery day are stored.
     */
    fun logDeliveryClicked() {
        if (!getDataManager().getPickupDayFilter().isEmpty() && !getDataManager().getDeliveryDayFilter().isEmpty())
            getFirebaseAnalyticsManager().logFilterDeliveryClicked(TRIGGER)
    }

    /**
     * Returns "New" when no preferred address is stored, otherwise "Existing".
     */
    fun getAddressType() = if(getDataManager().getPreferredAddress().isEmpty()) "New" else "Existing"

}

/*
 * Loads one order, turns it into an ordered list of FastAdapter rows (status header, collection
 * and delivery times, address, help or rating, basket lines grouped by service, amount and payment
 * lines) and publishes that list through LiveData. It also handles promo codes, adding items to
 * the open order, cancellation reasons, default delivery slots and time slot changes.
 * initViewModel must run first, because it sets order and intent; getLiveOrder then refetches the
 * order and rebuilds orderDetailsItems from scratch. The basket list laundryItemsList, the pending
 * request lines in orderBasketItemsRequest and the free-item offers in laundryFreeItemList are
 * shared by several methods. lifecycleOwner should be assigned before rows are built, since each
 * interactive row receives it.
 */
package com.briverex.briverex.ui.activities.order

import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.applications.helpers.datetime.AppDateTimeHelper
import com.briverex.briverex.applications.helpers.ktx.formatDate
import com.briverex.briverex.applications.helpers.ktx.formatPrice
import com.briverex.briverex.applications.helpers.ktx.formatPriceWithoutCurrency
import com.briverex.briverex.applications.helpers.ktx.getCurrency
import com.briverex.briverex.data.network.models.bogo.FreeItem
import com.briverex.briverex.data.network.models.laundry.items.BasketItem
import com.briverex.briverex.data.network.models.laundry.timeslots.Day
import com.briverex.briverex.data.network.models.laundry.timeslots.Time
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.models.order.OrderStatus
import com.briverex.briverex.data.network.models.order.place.AllBasketItemsList
import com.briverex.briverex.data.network.models.order.updateorder.UpdateOrderRequest
import com.briverex.briverex.data.network.models.user.redeem.Redeem
import com.briverex.briverex.data.network.models.user.redeem.RedeemRequest
import com.briverex.briverex.data.network.repositories.ItemsRepository
import com.briverex.briverex.data.network.repositories.OrdersRepository
import com.briverex.briverex.data.network.repositories.OthersRepository
import com.briverex.briverex.data.network.repositories.TimeSlotRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.activities.order.items.ItemOrderAddItems
import com.briverex.briverex.ui.activities.order.items.ItemOrderAddMoreItems
import com.briverex.briverex.ui.activities.order.items.ItemOrderAddedItem
import com.briverex.briverex.ui.activities.order.items.ItemOrderAddress
import com.briverex.briverex.ui.activities.order.items.ItemOrderAmount
import com.briverex.briverex.ui.activities.order.items.ItemOrderCancellationRequest
import com.briverex.briverex.ui.activities.order.items.ItemOrderDateTime
import com.briverex.briverex.ui.activities.order.items.ItemOrderDetailsHeader
import com.briverex.briverex.ui.activities.order.items.ItemOrderDetailsPrices
import com.briverex.briverex.ui.activities.order.items.ItemOrderNeedHelp
import com.briverex.briverex.ui.activities.order.items.ItemOrderRating
import com.briverex.briverex.ui.activities.order.items.ItemSelectReason
import com.briverex.briverex.ui.activities.order.items.ItemViewDivider
import com.briverex.briverex.ui.adapters.items.app.ItemDivider
import com.briverex.briverex.ui.adapters.items.app.ItemTextHeader
import com.briverex.briverex.ui.adapters.items.order.ItemBasketItemHeader
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.listeners.ClickEventHook

/**
 * Keeps a single current order in order. The initial one comes from the intent, and it is replaced
 * by the fetched details and by the response of updateTimeSlot.
 */
class OrderDetailsViewModel(
    private val itemsRepository: ItemsRepository,
    private val othersRepository: OthersRepository,
    private val usersRepository: UsersRepository,
    private val ordersRepository: OrdersRepository,
    private val timeSlotRepository: TimeSlotRepository
) : BaseViewModel() {

    companion object {
        /**
         * Screen name sent with every payment button analytics event from logPaymentClicked.
         */
        private const val ORDER_DETAILS = "Order Details"
    }

    /**
     * Pairs a delivery day with a time on that day; getDefaultDeliveryTimes publishes one through
     * selectedDeliveryDate, built from the first day and first time the server returns.
     */
    data class TimeSlot(val selectedDay: Day, val selectedTime: Time)

    /**
     * isVoucher becomes true only when a redeemed code's type matches the voucher discount type,
     * ignoring case; the current value is handed to the amount row when it is built.
     */
    data class PromoCodeParams(
        val isVoucher: Boolean = false,
        val data: Redeem? = null
    )

    var lifecycleOwner: LifecycleOwner? = null
    /**
     * Copied from order.pickupTime each time the date and time row is built.
     */
    var previousCollectionTimeSlot: Time? = null
    /**
     * Set from the fetched order's laundry branch id on every successful details load.
     */
    var laundryId = 0

    /**
     * Filled from freeDeliveryOrder.deductedDeliveryCharge and shown beside delivery and service
     * fee rows when isFreeDelivery is set.
     */
    var freeDeliveryAmount: Float = 0.0F
    /**
     * Only ever assigned true here, so once an order with free delivery has loaded, it stays true
     * for the life of this view model.
     */
    var isFreeDelivery = false
    /**
     * The rows in display order; getLiveOrder clears and refills it, and the same list object is
     * posted to showOrderDetailsItems.
     */
    var orderDetailsItems: ArrayList<IItem<*, *>> = arrayListOf()
    var areaNotSelected = MutableLiveData<Boolean>()
    var showRedeemedSuccessfully = MutableLiveData<Boolean>()
    var showMessageInfo = MutableLiveData<String>()
    var isCodeVoucher = PromoCodeParams(false, null)
    var showOrderDetailsItems = MutableLiveData<ArrayList<IItem<*, *>>?>()
    var showOrderReasons = MutableLiveData<ArrayList<IItem<*, *>>?>()
    var deliveryDate = MutableLiveData<String>()
    var showOrderPaymentStatus = MutableLiveData<Order>()
    /**
     * Service ids already grouped during the current getOrderItem call, so each service gets one
     * header and one group.
     */
    var serviceIds: MutableList<Int> = mutableListOf()
    var showMyOrders = MutableLiveData<Boolean>()
    var hideCancelOrderSheet = MutableLiveData<Boolean>()
    var hideSwipe = MutableLiveData<Boolean>()
    var showMessageError = MutableLiveData<String>()
    /**
     * Holds the lines of the service group most recently processed by getOrderItem.
     */
    var itemListByService = listOf<BasketItem>()
    /**
     * Starts out as AllBasketItemsList.basketItemsList; getOrderItem rebuilds it from the order
     * basket, and addOrUpdateItemsToExistingOrder reads it to build the patch request.
     */
    var laundryItemsList: ItemsList = AllBasketItemsList.basketItemsList
    var liveOrder = MutableLiveData<Order>()
    var itemAddedSuccessfully = MutableLiveData<Boolean>()
    var showErrorTimerIsOff = MutableLiveData<Boolean>()
    var fetchLaundryData = MutableLiveData<Boolean>()
    var selectedDeliveryDate = MutableLiveData<TimeSlot>()
    /**
     * Hooks passed to initViewModel are appended here and kept for the screen's adapter.
     */
    var clickEventHooks: ArrayList<ClickEventHook<IItem<*, *>>> = arrayListOf()
    var noTimeSlotAvailable = MutableLiveData<Boolean>()

    var order: Order? = null
    var intent: Intent? = null
    /**
     * Lines sent by addOrUpdateItemsToExistingOrder; it is replaced with an empty list after both
     * success and error.
     */
    var orderBasketItemsRequest: ArrayList<OrderBasket> = arrayListOf()
    /**
     * Filled asynchronously by fetchLaundryFreeItems; until it arrives, getFreeQuantity returns 0
     * and isFreeOrderItem returns false.
     */
    var laundryFreeItemList: FreeItem? = null

    /**
     * With a null intent, only the reset steps and the free-item fetch run. Otherwise the cached
     * order from the extras is shown at once as a header, and logged-in users then get the full
     * fetched details.
     */
    fun initViewModel(
        intent: Intent?,
        updateItemEvent: ArrayList<ClickEventHook<IItem<*, *>>> = arrayListOf()
    ) {
        // Both basket holders are emptied first, so items from an earlier screen are not merged
        // into this order's basket.
        AllBasketItemsList.clearAllItems()
        dataManager.bannerAd = true
        laundryItemsList.clear()
        checkAreaSelected()
        if (updateItemEvent.isNotEmpty()) {
            clickEventHooks.addAll(updateItemEvent)
        }
        intent?.let { itent ->
            orderDetailsItems = arrayListOf()
            // The extra key is the Order class's simple name; if no such extra exists, order
            // becomes null and getOrderDetails adds nothing.
            order = itent.getSerializableExtra(Order::class.java.simpleName) as Order?
            getOrderDetails(order)
            this.intent = itent
            // Guests are sent to the orders screen instead of fetching details, which needs a
            // logged-in user.
            if (dataManager.user.isLogged) {
                getLiveOrder(itent)
            } else {
                showMyOrders.value = true
            }
        }
        fetchLaundryFreeItems()
    }

    /**
     * Only ever posts true; an area that is set leaves the LiveData untouched.
     */
    private fun checkAreaSelected() {
        if (dataManager.preferredArea.isEmpty()) {
            areaNotSelected.value = true
        }
    }

    /**
     * Does nothing for a null order. The cancellation banner is added before the header, so it
     * sits above it, and the list is posted even though getLiveOrder adds more rows and posts
     * again afterwards.
     */
    private fun getOrderDetails(order: Order?) {
        order?.let {
            if (order.pendingCancellation) {
                orderDetailsItems.add(ItemOrderCancellationRequest())
            }
            setOrderHeader(it)

            this.order = order
            showOrderDetailsItems.value = orderDetailsItems
        }

    }

    /**
     * Null status colours become empty strings, and the status name is looked up for the current
     * language, falling back to an empty string when missing.
     */
    private fun setOrderHeader(order: Order) {
        orderDetailsItems.add(
            ItemOrderDetailsHeader()
                .withOrderColor(order.status.fontColor ?: "")
                .withOrderNumber(order.id)
                .withOrderStatusBackgroundColor(order.status.backgroundColor ?: "")
                .withOrderStatus(order.status.name[LanguageSetting.getLanguage()] ?: "")
        )
        logEvents(order)
    }

    /**
     * The collection and delivery change options are each enabled only when that timer exists,
     * isTimeAvailable accepts it and no cancellation is pending. Hours use the "h a" pattern (for
     * example 2 PM) and days use "MMM d" (for example Mar 5).
     */
    private fun setOrderDateTime(order: Order) {
        previousCollectionTimeSlot = order.pickupTime
        orderDetailsItems.add(
            ItemOrderDateTime()
                .withLiveOrder(liveOrder)
                .withFast(order.isFastService)
                .withLifeCycleOwner(lifecycleOwner)
                .withChangeCollection( order.pickupTimer != null && isTimeAvailable(order.pickupTimer!!) && !order.pendingCancellation)
                .withChangeDelivery(order.deliveryTimer != null && isTimeAvailable(order.deliveryTimer!!) &&  !order.pendingCancellation)
                .withCollectionFrom(
                    AppDateTimeHelper.getHumanDateTime(
                        pattern = "h a",
                        timeStamp = order.pickupTime.start
                    )
                )
                .withCollectionTo(
                    AppDateTimeHelper.getHumanDateTime(
                        pattern = "h a",
                        timeStamp = order.pickupTime.end
                    )
                )
                .withDeliveryFrom(
                    AppDateTimeHelper.getHumanDateTime(
                        pattern = "h a",
                        timeStamp = order.deliveryTime.start
                    )
                )
                .withDeliveryTo(
                    AppDateTimeHelper.getHumanDateTime(
                        pattern = "h a",
                        timeStamp = order.deliveryTime.end
                    )
                )
                .withCollectionDay(formatDate(order.pickupTime.start, "MMM d"))
                .withDeliveryDay(formatDate(order.deliveryTime.start, "MMM d"))
                .withSelectedPickup(order.pickupTime)
                .withSelectedDelivery(order.deliveryTime)
        )
    }

    /**
     * The address row gets its data through liveOrder and the preferred country; the order
     * argument is not read.
     */
    private fun setDeliveryAddress(order: Order) {
        orderDetailsItems.add(
            ItemOrderAddress()
                .withLiveOrder(liveOrder)
                .withCountry(dataManager.preferredCountry)
                .withLifeCycleOwner(lifecycleOwner)
        )
    }

    private fun addOrderAmountItem(order: Order) {
        var orderTotalPrice = 0.0f
        val isFreeOrder = laundryItemsList.any { it.serviceId < 4 }
        if (!isFreeOrder) {
            laundryItemsList.forEach { orderTotalPrice += it.price }
        }

        if (orderTotalPrice < order.minOrderAmount) {
        } else if (orderTotalPrice >= order.minOrderAmount) {
        }

        // The minimum order title is the formatted minOrderAmount only when the order asks for the
        // alert; otherwise it is an empty string.
        orderDetailsItems.add(
            ItemOrderAmount()
                .withLiveOrder(liveOrder)
                .withLifeCycleOwner(lifecycleOwner)
                .withVoucherResponse(isCodeVoucher)
                .withLocal(local)
                .withMinOrderTitle(if (order.showMinimumOrderAlert) formatPrice(order.minOrderAmount, local) else "")
        )
    }

    /**
     * Requires order to be non-null. A completed order with the rating button gets only the rating
     * row, a completed order without it gets no row, and any other status gets the help row.
     */
    private fun addOrderNeedHelpItem() {
        if (order!!.statusesUserId == OrderStatus.COMPLETED.id) {
            if (order!!.showRatingButton) {
                orderDetailsItems.add(ItemOrderRating())
                return
            }
        }
        if (order!!.statusesUserId != OrderStatus.COMPLETED.id) {
            orderDetailsItems.add(
                ItemOrderNeedHelp()
                    .withLiveOrder(liveOrder)
                    .withLifeCycleOwner(lifecycleOwner)
            )
        }
    }

    /**
     * Builds the price rows in two passes over data.payments. Ids outside Constants.Payment become
     * rows right away, and ids inside it are held back until after the bold total. Example:
     * [subtotal 50, payment-type line -10, delivery 0] gives a subtotal row, a delivery row
     * showing 0 with the free-delivery flag, the total, a divider, the -10 row and the remaining
     * amount.
     */
    private fun setPaymentDetails(data: Order) {
        val freeDelivery = data.freeDeliveryOrder
        freeDelivery?.let {
            isFreeDelivery = true
            freeDeliveryAmount = it.deductedDeliveryCharge
        }
        var isAnyDiscountApplied = false
        var totalListItems = 0

        // Payments whose id is in this set are listed below the total rather than among the price
        // lines.
        val existParams = Constants.Payment.values().map { it.id }

        data.payments.forEach {
            // verify that payment items are filled from response
            if (it.name.isNotEmpty()) {
                // verify that payment item is not out of predefined fields
                if (!existParams.contains(it.id)) {
                    val name = if (!it.name.isNullOrEmpty()) it.name[LanguageSetting.getLanguage()]!! else ""
                    // a zero amount after the first line is shown as free, except for delivery and service fees
                    if (it.amount == 0.0F && totalListItems != 0 && it.id != Constants.Fee.DELIVERY_FEE.id && it.id != Constants.Fee.SERVICE_FEE.id) {
                        orderDetailsItems.add(
                            ItemOrderDetailsPrices()
                                .withPriceValue(R.string.text_free)
                                .withPriceType(name)
                                .withTextAmountColor(it.color)
                                .withTextAmountColor(it.color)
                        )
                    } else {
                        // The free-delivery flag and the deducted amount only take effect for
                        // delivery and service fee rows; every other row passes false.
                        orderDetailsItems.add(
                            ItemOrderDetailsPrices()
                                .withPriceValue(formatPriceWithoutCurrency(it.amount, local))
                                .withPriceType(name)
                                .withTextAmountColor(it.color)
                                .withFreeDelivery(if (it.id == Constants.Fee.DELIVERY_FEE.id || it.id == Constants.Fee.SERVICE_FEE.id) isFreeDelivery else false
                                )
                                .withTextFreeTotal(formatPriceWithoutCurrency(freeDeliveryAmount, local))
                                .withCurrency(getCurrency(local))
                        )
                    }
                } else {
                    // This payment is deferred to the second pass, which adds the divider, the
                    // line itself and the remaining-amount row.
                    isAnyDiscountApplied = true
                }
                // Counts every named payment, deferred ones included, so "after the first line"
                // means after the first named payment of any kind.
                totalListItems++
            }
        }

        // The total is the server's billAmountTotal, not a sum of the rows above.
        orderDetailsItems.add(
            ItemOrderDetailsPrices()
                .withPriceValue(formatPriceWithoutCurrency(data.billAmountTotal, local))
                .withCurrency(getCurrency(local))
                .withTypeFace(R.string.roboto_bold)
                .withTypeFaceAmount(R.string.roboto_bold)
                .withTextSize(R.dimen.text_size_16sp)
                .withPriceType(R.string.text_total)
        )

        // add remaining amount and discount amount if have any discount
        if (isAnyDiscountApplied) {
            // add a divider
            orderDetailsItems.add(ItemDivider())

            // Deferred lines keep their original order from data.payments.
            data.payments.forEach {
                if (existParams.contains(it.id)) {
                    orderDetailsItems.add(
                        ItemOrderDetailsPrices()
                            .withPriceValue(formatPriceWithoutCurrency(it.amount, local))
                            .withCurrency(getCurrency(local))
                            .withPriceType(if (!it.name.isNullOrEmpty()) it.name[LanguageSetting.getLanguage()]!! else "")
                            .withTextAmountColor(it.color)
                    )
                }
            }
            // The remaining amount comes from billAmountRemaining and is shown only when at least
            // one deferred payment exists.
            orderDetailsItems.add(
                ItemOrderDetailsPrices()
                    .withPriceValue(formatPriceWithoutCurrency(data.billAmountRemaining, local))
                    .withCurrency(getCurrency(local))
                    .withTypeFace(R.string.roboto_bold)
                    .withTypeFaceAmount(R.string.roboto_bold)
                    .withTextSize(R.dimen.text_size_16sp)
                    .withPriceType(R.string.text_remaining_amount)
            )
        }
    }

    /**
     * Groups basket lines by service in order of first appearance, giving each group a service
     * header and rows for lines with quantity above 0. At the same time, laundryItemsList is
     * rebuilt from those lines with merged quantities. An empty basket gives a single add-items
     * row.
     */
    fun getOrderItem(order: Order): ArrayList<IItem<*, *>> {
        serviceIds.clear()
        var allItems = arrayListOf<IItem<*, *>>()
        val items = arrayListOf<IItem<*, *>>()
        if (order.basket.isEmpty()) {
            items.add(
                ItemOrderAddItems()
                    .withLifeCycleOwner(lifecycleOwner)
                    .withLiveOrder(liveOrder)
            )
        } else {
            items.add(
                ItemTextHeader()
                    .withText(R.string.added_items)
            )
            // Rebuilt from the order on every call, so repeated fetches do not double the
            // quantities.
            laundryItemsList.clear()
            for (item in order.basket) {
                // Every line of a service was handled when its first line was seen.
                if (serviceIds.contains(item.serviceId)) continue
                allItems = arrayListOf()
                itemListByService = order.basket.getItemsByServiceId(item.serviceId)
                var freeQuantity = 0
                for (line in itemListByService) {
                    // An entry already in the basket list with the same id and a service id above
                    // 3; its prices are used for this line when the line's own total is 0.
                    val allHasItem =
                        laundryItemsList.firstOrNull { it.id == line.id && it.serviceId > 3 }
                    var quantity = line.quantity
                    var basketItemTotalPrice = line.totalPrice
                    var basketItemUnitPrice = line.unitPrice

                    // check if current line item is free or not
                    if (line.totalPrice == 0f) {
                        // With no such entry, a zero-total line keeps zero prices.
                        basketItemTotalPrice = allHasItem?.totalPrice ?: 0f
                        basketItemUnitPrice = allHasItem?.unitPrice ?: 0f
                    }
                    // Reset for every line: the line's full quantity when it is free, otherwise 0.
                    freeQuantity = if (line.isFree) line.quantity else 0
                    // A free entry for the same service and item already in the list is merged.
                    // Example: a free line of 1 meeting an existing free entry of 2 gives quantity
                    // 3 and free quantity 1, while a non-free line of 1 gives quantity 3 and free
                    // quantity 2.
                    val existedItem = laundryItemsList.firstOrNull {
                        it.serviceId == line.serviceId &&
                                it.id == line.id && it.isFree
                    }

                    if (existedItem != null) {
                        quantity += existedItem.quantity
                        freeQuantity += if (freeQuantity == 0) existedItem.quantity else 0
                    }

                    // The item is marked free when any free quantity exists, and its offer
                    // quantity is the matching offer's receivingQuantity plus this line's free
                    // quantity.
                    val basketItem = BasketItem(
                        line.id,
                        0,
                        line.name,
                        HashMap(),
                        basketItemUnitPrice,
                        line.unitPriceFast,
                        quantity,
                        quantity,
                        quantity,
                        basketItemTotalPrice,
                        0.0F,
                        line.serviceId,
                        line.serviceName,
                        0,
                        false,
                        freeQuantity > 0 || line.isFree,
                        line.price,
                        0,
                        line.basketService,
                        null,
                        getFreeQuantity(line.serviceId, line.id) + freeQuantity,
                        freeQuantity,
                        line.price,
                        0,
                        freeQuantity > 0 || line.isFree
                    )
                    laundryItemsList.addOrUpdateQty(basketItem)
                }

                // add cart view to item group
                for (line in itemListByService) {
                    // The first row after a service header uses a top margin of 55 instead of 60.
                    var margin = 60
                    val unitPrice = line.unitPrice
                    val quantity = line.quantity
                    if (allItems.isEmpty()) {
                        allItems.add(
                            ItemBasketItemHeader()
                                .withTitleName(line.serviceName[LanguageSetting.getLanguage()])
                        )
                        margin = 55
                    }
                    val lineName = if (!line.name.isNullOrEmpty()) line.name[LanguageSetting.getLanguage()]!! else ""
                    // Lines with quantity 0 are not shown but were still merged into
                    // laundryItemsList above.
                    if (line.quantity > 0) {
                        // For free lines, the shown free quantity is the offer's receivingQuantity
                        // plus the line quantity; other lines show 0.
                        allItems.add(
                            ItemOrderAddedItem()
                                .withName(lineName)
                                .withImage(line.image?.get(LanguageSetting.getLanguage()) ?: "")
                                .withServiceName(
                                    line.serviceName[LanguageSetting.getLanguage()]
                                        ?: ""
                                )
                                .withFreeQuantity(if (line.isFree) getFreeQuantity(line.serviceId, line.id) + quantity else 0)
                                .withIsFreeItem(line.isFree)
                                .withItemId(line.id)
                                .withServiceId(line.serviceId)
                                .withService(line.basketService)
                                .withQuantity(line.quantity)
                                .withMarginTop(margin)
                                .withActualIfFreePrice(line.price)
                                .withCurrency(getCurrency(local))
                                .withFreePrice(line.totalPrice)
                                .withLocale(local)
                        )
                    }
                }
                items.addAll(allItems)
                // Marks the service as done so its remaining lines are skipped by the outer loop.
                serviceIds.add(item.serviceId)
            }
            // Only the last group is checked. If it holds rows beyond its header, an add-more row
            // is appended while the items timer is available; otherwise the whole result becomes a
            // single add-items row.
            if (allItems.isNotEmpty() and (allItems.size > 1)) {
                if (order.itemsTimer != null && isTimeAvailable(order.itemsTimer!!)) {
                    items.add(ItemOrderAddMoreItems())
                }
            } else {
                items.clear()
                items.add(
                    ItemOrderAddItems()
                        .withLifeCycleOwner(lifecycleOwner)
                        .withLiveOrder(liveOrder)
                )
            }
        }
        return items
    }

    /**
     * Sets the free-delivery fields only when the order carries a free-delivery record; without
     * one, the earlier values remain.
     */
    private fun setFreeOrderAmount(order: Order) {
        val freeDelivery = order.freeDeliveryOrder
        freeDelivery?.let {
            isFreeDelivery = true
            freeDeliveryAmount = it.deductedDeliveryCharge
        }
    }

    private fun addViewDivider() {
        orderDetailsItems.add(
            ItemViewDivider()
        )
    }

    /**
     * The id comes from the deep link's last path segment when one exists (a path ending in /1234
     * gives 1234, a non-numeric segment gives 0), otherwise from the "orderId" extra, defaulting
     * to 0. A successful fetch rebuilds every row in a fixed order: header, times, address, help
     * or rating, divider, basket, divider, amount and payment rows.
     */
    private fun getLiveOrder(intent: Intent) {
        showLoadingProgress()
        if (dataManager.user.isLogged) {
            // the order id comes from a deep link path or from the intent extras
            var orderId = if (intent.data != null && !intent.data?.lastPathSegment.isNullOrEmpty()) {
                intent.data?.lastPathSegment!!.toIntOrNull() ?: 0
            } else {
                intent.getIntExtra("orderId", 0)
            }
            launch(
                tryBlock = { usersRepository.fetchOrderDetails(orderId.toString()) },
                handleSuccess = {
                    if (checkStatus(it)) {
                        // When checkStatus reports a problem, no rows are rebuilt and the existing
                        // list stays on screen.
                        return@launch
                    }
                    hideSwipe.value = true
                    this.order = it.data
                    liveOrder.value = this.order
                    laundryId = it.data.laundryBranch.id
                    AllBasketItemsList.fastService = it.data.isFastService
                    orderDetailsItems.clear()
                    getOrderDetails(it.data)
                    setOrderDateTime(it.data)
                    setDeliveryAddress(it.data)
                    addOrderNeedHelpItem()
                    orderDetailsItems.add(ItemViewDivider())
                    val orderItems = getOrderItem(it.data)
                    if (orderItems.size > 1) {
                        orderDetailsItems.addAll(orderItems)
                    } else {
                        orderDetailsItems.add(
                            ItemOrderAddItems()
                                .withLifeCycleOwner(lifecycleOwner)
                                .withLiveOrder(liveOrder)
                        )
                    }
                    addViewDivider()
                    addOrderAmountItem(it.data)
                    setFreeOrderAmount(it.data)
                    setPaymentDetails(it.data)
                    showOrderPaymentStatus.value = it.data
                    showOrderDetailsItems.value = orderDetailsItems
                    fetchLaundryData.value = true
                    hideLoadingProgress()
                },
                handleError = {
                    hideSwipe.value = true
                    showMyOrders.value = true
                }
            )
        } else {
            showMyOrders.value = true
        }
    }

    /**
     * Requires a loaded order, because its id goes into the request.
     */
    fun applyPromoCode(code: String) {
        showLoadingProgress()
        val redeemRequest = RedeemRequest(code, 1, order!!.id, 0, 0)
        launch(
            tryBlock = {
                othersRepository.redeemCode(redeemRequest)
            },
            handleSuccess = {
                hideLoadingProgress()
                if (isTransportFailure(it)) {
                    // On a transport failure, the progress is hidden and nothing else happens.
                    return@launch
                }
                mixPanelManager.claimPromo(it.status)
                if (it.code in 200..203) {
                    if (it.data.type.toLowerCase() == Constants.DiscountType.VOUCHER.type.toLowerCase()) {
                        isCodeVoucher = PromoCodeParams(true, it.data)
                    }
                    showRedeemedSuccessfully.value = true
                    showMessageInfo.value = it.data.message
                } else {
                    showMessageError.value = it.message
                }
            }
        )
    }

    /**
     * Blocked while the items timer is missing or not available; the flag is posted false on every
     * allowed attempt so the screen can clear an earlier error.
     */
    fun addOrUpdateItemsToExistingOrder() {
        if (order?.itemsTimer == null || !isTimeAvailable(order?.itemsTimer!!)) {
            showErrorTimerIsOff.value = true
            return
        }
        showErrorTimerIsOff.value = false
        showLoadingProgress()

        // Basket entries without a name are removed before the request is built.
        laundryItemsList.removeAll(laundryItemsList.filter { it.name.isNullOrEmpty() })

        // Adds each basket entry with a positive quantity unless a line with the same item and
        // service id is already queued. A queued line is kept as it is, and the basket's quantity
        // for that item is not applied to it.
        laundryItemsList.forEach {
            val existItem =
                orderBasketItemsRequest.firstOrNull { request -> request.itemId == it.id && request.serviceId == it.serviceId }
            if (existItem == null && it.quantity > 0) {
                orderBasketItemsRequest.add(
                    OrderBasket(
                        order?.laundry?.isCorporate ?: false,
                        order?.laundry?.isMarketPlace ?: false,
                        true,
                        it.id,
                        it.quantity,
                        it.serviceId,
                        it.totalPrice.toDouble(),
                        it.unitPrice.toDouble()
                    )
                )
            }
        }
        // Lines already queued with quantity 0 are dropped before sending.
        orderBasketItemsRequest.removeAll { it.quantity == 0 }
        val requestModel = AddOrderItemsRequest(
            id = order?.id ?: 0,
            orderBasket = orderBasketItemsRequest.toList()
        )

        launch(
            tryBlock = { ordersRepository.patchOrderItems(orderId = (order?.id ?: 0).toString(), request = requestModel) },
            handleSuccess = {
                hideLoadingProgress()
                orderBasketItemsRequest = arrayListOf()
                laundryItemsList.clear()
                itemAddedSuccessfully.value = true
            },
            handleError = {
                itemAddedSuccessfully.value = false
                orderBasketItemsRequest = arrayListOf()
            }
        )
    }

    /**
     * Reasons are published only when the response status is true. Each row keeps its reason
     * object, so the chosen one can be passed to sendOrderCancelReason.
     */
    fun getOrderCancelReasons() {
        val orderCancelReasonsItems: ArrayList<IItem<*, *>> = arrayListOf()
        launch(
            tryBlock = { ordersRepository.fetchOrderCancellationReasons() },
            handleSuccess = {
                hideLoadingProgress()
                if (it.status) {
                    it.data.forEach { reason ->
                        orderCancelReasonsItems.add(
                            ItemSelectReason()
                                .withReasonText(reason.reason[LanguageSetting.getLanguage()] ?: "")
                                .withHasNote(reason.hasNote)
                                .withReason(reason)
                        )
                    }
                    showOrderReasons.value = orderCancelReasonsItems
                }
            }
        )
    }

    /**
     * With no order loaded, the request is sent with order id 0. The cancel sheet is told to close
     * on success and to stay open on error.
     */
    fun sendOrderCancelReason(reasonText: String, reason: OrderCancelReasonsResponse) {
        showLoadingProgress()
        val cancelOrderRequest = CancelOrderRequest(
            reason.id, reasonText, order?.id ?: 0, false
        )
        launch(
            tryBlock = {
                ordersRepository.submitOrderCancellationReason(
                    cancelOrderRequest
                )
            },
            handleSuccess = {
                hideLoadingProgress()
                hideCancelOrderSheet.value = true
            },
            handleError = {
                hideCancelOrderSheet.value = false
            }
        )
    }

    /**
     * A response without data keeps any offers loaded earlier.
     */
    fun fetchLaundryFreeItems() {
        launch(
            tryBlock = {
                itemsRepository.getFreeItems()
            },
            handleSuccess = {
                if (it.data != null) {
                    laundryFreeItemList = it.data
                }
            }
        )
    }

    /**
     * Requires order to be set, since isFastService is read with !!. Fast orders ask for express
     * delivery days and others for normal ones. The first day returned is passed to
     * getDefaultDeliveryTimes, and an empty list posts noTimeSlotAvailable.
     */
    fun getDefaultDeliveryDays(pickupTime: String) {
        launch(
            tryBlock = {
                val orderType = if (order?.isFastService!!) {
                    Constants.DeliveryType.EXPRESS_DELIVERY.id.toString()
                } else {
                    Constants.DeliveryType.NORMAL_DELIVERY.id.toString()
                }
                timeSlotRepository.fetchDays(
                    orderType = orderType,
                    zoneId = order?.laundryBranchId.toString(),
                    collectionTime = pickupTime
                )
            },
            handleSuccess = {
                if (checkStatus(it)) {
                    return@launch
                }
                if (it.data.isNotEmpty())
                    getDefaultDeliveryTimes(pickupTime, it.data[0])
                else
                    noTimeSlotAvailable.value = true
            }
        )
    }

    /**
     * Uses the same order-type rule as getDefaultDeliveryDays, scoped to the chosen day's date;
     * the first time returned becomes the default slot.
     */
    private fun getDefaultDeliveryTimes(pickupTime: String, selectedDay: Day) {
        launch(
            tryBlock = {
                val orderType = if (order?.isFastService!!) {
                    Constants.DeliveryType.EXPRESS_DELIVERY.id.toString()
                } else {
                    Constants.DeliveryType.NORMAL_DELIVERY.id.toString()
                }
                timeSlotRepository.fetchTimes(
                    orderType = orderType,
                    zoneId = order?.laundryBranchId.toString(),
                    collectionTime = pickupTime,
                    collectionDate = selectedDay.date
                )
            },
            handleSuccess = {
                if (checkStatus(it)) {
                    return@launch
                }
                if (it.data.isNotEmpty())
                    selectedDeliveryDate.value = TimeSlot(selectedDay, it.data[0])
                else
                    noTimeSlotAvailable.value = true
            }
        )
    }

    /**
     * True when at least one offer lists both the service id and the item id.
     */
    fun isFreeOrderItem(serviceId: Int, itemId: Int): Boolean {
        return laundryFreeItemList?.freeItems?.any {
            it.offerServiceId.contains(serviceId)
                    && it.offerItemId.contains(itemId)
        } ?: false
    }

    /**
     * When several offers match, the receivingQuantity of the last one wins; for example, matches
     * giving 1 then 2 return 2.
     */
    fun getFreeQuantity(serviceId: Int, itemId: Int): Int {
        var quantity = 0
        laundryFreeItemList?.freeItems?.filter {
            it.offerServiceId.contains(serviceId)
                    && it.offerItemId.contains(itemId)
        }?.forEach {
            quantity = it.receivingQuantity
        }
        return quantity
    }

    /**
     * log mixpanel events
     */
    private fun logEvents(order: Order) {
        // Runs on every header build, so opening the screen while logged in records the view
        // twice: once from the cached order and once from the fetched one.
        mixPanelManager.orderDetails(order)
        mixPanelManager.numbOfOrderDetailsViewed()
    }

    fun addOrderRated() {
        mixPanelManager.namOfRatedOrderSuccess()
    }

    fun logPaymentClicked(status: String) {
        // The status string is passed through unchanged, alongside the fixed screen name.
        firebaseAnalyticsManager.logPaymentButtonClicked(ORDER_DETAILS, status)
    }

    /**
     * A slot id of 0 or below keeps the order's current timeslot id for that side. The basket is
     * sent unchanged. On success, only order is replaced; the rows and liveOrder are not rebuilt.
     */
    fun updateTimeSlot(pickupTime: Time, deliveryTime: Time) {
        showProgress.value = true
        order?.apply {
            val request: HashMap<String, Any> = HashMap()
            request["order_basket"] = this.basket
            request["pickup_timeslot_id"] =
                if (pickupTime.id > 0) pickupTime.id else this.pickupTimeslotId
            request["delivery_timeslot_id"] =
                if (deliveryTime.id > 0) deliveryTime.id else this.deliveryTimeslotId
            request["pickup_time"] = pickupTime
            request["delivery_time"] = deliveryTime

            val updateOrderRequest = UpdateOrderRequest(
                orderBasket = this.basket,
                pickupTimeSlotId = if (pickupTime.id > 0) pickupTime.id else this.pickupTimeslotId,
                deliveryTimeSlotId = if (deliveryTime.id > 0) deliveryTime.id else this.deliveryTimeslotId,
                pickupTime = pickupTime,
                deliveryTime = deliveryTime
            )

            launch(
                tryBlock = {
                    ordersRepository.patchOrder(order!!.id.toString(), updateOrderRequest)
                },
                handleSuccess = {
                    showProgress.value = false
                    order = it.data
                })
        }
    }
}

/*
 * Backs a checkout screen for scheduling a laundry order. It turns the shared basket into display
 * rows grouped by service and sums their prices into subTotalPrice. It then builds two payment
 * breakdowns from that sum, covering discounts, the minimum order, delivery, VAT and the total. It
 * also picks default pickup and delivery slots, from saved filters or from the server, redeems
 * promo codes and pages through coupons. initViewModel must run first because most methods
 * dereference laundry with !!. getOrderItem must run before getCheckoutItems or getItemsSummary
 * because they read the subTotalPrice it builds, and applyPromoCode changes isFreeDelivery, which
 * both breakdowns check.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

import android.content.Context
import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.applications.helpers.ktx.format
import com.briverex.briverex.applications.helpers.ktx.formatMinus
import com.briverex.briverex.applications.helpers.ktx.formatMinusPrice
import com.briverex.briverex.applications.helpers.ktx.formatPrice
import com.briverex.briverex.applications.helpers.ktx.getCurrency
import com.briverex.briverex.data.models.CheckOutPaymentItem
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.bogo.FreeItem
import com.briverex.briverex.data.network.models.braze.AbandonedEventRequest
import com.briverex.briverex.data.network.models.frequency.Frequency
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.models.laundry.items.BasketItem
import com.briverex.briverex.data.network.models.laundry.timeslots.Day
import com.briverex.briverex.data.network.models.laundry.timeslots.DeepLinkDateTime
import com.briverex.briverex.data.network.models.laundry.timeslots.Time
import com.briverex.briverex.data.network.models.order.Coupon
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.models.order.place.AllBasketItemsList
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser
import com.briverex.briverex.data.network.models.user.redeem.DiscountType
import com.briverex.briverex.data.network.models.user.redeem.Redeem
import com.briverex.briverex.data.network.models.user.redeem.RedeemRequest
import com.briverex.briverex.data.network.repositories.OthersRepository
import com.briverex.briverex.data.network.repositories.ScheduleOrderConfigRepository
import com.briverex.briverex.data.network.repositories.TimeSlotRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.activities.order.items.ItemOrderAddMoreItems
import com.briverex.briverex.ui.activities.order.items.ItemOrderAddedItem
import com.briverex.briverex.ui.activities.order.items.ItemOrderDetailsPrices
import com.briverex.briverex.ui.adapters.coupon.CouponsDataSource
import com.briverex.briverex.ui.adapters.items.order.ItemBasketItemHeader
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem

import kotlin.math.abs
import kotlinx.coroutines.flow.Flow

class CheckoutScheduleViewModel(
    private val othersRepository: OthersRepository,
    private val timeSlotRepository: TimeSlotRepository,
    private val usersRepository: UsersRepository,
    private val scheduleOrderConfigRepository: ScheduleOrderConfigRepository,

    ) : BaseViewModel() {
    /**
     * Set only by initViewModel from the intent; most later methods use laundry!! and throw if it
     * is still null.
     */
    var laundry: Laundry?=null
    var isLaundry = true
    /**
     * Written at the end of getCheckoutItems with the final total including delivery and VAT;
     * getItemsSummary does not update it.
     */
    var totalAmount = 0f
    /**
     * Offer list read by isItemBasketFree; when it is null or has no freeItems, no basket item
     * counts as free.
     */
    var laundryFreeItemsList: FreeItem? = null
    var showOrderDetailsItems = MutableLiveData<ArrayList<IItem<*, *>>>()
    var showOrderDetailsPaymentItems = MutableLiveData<ArrayList<IItem<*, *>>>()
    var defaultSelectedTime = MutableLiveData<DeepLinkDateTime>()
    /**
     * Stays 0 unless a caller sets it; it is sent as-is in the redeem request.
     */
    var orderId = 0
    var freeDeliveryAmount = 0f
    /**
     * Set by a FREE_DELIVERY promo in applyPromoCode; both price breakdowns then leave the
     * delivery fee out of the total.
     */
    var isFreeDelivery = false
    var liveOrder = MutableLiveData<Order>()
    /**
     * Scratch set of service ids already grouped during getOrderItem, so each service gets one
     * header and one group of rows; it is cleared at the start of each call.
     */
    var serviceIds: MutableList<Int> = ArrayList()
    /**
     * Running sum built by setupBasketItems during getOrderItem. Free rows add their totalPrice as
     * given, and other rows add quantity times unit price.
     */
    var subTotalPrice = 0f
    var itemListByService: List<BasketItem> = emptyList()
    /**
     * Taken from AllBasketItemsList.basketItemsList when the view model is built, so later basket
     * edits are visible here only through that same object.
     */
    var laundryItemsList: ItemsList = AllBasketItemsList.basketItemsList
    var itemsCount = MutableLiveData<Int>()
    /**
     * Both ids default to -1 and are sent to the time-slot endpoints as strings, so callers set
     * them before asking for default slots.
     */
    var selectedLaundryBranchId = -1
    var tatServiceId = -1
    var selectedFrequency: Frequency?=null
    var isPromoClicked=false
    var promoCode = ""
    var isCodeVoucher = PromoCodeParams(false, null)
    var promoCodeResponse = MutableLiveData<Redeem>()
    var showRedeemedSuccessfully = MutableLiveData<Boolean>()
    var showMessageInfo = MutableLiveData<String>()
    var showMessageError = MutableLiveData<String>()
    var user = MutableLiveData<AuthenticatedUser>()
    var voucherCode = ""
    var couponSuccess = MutableLiveData<Boolean>()
    /**
     * Sent unchanged as the second field of every RedeemRequest.
     */
    var redeemPage = 2

    fun initViewModel(intent: Intent) {
        this.laundry = if (intent.getSerializableExtra(Laundry::class.java.simpleName) != null)
            intent.getSerializableExtra(Laundry::class.java.simpleName) as Laundry else null
        this.isLaundry = this.laundry!!.type == Constants.LaundryType.LAUNDRY.type
        this.laundryFreeItemsList =
            if (intent.getSerializableExtra(FreeItem::class.java.simpleName) != null)
                intent.getSerializableExtra(FreeItem::class.java.simpleName) as FreeItem else null

        showOrderDetailsItems.value = getOrderItem()
        showOrderDetailsPaymentItems.value = getItemsSummary()

        mixPanelManager.openScreenCollectionAndDelivery()



        launch({
            usersRepository.getUserProfile()
        }, {
            dataManager.setUser(it.data, false)
            user.value = it.data
        })
    }

    /**
     * Returns a LiveData Resource of frequencies, passing the string active to the repository.
     */
    fun getScheduleOrderConfig(): LiveData<Resource<ArrayList<Frequency>>> {
        return emit({
            scheduleOrderConfigRepository.getSchedulesOrderConfig("active")
        })
    }

    /**
     * Walks the basket once per distinct serviceId, in the order of first appearance, and emits a
     * header plus one row per item, with a second row when part of a free item is paid. Items are
     * skipped when their quantity is 0 or their resolved unit price is not above 0. Non-laundry
     * items use unitPrice or unitPriceFast, and laundry items use the basket service's normal or
     * fast price, falling back to 0.
     */
    fun getOrderItem(): ArrayList<IItem<*, *>> {
        // Reset so that repeated calls rebuild the subtotal from scratch instead of adding to the
        // previous one.
        subTotalPrice = 0f
        serviceIds.clear()
        val list = ArrayList<IItem<*, *>>()
        if (laundryItemsList.isNotEmpty()) {
            // Express mode is passed so the count matches the delivery speed in use.
            itemsCount.value = laundryItemsList.getItemsQty(dataManager.isExpressService())
            for (basketItem in laundryItemsList) {
                if (!serviceIds.contains(basketItem.serviceId)) {
                    val itemList = ArrayList<IItem<*, *>>()
                    this.itemListByService = laundryItemsList.getItemsByServiceId(basketItem.serviceId)
                    for (item in this.itemListByService) {
                        val price =
                            if (!isLaundry)
                                if (dataManager.isExpressService()) item.unitPriceFast else item.unitPrice
                            else if (dataManager.isExpressService()) item.basketService?.price?.fast ?: 0f else item.basketService?.price?.normal ?: 0f
                        if (item.quantity > 0) {
                            // For serviceId above 3 the label comes from the basket service's name
                            // map, otherwise from the item's own name map. Both use the current
                            // language and fall back to an empty string.
                            val name = if (item.name.isNullOrEmpty()) "" else
                            {
                                if (item.serviceId > 3) item.basketService?.name?.get(LanguageSetting.getLanguage()) ?: ""
                                else (item.name)!![LanguageSetting.getLanguage()] ?: ""
                            }
                            val quantity = item.quantityTemp
                            if (price > 0f)
                                // Free item with a free quota: quantityTemp holds the full count,
                                // and item.quantity is rewritten to split it into a free part and
                                // a paid part.
                                if (isItemBasketFree(item)) {
                                    if (item.freeBasketItemQuantity > 0) {
                                        // Example: quantityTemp 5, freeBasketItemQuantity 2,
                                        // service price 10. This gives a row with quantity 2 and
                                        // total 0, then a row with quantity 3 and remainderTotal
                                        // 30, so subTotalPrice grows by 30.
                                        if (item.quantityTemp > item.freeBasketItemQuantity) {
                                            item.quantity = item.freeBasketItemQuantity
                                            setupBasketItems(item, name, itemList,0f)
                                            item.quantity =
                                                abs(quantity - item.freeBasketItemQuantity)
                                            val servicePrice =
                                                if (dataManager.isExpressService()) item.basketService?.price?.fast ?: 0f else item.basketService?.price?.normal ?: 0f
                                            val remainderTotal =
                                                abs(quantity * servicePrice - item.freeBasketItemQuantity * servicePrice)
                                            if (item.quantityTemp > 0) {
                                                // remainderTotal is already a row total.
                                                // setupBasketItems adds totalPrice without
                                                // multiplying when the item is free, so the second
                                                // row is not multiplied by quantity again.
                                                setupBasketItems(item, name, itemList,remainderTotal)
                                            }
                                        } else {
                                            // The whole count fits within the free quota, so one
                                            // zero-priced row is added and item.quantity is left
                                            // as it was.
                                            setupBasketItems(item, name, itemList,0f)
                                        }
                                    } else
                                    {
                                        // Free item with no positive quota: quantity becomes
                                        // |quantityTemp - quota|, and the full row total is passed
                                        // in because the free path in setupBasketItems does not
                                        // multiply. For example, 3 units at 8 give 24.
                                        item.quantity = abs(quantity - item.freeBasketItemQuantity)
                                        if (abs(
                                                quantity - item.freeBasketItemQuantity
                                            ) > 0 && item.quantity > 0
                                        ) {
                                            setupBasketItems(item, name, itemList,price * item.quantity)
                                        }
                                    }
                                } else if (!isItemBasketFree(item)) {
                                    // Not free but carrying a free quota. The quantity is restored
                                    // from quantityTemp and price/totalPrice are rewritten as line
                                    // totals on the BasketItem, while the row still receives the
                                    // unit price and setupBasketItems multiplies it.
                                    if (item.freeBasketItemQuantity > 0) {
                                        item.quantity = item.quantityTemp
                                        item.price =
                                            item.quantityTemp * price
                                        item.totalPrice = item.quantityTemp * price
                                        setupBasketItems(item, name, itemList,price)
                                    } else setupBasketItems(item, name, itemList,price)
                                }
                                else setupBasketItems(item, name, itemList,price)
                        }
                        // Writes to the outer loop's basketItem, not the inner item, and repeats
                        // for every item in the group.
                        basketItem.isFreeBasketItem = basketItem.isFree
                    }
                    list.addAll(itemList)
                    this.serviceIds.add(basketItem.serviceId)
                }
            }
            if (isLaundry) {
                // The add-more-items row is appended only for laundry-type shops and only when the
                // basket is not empty.
                list.add(ItemOrderAddMoreItems().withIsCheckout(true))
            }
        } else {
            itemsCount.value = 0
        }
        return list
    }

    /**
     * Adds one item row to itemList and adds its price to subTotalPrice. totalPrice means a full
     * row total when isItemBasketFree(item) is true, and a unit price otherwise. serviceName and
     * image must be non-null because of the !! calls.
     */
    private fun setupBasketItems(item: BasketItem, name: String, itemList: ArrayList<IItem<*, *>>,
    totalPrice: Float) {
        // The first row of a service group first inserts the group header and uses margin 55;
        // later rows use 60.
        val marginTop = if (itemList.isEmpty()) {
            itemList.add(
                ItemBasketItemHeader().withIsCheckout(true)
                    .withTitleName(item.serviceName!![LanguageSetting.getLanguage()])
            );55
        } else 60
        // Free rows add totalPrice directly and other rows add quantity times totalPrice, matching
        // the value shown through withTotalPrice.
        subTotalPrice += if (isItemBasketFree(item)) totalPrice else (item.quantity * totalPrice)
        val addedItemRow = ItemOrderAddedItem()
            .withName(name)
            .withItemId(item.id)
            .withIsCheckout(true)
            .withImage(item.image!![LanguageSetting.getLanguage()] ?: "")
            .withServiceName(item.serviceName!![LanguageSetting.getLanguage()] ?: "")
            .withItemCategory(item.itemCategory)
            .withService(item.basketService)
            .withItemId(item.id)
            .withServiceId(item.serviceId)
            .withQuantity(item.quantity)

            .withMarginTop(marginTop)
            .withLocale(getLocal())
            .withTotalPrice(if (!isItemBasketFree(item)) (totalPrice * item.quantity) else totalPrice)
            .withCurrency(getCurrency(getLocal()))
        itemList.add(addedItemRow)
    }

    /**
     * Asks for delivery days that fit the current TAT service, branch and the given pickup value,
     * then loads times for the first day returned. An empty day list leaves the selection
     * unchanged.
     */
    fun getDefaultDeliveryDays(pickupTime: String) {
        launch({
            timeSlotRepository.fetchDays(
                tatServiceId.toString(),
                selectedLaundryBranchId.toString(),
                pickupTime
            )
        }, {
            // When checkStatus reports a problem, the callback stops here without touching the
            // selection.
            if (checkStatus(it)) return@launch
            if (it.data.isNotEmpty()) getDefaultDeliveryTimes(it.data[0])
        })
    }

    /**
     * Reads the pickup from defaultSelectedTime.value with !!, so it only works after
     * getDefaultSelectedTime has posted a value, as it does before calling getDefaultDeliveryDays.
     */
    private fun getDefaultDeliveryTimes(selectedDay: Day) {
        launch({
            timeSlotRepository
                .fetchTimes(
                    tatServiceId.toString(),
                    selectedLaundryBranchId.toString(),
                    defaultSelectedTime.value!!.pickupTime.start,
                    selectedDay.date
                )
        }, {
            if (checkStatus(it)) return@launch

            // Keeps the current pickup day and time and takes the first delivery time offered for
            // selectedDay.
            if (it.data.isNotEmpty()) setNewDefaultTimes(
                defaultSelectedTime.value!!.pickupDay,
                defaultSelectedTime.value!!.pickupTime,
                selectedDay,
                it.data[0]
            )
        })
    }

    /**
     * Wraps the four choices in one DeepLinkDateTime, posts it to observers and then stores it
     * through dataManager.
     */
    fun setNewDefaultTimes(
        selectedPickupDay: Day,
        selectedPickupTime: Time,
        selectedDeliveryDay: Day,
        selectedDeliveryTime: Time,
    ) {
        val dateTime = DeepLinkDateTime(
            selectedPickupDay,
            selectedPickupTime,
            selectedDeliveryDay,
            selectedDeliveryTime
        )
        defaultSelectedTime.value = dateTime
        saveNewDefaultTimes(dateTime)
    }

    /**
     * Stores each part of the selection separately in dataManager as the current pickup and
     * delivery choice.
     */
    fun saveNewDefaultTimes(times: DeepLinkDateTime) {
        dataManager.setPickupDay(times.pickupDay)
        dataManager.setPickupTime(times.pickupTime)
        dataManager.setDeliveryDay(times.deliveryDay)
        dataManager.setDeliveryTime(times.deliveryTime)
    }

    /**
     * Redeems code against this order, laundry and branch while showing progress. isPromoClicked
     * is set on every path that returns from launch, including the third callback.
     */
    fun applyPromoCode(code: String) {
         promoCode = code
         showLoadingProgress()
         val request = RedeemRequest(code, redeemPage,orderId,this.laundry?.id,this.laundry?.laundryBranch?.id)
         launch({
             othersRepository.redeemCode(request)
         }, {
             hideLoadingProgress()
             isPromoClicked=true
             // A transport failure stops here, after progress is hidden and before the analytics
             // call.
             if (isTransportFailure(it)) return@launch
             mixPanelManager.claimPromo(it.status)
             // Only codes 200 to 203 count as success; anything else shows the response message as
             // an error.
             if (it.code !in 200..203) {
                 showMessageError.value = it.message
             } else {
                 voucherCode = it.data.code
                 // This comparison is exact, while the VOUCHER check below ignores case. A
                 // free-delivery code makes both breakdowns drop the delivery fee the next time
                 // they are built.
                 if(it.data.type== Constants.DiscountType.FREE_DELIVERY.type){
                     isFreeDelivery=true
                     freeDeliveryAmount= it.data.amount
                 }
                 if (it.data.type.equals(Constants.DiscountType.VOUCHER.type, true)) {
                     isCodeVoucher = PromoCodeParams(true, data = it.data)
                 }
                 couponSuccess.value = true
                 showRedeemedSuccessfully.value = true
                 showMessageInfo.value = it.data.message
                 promoCodeResponse.value = it.data
             }
         },{
            isPromoClicked=true
         })
     }

    /**
     * Each call creates a new Pager with a page size of 20 and no placeholders. Each refresh gets
     * a fresh CouponsDataSource, which reports an empty or successful load through couponsActions
     * and errors through hasError. cachedIn keeps loaded pages for the lifetime of viewModelScope.
     */
    fun listCoupons(
        laundryId: Int,
        couponsActions: (listEmpty: Boolean, success: Boolean) -> Unit,
        hasError: (message: String?) -> Unit,
    ): Flow<PagingData<Coupon>> {
        return Pager(
            config = PagingConfig(20, enablePlaceholders = false),
            pagingSourceFactory = {
                CouponsDataSource(othersRepository, laundryId, couponsActions, hasError)
            }).flow.cachedIn(viewModelScope)
    }

    /**
     * Chooses the starting slots. Saved filters win over server defaults. Since && binds tighter
     * than ||, the first branch runs when both pickup filters are set or both delivery filters are
     * set.
     */
    fun getDefaultSelectedTime() {
        if (!dataManager.getPickupDayFilter().isEmpty() &&
            !dataManager.getPickupTimeFilter().isEmpty() ||
            !dataManager.getDeliveryDayFilter().isEmpty() &&
            !dataManager.getDeliveryTimeFilter().isEmpty()) {
                // With both delivery filters present, all four filters become the stored selection
                // as they are, even if the pickup filters are empty.
                if (!dataManager.getDeliveryDayFilter().isEmpty() &&
                    !dataManager.getDeliveryTimeFilter().isEmpty()) {
                    dataManager.setPickupDay(dataManager.getPickupDayFilter())
                    dataManager.setPickupTime(dataManager.getPickupTimeFilter())
                    dataManager.setDeliveryDay(dataManager.getDeliveryDayFilter())
                    dataManager.setDeliveryTime(dataManager.getDeliveryTimeFilter())
                    defaultSelectedTime.value =
                        DeepLinkDateTime(
                            dataManager.getPickupDayFilter(),
                            dataManager.getPickupTimeFilter(),
                            dataManager.getDeliveryDayFilter(),
                            dataManager.getDeliveryTimeFilter()
                        )
                }
                else {
                    // Only pickup is known: the posted value carries whatever the delivery filters
                    // hold, and getDefaultDeliveryDays then replaces delivery with the first
                    // available day and time for the pickup day's date.
                    dataManager.setPickupDay(dataManager.getPickupDayFilter())
                    dataManager.setPickupTime(dataManager.getPickupTimeFilter())
                    defaultSelectedTime.value =
                        DeepLinkDateTime(
                            dataManager.getPickupDayFilter(),
                            dataManager.getPickupTimeFilter(),
                            dataManager.getDeliveryDayFilter(),
                            dataManager.getDeliveryTimeFilter()
                        )
                    getDefaultDeliveryDays(dataManager.getPickupDayFilter().date)
                }
        } else
        {
            // No usable filters: the server defaults are applied and posted only when none of
            // their parts is empty and the status check passes.
            launch({
                timeSlotRepository
                    .fetchDefaultPickupAndDeliveryDates(tatServiceId.toString(), selectedLaundryBranchId.toString())
            }, {
                if (!it.data.isAnyEmptyObject() && !checkStatus(it)) {
                    dataManager.setPickupDay(it.data.pickupDay)
                    dataManager.setPickupTime(it.data.pickupTime)
                    dataManager.setDeliveryDay(it.data.deliveryDay)
                    dataManager.setDeliveryTime(it.data.deliveryTime)
                    defaultSelectedTime.value = it.data
                }
            })
        }
    }

     /**
      * Builds the checkout payment rows in display order: order total, discount, clean-alone fee,
      * delivery and VAT, then the grand total. The rows are returned in a new LiveData that
      * already holds them. The running total also applies the minimum order amount, and it is
      * saved in totalAmount.
      */
     fun getCheckoutItems(
        context: Context,
        discountingPrice : Float = 0f,
         voucherType : DiscountType = DiscountType.amount,
         discountingPercentage : Float = 0f,
         cleanAloneAmount :Float = 0f,
         freeDelivery: Boolean =false): LiveData<ArrayList<CheckOutPaymentItem>> {
         var discountingPrice1 = discountingPrice
         val deliveryType = if (dataManager.isExpressService())
            Constants.DeliveryType.EXPRESS_DELIVERY.id else Constants.DeliveryType.NORMAL_DELIVERY.id
         val data = ArrayList<CheckOutPaymentItem>()
         var total: Float
         // True only when cleanAloneAmount is above zero; the fee goes into total below, and its
         // row is added after the discount row.
         val isCleanAloneApplied = cleanAloneAmount.compareTo(0) == 1
         // Express mode replaces the scheduled-checkout subtotal with the fast subtotal; this
         // figure is used only in the free-items minimum-order check.
         var totalLaundry = laundryItemsList.getSubTotalPriceScheduleCheckout(dataManager.isExpressService())
         if (dataManager.isExpressService()) totalLaundry = laundryItemsList.getSubTotalPriceFast()
         val containsFree = if (laundryItemsList.isNotEmpty() &&
             laundryItemsList.getTotalCheckoutFreeSelectedItemQty(deliveryType) > 0) true else false
        //order total
        val itemsQtyTextAmount =
             context.getString(R.string.text_order_total_qnt, itemsCount.value)
         data.add(CheckOutPaymentItem(itemsQtyTextAmount, format(subTotalPrice, getLocal())))
         run { total = subTotalPrice }
         if(cleanAloneAmount > 0.0f) { total += cleanAloneAmount }
         // Throws if laundry or its discount is null. A laundry-level discount overrides the
         // passed discountingPrice: a percentage multiplies subTotalPrice by the value, so 100
         // with 0.1 gives 10, while an amount is used as is.
         if (laundry?.discount?.enabled!! && laundry?.discount?.discountType == Constants.DiscountType.LAUNDRY.type) {
             discountingPrice1 = if (laundry!!.discount.type == Constants.DiscountValueType.PERCENTAGE.type)
                 ((subTotalPrice) * laundry!!.discount.value)
             else if ((laundry!!.discount.type == Constants.DiscountValueType.AMOUNT.type)) {
                 laundry!!.discount.value
             } else discountingPrice1

             if (discountingPrice1 > 0) {
                 val discountTextAmount = context.getString(R.string.text_discount_price)
                 val discountAmount = formatMinus(discountingPrice1, getLocal())

                 data.add(CheckOutPaymentItem(discountTextAmount, discountAmount,
                     isGreen = true))
             }
             run { total -= discountingPrice1 }
         }
         else {
             // Voucher path: the argument must already be above 0 for anything to happen, even for
             // a percentage voucher, whose amount is then recomputed as subTotalPrice times
             // discountingPercentage (100 with 0.2 gives 20).
             if (discountingPrice1 > 0) {
                 discountingPrice1 = if(voucherType ==  DiscountType.Percentage) subTotalPrice * discountingPercentage else discountingPrice1
                 val discountTextAmount = context.getString(R.string.text_voucher_discount_price)
                 val discountAmount = formatMinus(discountingPrice1, getLocal())

                 data.add(CheckOutPaymentItem(discountTextAmount, discountAmount,
                     isGreen = true))
                 run { total -= discountingPrice1 }
             }
         }

         // Without free items the total so far is raised to the branch minimum. Example: subtotal
         // 30 minus discount 5 gives 25, and a minimum of 50 raises it to 50. Delivery and VAT are
         // added afterwards.
         if (!containsFree) {
             total = if (laundry!!.laundryBranch.minOrderAmount > total) laundry!!.laundryBranch.minOrderAmount
             else total
         }
         else {
             // With free items only the shortfall is added. Example: minimum 50, laundry subtotal
             // 40, discount 0 adds 10 to whatever total already holds.
             if (laundry!!.laundryBranch.minOrderAmount > totalLaundry - discountingPrice1) {
                 val valueAfterDiscount = laundry!!.laundryBranch.minOrderAmount - (totalLaundry - discountingPrice1)
                 total += valueAfterDiscount
             }
         }

         val itemOrderDetailsPrices  = ItemOrderDetailsPrices()
             .withPriceType(R.string.text_delivery_fee)

         itemOrderDetailsPrices .withPriceValue(format(laundry!!.laundryBranch.deliveryCharge, getLocal()))
         // clean alone
         if (isCleanAloneApplied) {
             val cleanAloneTextAmount = context.getString(R.string.txt_clean_alone_fees)
             val cleanAloneAmount = format(cleanAloneAmount, getLocal())

             data.add(CheckOutPaymentItem(cleanAloneTextAmount, cleanAloneAmount))
         }
         // The check uses subTotalPrice rather than totalLaundry. When the discounted subtotal is
         // below the minimum, the first row, always the order-total row added above, is replaced
         // by a minimum-order row showing the minimum amount.
         if (subTotalPrice - discountingPrice1 < laundry?.laundryBranch?.minOrderAmount!!)
         {
             data.removeAt(0)
             val minimumOrderText = context.getString(R.string.text_minimum_order_amount)
             val minimumOrderAmount = format(laundry?.laundryBranch?.minOrderAmount!!, getLocal())
             data.add(0, CheckOutPaymentItem(minimumOrderText, minimumOrderAmount))
         }
         // Logistics branches charge deliveryService and other branches charge deliveryCharge.
         // When isLogistics is null neither block runs, so no delivery row or fee is added.
         if (laundry?.laundryBranch?.isLogistics == true) {
             //delivery fee
             if ((laundry?.laundryBranch?.deliveryService ?: 0.0f) > 0){
                 val deliveryChargeTextAmount = context.getString(R.string.text_delivery_fee)
                 // This row is struck through when a free-delivery promo was redeemed, while the
                 // free-text row below uses the freeDelivery argument instead.
                 data.add(CheckOutPaymentItem(deliveryChargeTextAmount, laundry?.laundryBranch?.deliveryService?.let { format(it, getLocal()) }.toString(),
                     hasStrike = isFreeDelivery))
             } else {
                 val deliveryChargeTextAmount = context.getString(R.string.text_delivery_fee)
                 val deliveryChargeAmount = context.getString(R.string.text_free)
                 data.add(CheckOutPaymentItem(deliveryChargeTextAmount, deliveryChargeAmount,
                     isGreen = true, hasStrike = freeDelivery))
             }
             // The fee is added unless a free-delivery promo is active; it is added even when the
             // row shows free, where it is zero or negative.
             if (!isFreeDelivery)  total += laundry?.laundryBranch?.deliveryService!!
         } else if(laundry?.laundryBranch?.isLogistics == false){
             if (laundry!!.laundryBranch.deliveryCharge > 0){
                 //delivery fee
                 val deliveryChargeTextAmount = context.getString(R.string.text_delivery_fee)
                 val deliveryChargeAmount = format(laundry!!.laundryBranch.deliveryCharge, getLocal())
                 data.add(CheckOutPaymentItem(deliveryChargeTextAmount, deliveryChargeAmount))
             } else {
                 val deliveryChargeTextAmount = context.getString(R.string.text_delivery_fee)
                 val deliveryChargeAmount = context.getString(R.string.text_free)
                 data.add(CheckOutPaymentItem(deliveryChargeTextAmount, deliveryChargeAmount,
                     isGreen = true))
             }
             if (!isFreeDelivery)  total += laundry!!.laundryBranch.deliveryCharge
         }
         val tax: Float
         // VAT applies only when the laundry has a TRN number and the preferred country's rate is
         // positive. It is charged on the total after the minimum and delivery, so a total of 60
         // at 0.05 adds 3 and gives 63.
         if (laundry!!.trnNumber != null && dataManager.getPreferredCountry().tax > 0) {
                //vat
                tax = dataManager.getPreferredCountry().tax * total
                val vatTextAmount = context.getString(R.string.text_vat)
                val vatAmount = format(tax, getLocal())
                data.add(CheckOutPaymentItem(vatTextAmount, vatAmount))
                total += tax
            } else tax = 0.0f
         //total
         val totalAmount = context.getString(R.string.text_total)
         val formatPrice = format(total, getLocal())
         // hasVat marks the total row only when a positive tax was added.
         data.add(CheckOutPaymentItem(totalAmount, formatPrice,
             isTotal = true, hasVat = tax > 0))
         this.totalAmount = total
         val liveData = MutableLiveData<ArrayList<CheckOutPaymentItem>>()
         liveData.value = data
         return liveData
    }

    /**
     * Builds the shorter summary rows shown when the screen opens. It follows the same order as
     * getCheckoutItems but has no clean-alone fee, voucher handling, minimum-order row or
     * strike-through, and it does not update totalAmount.
     */
    fun getItemsSummary(discountingPrice: Float = 0f): ArrayList<IItem<*, *>> {
        var discountingPrice1 = discountingPrice
        val deliveryType = if (dataManager.isExpressService())
                Constants.DeliveryType.EXPRESS_DELIVERY.id else Constants.DeliveryType.NORMAL_DELIVERY.id
        val data = ArrayList<IItem<*, *>>()
        var total: Float
        var totalLaundry = laundryItemsList.getSubTotalPriceScheduleCheckout(dataManager.isExpressService())
        if (dataManager.isExpressService()) totalLaundry = laundryItemsList.getSubTotalPriceFast()
        val containsFree = if (laundryItemsList.isNotEmpty() &&
                laundryItemsList.getTotalCheckoutFreeSelectedItemQty(deliveryType) > 0) true else false
        data.add(ItemOrderDetailsPrices()
                .withPriceType(R.string.text_order_total)
                .withPriceValue(formatPrice(subTotalPrice, getLocal())))
        total = subTotalPrice
        // Throws if laundry or its discount is null. When the laundry discount is off or not
        // LAUNDRY-typed, discountingPrice is not subtracted from total, yet it still takes part in
        // the free-items minimum check below.
        if (laundry?.discount?.enabled!!) {
            if (laundry?.discount?.discountType == Constants.DiscountType.LAUNDRY.type) {
                discountingPrice1 = if (laundry!!.discount.type == Constants.DiscountValueType.PERCENTAGE.type)
                                        ((subTotalPrice) * laundry!!.discount.value)
                                     else if ((laundry!!.discount.type == Constants.DiscountValueType.AMOUNT.type)) { laundry!!.discount.value }
                                     else discountingPrice1
                if (discountingPrice1 > 0) {
                    val itemPrice = ItemOrderDetailsPrices()
                        .withDiscount(true)
                        .withPriceType(R.string.text_discount_price)
                        .withPriceValue(formatMinusPrice(discountingPrice1, getLocal()))
                        .withTextAmountColor("#4cd964")
                    data.add(itemPrice)
                }
                run {  total -= discountingPrice1 }
            }
        }
        // Same minimum-order rule as in getCheckoutItems: raise to the minimum when there are no
        // free items, otherwise add only the shortfall against the laundry subtotal.
        if (!containsFree)
            total = if (laundry!!.laundryBranch.minOrderAmount > total) laundry!!.laundryBranch.minOrderAmount
                    else total
        else {
            if (laundry!!.laundryBranch.minOrderAmount >  totalLaundry - discountingPrice1) {
                val valueAfterDiscount = laundry!!.laundryBranch.minOrderAmount - (totalLaundry - discountingPrice1)
                total += valueAfterDiscount
            }
        }
        // Delivery follows the same rules as in getCheckoutItems: logistics branches use
        // deliveryService, others deliveryCharge, zero shows free text, and the fee is left out of
        // total while isFreeDelivery is set.
        if (laundry?.laundryBranch?.isLogistics == true) {
            if ((laundry?.laundryBranch?.deliveryService ?: 0.0f) > 0){
                data.add(ItemOrderDetailsPrices()
                    .withPriceType(R.string.text_delivery_fee)
                    .withPriceValue(laundry?.laundryBranch?.let { formatPrice(it.deliveryService, getLocal()) }.toString()))
            } else {
                val itemPrice = ItemOrderDetailsPrices()
                    .withPriceType(R.string.text_delivery_fee)
                    .withPriceValue(R.string.text_free)
                    .withTextAmountColor("#4cd964")
                data.add(itemPrice)
            }
            if (!isFreeDelivery)  total += laundry?.laundryBranch?.deliveryService!!
        } else if(laundry?.laundryBranch?.isLogistics == false){
            if (laundry!!.laundryBranch.deliveryCharge > 0){
                //delivery fee
                data.add(ItemOrderDetailsPrices()
                    .withPriceType(R.string.text_delivery_fee)
                    .withPriceValue(formatPrice(laundry!!.laundryBranch.deliveryCharge, getLocal())))
            } else {
                val itemPrice = ItemOrderDetailsPrices()
                    .withPriceType(R.string.text_delivery_fee)
                    .withPriceValue(R.string.text_free)
                    .withTextAmountColor("#4cd964")
                data.add(itemPrice)
            }
            if (!isFreeDelivery)  total += laundry!!.laundryBranch.deliveryCharge
        }
        // VAT is the country rate times the total after delivery, added only when the laundry has
        // a TRN number and the rate is positive.
        if (laundry!!.trnNumber != null && dataManager.getPreferredCountry().tax > 0) {
                //vat
                val tax = dataManager.getPreferredCountry().tax * total
                data.add(ItemOrderDetailsPrices()
                    .withPriceType(R.string.text_vat)
                    .withPriceValue(formatPrice(tax, getLocal())))
                total += tax
            }
        //total
        data.add(ItemOrderDetailsPrices()
            .withPriceType(R.string.text_total)
            .withPriceValue(formatPrice(total, getLocal())))
        return data
    }

    /**
     * Does nothing when laundry is null. The label is the English entry of laundry.name, and a
     * missing entry becomes the text null through toString.
     */
    fun logEventAbandoned() {
        if (laundry != null) {
            val laundryBranch = laundry!!.name["en"].toString()
            logEventAbandoned(laundryBranch, laundry!!.laundryBranch.id)
        }
    }

    /**
     * Sends the Braze abandon-checkout event only when the stored user is logged in; guests
     * produce no call.
     */
    private fun logEventAbandoned(laundryBranch: String, laundryBranchId: Int) {
        if (dataManager.user.isLogged()) launch({
            usersRepository.createBrazeEvent(
                AbandonedEventRequest(
                    "Abandon Checkout",
                    laundryBranch,
                    laundryBranchId
                )
            )
        })
    }

    /**
     * Sends the Firebase and Mixpanel open-screen events every time; the laundry-specific Mixpanel
     * event is skipped when laundry is null.
     */
    fun logRescheduleCollection() {
        firebaseAnalyticsManager.logRescheduleCollectionOpenScreen()
        firebaseAnalyticsManager.logRescheduleCollection()
        mixPanelManager.rescheduleCollectionOpenScreen()
        if (laundry != null) mixPanelManager.rescheduleCollection(laundry!!)
    }

    /**
     * Same pattern as logRescheduleCollection, but for the delivery slot.
     */
    fun logRescheduleDelivery() {
        firebaseAnalyticsManager.logRescheduleDeliveryOpenScreen()
        firebaseAnalyticsManager.logRescheduleDelivery()
        mixPanelManager.rescheduleDeliveryOpenScreen()
        if (laundry != null) mixPanelManager.rescheduleDelivery(laundry!!)
    }

    fun logCollectionClicked() {
        firebaseAnalyticsManager.logCollectionClicked(TRIGGER)
    }

    fun logDeliveryClicked() {
        firebaseAnalyticsManager.logDeliveryClicked(TRIGGER)
    }

    /**
     * An item is free when some offer covers its serviceId and the current delivery type, and its
     * offerItemId holds item.itemId for serviceId below 4 or item.id otherwise. Switching express
     * mode can therefore change the result for the same item. A null or empty offer list returns
     * false.
     */
    fun isItemBasketFree(item: BasketItem): Boolean {
        return if (laundryFreeItemsList?.freeItems?.isNotEmpty() == true) laundryFreeItemsList?.freeItems
            ?.filter {
                it.offerServiceId.contains(item.serviceId) &&
                    it.freeTatServiceId.contains(getDeliveryType())
            }
            ?.any {
                it.offerItemId.contains(
                    if (item.serviceId < 4) item.itemId else item.id
                )
            } ?: false
        else false
   }

    /**
     * Express mode maps to the express delivery id, and anything else maps to the normal delivery
     * id.
     */
    fun getDeliveryType()  = if (dataManager.isExpressService())
                                            Constants.DeliveryType.EXPRESS_DELIVERY.id else
                                                Constants.DeliveryType.NORMAL_DELIVERY.id

    /**
     * Requires defaultSelectedTime to hold a value and, when a frequency is chosen, an English
     * description, because of the !! calls. The frequency flag is sent as the text true or false.
     */
    fun mixPanelEvents() {
        mixPanelManager.closeScreenCollectionAndDelivery()
        mixPanelManager.moveToCheckoutScreen(if (selectedFrequency != null) "true" else "false",
            (if (selectedFrequency != null) selectedFrequency!!.description!!["en"] else "")!!,
            defaultSelectedTime.value!!.pickupDay.date,
            defaultSelectedTime.value!!.pickupTime.start,
            defaultSelectedTime.value!!.deliveryDay.date,
            defaultSelectedTime.value!!.deliveryTime.start)
    }

    /**
     * Records whether the redeemed code was a voucher, together with its Redeem response;
     * applyPromoCode replaces it only for VOUCHER-type codes.
     */
    data class PromoCodeParams(val isVoucher: Boolean = false, val data: Redeem? = null)

    /**
     * Passed as the trigger value for the collection and delivery click events.
     */
    companion object { private const val TRIGGER = "Checkout" }

}

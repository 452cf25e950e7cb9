package com.briverex.briverex.ui.activities.checkoutschedules

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.frequency.Frequency
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.models.laundry.items.BasketItem
import com.briverex.briverex.data.network.models.ordernest.CreateOrderRequest
import com.briverex.briverex.data.network.models.ordernest.OrderNest
import com.briverex.briverex.data.network.repositories.OrdersRepository
import com.briverex.briverex.data.network.repositories.TimeSlotRepository
import com.briverex.briverex.ui.base.BaseViewModel
import org.json.JSONException

// This excerpt covers the order placement, schedule and frequency logging, and the
// loading of pickup and delivery times for the checkout screen. The rest of the class is in other parts.
// Members used here and declared in other parts:
//   val refreshDeliveryDateAdapter: MutableLiveData<Boolean>
//   val hideDateLoader: MutableLiveData<Boolean>
//   val showDeliveryTimes: MutableLiveData<ShowDeliveryTimesParams>
//   val showCollectionTimes: MutableLiveData<ShowDeliveryTimesParams>
//   fun showPickupAndDeliveryTime(isPickupDate: Boolean, isDeliveryDate: Boolean, isContinue: Boolean)
//   private fun resetFilter()
//   class ShowDeliveryTimesParams
class CheckOutViewModel(
    private val ordersRepository: OrdersRepository,
    private val timeSlotsRepository: TimeSlotRepository
) : BaseViewModel() {

    var specialInstruction: String? = null
    private var preferences: String? = null
    lateinit var laundry: Laundry
    var itemsList: ItemsList? = null
    private var voucherCode: String? = null
    private var showDateLoader = MutableLiveData<Boolean>()
    private var placeOrder = MutableLiveData<String>()
    private var showPlaceOrderAlert = MutableLiveData<Boolean>()

    fun checkBasketItem() {
        if (!itemsList.isNullOrEmpty()) {
            // In express mode the fast entries are dropped and rebuilt from each item with the
            // second field set to 0; in normal mode only the normal entries are removed.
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
        // This runs even when the basket is empty, so the place-order alert is refreshed on every
        // basket check.
        checkPlacingOrder()
    }

    fun checkPlacingOrder() {
        // The alert is allowed only once both a pickup day and a delivery day are set.
        showPlaceOrderAlert.postValue(
            dataManager.pickupDay.isNotEmpty() && dataManager.deliveryDay.isNotEmpty()
        )
    }

    fun placeOrder(
        selectedFrequency: Frequency?,
        codeVoucher: CheckoutScheduleViewModel.PromoCodeParams, cleanAloneService: Boolean
    ): LiveData<Resource<OrderNest>> {

        val addressId = dataManager.preferredAddress.id
        // dayOfPickup is read from preferredAddress.id, the same value as addressId, so the
        // request carries the address id in its pickup-day slot.
        val dayOfPickup = dataManager.preferredAddress.id
        val timeOfPickup = dataManager.pickupTime.start
        val timeIdOfPickup = dataManager.pickupTime.id
        val timeOfDelivery = dataManager.deliveryTime.start
        val timeIdOfDelivery = dataManager.deliveryTime.id
        val laundryBranchId = laundry.laundryBranch.id
        val areaId = dataManager.preferredCountry.id
        val customerId = dataManager.user.id
        // A laundry without a group id falls back to service group 1.
        val serviceGroupId = laundry.groupId ?: 1
        val frequencyId = selectedFrequency?.id
        // A null or empty basket is sent as type 1 and a basket with items as type 2; the
        // analytics below split the same way into EASY_ORDER and ENTER_ITEMS.
        val ordernestType = if (itemsList.isNullOrEmpty())  1 else 2
        val isExpressService = dataManager.isExpressService
        // With no stored preferences only the special instruction is sent; otherwise both are
        // joined by a comma and newline, e.g. "ironed, \nno starch". A null specialInstruction is
        // then written out as the text "null".
        val sPrefSpecialRequest =
            if (preferences.isNullOrEmpty()) {
                specialInstruction
            } else {
                "$preferences, \n$specialInstruction"
            }
        // The stored voucher code is attached only when the promo params mark it as a voucher;
        // otherwise the request carries no code.
        val voucherCode = if (codeVoucher.isVoucher) this.voucherCode else null
        val createOrderRequest = CreateOrderRequest(
            addressId,
            dayOfPickup,
            timeOfPickup,
            timeOfDelivery,
            timeIdOfPickup,
            timeIdOfDelivery,
            laundryBranchId,
            customerId,
            serviceGroupId,
            areaId,
            frequencyId,
            ordernestType,
            isExpressService,
            null,
            sPrefSpecialRequest,
            voucherCode,
            cleanAloneService
        ).apply {
            // This step dereferences itemsList with !!, so it throws when itemsList is null even
            // though ordernestType treats a null or empty list as type 1.
            convertOldBasketObjectToNewBasketObject(
                itemsList!!
            )
        }
        // The second block runs only after createOrder succeeds, so analytics logging and
        // resetFilter happen only for orders that were actually placed.
        return emit({ ordersRepository.createOrder(createOrderRequest) }, {
            val laundryType = if (itemsList.isNullOrEmpty()) {
                Constants.LaundryOrderType.EASY_ORDER.orderType
            } else {
                Constants.LaundryOrderType.ENTER_ITEMS.orderType
            }
            branchManager.logPlaceOrder(laundry, laundryType)
            firebaseAnalyticsManager.logPlaceOrder(laundry, laundryType, selectedFrequency != null)
            // A null basket is logged as a new empty ItemsList so the call always gets a list.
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
        // The frequency name is read for the current app language; a missing frequency or
        // translation is logged as an empty string.
        val frequency = selectedFrequency?.name?.get(LanguageSetting.getLanguage()) ?: ""
        mixPanelManager.logFrequencySelected(
            laundryType, frequency
        )
        firebaseAnalyticsManager.frequencySelected(
            laundryType, frequency
        )

    }

    fun fetchTimes(
        serviceId: Int,
        branchId: Int,
        pickupAt: String,
        deliveryDay: String,
        isRefresh: Boolean,
        isAuto: Boolean
    ) {
        showDateLoader.postValue(true)
        // An empty deliveryDay loads pickup slots; any other value loads delivery slots for that
        // day.
        if (deliveryDay == "") {
            showDateLoader.postValue(true)
            launch({
                timeSlotsRepository.fetchTimes(
                    serviceId.toString(),
                    branchId.toString(),
                    pickupAt
                )
            }, {
                // Results are handled only when checkStatus returns false for the response;
                // otherwise nothing below runs.
                if (!checkStatus(it)) {
                    if (it.data.isNotEmpty()) {
                        showCollectionTimes.postValue(
                            ShowDeliveryTimesParams(
                                it.data, dataManager.pickupTimeSaved.id
                            )
                        )
                        // On a refresh the date adapter is told to refresh instead of the loader
                        // being hidden.
                        if (isRefresh) {
                            refreshDeliveryDateAdapter.postValue(false)
                        } else {
                            hideDateLoader.postValue(true)
                        }
                    } else {
                        // An empty slot list falls back to showing the pickup and delivery time
                        // view with only the pickup flag set.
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
                        // In auto mode the first returned slot becomes the delivery time before
                        // the list is shown, with the saved delivery time id passed along for the
                        // list.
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
}

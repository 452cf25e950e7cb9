package com.briverex.briverex.ui.activities.checkoutschedules

import android.app.Application
import android.text.TextWatcher
import androidx.lifecycle.MutableLiveData
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.basket.FreeItemsList
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.applications.helpers.ktx.formatMinusPrice
import com.briverex.briverex.applications.helpers.ktx.formatPrice
import com.briverex.briverex.applications.helpers.ktx.removeLastChar
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.ui.adapters.items.app.ItemDateHeader
import com.briverex.briverex.ui.adapters.items.checkout.ItemPaymentHint
import com.briverex.briverex.ui.adapters.items.checkout.ItemPickUpDeliveryCheckout
import com.briverex.briverex.ui.adapters.items.order.ItemHint
import com.briverex.briverex.ui.adapters.items.order.ItemPaymentSummary
import com.briverex.briverex.ui.adapters.items.order.ItemPromoCode
import com.briverex.briverex.ui.adapters.items.order.ItemTotalPayment
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem

class CheckOutViewModel(application: Application) : BaseViewModel(application) {

    private var redeemType: String? = null
    private var voucherCode: String? = null
    private var deliveryType = Constants.DeliveryType.NORMAL_DELIVERY.id
    private var orderTotalAmount: Double = 0.0

    private var redeemPage = 0

    private lateinit var showFooterData: MutableLiveData<ArrayList<IItem<*, *>>>
    private lateinit var showOrderDetails: MutableLiveData<ArrayList<IItem<*, *>>>
    private lateinit var timeNotFound: MutableLiveData<String>
    private var itemsList: ItemsList? = null
    private var freeItemsList: FreeItemsList? = null
    private var freeDeliveryAmount = 0.00f
    private var isFreeDelivery = false
    private var watcher: TextWatcher? = null
    private var isAddressClicked = false
    private var isRedeemed = false
    private var errorPromoCode = false

    lateinit var laundry: Laundry

    private var showLaundryName = MutableLiveData<String>()

    fun getItemsSummary(isRedeemed: Boolean) {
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
        // Free items are subtracted from the checkout subtotal only when the result stays
        // non-negative; if they would push it below zero, the full subtotal is kept instead of
        // clamping to zero.
        totalOrderPrice = if (itemsList!!.subTotalPriceCheckout - freeItemsList!!.getTotalFreeItemPrice(deliveryType) >= 0) {
            itemsList!!.subTotalPriceCheckout - freeItemsList!!.getTotalFreeItemPrice(deliveryType)
        } else {
            itemsList!!.subTotalPriceCheckout
        }
        totalItemsPrice = itemsList!!.subTotalPriceCheckout

        // Express service overrides both totals with the fast subtotal, so free items are never
        // deducted for express orders.
        if (dataManager.isExpressService()) {
            totalOrderPrice = itemsList!!.subTotalPriceFast
            totalItemsPrice = itemsList!!.subTotalPriceFast
        }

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
        list.add(
            ItemPaymentSummary()
                .withTextTitle(R.string.text_order_total)
                .withTextTotal(formatPrice(totalOrderPrice, local))
        )
        var discountPrice = 0f
        if (laundry.discount.enabled) {
            if (laundry.discount.discountType == Constants.DiscountType.LAUNDRY.type) {
                if (laundry.discount.type == Constants.DiscountValueType.PERCENTAGE.type)
                    // A percentage discount is a fraction applied to the current order total, e.g.
                    // a value of 0.1 on 50.0 gives 5.0 off.
                    discountPrice = laundry.discount.value * totalOrderPrice
                else if (laundry.discount.type == Constants.DiscountValueType.AMOUNT.type)
                    discountPrice = laundry.discount.value

                // The discount row is shown only when positive, but the subtraction below runs
                // regardless, so a negative amount would raise the total without a visible line.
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
            // When free items are selected, the minimum is checked against the undiscounted item
            // total minus the discount, and only the shortfall is added on top. E.g. with a
            // minimum of 30, items of 25 and a discount of 5, 10 is added to whatever total the
            // free items left.
            if (freeItemsList!!.isNotEmpty() && freeItemsList!!.getTotalFreeSelectedItemQty(
                    deliveryType
                ) > 0
            ) {
                if (laundry.laundryBranch.minOrderAmount > (totalItemsPrice - discountPrice)) {
                    totalOrderPrice += laundry.laundryBranch.minOrderAmount - (totalItemsPrice - discountPrice)
                }
            } else {
                // Without selected free items, the total itself is lifted to the minimum, e.g. 18
                // becomes 30 when the minimum is 30.
                if (laundry.laundryBranch.minOrderAmount > totalOrderPrice) {
                    totalOrderPrice = laundry.laundryBranch.minOrderAmount
                }
            }
        } else {
            if (laundry.laundryBranch.minOrderAmount > totalOrderPrice) {
                totalOrderPrice = laundry.laundryBranch.minOrderAmount.toFloat()
            }
        }

        // Logistics branches charge deliveryService; other branches charge deliveryCharge. Either
        // fee is added only when free delivery is not set, even though the row is still listed.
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
            // This check always holds inside the else branch.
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

        // VAT applies only when the laundry has a TRN number and the country tax is positive. It
        // is computed on the total after discount, minimum and delivery, e.g. 40.0 at a tax of
        // 0.05 adds 2.0.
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
        // The stored amount includes VAT and delivery, matching the total row shown.
        orderTotalAmount = totalOrderPrice.toDouble()
        list.add(
            ItemHint()
                .withAmount(formatPrice(laundry.laundryBranch.minOrderAmount, local))
        )
        // Names are joined with ", "; trimming and dropping the last char removes the trailing
        // comma. The lookup fails if a name lacks the current language.
        var paymentMethods = ""
        for (paymentMethod in laundry.laundryBranch.paymentMethods) {
            if (!paymentMethod.name.isNullOrEmpty())
                paymentMethods += "${paymentMethod.name[LanguageSetting.getLanguage()]!!}, "
        }
        list.add(
            ItemPaymentHint()
                .withTextHint(R.string.text_payment_note)
                .withLaundryName(laundry.name[LanguageSetting.getLanguage()]!!)
                .withPaymentMethods(paymentMethods.trim().removeLastChar())
        )
        // postValue lets this be called off the main thread; only the latest list posted before
        // dispatch is delivered.
        showFooterData.postValue(list)
    }

    private fun postLaundryName() {
        // Guards calls made before laundry is assigned, because reading an uninitialized lateinit
        // throws.
        if (this::laundry.isInitialized) {
            if (!laundry.name.isNullOrEmpty()) {
                showLaundryName.postValue(
                    laundry.name[LanguageSetting.getLanguage()]!!
                )
            }
        }
    }

    fun getLaundryId(): Int {
        if (this::laundry.isInitialized)
            return laundry.laundryBranch.id
        // 0 is returned when no laundry has been set yet.
        return 0
    }


    private fun getOrderDetails(
        pickupTime: String?,
        deliveryTime: String?,
        pickupDate: String?,
        deliveryDate: String?,
        isContinue: Boolean
    ) {
        var preferredAddress = dataManager.getPreferredAddress()
        // With no preferred address, only the count is requested; the address list is refetched
        // when the user picked an address or the stored one has id 0.
        if (preferredAddress.isEmpty())
            getAddressesCount()
        else if (isAddressClicked || dataManager.getPreferredAddress().id == 0)
            getAddresses()

        val preferredArea =
            dataManager.getPreferredArea()


        var pickupDay = pickupDate
        var deliveryDay = deliveryDate
        // Missing dates fall back to the "time not found" text, which must already be set or the
        // non-null assertion throws.
        if (pickupDay.isNullOrEmpty())
            pickupDay = timeNotFound.value!!
        if (deliveryDay.isNullOrEmpty())
            deliveryDay = timeNotFound.value!!

        val list = arrayListOf<IItem<*, *>>()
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
        showOrderDetails.postValue(list)
        // Items are rebuilt before the summary because the summary reads itemsList and
        // freeItemsList, which must be non-null here.
        getItems(false)
        getItemsSummary(isRedeemed)
    }

}

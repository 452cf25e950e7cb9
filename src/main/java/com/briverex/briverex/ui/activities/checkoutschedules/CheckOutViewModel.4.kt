package com.briverex.briverex.ui.activities.checkoutschedules

import androidx.lifecycle.MutableLiveData
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.basket.FreeItemsList
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.applications.helpers.ktx.formatPrice
import com.briverex.briverex.data.network.models.bogo.FreeItem
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.models.laundry.items.FreeBasketItem
import com.briverex.briverex.ui.adapters.items.app.ItemDetailsHeader
import com.briverex.briverex.ui.adapters.items.app.ItemSeparatorWhite
import com.briverex.briverex.ui.adapters.items.checkout.ItemBasketHeader
import com.briverex.briverex.ui.adapters.items.checkout.ItemBasketItem
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem

class CheckOutViewModel : BaseViewModel() {

    private lateinit var selectedFreeItem: FreeItem.FreeItems
    private lateinit var freeItemList: FreeItem
    private var deliveryType = 0
    private var todayTitleTxt: String? = null
    private var tomorrowTitleTxt: String? = null
    private var showItems = MutableLiveData<ArrayList<IItem<*, *>>>()
    lateinit var laundry: Laundry
    private var itemsList: ItemsList? = null
    private var freeItemsList: FreeItemsList? = null
    private var serviceIds: MutableList<Int> = ArrayList()

    /**
     * Day ids other than today and tomorrow map to an empty title; today and tomorrow may still
     * return null if their texts were never set.
     */
    private fun setDayName(dayId: Int): String? = when (dayId) {
        Constants.Day.TODAY.id -> todayTitleTxt
        Constants.Day.TOMORROW.id -> tomorrowTitleTxt
        else -> ""
    }

    // Builds the checkout item list: groups basket items by service, adds headers,
    // free-item offers and prices, then posts the result to showItems.
    fun getItems(isEdit: Boolean) {
        // serviceIds is cleared first because the second pass relies on it to emit each service
        // group once; stale ids from an earlier call would hide whole services.
        serviceIds.clear()
        var counter = 0
        val iSections = ArrayList<IItem<*, *>>()
        if (!itemsList.isNullOrEmpty()) {
            itemsList!!.map { items -> { serviceIds.contains(items.serviceId) } }

            // the order details header is shown only if some item has a price and a quantity
            itemsList!!.forEach { items ->
                run {
                    // serviceIds is never added to in this first pass, so this check always holds
                    // here and every item's service group is scanned; the pass only sets counter.
                    if (!serviceIds.contains(items.serviceId)) {
                        val eItemsList = itemsList!!.getItemsByServiceId(items.serviceId)
                        eItemsList.forEach { eItems ->
                            run {
                                // Express service uses the fast price and quantity pair, otherwise
                                // the normal pair; e.g. unitPrice 2.5 with quantity 4 gives 10.0.
                                val price = (if (dataManager.isExpressService()) eItems.unitPriceFast * eItems.quantityFast else eItems.unitPrice * eItems.quantity)
                                val quantity: Int = if (dataManager.isExpressService()) eItems.quantityFast else eItems.quantity
                                if (price > 0f && quantity > 0) {
                                    // counter acts as a flag: it becomes 1 once any item has both
                                    // a positive price and quantity, and it is never reset within
                                    // the call.
                                    counter = 1
                                }
                            }
                        }
                    }
                }
            }

            // The order details header goes in only when at least one item has a price; it is
            // editable only for the laundry type.
            if (counter != 0) {
                iSections.add(ItemDetailsHeader()
                    .withText(R.string.text_order_details)
                    .withEdit(isEdit)
                    .withEditable(laundry.type == Constants.LaundryType.LAUNDRY.type))
            }

            // ITEMS
            itemsList!!.forEach { items ->
                run {
                    // Each service group is built only once, when its first item is reached;
                    // getItemsByServiceId then gathers all items of that service.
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
                                    deliveryType = id

                                    // Free-item deductions apply only to normal delivery; express
                                    // lines keep their full price.
                                    if (deliveryType == Constants.DeliveryType.NORMAL_DELIVERY.id) {
                                        if (!freeItemsList.isNullOrEmpty()) {
                                            // The free-item price is subtracted only when the
                                            // result stays at or above zero, so a line price never
                                            // goes negative; e.g. 10.0 - 4.0 gives 6.0, but 3.0 -
                                            // 4.0 leaves 3.0.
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
                                    // the group, so a service whose items all have zero price or
                                    // quantity gets no header.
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

                                    // freeItemsList is dereferenced with !! here even when the
                                    // block above found it null or empty, and freeItemList must
                                    // have been set before matches are searched.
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
                                                // Every offer that matches adds its
                                                // receivingQuantity; selectedFreeItem ends up as the
                                                // last match, and its discount is the one used
                                                // below.
                                                totalFreeItemQuantity += freeItems.receivingQuantity
                                                isFreeItem = true
                                            }
                                    }

                                    var basketItem: FreeBasketItem? = null
                                    var freeItemPrice = 0f
                                    var freeItemQty = 0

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
                                        // The basket's free-item object is updated from this
                                        // item's free quantity and flag before it is attached to
                                        // the row.
                                        basketItem?.setFreeItemQuantity(eItems.freeBasketItemQuantity)
                                        basketItem?.setFreeItem(eItems.isFreeBasketItem)
                                    }

                                    if (isFreeItem) {

                                        var finalDiscountPrice = ""
                                        var discountPrice = 0f

                                        // At 100 percent the discounted text stays empty and the
                                        // discount price stays 0; any other percentage charges
                                        // unitPrice * percent / 100, e.g. 20.0 at 25 percent gives
                                        // 5.0.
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

                                        // A discounted line is shown only when at least one free
                                        // unit exists and the matched offers cover all of them;
                                        // otherwise the item is shown as a normal paid line.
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

                                        // When the basket quantity exceeds the free allowance, a
                                        // paid line is added as well; e.g. quantity 5 with 2 free
                                        // shows 3 paid units.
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
                        // A separator follows every handled service, even one whose items were all
                        // filtered out and left iiSections empty.
                        iSections.addAll(iiSections)
                        iSections.add(ItemSeparatorWhite())
                        // Marks the service as handled, so later items sharing this serviceId skip
                        // the whole block; without it each service's group would be rendered once
                        // per item.
                        serviceIds.add(items.serviceId)
                    }
                }
            }
        }
        // postValue allows calling from a background thread; an empty or null basket posts an
        // empty list.
        showItems.postValue(iSections)
    }
}

/*
 * Keeps a laundry basket as a mutable list of BasketItem, where each entry carries a normal
 * quantity, a fast quantity and a temporary quantity, each with its own unit price. Entries are
 * found either by joining an item's localized name and service name, or by numeric ids (categoryId
 * with id, or serviceId with id). The add-or-update methods change a matched entry in place
 * instead of replacing it, so any other holder of that BasketItem sees the new values. Query
 * methods rescan the whole list on every call, summing quantities or quantity × unit price for the
 * chosen variant. The language field, fixed when the list is built, drives name matching in the
 * upserts, while the item-sheet lookups read the current language on each call.
 */
package com.briverex.briverex.applications.helpers.basket

import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.ktx.getLangCode
import com.briverex.briverex.data.network.models.laundry.items.BasketItem
import com.briverex.briverex.data.network.models.order.place.AllBasketItemsList

class ItemsList : ArrayList<BasketItem>() {

    /**
     * Read once when the list is constructed, so a later language switch does not change matching
     * here unless this var is reassigned. A map lookup that misses yields null, and Kotlin's
     * nullable string plus turns it into the text "null", so two entries both lacking this
     * language join to the same "nullnull" and match each other.
     */
    var language: String = LanguageSetting().getLangCode()

    /**
     * Upsert keyed on joined localized text, checked in both orders: an item "Shirt" under service
     * "Iron" matches a stored "ShirtIron" or a stored "IronShirt". Only the first match is
     * updated, and a new entry is appended when nothing matches.
     */
    fun addOrUpdateQty(basketItem: BasketItem) {
        val oldBasket = this.firstOrNull {
            (it.name[language] + it.serviceName[language]) == (basketItem.name[language] + basketItem.serviceName[language])
                    || (it.serviceName[language] + it.name[language]) == (basketItem.serviceName[language] + basketItem.name[language])
        }
        // The stored object is mutated rather than swapped, so its id, categoryId, names and
        // totalPrice stay as they were and only the quantity, price, free-item and service fields
        // below are overwritten.
        if (oldBasket != null) {
            oldBasket.quantity = basketItem.quantity
            oldBasket.quantityFast = basketItem.quantityFast
            oldBasket.quantityTemp = basketItem.quantityTemp
            oldBasket.basketService = basketItem.basketService
            oldBasket.isFreeBasketItem = basketItem.isFreeBasketItem
            oldBasket.freeBasketItemQuantity = basketItem.freeBasketItemQuantity
            oldBasket.serviceId = basketItem.serviceId
            oldBasket.unitPrice = basketItem.unitPrice
            oldBasket.unitPriceFast = basketItem.unitPriceFast
            oldBasket.isFree = basketItem.isFree
        } else {
            add(basketItem)
        }
    }

    /**
     * Matches on categoryId and id instead of names, and refreshes only the three quantities,
     * leaving prices and service data of the existing entry untouched.
     */
    fun addOrUpdateSpecialServiceQty(basketItem: BasketItem) {
        val oldBasket = this.firstOrNull {
            it.categoryId == basketItem.categoryId && it.id == basketItem.id
        }
        if (oldBasket != null) {
            oldBasket.quantity = basketItem.quantity
            oldBasket.quantityFast = basketItem.quantityFast
            oldBasket.quantityTemp = basketItem.quantityTemp
        } else {
            add(basketItem)
        }
    }

    /**
     * Copies the incoming item's fast quantity, price and total into the stored entry's normal
     * fields, so later normal-price sums use the fast figures. Only the name-then-service join is
     * tried, and nothing is added when there is no match.
     */
    fun updateListFast(basketItem: BasketItem) {
        val oldBasket = this.firstOrNull { it.name?.get(language) + it.serviceName?.get(language) == basketItem.name?.get(language) + basketItem.serviceName?.get(language) }
        oldBasket?.let {
            it.quantity = basketItem.quantityFast
            it.unitPrice = basketItem.unitPriceFast
            it.totalPrice = basketItem.totalPriceFast
        }
    }

    /**
     * Like addOrUpdateQty, but matching tries only the name-then-service order, and the stored
     * isFree flag is not overwritten.
     */
    fun addOrUpdateQtyClear(basketItem: BasketItem) {
        val oldBasket = this.firstOrNull { it.name?.get(language) + it.serviceName?.get(language) == basketItem.name?.get(language) + basketItem.serviceName?.get(language) }
        if (oldBasket != null) {
            oldBasket.quantity = basketItem.quantity
            oldBasket.quantityFast = basketItem.quantityFast
            oldBasket.quantityTemp = basketItem.quantityTemp
            oldBasket.unitPrice = basketItem.unitPrice
            oldBasket.unitPriceFast = basketItem.unitPriceFast
            oldBasket.basketService = basketItem.basketService
            oldBasket.isFreeBasketItem = basketItem.isFreeBasketItem
            oldBasket.freeBasketItemQuantity = basketItem.freeBasketItemQuantity
            oldBasket.serviceId = basketItem.serviceId
        } else {
            add(basketItem)
        }
    }

    /**
     * Drops an entry when either its normal price or its normal quantity is zero; for example,
     * quantity 3 at unitPrice 0 is removed, as is quantity 0 at any price.
     */
    fun removeNormalItems() {
        removeAll { it.unitPrice == 0F || it.quantity == 0 }
    }
    /**
     * Removes every entry of the category whatever its quantity, unlike the zero-based cleanups.
     */
    fun removeNormalItemsByCategory(categoryId:Int) {
        removeAll { it.categoryId == categoryId }
    }

    fun removeNormalItemsById(catId:Int,itemId:Int) {
        removeAll { it.categoryId == catId  && it.id == itemId}
    }

    /**
     * Fast counterpart of removeNormalItems, testing unitPriceFast and quantityFast.
     */
    fun removeFastItems() {
        removeAll { it.unitPriceFast == 0F || it.quantityFast == 0 }
    }


    /**
     * Returns the first entry with this categoryId and id, or null, so callers can both test and
     * read it.
     */
    fun isItemExists(catId :Int ,itemId :Int): BasketItem? {

        return  firstOrNull { it.categoryId == catId && it.id == itemId}
    }

    /**
     * The key is compared with both the English and the Arabic joins, name first; a missing entry
     * gives 0.
     */
    fun getItemQty(nameAndServiceName: String): Int {
        val oldBasket = this.firstOrNull { it.name?.get("en") + it.serviceName?.get("en") == nameAndServiceName || it.name?.get("ar") + it.serviceName?.get("ar") == nameAndServiceName }
        return oldBasket?.quantity ?: 0
    }
    fun getItemQty(serviceId: Int, itemId: Int): Int {

        val oldBasket = this.firstOrNull { it.serviceId == serviceId && it.id == itemId }
        return oldBasket?.quantity ?: 0
    }

    fun getItemQtyFast(nameAndServiceName: String): Int {
        val oldBasket = this.firstOrNull { it.name?.get("en") + it.serviceName?.get("en") == nameAndServiceName || it.name?.get("ar") + it.serviceName?.get("ar") == nameAndServiceName }
        return oldBasket?.quantityFast ?: 0
    }

    fun getItemQtyFast(serviceId: Int, itemId: Int): Int {

        val oldBasket = this.firstOrNull { it.serviceId == serviceId && it.id == itemId }
        return oldBasket?.quantityFast ?: 0
    }

    /**
     * Sums normal quantity for the service, skipping entries whose normal unit price is not
     * positive.
     */
    fun getItemQtyByService(serviceId: Int): Int {
        var itemQty = 0
        this.forEach {
            if (it.serviceId == serviceId && it.unitPrice > 0) {
                itemQty += it.quantity
            }
        }
        return itemQty
    }

    fun getItemQtyByServiceFast(serviceId: Int): Int {
        var itemQty = 0
        this.forEach {
            if (it.serviceId == serviceId && it.unitPriceFast > 0) {
                itemQty += it.quantityFast
            }
        }
        return itemQty
    }

    /**
     * Sums quantityTemp but filters on the normal price, while the FastTemp variant below filters
     * the same quantityTemp on the fast price.
     */
    fun getItemQtyByServiceTemp(serviceId: Int): Int {
        var itemQty = 0
        this.forEach {
            if (it.serviceId == serviceId && it.unitPrice > 0) {
                itemQty += it.quantityTemp
            }
        }
        return itemQty
    }

    fun getItemQtyByServiceFastTemp(serviceId: Int): Int {
        var itemQty = 0
        this.forEach {
            if (it.serviceId == serviceId && it.unitPriceFast > 0) {
                itemQty += it.quantityTemp
            }
        }
        return itemQty
    }

    /**
     * No price filter, since a zero price adds nothing; quantities 2 and 3 at unit prices 4 and
     * 1.5 give 8 + 4.5 = 12.5.
     */
    fun getItemPriceByService(serviceId: Int): Float {
        var itemPrice = 0F
        this.forEach {
            if (it.serviceId == serviceId) {
                itemPrice += it.quantity * it.unitPrice
            }
        }
        return itemPrice
    }

    fun getItemPriceByServiceFast(serviceId: Int): Float {
        var itemPrice = 0F
        this.forEach {
            if (it.serviceId == serviceId) {
                itemPrice += it.quantityFast * it.unitPriceFast
            }
        }
        return itemPrice
    }

    fun getItemPriceByServiceTemp(serviceId: Int): Float {
        var itemPrice = 0F
        this.forEach {
            if (it.serviceId == serviceId) {
                itemPrice += it.quantityTemp * it.unitPrice
            }
        }
        return itemPrice
    }

    fun getItemPriceByServiceFastTemp(serviceId: Int): Float {
        var itemPrice = 0F
        this.forEach {
            if (it.serviceId == serviceId) {
                itemPrice += it.quantityTemp * it.unitPriceFast
            }
        }
        return itemPrice
    }


    /**
     * Groups by item id alone, so the same item under several services is added together.
     */
    fun getTotalItemQty(id: Int): Int {
        var itemQty = 0
        this.forEach {
            if (it.id == id && it.unitPrice > 0) {
                itemQty += it.quantity
            }
        }
        return itemQty
    }

    fun getTotalItemQtyFast(id: Int): Int {
        var itemQty = 0
        this.forEach {
            if (it.id == id && it.unitPriceFast > 0) {
                itemQty += it.quantityFast
            }
        }
        return itemQty
    }

    fun getTotalItemQtyTemp(id: Int): Int {
        var itemQty = 0
        this.forEach {
            if (it.id == id && it.unitPrice > 0) {
                itemQty += it.quantityTemp
            }
        }
        return itemQty
    }

    fun getTotalItemQtyFastTemp(id: Int): Int {
        var itemQty = 0
        this.forEach {
            if (it.id == id && it.unitPriceFast > 0) {
                itemQty += it.quantityTemp
            }
        }
        return itemQty
    }

    fun getTotalItemPrice(id: Int): Float {
        var itemPrice = 0F
        this.forEach {
            if (it.id == id) {
                itemPrice += it.quantity * it.unitPrice
            }
        }
        return itemPrice
    }

    fun getTotalItemPriceFast(id: Int): Float {
        var itemPrice = 0F
        this.forEach {
            if (it.id == id) {
                itemPrice += it.quantityFast * it.unitPriceFast
            }
        }
        return itemPrice
    }

    fun getTotalItemPriceTemp(id: Int): Float {
        var itemPrice = 0F
        this.forEach {
            if (it.id == id) {
                itemPrice += it.quantityTemp * it.unitPrice
            }
        }
        return itemPrice
    }

    fun getTotalItemPriceFastTemp(id: Int): Float {
        var itemPrice = 0F
        this.forEach {
            if (it.id == id) {
                itemPrice += it.quantityTemp * it.unitPriceFast
            }
        }
        return itemPrice
    }

    /**
     * Builds a new ItemsList holding the same BasketItem objects whose normal quantity is nonzero;
     * mutating an item through either list changes it in both, and the new list reads its own
     * language setting.
     */
    fun getCleanList(): ItemsList {
        val tempList = ItemsList()
        this.forEach {
            if (it.quantity != 0) {
                tempList.add(it)
            }
        }
        return tempList
    }

    /**
     * Returns a plain list of the same objects, not copies.
     */
    fun getItemsByServiceId(serviceId: Int): List<BasketItem> {
        val itemsList = ArrayList<BasketItem>()
        this.forEach {
            if (it.serviceId == serviceId) {
                itemsList.add(it)
            }
        }
        return itemsList
    }

    /**
     * Counts only entries with a positive normal price, so zero-priced lines do not raise the
     * count.
     */
    fun getSubTotalItemsQty(): Int {
        var itemsQty = 0
        this.forEach {
            if (it.unitPrice > 0) {
                itemsQty += it.quantity
            }
        }
        return itemsQty
    }

    fun getSubTotalItemsQtyFast(): Int {
        var itemsQty = 0
        this.forEach {
            if (it.unitPriceFast > 0) {
                itemsQty += it.quantityFast
            }
        }
        return itemsQty
    }

    /**
     * Filters on the literal serviceId 1 with no price check; the next two methods do the same for
     * 2 and 3.
     */
    fun getSubTotalDryCleanItemsQty(): Int {
        var itemsQty = 0
        this.forEach {
            if (it.serviceId == 1) {
                itemsQty += it.quantity
            }
        }
        return itemsQty
    }


    fun getSubTotalWashAndIronItemsQty(): Int {
        var itemsQty = 0
        this.forEach {
            if (it.serviceId == 2) {
                itemsQty += it.quantity
            }
        }
        return itemsQty
    }

    fun getSubTotalIronQty(): Int {
        var itemsQty = 0
        this.forEach {
            if (it.serviceId == 3) {
                itemsQty += it.quantity
            }
        }
        return itemsQty
    }

    /**
     * Non-free entries cost quantity × unitPrice. A free basket entry is charged only for units
     * beyond its free allowance: quantity 5, freeBasketItemQuantity 2 at 3.0 gives 15 − 6 = 9.
     * When quantity is under the allowance, the entry adds 0. The isFast argument does not affect
     * the sum.
     */
    fun getSubTotalPrice(isFast: Boolean = false): Float {
        var itemsPriceQty = 0F
        this.forEach {
            itemsPriceQty += if (!it.isFreeBasketItem) {
                it.quantity * it.unitPrice
            } else {
                if (it.isFreeBasketItem) {
                    if (it.quantity >= it.freeBasketItemQuantity){
                        it.quantity * it.unitPrice - (it.freeBasketItemQuantity) * it.unitPrice
                    }else {
                        0F
                    }
                } else {
                    0F
                }
            }
        }
        return itemsPriceQty
    }

    /**
     * Plain quantity × unitPrice for every entry, with no free-item deduction.
     */
    fun getSubTotalPriceCheckout(): Float {
        var itemsPriceQty = 0F
        this.forEach {
            itemsPriceQty += it.quantity * it.unitPrice
        }
        return itemsPriceQty
    }

    /**
     * Prices each entry from its basketService rather than its stored unitPrice, using the larger
     * of quantityTemp and quantity: quantity 2, quantityTemp 3 at normal price 4 gives 12. A
     * missing service or price counts as 0.
     */
    fun getSubTotalPriceScheduleCheckout(isFast: Boolean = false): Float {
        var itemsPriceQty = 0F
        this.forEach {
            val itemQuantity = if (it.quantityTemp > it.quantity) it.quantityTemp.toFloat() else it.quantity.toFloat()
            itemsPriceQty += itemQuantity * if (isFast) (it.basketService?.price?.fast ?: 0F) else (it.basketService?.price?.normal ?: 0F)
        }
        return itemsPriceQty
    }

    fun getSubTotalPriceFast(): Float {
        var itemsPriceQty = 0F
        this.forEach {
            itemsPriceQty += it.quantityFast * it.unitPriceFast
        }
        return itemsPriceQty
    }

    /**
     * Returns this same list, not a copy, so changes through the result affect the basket.
     */
    fun getBasketItems(): ArrayList<BasketItem> {
        return this
    }

    /**
     * One English service name per entry, duplicates kept, with an empty string where the English
     * name is missing.
     */
    fun getSelectedServices(): ArrayList<String> {
        val selectedServices = ArrayList<String>()
        this.forEach {
            selectedServices.add(it.serviceName["en"] ?: "")
        }
        return selectedServices
    }

    fun getSelectedItems(): ArrayList<String> {
        val selectedItems = ArrayList<String>()
        this.forEach {
            selectedItems.add(it.name?.get("en") ?: "")
        }
        return selectedItems
    }


    /**
     * Sums normal quantity for the group with no price filter.
     */
    fun findQtyByGroupId(groupId: Int): Int {
        var quantity = 0
        this.forEach {
            if (it.groupId == groupId) {
                quantity += it.quantity
            }
        }
        return quantity
    }


    /**
     * Adds either every quantityFast or every quantity, with no price filter.
     */
    fun getTotalSelectedItemQty(isFast: Boolean): Int {
        var totalQty = 0
        this.forEach {
            totalQty += if (isFast) it.quantityFast else it.quantity
        }
        return totalQty
    }

    fun getItem(serviceId: Int, itemId: Int): BasketItem? {
        return this.firstOrNull { it.serviceId == serviceId && it.id == itemId }
    }


    /**
     * Overwrites each unitPrice from the basket service's fast or normal price, chosen by
     * AllBasketItemsList.isFastService() on every entry. The !! throws NullPointerException when
     * an entry lacks basketService, price or the chosen value. The return is always 0F; the effect
     * is the in-place change.
     */
    fun changeAllItemPricesNormalOrFast(): Float {
        this.forEach {
            it.unitPrice = if (AllBasketItemsList.isFastService()) it.basketService?.price?.fast!! else it.basketService?.price?.normal!!
        }
        return 0F
    }

    /**
     * Counts an entry's quantity when either unitPrice or price is positive.
     */
    fun getItemsQty(): Int {
        var totalQty = 0
        this.forEach {
            if (it.unitPrice > 0 || it.price > 0) {
                totalQty += it.quantity
            }
        }
        return totalQty
    }

    /**
     * Entries with no basketService always add quantityFast; the rest add normal quantity only
     * when the service price chosen by isExpress is positive, a null price counting as 0.
     */
    fun getItemsQty(isExpress: Boolean): Int {
        var totalQty = 0
        this.forEach {
            if (it.basketService == null) {
                totalQty += it.quantityFast
            } else {
                val currentPrice = if (isExpress) (it.basketService?.price?.fast ?: 0f) else (it.basketService?.price?.normal ?: 0f)
                if (currentPrice > 0) {
                    totalQty += it.quantity
                }
            }
        }
        return totalQty
    }

    /**
     * Matches the joined names in either order, using the language read at call time, against the
     * caller's itemName + serviceName; an empty list or no match returns 0.
     */
    fun getPriceForItemSheetServices(itemName: String, serviceName: String): Float {
        var quantityPrice = 0F

        if (!this.isEmpty()) {
            val orderItem = this.find {
                (it.name[LanguageSetting.getLanguage()] + it.serviceName[LanguageSetting.getLanguage()]) == (itemName + serviceName)
                        || (it.serviceName[LanguageSetting.getLanguage()] + it.name[LanguageSetting.getLanguage()]) == (itemName + serviceName)
            }
            orderItem?.let {
                quantityPrice = if (!it.isFreeBasketItem) {
                    it.unitPrice * it.quantity
                } else {
                    0F
                }
                // Entries flagged free are charged only for units above freeBasketItemQuantity:
                // quantity 4, allowance 1 at 2.5 gives 10 − 2.5 = 7.5. At or below the allowance a
                // free basket item stays 0, while an isFree-only entry keeps its full price.
                if (it.isFreeBasketItem || it.isFree) {
                    if (it.quantity > it.freeBasketItemQuantity) {
                            quantityPrice = it.unitPrice * it.quantity - (it.freeBasketItemQuantity) * it.unitPrice
                    }
                }
            }

        }
        return quantityPrice
    }

    fun getQuantityForItemSheetServices(itemName: String, serviceName: String): Int {
        var quantity = 0
        val orderItem = this.find {
            (it.name[LanguageSetting.getLanguage()] + it.serviceName[LanguageSetting.getLanguage()]) == (itemName + serviceName)
                    || (it.serviceName[LanguageSetting.getLanguage()] + it.name[LanguageSetting.getLanguage()]) == (itemName + serviceName)
        }
        orderItem?.let {
            quantity = it.quantity
        }
        return quantity
    }

    /**
     * Returns the matched entry's zeroItemPriceQuantity, or 0 when nothing matches.
     */
    fun getFreeOrderQuantity(itemName: String, serviceName: String): Int {
        var quantity = 0
        val orderItem = this.find {
            (it.name[LanguageSetting.getLanguage()] + it.serviceName[LanguageSetting.getLanguage()]) == (itemName + serviceName)
                    || (it.serviceName[LanguageSetting.getLanguage()] + it.name[LanguageSetting.getLanguage()]) == (itemName + serviceName)
        }
        orderItem?.let {
            quantity = it.zeroItemPriceQuantity
        }
        return quantity
    }

    /**
     * Only free basket items add value. The normal delivery type uses the larger of quantityTemp
     * and quantity at unitPrice; any other delivery type uses quantityTemp at unitPriceFast.
     */
    fun getTotalFreeItemPrice(deliveryType: Int): Float {
        var totalFreeItemPrice = 0F
        this.forEach {
            totalFreeItemPrice += when (deliveryType) {
                Constants.DeliveryType.NORMAL_DELIVERY.id -> {
                    if (it.isFreeBasketItem) {
                        val quantity = if (it.quantityTemp > it.quantity) it.quantityTemp.toFloat() else it.quantity.toFloat()
                        (quantity * it.unitPrice)
                    } else {
                        0F
                    }
                }
                else -> {
                    if (it.isFreeBasketItem) {
                        (it.quantityTemp.toFloat() * it.unitPriceFast)
                    } else {
                        0F
                    }
                }
            }
        }
        return totalFreeItemPrice
    }

    /**
     * Counts free basket items' normal quantity for the normal delivery type and their fast
     * quantity for any other type.
     */
    fun getTotalFreeSelectedItemQty(deliveryType: Int): Int {
        var totalFreeItemQty = 0
        this.forEach {
            totalFreeItemQty += when (deliveryType) {
                Constants.DeliveryType.NORMAL_DELIVERY.id -> {
                    if (it.isFreeBasketItem) {
                        it.quantity
                    } else {
                        0
                    }
                }
                else -> {
                    if (it.isFreeBasketItem) {
                        it.quantityFast
                    } else {
                        0
                    }
                }
            }
        }
        return totalFreeItemQty
    }

    /**
     * Sums freeBasketItemQuantity over every entry, whether or not it is flagged free;
     * deliveryType does not change the result.
     */
    fun getTotalCheckoutFreeSelectedItemQty(deliveryType: Int): Int {
        var totalFreeItemQty = 0
        this.forEach {
           totalFreeItemQty+=  it.freeBasketItemQuantity
        }
        return totalFreeItemQty
    }
}

package com.briverex.briverex.applications.helpers.basket

import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.ktx.getLangCode
import com.briverex.briverex.data.network.models.laundry.items.FreeBasketItem

/**
 * Wrapper class for ArrayList
 * Handle all available actions with basket
 */

class FreeItemsList : ArrayList<FreeBasketItem>() {

    var language = LanguageSetting().getLangCode()

    /**
     * Add or update quantity of item in basket
     */
    fun addOrUpdateQty(basketItem: FreeBasketItem) {
        // An item is identified by the pair of id and service id, so the same item under two
        // services is kept as two entries.
        val foundItem = this.firstOrNull { it.id == basketItem.id && it.serviceId == basketItem.serviceId }
        if (foundItem != null) {
            // The existing entry is updated in place, so other holders of that reference see the
            // new quantities; the passed object is not stored.
            foundItem.apply {
                quantity = basketItem.quantity
                quantityFast = basketItem.quantityFast
                quantityTemp = basketItem.quantityTemp
            }
        } else {
            // Reached only when no entry with the same id and service id exists, so this path
            // never creates a duplicate pair.
            this.add(basketItem)
        }
    }

    /**
     * It returns the sum of quantities of selected free items
     * @param serviceId of selected free item
     * @param itemId of selected free item
     * @param deliveryType [Constants.DeliveryType.NORMAL_DELIVERY.id] for normal delivery,
     * any other value for fast delivery
     */
    fun getFreeItemQty(serviceId: Int, itemId: Int, deliveryType: Int): Int {
        var qty = 0
        this.forEach {
            if (it.serviceId == serviceId && it.id == itemId) {
                // Any delivery type other than normal is treated as fast, including unknown
                // values.
                qty += if (deliveryType == Constants.DeliveryType.NORMAL_DELIVERY.id)
                    it.quantity
                else
                    it.quantityFast
            }
        }
        return qty
    }

    /**
     * Returns total price of selected free items by service
     * @param serviceId of selected free item
     * @param deliveryType [Constants.DeliveryType.NORMAL_DELIVERY.id] for normal delivery,
     * any other value for fast delivery
     */
    fun getFreeItemPriceByService(serviceId: Int, deliveryType: Int): Float {
        var price = 0f
        this.forEach {
            // Items are summed over all entries of the service; e.g. quantities 2 and 1 at unit
            // prices 1.5 and 3.0 give 6.0.
            if (it.serviceId == serviceId) {
                price += if (deliveryType == Constants.DeliveryType.NORMAL_DELIVERY.id)
                    it.quantity.toFloat() * it.unitPrice.toFloat()
                else
                    it.quantityFast.toFloat() * it.unitPriceFast.toFloat()
            }
        }
        return price
    }

    /**
     * Returns total price of selected free items
     * @param itemId of selected item
     * @param deliveryType [Constants.DeliveryType.NORMAL_DELIVERY.id] for normal delivery,
     * any other value for fast delivery
     */
    fun getFreeItemPrice(itemId: Int, deliveryType: Int): Float {
        var price = 0f
        this.forEach {
            // Matches on item id alone, so the same item under several services is summed across
            // all of them.
            if (it.id == itemId) {
                price += if(deliveryType == Constants.DeliveryType.NORMAL_DELIVERY.id)
                    it.quantity.toFloat() * it.unitPrice.toFloat()
                else
                    it.quantityFast.toFloat() * it.unitPriceFast.toFloat()
            }
        }
        return price
    }

    /**
     * Returns total price of selected free item
     * @param serviceId of selected item
     * @param itemId of selected item
     * @param deliveryType [Constants.DeliveryType.NORMAL_DELIVERY.id] for normal delivery,
     * any other value for fast delivery
     */
    fun getFreeItemPrice(serviceId: Int, itemId: Int, deliveryType: Int): Float {
        var price = 0f
        this.forEach {
            if (it.serviceId == serviceId && it.id == itemId) {
                price += if(deliveryType == Constants.DeliveryType.NORMAL_DELIVERY.id)
                    it.quantity.toFloat() * it.unitPrice.toFloat()
                else
                    it.quantityFast.toFloat() * it.unitPriceFast.toFloat()
            }
        }
        return price
    }

    /**
     * Returns total price of selected free items by given delivery type
     */
    fun getTotalFreeItemPrice(deliveryType: Int): Float {
        var price = 0f
        this.forEach {
            price += if (deliveryType == Constants.DeliveryType.NORMAL_DELIVERY.id)
                it.quantity.toFloat() * it.unitPrice.toFloat()
            else
                it.quantityFast.toFloat() * it.unitPriceFast.toFloat()
        }
        return price
    }


    /**
     * Returns total quantity of all selected free items
     * by given delivery type
     */
    fun getTotalFreeSelectedItemQty(deliveryType: Int): Int {
        var qty = 0
        this.forEach {
            qty += if (deliveryType == Constants.DeliveryType.NORMAL_DELIVERY.id) it.quantity else it.quantityFast
        }
        return qty
    }

    /**
     * Return free item by given parameters
     * @param serviceId of free item
     * @param itemId of free item
     */
    fun getFreeItem(serviceId: Int, itemId: Int): FreeBasketItem? {
        return this.firstOrNull{it.serviceId == serviceId && it.id == itemId}
    }


    /**
     * Checks whether a free item with given parameters is in the list
     */
    fun isFreeItem(serviceId: Int, itemId: Int): Boolean  {
        return this.getFreeItem(serviceId, itemId) != null
    }

    /**
     * Returns items with non-zero quantity for given delivery type
     * @return [FreeItemsList]
     */
    fun getCleanList(deliveryType: Int): FreeItemsList {
        // A new list is returned, but it holds the same item references, so changing an item
        // through it changes this list too.
        val cleanList = FreeItemsList()
        this.forEach {
            if (deliveryType == Constants.DeliveryType.NORMAL_DELIVERY.id) {
                // Only zero is dropped; negative quantities are kept.
                if (it.quantity != 0)
                    cleanList.add(it)
            } else {
                if (it.quantityFast != 0)
                    cleanList.add(it)
            }
        }
        return cleanList
    }

    /**
     * Returns total quantity of items with positive unit price
     */
    fun getItemsQty(): Int {
        var qty = 0
        this.forEach {
            // Items with a zero or negative unit price are not counted, and only normal-delivery
            // quantity is summed.
            if (it.unitPrice > 0f)
                qty += it.quantity
        }
        return qty
    }

    /**
     * Returns price of the first item whose localized item and service names match the given ones
     */
    fun getPriceForItemSheetServices(itemName: String, serviceName: String): Float {
        var price = 0f
        // On an empty list the result stays 0 without a lookup; firstOrNull would give the same
        // result.
        if (this.isNotEmpty()) {
            price =
                this.firstOrNull { (it.name[LanguageSetting.getLanguage()] + it.serviceName[LanguageSetting.getLanguage()]) == itemName + serviceName}?.let {
                // The result is the line total, unit price times quantity, not the unit price
                // alone; e.g. 2.5 x 3 gives 7.5. Only normal-delivery fields are used.
                it.unitPrice.toFloat() * it.quantity.toFloat()
            } ?: 0f
        }
        return price
    }

    /**
     * Returns quantity of the first item whose localized item and service names match the given ones
     */
    fun getQuantityForItemSheetServices(itemName: String, serviceName: String): Int {
        var quantity = 0
        if (this.isNotEmpty()) {
            quantity =
                this.firstOrNull { (it.name[LanguageSetting.getLanguage()] + it.serviceName[LanguageSetting.getLanguage()]) == itemName + serviceName }?.quantity ?: 0
        }
        return quantity
    }
}

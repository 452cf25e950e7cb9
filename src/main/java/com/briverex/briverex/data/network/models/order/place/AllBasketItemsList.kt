/*
 * A process-wide singleton holding mutable basket state. Every screen reads and writes the same
 * instance, so a change made on one screen is visible on all of them. The @JvmField fields and the
 * @JvmStatic accessors are two views of the same values.
 */
package com.briverex.briverex.data.network.models.order.place

import com.briverex.briverex.applications.helpers.basket.FreeItemsList
import com.briverex.briverex.applications.helpers.basket.ItemsList

/**
 * The basket being filled, shared by the store, basket and checkout screens: its items, its free
 * items and whether it is for the express (fast) service. Callers use both the fields and the
 * get/set/is functions.
 */
object AllBasketItemsList {

    @JvmField
    var basketItemsList: ItemsList = ItemsList()

    @JvmField
    var allFreeBasketItems: FreeItemsList = FreeItemsList()

    @JvmField
    var fastService: Boolean = false

    @JvmStatic
    fun getBasketItemsList(): ItemsList = basketItemsList

    @JvmStatic
    fun setBasketItemsList(itemsList: ItemsList) {
        basketItemsList = itemsList
    }

    @JvmStatic
    fun isFastService(): Boolean = fastService

    @JvmStatic
    fun setFastService(isFastService: Boolean) {
        fastService = isFastService
    }

    @JvmStatic
    fun clearAllItems() {
        // Empties both lists in place, so anyone holding a reference sees them empty. fastService
        // is left as it was.
        basketItemsList.clear()
        allFreeBasketItems.clear()
    }
}

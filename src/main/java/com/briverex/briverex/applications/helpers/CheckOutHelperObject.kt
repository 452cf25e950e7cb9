/*
 * Holds checkout selections in process-wide mutable fields shared across screens: basket lists,
 * laundry, fast service, free item, and the chosen collection and delivery days and times.
 */
package com.briverex.briverex.applications.helpers

import com.briverex.briverex.applications.helpers.basket.FreeItemsList
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.data.network.models.bogo.FreeItem
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.models.laundry.timeslots.Day
import com.briverex.briverex.data.network.models.laundry.timeslots.Time

object CheckOutHelperObject {
    var itemsList: ItemsList? = null
    var freeItemsList: FreeItemsList? = null
    var laundry: Laundry? = null
    var IS_CHECK_OUT = ""
    var ORDER_NOTES = ""
    var isFastService = false
    var freeItem: FreeItem? = null
    var selectedCollectionDay: Day? = null
    var selectedDeliveryDay: Day? = null
    var selectedCollectionTime: Time? = null
    var selectedDeliveryTime: Time? = null

    /**
     * Resets every field except IS_CHECK_OUT and ORDER_NOTES, which keep their values after a
     * clear.
     */
    fun clearObjects(){
        itemsList = null
        freeItemsList = null
        laundry = null
        isFastService = false
        freeItem = null
        selectedCollectionDay = null
        selectedDeliveryDay = null
        selectedCollectionTime = null
        selectedDeliveryTime = null
    }
}

/*
 * Each call builds a new AdjustEvent from one of the companion's event tokens and passes it to
 * Adjust.trackEvent. Nothing is stored between calls.
 */
package com.briverex.briverex.data.marketing.adjust

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

/**
 * Sends the app's Adjust events; the attribution side is AdjustAttributionHelper.
 */
class AdjustManagerRepository {

    fun placeOrder() {
        Adjust.trackEvent(AdjustEvent(PLACE_ORDER))
    }

    fun openLaundryList() {
        Adjust.trackEvent(AdjustEvent(OPEN_LAUNDRY_LIST))
    }

    companion object {
        const val PLACE_ORDER = "place_order"
        const val OPEN_LAUNDRY_LIST = "open_laundry_list"
    }
}

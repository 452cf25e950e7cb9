/*
 * Bundles the pickup and delivery day and time into one Serializable value, each read by Gson from
 * its snake_case key.
 */
package com.briverex.briverex.data.network.models.laundry.timeslots

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeepLinkDateTime(
    @SerializedName("pickup_day") var pickupDay: Day,
    @SerializedName("pickup_time") var pickupTime: Time,
    @SerializedName("delivery_day") var deliveryDay: Day,
    @SerializedName("delivery_time") var deliveryTime: Time
) : Serializable {
    /**
     * True if at least one of the four parts has id 0, so all four need nonzero ids for this to
     * return false.
     */
    fun isAnyEmptyObject(): Boolean {
        return pickupDay.isEmpty() || pickupTime.isEmpty() || deliveryDay.isEmpty() || deliveryTime.isEmpty()
    }
}

/*
 * Carries an order update to the networking layer as a RequestBody, serialized by Gson.
 */
package com.briverex.briverex.data.network.models.order.updateorder

import com.google.gson.annotations.SerializedName
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.data.network.models.laundry.timeslots.Time
import com.briverex.networking.RequestBody

/**
 * Pickup and delivery are each sent twice, once as a timeslot id and once as a Time object, under
 * separate snake_case keys.
 */
data class UpdateOrderRequest(
        @SerializedName("order_basket")
        val orderBasket: ItemsList,
        @SerializedName("pickup_timeslot_id")
        val pickupTimeSlotId : Int,
        @SerializedName("delivery_timeslot_id")
        val deliveryTimeSlotId : Int,
        @SerializedName("pickup_time")
        val pickupTime : Time,
        @SerializedName("delivery_time")
        val deliveryTime : Time
                       ):RequestBody

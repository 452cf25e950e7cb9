/*
 * Response to adding order items; Gson maps the JSON data array to orderItems, next to code,
 * message and status.
 */
package com.briverex.briverex.ui.activities.order

import com.google.gson.annotations.SerializedName

data class AddOrderItemsResponse(
        @SerializedName("code")
        val code: Int,
        @SerializedName("data")
        val orderItems: List<OrderItem>,
        @SerializedName("message")
        val message: String,
        @SerializedName("status")
        val status: Boolean
)

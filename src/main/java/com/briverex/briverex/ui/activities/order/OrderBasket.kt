/*
 * One basket line in AddOrderItemsRequest's order_basket list, written by Gson under each
 * property's SerializedName key.
 */
package com.briverex.briverex.ui.activities.order

import com.google.gson.annotations.SerializedName

data class OrderBasket(
        @SerializedName("is_corporate")
        val isCorporate: Boolean,
        @SerializedName("is_market_place")
        val isMarketPlace: Boolean,
        @SerializedName("is_pos")
        val isPos: Boolean,
        @SerializedName("item_id")
        val itemId: Int,
        @SerializedName("quantity")
        var quantity: Int,
        @SerializedName("service_id")
        val serviceId: Int,
        @SerializedName("total_price")
        val totalPrice: Double,
        @SerializedName("unit_price")
        val unitPrice: Double
)

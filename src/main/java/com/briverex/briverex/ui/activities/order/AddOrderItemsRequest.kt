/*
 * Request body that adds basket lines to an existing order, sent by Gson under the keys order_id
 * and order_basket.
 */
package com.briverex.briverex.ui.activities.order

import com.google.gson.annotations.SerializedName
import com.briverex.networking.RequestBody
import java.io.Serializable

data class AddOrderItemsRequest(
        @SerializedName("order_id")
        val id: Int,
        @SerializedName("order_basket")
        val orderBasket: List<OrderBasket>
) : Serializable, RequestBody

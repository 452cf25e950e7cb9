/*
 * Request body that cancels an order. It sends the chosen reason id, the reason text and whether a
 * note is attached, each under its snake_case key.
 */
package com.briverex.briverex.ui.activities.order

import com.google.gson.annotations.SerializedName
import com.briverex.networking.RequestBody

data class CancelOrderRequest(
        @SerializedName("order_reason_id")
        val reasonId: Int,
        @SerializedName("reason")
        val reason: String,
        @SerializedName("order_id")
        val orderId: Int,
        @SerializedName("has_note")
        val hasNote: Boolean
):RequestBody {

}

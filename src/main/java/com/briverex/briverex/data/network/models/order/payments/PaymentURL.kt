/*
 * Pairs a redirect URL with a customer id, both read by Gson from snake_case JSON keys.
 */
package com.briverex.briverex.data.network.models.order.payments

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PaymentURL(
    @SerializedName("redirect_url")
    val redirectURL: String,
    @SerializedName("customer_id")
    val customerId: String
): Serializable

/*
 * Models a payment transaction read from snake_case JSON, linking a status, amount, result and
 * reference, payment and saved-card ids to an order.
 */
package com.briverex.briverex.data.network.models.order.payments

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * id is the only nullable field. orderId is typed Any, so Gson keeps whatever JSON type arrives: a
 * number becomes a Double and a string stays a String. Callers must check its type before use.
 */
data class TapPaymentTransaction(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("status")
    val status: String,
    @SerializedName("laundry_name")
    val laundryName: HashMap<String, String>,
    @SerializedName("order_id")
    val orderId: Any,
    @SerializedName("amount")
    val amount: Float,
    @SerializedName("payment_method_name")
    val paymentMethodName: HashMap<String, String>,
    @SerializedName("result")
    val result: String,
    @SerializedName("reference_id")
    val referenceId: String,
    @SerializedName("payment_id")
    val paymentId: String,
    @SerializedName("saved_card_id")
    val savedCardId: String
): Serializable

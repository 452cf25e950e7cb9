/*
 * Gson body pairing a payment method id with an order id and amount.
 */
package com.briverex.briverex.data.network.models.order.payments.requests

import com.google.gson.annotations.SerializedName
import com.briverex.networking.RequestBody

/**
 * None of the three parameters has a default, so every caller supplies each one.
 */
data class OrderPayRequest(
    @SerializedName("payment_method_id") val paymentMethodId:Int,
    @SerializedName("order_id") val orderId:Int,
    @SerializedName("amount") val amount:Float,


    ) : RequestBody

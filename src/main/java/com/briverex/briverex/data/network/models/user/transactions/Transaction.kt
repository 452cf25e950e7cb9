/*
 * One transaction as Gson reads it, tied to its coupon, payment method and order; Serializable
 * lets an instance go through Java serialization.
 */
package com.briverex.briverex.data.network.models.user.transactions

import com.google.gson.annotations.SerializedName
import com.briverex.briverex.data.network.models.order.Coupon
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.models.order.payments.PaymentMethod
import java.io.Serializable
import java.util.HashMap

/**
 * Timestamps stay unparsed strings, message and icon are string-to-string maps keyed by the
 * server, and only orderId is declared nullable.
 */
data class Transaction(
    @SerializedName("id")
    val id: Int,
    @SerializedName("transaction_type")
    val transactionType: String,
    @SerializedName("message")
    val message: HashMap<String, String>,
    @SerializedName("icon")
    val icon: HashMap<String, String>,
    @SerializedName("amount")
    val amount: Float,
    @SerializedName("order_id")
    val orderId: Int?,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("updated_at")
    val updatedAt: String,
    @SerializedName("coupon")
    val coupon: Coupon,
    @SerializedName("payment_method")
    val paymentMethod: PaymentMethod,
    @SerializedName("order")
    val order: Order,
) : Serializable

/*
 * Gson model of a payment result: the bill total, the remaining amount, the paid flag and the
 * PaymentMethod used; unlike OrderPayment, it is not Serializable.
 */
package com.briverex.briverex.data.network.models.order.payments

import com.google.gson.annotations.SerializedName

data class Paid(
    @SerializedName("id")
    val id:Int,
    @SerializedName("bill_amount_total")
    val billAmountTotal: Float,
    @SerializedName("bill_amount_remaining")
    val billAmountRemaining: Float,
    @SerializedName("is_paid")
    val isPaid:Boolean,
    @SerializedName("payment_method")
    val paymentMethod: PaymentMethod
)

/*
 * Redeem result; the unannotated discount_ fields use their property names as JSON keys, and
 * discount_type must equal a DiscountType constant name.
 */
package com.briverex.briverex.data.network.models.user.redeem

import com.google.gson.annotations.SerializedName

data class Redeem(
    @SerializedName("amount")
    val amount: Float,
    @SerializedName("code")
    val code: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("message")
    val message: String,
    val discount_type: DiscountType,
    val discount_percentage: Float,
    val discount_amount: Float,
)

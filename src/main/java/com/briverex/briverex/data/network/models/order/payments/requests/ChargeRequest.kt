/*
 * Describes the JSON body of a charge call, where each SerializedName fixes the snake_case key
 * Gson uses for its Kotlin property.
 */
package com.briverex.briverex.data.network.models.order.payments.requests

import com.google.gson.annotations.SerializedName
import com.briverex.networking.RequestBody

/**
 * Only orderIds has a default, an empty list, and bin follows it without one, so a call that
 * leaves orderIds out must pass bin by name.
 */
data class ChargeRequest(
    @SerializedName("payment_method_id") val paymentMethodId:Int,
    @SerializedName("type") val type:String,
    @SerializedName("amount") val amount:Float,
    @SerializedName("save_card") val saveCard:Boolean,
    @SerializedName("order_id") val orderId:Int,
    @SerializedName("jc_credit_id") val jcCreditId:Int,
    @SerializedName("token_id") val tokenId:String,
    @SerializedName("phone_ext") val phoneExt:String,
    @SerializedName("phone") val phone:String,
    @SerializedName("phone_otp") val phoneOtp:String,
    @SerializedName("transaction_id") val transactionId:String,
    @SerializedName("user_card_id") val userCardId:String?,
    @SerializedName("order_ids") val orderIds:ArrayList<Int> = arrayListOf(),
    @SerializedName("bin") val bin:String?

) : RequestBody

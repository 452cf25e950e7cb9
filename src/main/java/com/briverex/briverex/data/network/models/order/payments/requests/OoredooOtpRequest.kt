/*
 * Carries a phone extension, phone number, amount and transaction id, plus a resend flag, which
 * Gson writes under snake_case keys.
 */
package com.briverex.briverex.data.network.models.order.payments.requests

import com.google.gson.annotations.SerializedName
import com.briverex.networking.RequestBody

/**
 * No field here is nullable or defaulted, so every caller supplies all five values.
 */
data class OoredooOtpRequest(
    @SerializedName("phone_ext") val phoneExt:String,
    @SerializedName("phone") val phone:String,
    @SerializedName("amount") val amount:Float,
    @SerializedName("resend") val resend:Boolean,
    @SerializedName("transaction_id") val transactionId:String,

) : RequestBody

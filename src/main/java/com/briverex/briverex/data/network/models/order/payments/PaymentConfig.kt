/*
 * Gson model of payment gateway settings for a country and group; all four String fields are
 * nullable, so callers must handle null, while the three Int fields are not.
 */
package com.briverex.briverex.data.network.models.order.payments

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PaymentConfig(
    @SerializedName("id")
    val id:Int,
    @SerializedName("payment_gateway")
    val paymentGateway:String?,
    @SerializedName("p_key")
    val pKey:String?,
    @SerializedName("s_key")
    val sKey:String?,
    @SerializedName("m_id")
    val mId:String?,
    @SerializedName("country_id")
    val countryId:Int,
    @SerializedName("group_id")
    val groupId:Int
): Serializable

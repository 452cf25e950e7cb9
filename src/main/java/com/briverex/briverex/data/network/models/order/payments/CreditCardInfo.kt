package com.briverex.briverex.data.network.models.order.payments

import com.google.gson.annotations.SerializedName
import com.briverex.networking.RequestBody

import java.io.Serializable

/**
 * Implements RequestBody so it can be sent as a request; uid, saved and paymentMethodId are
 * mutable for updates before sending.
 */
data class CreditCardInfo(
    @SerializedName("uid")
    var uid: String,
    @SerializedName("bin")
    val bin: String,
    @SerializedName("card_category")
    val cardCategory: String,
    @SerializedName("card_type")
    val cardType: String,
    @SerializedName("expiry_date")
    val expiryDate: String,
    @SerializedName("expiry_month")
    val expiryMonth: Int,
    @SerializedName("expiry_year")
    val expiryYear: Int,
    @SerializedName("issuer")
    val issuer: String,
    @SerializedName("issuer_country")
    val issuerCountry: String,
    @SerializedName("last4")
    val last4: String,
    @SerializedName("product_id")
    val productId: String,
    @SerializedName("product_type")
    val productType: String,
    @SerializedName("scheme")
    val scheme: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("is_saved")
    var saved: Boolean,
    @SerializedName("payment_method_id")
    var paymentMethodId:Int
):Serializable,RequestBody

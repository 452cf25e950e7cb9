/*
 * Gson maps each JSON key named in @SerializedName onto a card record; every field but id is
 * nullable, so absent keys come through as null. Serializable lets a card travel through Java
 * serialization, for example as an Intent extra.
 */
package com.briverex.briverex.data.network.models.order.payments

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UserCards(

    @SerializedName("id")
    val id: Int,
    @SerializedName("uid")
    val uid: String?,
    @SerializedName("bin")
    val bin: String?,
    @SerializedName("card_category")
    val cardCategory: String?,
    @SerializedName("card_type")
    val cardType: String?,
    @SerializedName("expiry_date")
    val expiryDate: String?,
    @SerializedName("expiry_month")
    val expiryMonth: String?,
    @SerializedName("expiry_year")
    val expiryYear: String?,
    @SerializedName("issuer")
    val issuer: String?,
    @SerializedName("issuer_country")
    val issuerCountry: String?,
    @SerializedName("last4")
    val last4: String?,
    @SerializedName("product_id")
    val productId: String?,
    @SerializedName("product_type")
    val productType: String?,
    @SerializedName("scheme")
    val scheme: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("is_saved")
    val isSaved: Boolean?,
    @SerializedName("user_id")
    val userId: Int?,
    @SerializedName("country_id")
    val countryId: Int?,
    @SerializedName("group_id")
    val groupId: Int?,
    @SerializedName("payment_method_id")
    val paymentMethodId: Int?,

    var isSelected: Boolean = false
) : Serializable

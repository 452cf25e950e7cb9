/*
 * Gson model of a user's balance record; each SerializedName maps a snake_case JSON key to a
 * property, and both timestamps stay raw strings.
 */
package com.briverex.briverex.data.network.models.user.balance

import com.google.gson.annotations.SerializedName

/**
 * The two id fields typed Any hold whatever Gson reads, such as a Double for a JSON number.
 */
data class Balance(
    @SerializedName("id")
    val id: Int,
    @SerializedName("ishtirakat_balance")
    val ishtirakatBalance: Float,
    @SerializedName("gift_balance")
    val giftBalance: Float,
    @SerializedName("order_count")
    val orderCount: Int,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("updated_at")
    val updatedAt: String,
    @SerializedName("user_id")
    val userId: Int,
    @SerializedName("country_id")
    val countryId: Int,
    @SerializedName("preferred_area_id")
    val preferredAreaId: Any,
    @SerializedName("default_address_id")
    val defaultAddressId: Any
)

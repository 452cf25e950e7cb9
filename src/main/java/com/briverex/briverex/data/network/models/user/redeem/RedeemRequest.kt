/*
 * Redeem request body with snake_case JSON keys; every field is nullable, and Gson's default
 * settings drop null fields from the output.
 */
package com.briverex.briverex.data.network.models.user.redeem

import com.google.gson.annotations.SerializedName
import com.briverex.networking.RequestBody

data class RedeemRequest(
    @SerializedName("code")
    val code: String?,
    @SerializedName("redeem_page")
    val redeemPage: Int?,
    @SerializedName("order_id")
    val orderId: Int?,
    @SerializedName("laundry_id")
    val laundryId: Int?,
    @SerializedName("laundry_branch_id")
    val laundryBranchId: Int?,
) : RequestBody

/*
 * Request body whose only required field is preferredAreaId; defaultAddressId and referralLink
 * default to null when not passed.
 */
package com.briverex.briverex.data.network.models.user.profile

import com.google.gson.annotations.SerializedName
import com.briverex.networking.RequestBody

data class ProfileRequest(
    @SerializedName("preferred_area_id")
    val preferredAreaId: Int,
    @SerializedName("default_address_id")
    val defaultAddressId: Int? = null,
    @SerializedName("referral_link")
    val referralLink: String? = null
): RequestBody

/*
 * The sign-up body, serialized by Gson with snake_case keys. language_id and country_id are
 * numeric ids, and referralLink is the only nullable field, so every other value must be supplied.
 */
package com.briverex.briverex.data.network.models.user.auth

import com.google.gson.annotations.SerializedName
import com.briverex.networking.RequestBody

data class AuthenticationRequest(
    @SerializedName("email")
    val email: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("first_name")
    val firstName: String,
    @SerializedName("last_name")
    val lastName: String,
    @SerializedName("phone")
    val phone: String,
    @SerializedName("phone_ext")
    val phoneExt: String,
    @SerializedName("language_id")
    val languageId: Int,
    @SerializedName("country_id")
    val countryId: Int,
    @SerializedName("referral_link")
    val referralLink: String?
) : RequestBody

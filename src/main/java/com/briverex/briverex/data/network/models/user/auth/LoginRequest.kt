/*
 * The login body. email is nullable and phone defaults to null, so a phone login can leave email
 * out, while password and both ids are always set.
 */
package com.briverex.briverex.data.network.models.user.auth

import com.google.gson.annotations.SerializedName
import com.briverex.networking.RequestBody

data class LoginRequest(
    @SerializedName("email")
    val email: String?,
    @SerializedName("password")
    val password: String,
    @SerializedName("language_id")
    val languageId: Int,
    @SerializedName("country_id")
    val countryId: Int,
    @SerializedName("phone")
    val phone: String? = null
) : RequestBody

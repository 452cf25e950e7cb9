package com.briverex.briverex.data.network.models.user.auth

import com.google.gson.annotations.SerializedName
import com.briverex.networking.RequestBody

/**
 * Asks whether an account already uses this e-mail or phone.
 */
data class UserNameValidityRequest(
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("phone")
    val phone: String? = null,
    @SerializedName("phone_ext")
    val phoneExt: String? = null
) : RequestBody

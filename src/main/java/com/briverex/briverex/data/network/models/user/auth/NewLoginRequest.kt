package com.briverex.briverex.data.network.models.user.auth

import com.briverex.networking.RequestBody

/**
 * type is a Constants.LoginType value: "email" signs in with email and password, "mobile" with
 * the phone number.
 */
data class NewLoginRequest(
    val type: String,
    val email: String?,
    val password: String?,
    val phone: String? = null,
    val phoneExt: String? = null
) : RequestBody

/*
 * The body of the password-change call; both passwords are required non-null strings.
 */
package com.briverex.briverex.data.network.models.user.auth

import com.google.gson.annotations.SerializedName
import com.briverex.networking.RequestBody

data class ChangePasswordRequest(
    @SerializedName("new_password")
    val newPassword: String,
    @SerializedName("old_password")
    val oldPassword: String
) : RequestBody

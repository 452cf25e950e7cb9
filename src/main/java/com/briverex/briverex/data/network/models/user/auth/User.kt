package com.briverex.briverex.data.network.models.user.auth

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The answer to a verified phone code: the account the phone belongs to, if any.
 */
data class User(
    @SerializedName("user")
    val user: AuthenticatedUser?
) : Serializable

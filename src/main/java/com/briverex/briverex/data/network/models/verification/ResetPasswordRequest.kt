/*
 * Request body pairing an emailLink value with a password, both required and non-null.
 */
package com.briverex.briverex.data.network.models.verification

import com.briverex.networking.RequestBody

data class ResetPasswordRequest(
    val emailLink: String ,
    val password: String
) : RequestBody

/*
 * Request body carrying an email link for email verification.
 */
package com.briverex.briverex.data.network.models.verification

import com.briverex.networking.RequestBody

data class VerifyEmailRequest(
    val emailLink : String
) : RequestBody

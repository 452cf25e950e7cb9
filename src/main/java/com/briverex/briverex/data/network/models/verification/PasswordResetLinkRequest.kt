/*
 * Request body carrying one email address, the only field this request sends.
 */
package com.briverex.briverex.data.network.models.verification

import com.briverex.networking.RequestBody

data class PasswordResetLinkRequest(
    val email: String
) : RequestBody

/*
 * Request body sending an email together with a password; neither field is optional.
 */
package com.briverex.briverex.data.network.models.verification

import com.briverex.networking.RequestBody

data class UpdateEmailRequest(
    val email: String,
    val password: String
) : RequestBody

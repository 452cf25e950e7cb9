/*
 * Sends a code with optional identifiers; each defaults to null, so callers pass only those they
 * have.
 */
package com.briverex.briverex.data.network.models.verification

import com.briverex.networking.RequestBody

data class CodeVerificationRequest(
    val code: String,
    val userId: Int? = null,
    val phoneNumber: String? = null,
    val phone: String? = null,
    val phoneExt: String? = null
) : RequestBody

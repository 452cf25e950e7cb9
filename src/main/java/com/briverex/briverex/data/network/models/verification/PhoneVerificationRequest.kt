/*
 * All five fields default to null, so callers fill only the user, phone and OTP details they have.
 */
package com.briverex.briverex.data.network.models.verification

import com.briverex.networking.RequestBody

data class PhoneVerificationRequest(
    val phoneNumber: String? = null,
    val userId: Int? = null,
    val phone: String? = null,
    val phoneExt: String? = null,
    val otpType: String? = null
) : RequestBody

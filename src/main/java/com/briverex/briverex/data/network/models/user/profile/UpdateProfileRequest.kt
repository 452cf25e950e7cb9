/*
 * Request body in which every field is nullable and defaults to null, so a caller names just the
 * fields it fills, as in UpdateProfileRequest(email = value), and leaves the other eight null.
 */
package com.briverex.briverex.data.network.models.user.profile

import com.google.gson.annotations.SerializedName
import com.briverex.networking.RequestBody

/**
 * Verification statuses are plain strings, and the phone extension has its own key apart from the
 * phone number.
 */
data class UpdateProfileRequest(
    @SerializedName("preferred_language_id")
    val preferredLanguageId: Int? = null,
    @SerializedName("preferred_country_id")
    val preferredCountryId: Int? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("first_name")
    val firstName: String? = null,
    @SerializedName("last_name")
    val lastName: String? = null,
    @SerializedName("phone")
    val phone: String? = null,
    @SerializedName("phone_ext")
    val phoneExt: String? = null,
    @SerializedName("phone_verification_status")
    val phoneVerificationStatus: String? = null,
    @SerializedName("email_verification_status")
    val emailVerificationStatus: String? = null
): RequestBody

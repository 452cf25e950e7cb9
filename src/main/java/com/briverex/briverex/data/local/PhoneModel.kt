package com.briverex.briverex.data.local

import java.io.Serializable

/**
 * A phone number passed between the sign-in screens: the number, its dial code and the country
 * code it belongs to.
 */
data class PhoneModel(
    val phone: String,
    val phoneExt: String,
    val countryCode: String
) : Serializable

/*
 * Holds authentication fields in one mutable object, marked Serializable and RequestBody.
 */
package com.briverex.briverex.data.network.models.user.auth

import com.briverex.networking.RequestBody
import java.io.Serializable

/**
 * Every property defaults to null except isSocial, which defaults to false, so a caller sets only
 * the fields it needs.
 */
data class AuthRequest (
    var isSocial: Boolean? = false,
    var type: String? = null,
    var phone: String? = null,
    var phoneExt: String? = null,
    var email: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var referralLink: String? = null,
    var password: String? = null,
    var googleId: String? = null,
    var facebookId: String? = null,
    var countryId: Int? = null,
    var languageId: Int? = null
): Serializable, RequestBody

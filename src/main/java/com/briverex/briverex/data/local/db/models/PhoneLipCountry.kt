package com.briverex.briverex.data.local.db.models

import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.io.Serializable
import java.util.Locale

/**
 * A country a phone number can belong to: ISO code ("KW"), dial code ("+965") and name.
 */
data class PhoneLipCountry(
    val code: String,
    val dialCode: String,
    val name: String
) : Serializable {

    companion object {
        /**
         * Every region libphonenumber knows, named in the given language, sorted by name.
         */
        fun all(locale: Locale = Locale.getDefault()): ArrayList<PhoneLipCountry> {
            val util = PhoneNumberUtil.getInstance()
            return util.supportedRegions
                .map { PhoneLipCountry(it, "+" + util.getCountryCodeForRegion(it), Locale("", it).getDisplayCountry(locale)) }
                .sortedBy { it.name }
                .toCollection(ArrayList())
        }
    }
}

/*
 * A serializable country row for phone entry, built from libphonenumber's region list.
 */
package com.briverex.briverex.data.local.db.models

import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.io.Serializable
import java.util.Locale

/**
 * A country a phone number can belong to: ISO code ("KW"), dial code ("+965") and name.
 */
data class PhoneLibCountry(
    val code: String,
    val dialCode: String,
    val name: String
) : Serializable {

    companion object {
        /**
         * Every region libphonenumber knows, named in the given language, sorted by name.
         */
        fun all(locale: Locale = Locale.getDefault()): ArrayList<PhoneLibCountry> {
            // The library singleton supplies both the region codes and the dial codes.
            val util = PhoneNumberUtil.getInstance()
            return util.supportedRegions
                .map { PhoneLibCountry(it, "+" + util.getCountryCodeForRegion(it), Locale("", it).getDisplayCountry(locale)) }
                .sortedBy { it.name }
                .toCollection(ArrayList())
        }
    }
}

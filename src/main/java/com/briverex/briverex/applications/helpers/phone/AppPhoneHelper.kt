/*
 * Validates phone numbers for a region through libphonenumber's singleton and maps parse failures
 * to false.
 */
package com.briverex.briverex.applications.helpers.phone

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

/** Phone number checks with libphonenumber. */
class AppPhoneHelper {

    /** Whether the number is a valid phone number of the country (ISO code such as "KW"). */
    fun isValidNumber(phone: String, countryCode: String?): Boolean {
        val util = PhoneNumberUtil.getInstance()
        return try {
            // parse uses countryCode only when the number has no leading +. isValidNumberForRegion
            // then also rejects a valid number of another country, e.g. a +971 number checked
            // against KW.
            util.isValidNumberForRegion(util.parse(phone, countryCode), countryCode)
        } catch (e: NumberParseException) {
            false
        }
    }
}

// Stand-in for the legacy Braze (Appboy) SDK's user (com.appboy.AppboyUser), not served by any registry:
// keeps the profile fields and custom attributes set on the current user.
package com.appboy

import java.util.Date

class AppboyUser internal constructor(val userId: String?) {

    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var phoneNumber: String? = null
    var homeCity: String? = null
    var country: String? = null
    var language: String? = null

    /** Custom attributes by key; "to now" attributes hold the Date they were set at. */
    val customAttributes: MutableMap<String, Any?> = HashMap()

    /**
     * Always returns true and never checks the key, whereas the Braze SDK validates keys first.
     */
    fun setCustomUserAttribute(key: String, value: Any?): Boolean {
        customAttributes[key] = value
        return true
    }

    fun setCustomUserAttributeToNow(key: String): Boolean {
        customAttributes[key] = Date()
        return true
    }
}

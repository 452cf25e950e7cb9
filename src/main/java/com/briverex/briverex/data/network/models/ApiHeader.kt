/*
 * Holds the values sent as HTTP headers with a request and turns them into a name-to-value map
 * through toHeaders. That map is built from the fields at call time, so changes made through the
 * setters or withAuth show up in the next toHeaders call. The constructor and withAuth both store
 * the token with a "Bearer " prefix added in front.
 */
package com.briverex.briverex.data.network.models

import com.briverex.briverex.applications.helpers.Constants

class ApiHeader(
    authorization: String,
    countryId: Int,
    groupId: Int,
    deviceId: String,
    deviceToken: String,
    advertisingId: String
) {
    //  ----------------  COMMON HEADER -------------------

    var acceptedLanguage = "en"

    var deviceType = "android"

    var appVersion = Constants.APP_VERSION

    /**
     * The caller passes the bare token, so "abc" becomes "Bearer abc"; an empty token still gives
     * "Bearer " with a trailing space.
     */
    var authorization: String = String.format("Bearer %s", authorization)

    var deviceId = deviceId

    var deviceToken: String? = deviceToken

    var advertisingId: String? = advertisingId

    /**
     * Pass the bare token here, not one that already has the prefix, or the value would read
     * "Bearer Bearer ...".
     */
    fun withAuth(token: String) {
        this.authorization = String.format("Bearer %s", token)
    }
    /**
     * Starts empty, so toHeaders puts an empty string, not null, under "api-token" until something
     * sets it.
     */
    var apiToken : String = ""

    var apiKey : String = "+6EFoFmDbSiy7n6vGTq74w==:uqj8FlbTEmZKLSgqttPIP2z2zaT5oY3UtdWFKRZtwQodcZ1o44/c0A3E/DZVfI8Hj/haOkmElpqRBECFmOktWOzJqh/xbA6sDb493YDx6s91Peifj/phM60Fki/zqttfILCvWzztzxV7yHdrHBv5F5VCXr0xxeZmE/HYUUSfX72WAj5aT0N2v5EUiS52JMKdHkiVwdX5QnoLmSnG3ppW0tTe1OETFJoCJRow9sgtRpkK5PZLb/XpESYOlNlEv6G8xPQ7REOaNUcItqB6oKchLMPxsRT8t8pHWjiUGSyHgN+xRzTkxh+RNUBRaaFB350A7YAceZFCUMkvux5SiF1IBTZpgwS47GUxKJ8xR6UjwKBcNLqn23yhFsuGyTO2M97Hya1rNpvgMGQLEKLGpz0Vy8+Ks8DRUMvtmR4xsPxXeFljmp4t9D8xA5Ftc50SSJ+mDc6f/TgRI6IkhIe/Gk1+NBin+sxGlpL6npk52LCN5YMKQop69Wt4rszTfnt2n8TAtBk3LPSGYaj11cFPxXovq1PkNYjliiVkRMu22EPn0QubLIaa0TT0VvcUvz0DG8i/PkbjqYCF2ieF5/+EpTX1mw=="

    /**
     * Declared nullable although the constructor takes an Int; once set to null, toHeaders maps
     * "country-id" to null, while groupId is always turned into a string.
     */
    var countryId: Int? = countryId

    var groupId = groupId

    /**
     * The headers every request carries, read from the current values; NetworkController leaves
     * out the ones that are null.
     */
    fun toHeaders(): Map<String, String?> = mapOf(
        "Authorization" to authorization,
        "Accept-Language" to acceptedLanguage,
        "device-type" to deviceType,
        "app-version" to appVersion,
        "device-id" to deviceId,
        "device-token" to deviceToken,
        "advertising-id" to advertisingId,
        "api-key" to apiKey,
        "api-token" to apiToken,
        "country-id" to countryId?.toString(),
        "group-id" to groupId.toString()
    )
}

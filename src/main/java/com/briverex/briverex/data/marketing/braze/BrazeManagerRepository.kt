/*
 * Sends app analytics to the Braze (Appboy) SDK by writing attributes on the current Braze user
 * and logging named custom events with property sets. Values come from caller arguments or from
 * the preferences repository resolved through Koin; its governorate, area, country and language
 * are read fresh on each call, and isEmpty checks decide whether a field is written. Attribute
 * writes land on whichever profile changeUser in setUser last selected. Event methods build their
 * properties in the shared eventProperties field, except the delivery survey, which builds a local
 * set.
 */
package com.briverex.briverex.data.marketing.braze

import android.content.Context

import com.appboy.Appboy
import com.appboy.models.outgoing.AppboyProperties
import com.briverex.briverex.applications.helpers.datetime.AppDateTimeHelper
import com.briverex.briverex.applications.helpers.ktx.formatDate
import com.briverex.briverex.data.local.prefs.PreferencesManager
import com.briverex.briverex.data.local.prefs.PreferencesManagerRepository
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser

import org.joda.time.DateTime
import org.koin.core.KoinComponent
import org.koin.core.inject

import java.util.Locale

class BrazeManagerRepository(var context: Context) : BrazeManager, KoinComponent {

    /**
     * Attribute keys and event names share one namespace here, and some constants serve both
     * roles: SIGNUP is a user attribute in signup and an event name in signupEvent. The snake_case
     * keys at the top are used only by orderDeliverySurvey.
     */
    companion object {
        const val LOGISTICS = "is_logistics"
        const val STATUS_ID = "order_status_id"
        const val STATUS_NAME = "order_status"
        const val PICKUP = "order_pickup_time"
        const val DELIVERY = "order_delivery_time"
        const val ORDER = "order_id"
        const val MINUTES = "time_difference_in_mins"

        //Base
        const val CURRENCY = "Currency"
        const val EXTERNAL_ID = "External Id"
        const val CUSTOM_LANGUAGE = "Custom Language"
        const val GOVERNATE = "Governate"
        const val COUNTRY_SELECTED = "Country Selected"
        const val DATE = "Date"
        const val LOCATION = "Location"
        const val ORDER_ID = "Order Id"
        const val USER_ID = "User Id"
        const val BRANCH = "laundry_branch_id"
        const val LAUNDRY = "laundry_name"
        const val AREA_ID = "Area_Id"

        //Events
        const val FIRST_APP_OPENED = "First App Opened"
        const val SIGNUP = "Signup"
        const val SIGNUP_DATE = "Signup Date"
        const val LISTING_LOADED = "Listing Loaded"
        const val LAUNDRY_LIST_LOADED = "Laundry List Loaded"
        const val LAUNDRY_SELECTED = "Laundry Selected"
        const val LAUNDRY_NAME = "Laundry Name"
        const val ABANDON_LAUNDRY_DETAILS = "Abandon Laundry Details"
        const val LAUNDRY_ABANDON_ID = "Laundry Abandon Id"
        const val ABANDON_CHECKOUT = "Abandon Checkout"
        const val APP_ASO_DATE = "app_aso_date"
        const val LAUNDRY_ID = "Laundry Id"
        const val LAUNDRY_ID2 = "Laundry_Id"
        const val APP_LAST_SEARCHED_AREA_NAME = "app_last_searched_area_name"
        const val APP_LAST_SEARCHED_AREA_ID = "app_last_searched_area_id"
        const val APP_LAST_ORDERED_AREA_NAME = "app_last_ordered_area_name"
        const val APP_LAST_ORDERED_AREA_ID = "app_last_ordered_area_id"
        const val APP_LAST_ORDERED_VENDOR_NAME = "app_last_ordered_vendor_name"
        const val APP_LAST_ORDERED_VENDOR_ID = "app_last_ordered_vendor_id"
        const val APP_LAST_ORDERED_VENDOR_TYPE = "app_last_ordered_vendor_type"
        const val APP_LAST_ORDERED_TIME = "app_last_ordered_time"
        const val APP_LAST_ORDERED_DATE = "app_last_ordered_date"
        const val APP_RATED_ORDER_RATING = "app_rated_order_rating"
        const val APP_RATED_ORDER_VENDOR_NAME = "app_rated_order_vendor_name"
        const val APP_RATED_ORDER = "app_rated_order"
        const val APP_OPENED_LIVE_CHAT = "app_opened_live_chat"

        //Deeplinking
        const val LANDED_PROPERLY = "Landed_Properly"
        const val LAUNDRY_PROFILE_DEEPLINK = "Laundry_Profile_Deeplink"

        //Place Order
        const val PLACED_ORDER = "Placed Order - Frontend"
        const val TYPE = "type"
        const val LAUNDRY_BRANCH_ID = "Laundry Branch ID"
        const val TRIGGER = "trigger"
        const val Order_Delivery_Survey = "OrderDeliverySurvey"
        const val SURVEY_ANSWER = "survey_answer"
    }

    /**
     * Fetched once at construction from the given context; every call on this instance goes
     * through this SDK object.
     */
    private var brazeSDK: Appboy = Appboy.getInstance(context)

    /**
     * Resolved lazily by Koin on first use. It is typed as the repository class, but prefs exposes
     * it only as the PreferencesManager interface.
     */
    private val preferencesManager: PreferencesManagerRepository by inject()

    override val prefs: PreferencesManager
        get() = preferencesManager

    /**
     * One property set is held here; each event method replaces it with a fresh set before adding
     * its keys, so an event carries only the keys added by that call.
     */
    var eventProperties = AppboyProperties()

    /**
     * Profile fields are written only for a logged-in user, after changeUser has switched Braze to
     * the Firebase uid. Location, country, currency and language are written whether or not the
     * user is logged, on whatever currentUser is at that moment. Each currentUser call uses ?., so
     * a write is skipped when Braze has no current user.
     */
    override fun setUser(user: AuthenticatedUser) {
        if (user.isLogged()) {
            brazeSDK.changeUser(user.firebaseUid)
            // The uid is stored twice: once as the Braze user id and once as this custom
            // attribute.
            brazeSDK.currentUser?.setCustomUserAttribute(EXTERNAL_ID, user.firebaseUid)
            brazeSDK.currentUser?.firstName = user.firstName
            brazeSDK.currentUser?.lastName = user.lastName
            brazeSDK.currentUser?.email = user.email
            // Extension and number are joined with no separator, so "+20" and "1001234567" become
            // "+201001234567".
            brazeSDK.currentUser?.phoneNumber = user.phoneExt + user.phone
        }
        if (!preferencesManager.governorate.isEmpty())
            this.setGovernate(preferencesManager.governorate.name["en"].toString())

        if (!preferencesManager.preferredArea.isEmpty())
            brazeSDK.currentUser?.homeCity = preferencesManager.preferredArea.name!!["en"]

        // The country name is written to the built-in field, and then setCurrency repeats the same
        // non-empty check before storing the country's currency.
        if (!preferencesManager.preferredCountry.isEmpty()) {
            brazeSDK.currentUser?.country = preferencesManager.preferredCountry.name["en"] as String
            setCurrency()
        }
        if (!preferencesManager.preferredLanguage.isEmpty()) {
            // Lowercases the stored language name and checks for the substring "en": "English"
            // gives "EN", and any name without it, such as "Arabic", gives "AR".
            if (preferencesManager.preferredLanguage.name.lowercase(Locale.getDefault()).contains("en"))
                brazeSDK.currentUser?.language = "EN"
            else
                brazeSDK.currentUser?.language = "AR"
        }
    }

    override fun firstAppOpened() {
        brazeSDK.currentUser?.setCustomUserAttributeToNow(FIRST_APP_OPENED)
    }

    override fun signup(isSignedUp: Boolean) {
        brazeSDK.currentUser?.setCustomUserAttribute(SIGNUP, isSignedUp)
    }

    override fun signupEvent() {
        brazeSDK.logCustomEvent(SIGNUP)
    }

    /**
     * Writes the same English country name to both the built-in country field and the
     * COUNTRY_SELECTED custom attribute.
     */
    override fun countrySelected() {
        if (!preferencesManager.preferredCountry.isEmpty()) {
            brazeSDK.currentUser?.country = preferencesManager.preferredCountry.name["en"] as String
            brazeSDK.currentUser?.setCustomUserAttribute(
                COUNTRY_SELECTED,
                preferencesManager.preferredCountry.name["en"] as String
            )
        }
    }

    /**
     * Applies the same "en" substring rule as setUser for the built-in language code. It also
     * stores the raw language name, uppercased or not, under CUSTOM_LANGUAGE.
     */
    override fun customLanguage() {
        if (!preferencesManager.preferredLanguage.isEmpty()) {
            if (preferencesManager.preferredLanguage.name.lowercase(Locale.getDefault()).contains("en"))
                brazeSDK.currentUser?.language = "EN"
            else
                brazeSDK.currentUser?.language = "AR"
            brazeSDK.currentUser?.setCustomUserAttribute(
                CUSTOM_LANGUAGE,
                preferencesManager.preferredLanguage.name
            )
        }
    }

    override fun listingLoaded() {
        brazeSDK.currentUser?.setCustomUserAttributeToNow(LISTING_LOADED)
    }

    /**
     * The governorate attribute is written independently of the area. When no area is stored, no
     * event is logged and the last-searched attributes keep their earlier values.
     */
    override fun laundryListLoaded() {
        if (!preferencesManager.governorate.isEmpty())
            this.setGovernate(preferencesManager.governorate.name["en"].toString())

        if (!preferencesManager.preferredArea.isEmpty()) {
            brazeSDK.currentUser?.homeCity = preferencesManager.preferredArea.name!!["en"]
            eventProperties = AppboyProperties()
            eventProperties.addProperty(LOCATION, preferencesManager.preferredArea.name!!["en"])
            brazeSDK.logCustomEvent(LAUNDRY_LIST_LOADED, eventProperties)
            // Reuses the same English area name sent as the event's Location property, and the
            // area id is stored as a string.
            logLastSearchedAreaName(preferencesManager.preferredArea.name!!["en"]!!)
            logLastSearchedAreaId(preferencesManager.preferredArea.id)
        }

    }

    /**
     * Besides the event, the laundry id is kept on the profile under LAUNDRY_ABANDON_ID, and each
     * selection overwrites it with the latest id.
     */
    override fun laundrySelected(laundryId: Int, laundryName: String) {
        eventProperties = AppboyProperties()
        eventProperties.addProperty(LAUNDRY_ID, laundryId)
        eventProperties.addProperty(LAUNDRY_NAME, laundryName)
        brazeSDK.logCustomEvent(LAUNDRY_SELECTED, eventProperties)
        brazeSDK.currentUser?.setCustomUserAttribute(LAUNDRY_ABANDON_ID, laundryId)

    }

    /**
     * A non-empty createdAt is stored verbatim as a string. An empty one is replaced by the
     * current time through setCustomUserAttributeToNow.
     */
    override fun signupDate(createdAt: String) {
        if (createdAt.isNotEmpty()) {
            brazeSDK.currentUser?.setCustomUserAttribute(SIGNUP_DATE, createdAt)
        } else
            brazeSDK.currentUser?.setCustomUserAttributeToNow(SIGNUP_DATE)
    }

    override fun setGovernate(governate: String) {
        brazeSDK.currentUser?.setCustomUserAttribute(GOVERNATE, governate)
    }

    override fun setCurrency() {
        if (!preferencesManager.preferredCountry.isEmpty())
            brazeSDK.currentUser?.setCustomUserAttribute(
                CURRENCY,
                preferencesManager.preferredCountry.currency
            )
    }

    /**
     * Uses the same property keys as setAbandonCheckout and laundrySelected; only the event name
     * differs.
     */
    override fun setAbandonLaundryDetails(laundryId: Int, laundryName: String) {
        eventProperties = AppboyProperties()
        eventProperties.addProperty(LAUNDRY_ID, laundryId)
        eventProperties.addProperty(LAUNDRY_NAME, laundryName)
        brazeSDK.logCustomEvent(ABANDON_LAUNDRY_DETAILS, eventProperties)
    }

    override fun setAbandonCheckout(laundryId: Int, laundryName: String) {
        eventProperties = AppboyProperties()
        eventProperties.addProperty(LAUNDRY_ID, laundryId)
        eventProperties.addProperty(LAUNDRY_NAME, laundryName)
        brazeSDK.logCustomEvent(ABANDON_CHECKOUT, eventProperties)
    }

    /**
     * Prints the current Joda DateTime and passes it through formatDate with "yyyy-MM-dd", so the
     * attribute holds the returned string rather than a date value.
     */
    override fun logAppAsoDate() {
        val dateString = AppDateTimeHelper.printDateTime(DateTime())
        val date = formatDate(dateString, "yyyy-MM-dd")
        brazeSDK.currentUser?.setCustomUserAttribute(APP_ASO_DATE, date)

    }

    override fun logLastSearchedAreaName(areaName: String) {
        brazeSDK.currentUser?.setCustomUserAttribute(APP_LAST_SEARCHED_AREA_NAME, areaName)

    }

    /**
     * Ids are stored as strings here and in the last-ordered id methods, while the rating and
     * LAUNDRY_ABANDON_ID are stored as integers.
     */
    override fun logLastSearchedAreaId(areaId: Int) {
        brazeSDK.currentUser?.setCustomUserAttribute(APP_LAST_SEARCHED_AREA_ID, areaId.toString())

    }

    /**
     * Defaults cover missing data: with no stored area, the area id is 0 and the name is ""; a
     * laundry with no name map gives "". Seven last-ordered attributes are then written in order,
     * and the time and date both use the current moment.
     */
    override fun logPlaceOrder(laundry: Laundry) {
        var areaId = 0
        var areaName = ""
        if (!preferencesManager.preferredArea.isEmpty()) {
            areaId = preferencesManager.preferredArea.id
            if (!preferencesManager.preferredArea.name.isNullOrEmpty()) {
                areaName = preferencesManager.preferredArea.name!!["en"]!!
            }
        }
        var laundryName = ""
        if (!laundry.name.isNullOrEmpty()) {
            laundryName = laundry.name!!["en"]!!
        }
        logLastOrderedAreaName(areaName)
        logLastOrderedAreaId(areaId)
        logLastOrderedVendorName(laundryName)
        logLastOrderedVendorId(laundry.id)
        logLastOrderedVendorType(laundry.laundryBranch.isLogistics)
        logLastOrderedTime()
        logLastOrderedDate()
    }

    override fun logLastOrderedAreaName(areaName: String) {
        brazeSDK.currentUser?.setCustomUserAttribute(APP_LAST_ORDERED_AREA_NAME, areaName)
    }

    override fun logLastOrderedAreaId(areaId: Int) {
        brazeSDK.currentUser?.setCustomUserAttribute(APP_LAST_ORDERED_AREA_ID, areaId.toString())
    }

    override fun logLastOrderedVendorName(vendorName: String) {
        brazeSDK.currentUser?.setCustomUserAttribute(APP_LAST_ORDERED_VENDOR_NAME, vendorName)
    }

    override fun logLastOrderedVendorId(vendorId: Int) {
        brazeSDK.currentUser?.setCustomUserAttribute(APP_LAST_ORDERED_VENDOR_ID, vendorId.toString())
    }

    /**
     * Maps the branch's logistics flag to a fixed label: true gives "OD" and false gives "MKT".
     */
    override fun logLastOrderedVendorType(isLogistics: Boolean) {
        val vendorType = if (isLogistics) "OD" else "MKT"
        brazeSDK.currentUser?.setCustomUserAttribute(APP_LAST_ORDERED_VENDOR_TYPE, vendorType)
    }

    override fun logLastOrderedTime() {
        brazeSDK.currentUser?.setCustomUserAttributeToNow(APP_LAST_ORDERED_TIME)
    }

    override fun logLastOrderedDate() {
        brazeSDK.currentUser?.setCustomUserAttributeToNow(APP_LAST_ORDERED_DATE)
    }

    /**
     * Two attributes are set and then one event is logged with the order id.
     */
    override fun logOrderRating(rating: Int, orderId: Int, laundryName: String) {
        logRatedOrderRating(rating)
        logRatedOrderVendorName(laundryName)
        logAppRatedOrder(orderId)
    }

    override fun logRatedOrderRating(rating: Int) {
        brazeSDK.currentUser?.setCustomUserAttribute(APP_RATED_ORDER_RATING, rating)
    }

    override fun logRatedOrderVendorName(vendorName: String) {
        brazeSDK.currentUser?.setCustomUserAttribute(APP_RATED_ORDER_VENDOR_NAME, vendorName)
    }

    override fun logAppRatedOrder(orderId: Int) {
        eventProperties = AppboyProperties()
        eventProperties.addProperty(ORDER_ID, orderId)
        brazeSDK.logCustomEvent(APP_RATED_ORDER, eventProperties)
    }

    /**
     * Logs the formatted current date as a DATE event property using the same formatting steps as
     * logAppAsoDate.
     */
    override fun logLiveChat() {
        val dateString = AppDateTimeHelper.printDateTime(DateTime())
        val date = formatDate(dateString, "yyyy-MM-dd")
        eventProperties = AppboyProperties()
        eventProperties.addProperty(DATE, date)
        brazeSDK.logCustomEvent(APP_OPENED_LIVE_CHAT, eventProperties)
    }

    override fun logLaundryProfileDeeplink(isLandedProperly: Boolean, laundryId: Int) {
        eventProperties = AppboyProperties()
        eventProperties.addProperty(LANDED_PROPERLY, isLandedProperly)
        // Uses the underscore key "Laundry_Id", which is separate from "Laundry Id" used by the
        // selection events.
        eventProperties.addProperty(LAUNDRY_ID2, laundryId)
        if (!preferencesManager.preferredArea.isEmpty()) {
            // Area id is added only when an area is stored.
            eventProperties.addProperty(AREA_ID, preferencesManager.preferredArea.id)
        }
        brazeSDK.logCustomEvent(LAUNDRY_PROFILE_DEEPLINK, eventProperties)
    }

    /**
     * This overload logs an event with caller-supplied values and touches no user attributes,
     * unlike logPlaceOrder(Laundry), which only sets attributes.
     */
    override fun logPlaceOrder(
        orderId: Int,
        userId: Int,
        laundryName: String,
        laundryBranchId: Int,
        type: String
    ) {
        eventProperties = AppboyProperties()
        eventProperties.addProperty(ORDER_ID, orderId)
        eventProperties.addProperty(USER_ID, userId)
        eventProperties.addProperty(LAUNDRY_NAME, laundryName)
        eventProperties.addProperty(LAUNDRY_BRANCH_ID, laundryBranchId)
        eventProperties.addProperty(TYPE, type)
        brazeSDK.logCustomEvent(PLACED_ORDER, eventProperties)
    }

    /**
     * Logs each name as its own event without properties, in list order. An empty list logs
     * nothing, and a repeated name is logged once per occurrence.
     */
    override fun logEvents(eventNames: ArrayList<String>) {
        for (event in eventNames) {
            brazeSDK.logCustomEvent(event)
        }
    }

    /**
     * Builds a local property set, so eventProperties is left unchanged. Ten properties are taken
     * from the order, including the English laundry and status names, the end of the pickup and
     * delivery windows, and the caller's minute difference passed through unchanged.
     */
    override fun orderDeliverySurvey(order: Order, answer: Boolean, differenceMins: Int) {
        val properties = AppboyProperties()
        properties.addProperty(SURVEY_ANSWER, answer)
        properties.addProperty(LAUNDRY, order.laundry.name["en"] as String)
        properties.addProperty(BRANCH, order.laundry.laundryBranch.id)
        properties.addProperty(ORDER, order.id)
        properties.addProperty(PICKUP, order.pickupTime.end)
        properties.addProperty(DELIVERY, order.deliveryTime.end)
        properties.addProperty(LOGISTICS, order.laundry.laundryBranch.isLogistics)
        properties.addProperty(STATUS_ID, order.status.id)
        properties.addProperty(STATUS_NAME, order.status.name["en"] as String)
        properties.addProperty(MINUTES, differenceMins)
        brazeSDK.logCustomEvent(Order_Delivery_Survey, properties)
    }
}

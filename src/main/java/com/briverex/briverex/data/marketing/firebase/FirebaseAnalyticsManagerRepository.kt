/*
 * Turns the app's tracking calls into Firebase Analytics events. Each override builds a Bundle,
 * mostly of string parameters, from its arguments and from the injected preferences manager, then
 * calls logEvent once with an event name from Trigger. Each override stands alone, so no call
 * order is required. Preferences are read at call time, so an event carries whatever country,
 * governorate, area, language, service speed and schedule slots are stored at that moment.
 * Localized names are read through their "en" entry. The location events use getCountryName and
 * getGovernorateName, which fall back to "", and some of them are skipped when no governorate name
 * is available.
 */
package com.briverex.briverex.data.marketing.firebase

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.data.local.prefs.PreferencesManagerRepository
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser

import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Implements FirebaseAnalyticsManager and is a KoinComponent so it can pull its preferences
 * dependency from Koin itself. The Context is used once, at construction, to get the
 * FirebaseAnalytics instance; after that the class holds no state of its own beyond the two fields
 * below.
 */
class FirebaseAnalyticsManagerRepository(
    var context: Context
) : FirebaseAnalyticsManager, KoinComponent {

    /**
     * Obtained once when the object is created and reused by every method; nothing reassigns it,
     * so all events go through the same instance.
     */
    private var firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    /**
     * by inject() resolves lazily through Koin on first access. Koin must therefore have a
     * PreferencesManagerRepository definition before any method that reads preferences runs.
     * Methods that log only their arguments, such as logAppOpen, never trigger the lookup.
     */
    private val preferencesManager: PreferencesManagerRepository by inject()

    /**
     * Holds two kinds of constants: event names (EVENT_...) and bundle keys (EVENT_PROPERTY_...).
     * Only the string values reach Firebase, and several differ from their constant names;
     * EVENT_SHOW_LOCATION, for example, sends "show_laundries". Renaming a constant changes
     * nothing that is logged, but changing a value starts a new event or parameter series in the
     * reports.
     */
    object Trigger {
        const val EVENT_FREQUENCY_SELECTED = "frequency_selected"
        const val EVENT_SCHEDULE_TOGGLE = "schedule_toggle"

        const val EVENT_SIGN_UP = "Signup"
        const val EVENT_PLACE_ORDER = "Placed_Order"
        const val EVENT_REFER_FRIEND_LOADED = "refer_friend_loaded"
        const val EVENT_REFER_FRIEND_CLICKED = "refer_friend_clicked"

        const val EVENT_ON_BOARDING_CLICKED = "onboarding_clicked"
        const val EVENT_AREA_LIST_CLICKED = "area_list_clicked"
        const val EVENT_LAUNDRY_LIST_LOADED = "laundry_list_loaded"
        const val EVENT_ON_BOARDING_LOADED = "onboarding_loaded"
        const val EVENT_AREA_LIST_LOADED = "area_list_loaded"
        // Despite the AREA in its name, this sends "laundry_list_updated", and only
        // logLaundryListUpdated logs it.
        const val EVENT_AREA_LIST_UPDATED = "laundry_list_updated"
        const val EVENT_LAUNDRY_SELECTED = "laundry_selected"
        // The constant says CLICKED but the value is "carwash_selected"; carWashSelected logs it
        // with no parameters.
        const val EVENT_CAR_WASH_CLICKED = "carwash_selected"
        const val EVENT_CHECKOUT_LOADED = "checkout_loaded"

        const val EVENT_SEARCH_LAUNDRY_LIST = "Search_Laundry_List"
        const val EVENT_FILTER_LAUNDRY_LIST = "Filter_Laundry_List"
        const val EVENT_APP_OPEN = "App_Open"
        const val EVENT_APP_CLOSE = "App_Close"
        const val EVENT_LANGUAGE_CLICKED = "Language_clicked"
        const val EVENT_COUNTRY_CLICKED = "country_clicked"
        const val EVENT_LOGIN_CLICKED = "login_clicked"
        const val EVENT_SIGN_UP_CLICKED = "signup_clicked"
        const val EVENT_LAUNDRY_BAG_CLICKED = "laundry_bag_clicked"
        const val EVENT_CHECKOUT_BUTTON_CLICKED = "checkout_button_clicked"
        const val EVENT_COLLECTION_CLICKED = "collection_clicked"
        const val EVENT_DELIVERY_CLICKED = "delivery_clicked"
        const val EVENT_RESCHEDULE_COLLECTION_OPEN_SCREEN = "Reschedule_Collection_Open_Screen"
        const val EVENT_RESCHEDULE_DELIVERY_OPEN_SCREEN = "Reschedule_Delivery_Open_Screen"
        const val EVENT_APPLY_COLLECTION_CLICKED = "apply_collection_clicked"
        const val EVENT_APPLY_DELIVERY_CLICKED = "apply_delivery_clicked"
        const val EVENT_AREA_SEARCH_CLICKED = "area_search_clicked"
        const val EVENT_SPLASH_AD_LOADED = "splash_ad_loaded"
        const val EVENT_SPLASH_AD_CLICKED = "splash_ad_clicked"
        const val EVENT_SEARCH_CLICKED = "Search_clicked"
        const val EVENT_PAY_CLICKED = "Pay_clicked"
        const val EVENT_ORDER_PAY_CLICKED = "order_pay_clicked"
        const val EVENT_AUTHENTICATION_LOADED = "authentication_loaded"
        const val EVENT_VERIFY_BY_PHONE_CLICKED = "verify_by_phone_clicked"
        const val EVENT_FACEBOOK_CLICKED = "facebook_clicked"
        const val EVENT_GOOGLE_CLICKED = "google_clicked"
        // This value is 39 characters long, one under Firebase Analytics' 40-character limit for
        // event names, so it cannot grow.
        const val EVENT_SOCIAL_PHONE_NO_VERIFICATION_LOADED =
            "social_phone_number_verification_loaded"
        const val EVENT_CONTINUE_CLICKED = "continue_clicked"
        const val EVENT_VERIFICATION_LOADED = "verification_loaded"
        const val EVENT_VERIFICATION_CLICKED = "verification_clicked"
        const val EVENT_VERIFICATION_EDIT_CLICKED = "verification_edit_clicked"
        const val EVENT_VERIFICATION_ERROR = "verification_error"
        const val EVENT_RESEND_CLICKED = "resend_clicked"
        const val EVENT_COMPLETE_PROFILE_LOADED = "complete_profile_loaded"
        const val EVENT_COMPLETE_PROFILE_CLICKED = "complete_profile_clicked"
        const val EVENT_PREFERENCE_CLICKED = "preference_clicked"
        const val EVENT_PREFERENCE_CONFIGURED = "preferences_configured"
        const val EVENT_PREFERENCE_ABANDONED = "preference_abandoned"
        // Sends "splash_banner_clicked", which is a different event from EVENT_SPLASH_AD_CLICKED
        // ("splash_ad_clicked").
        const val EVENT_BANNER_CLICKED = "splash_banner_clicked"
        const val EVENT_SELECT_ADDRESS = "select_address"
        const val EVENT_SELECT_AREA_LAUNDY_LIST = "Select_Area_Laundry_List"
        const val EVENT_ADDRESS_CLICKED_CHECKOUT = "Address_Clicked_Checkout"
        const val EVENT_ALLOW_LOCATION_SERVICES = "allow_location_services"
        const val EVENT_DISALLOW_LOCATION_SERVICES = "disallow_location_services"
        const val EVENT_NATIVE_ALLOW_LOCATION_SERVICES = "native_allow_location_services"
        const val EVENT_NATIVE_DISALLOW_LOCATION_SERVICES = "native_disallow_location_services"
        const val EVENT_VIEW_MAP = "view_map"
        const val EVENT_SET_LOCATION = "set_location"
        const val EVENT_SHOW_LOCATION = "show_laundries"
        const val EVENT_SEARCH_MAP = "search_map"
        const val EVENT_SET_LOCATION_FROM_SEARCH_RESULT = "set_location_from_search_result"
        const val EVENT_LOCATION_NOT_FOUND = "location_not_found"
        const val EVENT_SET_NEW_LOCATION = "set_new_location_on_map"
        const val EVENT_SAVE_ADDREASS = "save_address"
        const val EVENT_EDIT_ADDRESS = "edit_address"
        const val EVENT_DELETE_ADDRESS = "delete_address"
        const val EVENT_VIEW_MY_ADDRESS = "view_my_addresses"
        const val EVENT_CONFIRM_PIN_LOCATION = "confirm_pin_location"
        const val EVENT_ADD_ADDRESS_DETAILS = "Add_Address_Details"
        const val EVENT_VIEW_ADDRESS = "view_address_details"

        // property
        const val EVENT_PROPERTY_CREATED_DATE = "Created_Date"
        const val EVENT_PROPERTY_TRIGGER = "Trigger_Screen"
        const val EVENT_PROPERTY_PHONE = "Phone"
        const val EVENT_PROPERTY_EMAIL = "Email"
        const val EVENT_PROPERTY_ORDER_TYPE = "Order_Type"
        const val EVENT_PROPERTY_ORDER_STATUS = "Order_Status"
        const val EVENT_PROPERTY_SELECTED_FREQUENCY = "Selected_Frequency"
        const val EVENT_PROPERTY_IS_SCHEDULED = "is_scheduled"
        const val EVENT_PROPERTY_LAUNDRY_ORDER_TYPE = "Laundry_Order_Type"
        const val EVENT_PROPERTY_LAUNDRY_NAME = "Laundry_Name"
        const val EVENT_PROPERTY_COUNTRY = "Country"
        const val EVENT_PROPERTY_CITY = "City"
        const val EVENT_PROPERTY_AREA = "Area"

        const val EVENT_PROPERTY_MINIMUM_ORDER = "Minimum_Order"
        const val EVENT_PROPERTY_CURRENCY = "Currency"
        const val EVENT_PROPERTY_RATING = "Rating"
        const val EVENT_PROPERTY_REVIEWS = "No_of_Reviews"
        const val EVENT_PROPERTY_IS_FAVORITE_LAUNDRY = "Is_Favorite_Laundry"
        const val EVENT_PROPERTY_POSITION = "Position"
        const val EVENT_PROPERTY_FROM_FAVORITES = "From_Favourites"
        const val EVENT_PROPERTY_HAS_LAUNDRY_BAG = "Has_Laundry_Bag"
        const val EVENT_PROPERTY_IS_LOGISTICS = "Is_Logistics"
        const val EVENT_PROPERTY_IS_SEARCH_RESULT = "Is_Search_Result"
        const val EVENT_PROPERTY_IS_FILTER_RESULT = "Is_Filter_Result"
        const val EVENT_PROPERTY_DISCOUNT = "Discount"

        const val EVENT_PROPERTY_LANGUAGE = "Language"
        const val EVENT_PROPERTY_SELECTED_LANGUAGE = "Selected_Language"
        const val EVENT_PROPERTY_SELECTED_COUNTRY = "Selected_Country"

        const val EVENT_PROPERTY_SELECTED_CITY = "Selected_City"
        const val EVENT_PROPERTY_SELECTED_AREA = "Selected_Area"
        const val EVENT_PROPERTY_NO_OF_LISTED_LAUNDRIES = "Number_of_Listed_Laundries"

        const val EVENT_PROPERTY_SEARCH_NAME = "Search_Name"
        const val EVENT_PROPERTY_SEARCH_LENGTH = "Search_character_length"
        // Used only by logLaundryListSearch. logSearchClicked writes its result count under
        // EVENT_PROPERTY_NUMBER_OF_RESULTS ("No_of_results") instead, so the two counts land under
        // different keys.
        const val EVENT_PROPERTY_NO_OF_RESULTS = "Number_of_results"

        const val EVENT_PROPERTY_SORT_BY = "Sort_by"
        const val EVENT_PROPERTY_FAST_DELIVERY = "Fast_delivery"
        const val EVENT_PROPERTY_PICKUP_DELIVERY = "Pickup_and_Delivery"
        const val EVENT_PROPERTY_SPECIAL = "Special_Items"
        const val EVENT_PROPERTY_DELIVERY_BY_BRIVEREX = "Delivery_by_Briverex"
        const val EVENT_PROPERTY_ITEMS = "Items"
        const val EVENT_PROPERTY_QUANTITY = "Quantity"

        const val EVENT_PROPERTY_IS_FAST_SERVICE = "Is_Fast_Service"
        const val EVENT_PROPERTY_IS_LAUNDRY_BAG = "Is_Laundry_Bag"
        const val EVENT_PROPERTY_SERVICE_TYPE = "Service_Type"
        const val EVENT_PROPERTY_LATITUDE = "Latitude"
        const val EVENT_PROPERTY_LONGITUDE = "Longitude"

        const val EVENT_PROPERTY_BAG_SERVICE_TYPE = "Bag_Service_Type"
        const val EVENT_PROPERTY_BAG_SIZE = "Bag_Size"
        // This is a parameter value, not a key: logCheckoutButtonClicked always writes it as the
        // value of Bag_Size.
        const val EVENT_PROPERTY_SMALL_BAG = "Small Bag"

        const val EVENT_PROPERTY_SERVICE_SPEED = "Service_Speed"
        const val EVENT_PROPERTY_OLD_DATE = "Old_Date"
        const val EVENT_PROPERTY_OLD_TIME = "Old_Time"
        const val EVENT_PROPERTY_NEW_DATE = "New_Date"
        const val EVENT_PROPERTY_NEW_TIME = "New_Time"
        const val EVENT_PROPERTY_REASON = "Reason"
        const val EVENT_PROPERTY_SELECTED_ADDRESS = "Selected_Address"
        const val EVENT_PROPERTY_SESSION_DURATION = "Session_Duration"

        // logPlaceOrder is the only method here that writes this key, and it always writes "".
        const val EVENT_PROPERTY_MULTY_ORDER_CLICKED = "multi_orders_clicked"

        const val EVENT_PROPERTY_AUTHENTICATION_TYPE = "Authentication_Type"
        const val EVENT_PROPERTY_STATUS = "Status"
        const val EVENT_PROPERTY_ERROR_MESSAGE = "Error_Message"
        const val EVENT_PROPERTY_PAYMENT_TYPE_USED = "Payment_Type_Used"
        const val EVENT_PROPERTY_PAYMENT_STATUS = "Payment_Status"
        const val EVENT_PROPERTY_NUMBER_OF_RESULTS = "No_of_results"
        const val EVENT_PROPERTY_INFO = "info"
        // This is "SelectedAddress", without an underscore, and is used by the address events.
        // EVENT_PROPERTY_SELECTED_ADDRESS ("Selected_Address") is a separate key used by the
        // laundry-list events.
        const val EVENT_PROPERTY_SELECT_ADDRESS = "SelectedAddress"
        const val EVENT_PROPERTY_SOCIAL_SOURCE = "Social_Source"
        const val EVENT_PROPERTY_GOVERNORATE = "Governorate"
        const val EVENT_PROPERTY_SOURCE = "Source"
        const val EVENT_PROPERTY_SEARCH_TEXT = "SearchText"
        const val EVENT_PROPERTY_NUMBER_OF_ITEMS = "number_of_items"
    }

    /**
     * Sends "Signup", which is separate from "signup_clicked" sent by logSignup.
     */
    override fun logCompleteRegistration(user: AuthenticatedUser, trigger: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_CREATED_DATE, user.createdAt)
        bundle.putString(Trigger.EVENT_PROPERTY_TRIGGER, trigger)
        // Joins the extension and the number with nothing in between. For example, phoneExt "+1"
        // and phone "5550100" become "+15550100".
        bundle.putString(Trigger.EVENT_PROPERTY_PHONE, user.phoneExt + user.phone)
        bundle.putString(Trigger.EVENT_PROPERTY_EMAIL, user.email)
        firebaseAnalytics.logEvent(Trigger.EVENT_SIGN_UP, bundle)


    }

    /**
     * Carries only the order type passed in; nothing is read from preferences.
     */
    override fun switchScheduleToggle(orderType: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_ORDER_TYPE, orderType)
        firebaseAnalytics.logEvent(Trigger.EVENT_SCHEDULE_TOGGLE, bundle)
    }


    /**
     * Both strings are forwarded exactly as the caller passes them.
     */
    override fun frequencySelected(orderType: String, selectedFrequency: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_ORDER_TYPE, orderType)
        bundle.putString(Trigger.EVENT_PROPERTY_SELECTED_FREQUENCY, selectedFrequency)
        firebaseAnalytics.logEvent(Trigger.EVENT_FREQUENCY_SELECTED, bundle)
    }

    /**
     * Builds the richest bundle in this class. Every key is always present, because each value
     * starts with a default of "" (or English for the language) and is replaced only when the
     * matching preference is set. Laundry name, minimum order and rating come from the laundry
     * argument. Country, city, area, currency, language, favourite flag and speed come from
     * preferences.
     */
    override fun logPlaceOrder(laundry: Laundry, laundryOrderType: String, isScheduled: Boolean) {
        // English is the fallback, so a user with no stored language is reported as English here.
        // logReferFriendLoaded instead leaves the key out in that case.
        val selectedLanguage = Constants.Language.ENGLISH.language
        var language = selectedLanguage

        if (!preferencesManager.preferredLanguage.isEmpty()) {
            language = preferencesManager.preferredLanguage.name
        }


        // Sent as the strings "true"/"false" rather than as a Boolean. The value comes from the
        // preferences flag, not from the laundry argument.
        val isFav = if (preferencesManager.isFavorite) "true" else "false"
        // check if isExpressService is true then get the value of Constants.ServiceSpeed.FAST else get the value of Constants.ServiceSpeed.NORMAL

        val serviceSpeed = if (preferencesManager.isExpressService) {
            Constants.ServiceSpeed.FAST.serviceType
        } else {
            Constants.ServiceSpeed.NORMAL.serviceType
        }
        // Starting from "" keeps the Country, City, Area and Currency keys in the bundle even when
        // the matching preference is empty.
        var country = ""
        var city = ""
        var area = ""
        var currency = ""

        // The currency is taken whenever a country is stored, even if its name map is null or
        // empty. The name itself is used only when the map is non-empty, and then its "en" entry
        // must exist, or !! throws NullPointerException.
        if (!preferencesManager.preferredCountry.isEmpty()) {
            country = if (!preferencesManager.preferredCountry.name.isNullOrEmpty()) {
                preferencesManager.preferredCountry.name?.get("en")!!
            } else ""
            currency = preferencesManager.preferredCountry.currency
        }

        // The governorate is reported under the City key. It follows the same rule as the country:
        // a non-empty name map must contain "en".
        if (!preferencesManager.governorate.isEmpty()) {
            city = if (!preferencesManager.governorate.name.isNullOrEmpty()) {
                preferencesManager.governorate.name?.get("en")!!
            } else ""
        }

        // Same rule for the area: a stored area with a non-empty name map must have an "en" entry.
        if (!preferencesManager.preferredArea.isEmpty()) {
            area = if (!preferencesManager.preferredArea.name.isNullOrEmpty()) {
                preferencesManager.preferredArea.name?.get("en")!!
            } else ""
        }

        // The laundry's name map follows the same rule: if it is non-empty without an "en" entry,
        // !! throws before anything is logged.
        val laundryName = if (!laundry.name.isNullOrEmpty()) {
            laundry.name?.get("en")!!
        } else ""


        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_LAUNDRY_NAME, laundryName)
        bundle.putString(Trigger.EVENT_PROPERTY_LAUNDRY_ORDER_TYPE, laundryOrderType)
        bundle.putString(Trigger.EVENT_PROPERTY_COUNTRY, country)
        bundle.putString(Trigger.EVENT_PROPERTY_CITY, city)
        bundle.putString(Trigger.EVENT_PROPERTY_LANGUAGE, language)
        bundle.putString(Trigger.EVENT_PROPERTY_SERVICE_SPEED, serviceSpeed)
        bundle.putString(Trigger.EVENT_PROPERTY_AREA, area)
        // The amount is sent as its toString form; a value of 2.5, for example, is sent as "2.5".
        bundle.putString(
            Trigger.EVENT_PROPERTY_MINIMUM_ORDER,
            laundry.laundryBranch.minOrderAmount.toString()
        )
        bundle.putString(Trigger.EVENT_PROPERTY_CURRENCY, currency)
        // The rating value and the review count are both sent as strings, not numbers.
        bundle.putString(Trigger.EVENT_PROPERTY_RATING, laundry.rating.ratingValue.toString())
        bundle.putString(Trigger.EVENT_PROPERTY_REVIEWS, laundry.rating.ratingCount.toString())
        bundle.putString(Trigger.EVENT_PROPERTY_IS_FAVORITE_LAUNDRY, isFav)
        bundle.putString(Trigger.EVENT_PROPERTY_MULTY_ORDER_CLICKED, "")
        // The only parameter in this class put as a Boolean; every other flag is sent as a string.
        bundle.putBoolean(Trigger.EVENT_PROPERTY_IS_SCHEDULED, isScheduled)

        firebaseAnalytics.logEvent(Trigger.EVENT_PLACE_ORDER, bundle)
    }


    /**
     * The Language key is added only when a language is stored, so the event can arrive with just
     * the discount.
     */
    override fun logReferFriendLoaded(discount: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_DISCOUNT, discount)
        if (!preferencesManager.preferredLanguage.isEmpty()) {
            bundle.putString(Trigger.EVENT_PROPERTY_LANGUAGE, preferencesManager.preferredLanguage.name)
        }
        firebaseAnalytics.logEvent(Trigger.EVENT_REFER_FRIEND_LOADED, bundle)
    }


    /**
     * Same optional-language rule as logReferFriendLoaded, with the caller's trigger added.
     */
    override fun logReferFriendClicked(discount: String, trigger: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_DISCOUNT, discount)
        bundle.putString(Trigger.EVENT_PROPERTY_TRIGGER, trigger)
        if (!preferencesManager.preferredLanguage.isEmpty()) {
            bundle.putString(Trigger.EVENT_PROPERTY_LANGUAGE, preferencesManager.preferredLanguage.name)
        }
        firebaseAnalytics.logEvent(Trigger.EVENT_REFER_FRIEND_CLICKED, bundle)

    }


    /**
     * Each key is added only when its preference is set. If the country's name map is null or
     * lacks "en", the country key is still added, holding null.
     */
    override fun logOnboardingClicked() {
        val bundle = Bundle()
        if (!preferencesManager.preferredCountry.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_SELECTED_COUNTRY,
                preferencesManager.preferredCountry.name?.get("en")
            )
        }
        if (!preferencesManager.preferredLanguage.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_SELECTED_LANGUAGE,
                preferencesManager.preferredLanguage.name
            )
        }
        firebaseAnalytics.logEvent(Trigger.EVENT_ON_BOARDING_CLICKED, bundle)
    }

    /**
     * The city uses a safe call and may be stored as null. The area line below uses !!, so a
     * stored area must have a non-null name map.
     */
    override fun logAreaListClicked(trigger: String) {
        val bundle = Bundle()
        if (!preferencesManager.governorate.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_SELECTED_CITY,
                preferencesManager.governorate.name?.get("en")
            )
        }
        if (!preferencesManager.preferredArea.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_SELECTED_AREA,
                preferencesManager.preferredArea.name!!["en"]
            )
        }
        bundle.putString(Trigger.EVENT_PROPERTY_TRIGGER, trigger)
        firebaseAnalytics.logEvent(Trigger.EVENT_AREA_LIST_CLICKED, bundle)
    }

    /**
     * Both names use !!, so a stored governorate or area with a null name map throws here. The
     * laundry count and the address are always added.
     */
    override fun logLaundryListLoaded(noOfLaundries: Int, selectedAddress: String) {
        val bundle = Bundle()
        if (!preferencesManager.governorate.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_SELECTED_CITY,
                preferencesManager.governorate.name!!["en"]
            )
        }
        if (!preferencesManager.preferredArea.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_SELECTED_AREA,
                preferencesManager.preferredArea.name!!["en"]
            )
        }


        // The count goes in as a string, so 0 becomes "0".
        bundle.putString(
            Trigger.EVENT_PROPERTY_NO_OF_LISTED_LAUNDRIES,
            noOfLaundries.toString()
        )
        bundle.putString(
            Trigger.EVENT_PROPERTY_SELECTED_ADDRESS,
            selectedAddress
        )

        firebaseAnalytics.logEvent(Trigger.EVENT_LAUNDRY_LIST_LOADED, bundle)
    }


    /**
     * A null bundle logs the event with no parameters.
     */
    override fun logOnboardingLoaded() {
        firebaseAnalytics.logEvent(Trigger.EVENT_ON_BOARDING_LOADED, null)
    }


    /**
     * Carries only the caller's trigger.
     */
    override fun logAreaListLoaded(trigger: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_TRIGGER, trigger)
        firebaseAnalytics.logEvent(Trigger.EVENT_AREA_LIST_LOADED, bundle)
    }


    /**
     * Builds the same bundle as logLaundryListLoaded plus Trigger_Screen, and logs it under
     * "laundry_list_updated".
     */
    override fun logLaundryListUpdated(trigger: String, noOfLaundries: Int, selectedAddress: String) {
        val bundle = Bundle()
        if (!preferencesManager.governorate.isEmpty()) {
            // The !! throws on a null name.
            bundle.putString(
                Trigger.EVENT_PROPERTY_SELECTED_CITY, preferencesManager.governorate.name!!["en"]
            )
        }
        // Same !! precondition on the area's name map as in logLaundryListLoaded.
        if (!preferencesManager.preferredArea.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_SELECTED_AREA, preferencesManager.preferredArea.name!!["en"]
            )
        }
        bundle.putString(
            Trigger.EVENT_PROPERTY_TRIGGER, trigger
        )

        bundle.putString(Trigger.EVENT_PROPERTY_NO_OF_LISTED_LAUNDRIES, noOfLaundries.toString())
        bundle.putString(Trigger.EVENT_PROPERTY_SELECTED_ADDRESS, selectedAddress)

        firebaseAnalytics.logEvent(Trigger.EVENT_AREA_LIST_UPDATED, bundle)
    }


    /**
     * Describes one tap in the laundry list: the laundry's own data, its position and where it
     * came from, and two flags computed here. The flags are whether the branch has the laundry-bag
     * icon and whether a filter is active in preferences. All values are sent as strings.
     */
    override fun logLaundrySelected(
        laundry: Laundry,
        position: Int,
        isFromFavorite: Boolean,
        trigger: String,
        isSearchResult: Boolean
    ) {

        val bundle = Bundle()

        // If the name map is null or lacks "en", the key is stored with a null value instead of
        // being left out.
        bundle.putString(
            Trigger.EVENT_PROPERTY_LAUNDRY_NAME,
            laundry.name?.get("en")
        )

        bundle.putString(
            Trigger.EVENT_PROPERTY_MINIMUM_ORDER,
            laundry.laundryBranch.minOrderAmount.toString()
        )

        // The currency is read without checking whether a country is stored, unlike logPlaceOrder,
        // which does check.
        bundle.putString(
            Trigger.EVENT_PROPERTY_CURRENCY,
            preferencesManager.preferredCountry.currency
        )

        bundle.putString(
            Trigger.EVENT_PROPERTY_RATING,
            laundry.rating.ratingValue.toString()
        )

        bundle.putString(
            Trigger.EVENT_PROPERTY_REVIEWS,
            laundry.rating.ratingCount.toString()
        )

        // The position is forwarded as the caller passes it; this method does not set its base.
        bundle.putString(
            Trigger.EVENT_PROPERTY_POSITION,
            position.toString()
        )

        bundle.putString(
            Trigger.EVENT_PROPERTY_FROM_FAVORITES,
            isFromFavorite.toString()
        )

        bundle.putString(
            Trigger.EVENT_PROPERTY_TRIGGER,
            trigger
        )

        bundle.putString(
            Trigger.EVENT_PROPERTY_IS_LOGISTICS,
            laundry.laundryBranch.isLogistics.toString()
        )

        // Starts false and becomes true if any special icon's id equals the laundry-bag id. The
        // loop does not stop early; it only keeps the flag true. Icons with ids [a, bag, c] give
        // "true", and an empty or null list gives "false".
        var isLaundryBag = false

        if (!laundry.laundryBranch.specialIcons.isNullOrEmpty()) {
            laundry.laundryBranch.specialIcons.forEach { laundryBag ->
                if (laundryBag.id == Constants.SpecialIcons.LAUNDRY_BAG.id) {
                    isLaundryBag = true
                }
            }
        }

        bundle.putString(
            Trigger.EVENT_PROPERTY_HAS_LAUNDRY_BAG,
            isLaundryBag.toString()
        )

        bundle.putString(
            Trigger.EVENT_PROPERTY_IS_SEARCH_RESULT,
            isSearchResult.toString()
        )

        // The Is_Filter_Result value comes from preferences, not from an argument, so it reports
        // whether filtering is on when the tap happens.
        bundle.putString(
            Trigger.EVENT_PROPERTY_IS_FILTER_RESULT,
            preferencesManager.isFilterEnabled.toString()
        )


        firebaseAnalytics.logEvent(Trigger.EVENT_LAUNDRY_SELECTED, bundle)
    }


    /**
     * Logged with no parameters.
     */
    override fun carWashSelected() {
        firebaseAnalytics.logEvent(Trigger.EVENT_CAR_WASH_CLICKED, null)
    }


    /**
     * Summarizes the basket when checkout opens. The item list, quantity and subtotal come from
     * ItemsList, and the speed comes from preferences. The order type follows from whether the
     * basket holds items.
     */
    override fun logCheckoutLoaded(laundry: Laundry, items: ItemsList) {
        val bundle = Bundle()
        // Always "false" here, whatever the basket holds.
        bundle.putString(Trigger.EVENT_PROPERTY_IS_LAUNDRY_BAG, false.toString())
        bundle.putString(Trigger.EVENT_PROPERTY_LAUNDRY_NAME, laundry.name?.get("en"))
        // Uses the toString form of whatever getSelectedItems returns.
        bundle.putString(
            Trigger.EVENT_PROPERTY_ITEMS,
            items.getSelectedItems().toString()
        )
        bundle.putString(
            Trigger.EVENT_PROPERTY_QUANTITY,
            items.getSubTotalItemsQty().toString()
        )
        // The key itself includes the currency. With currency "USD" it is "Total_Price_USD", so
        // each currency gets its own parameter in reports. With no currency stored, the key ends
        // in an underscore.
        bundle.putString(
            "Total_Price_" + preferencesManager.preferredCountry.currency,
            items.getSubTotalPrice().toString()
        )
        bundle.putString(
            Trigger.EVENT_PROPERTY_IS_FAST_SERVICE,
            preferencesManager.isExpressService.toString()
        )
        bundle.putString(
            Trigger.EVENT_PROPERTY_IS_LOGISTICS,
            laundry.laundryBranch.isLogistics.toString()
        )
        // ENTER_ITEMS is chosen when the basket has items and EASY_ORDER when it is empty. For
        // example, an empty ItemsList reports EASY_ORDER.
        val orderType = if (items.isNotEmpty())
            Constants.LaundryOrderType.ENTER_ITEMS.orderType
        else
            Constants.LaundryOrderType.EASY_ORDER.orderType

        bundle.putString(
            Trigger.EVENT_PROPERTY_ORDER_TYPE,
            orderType
        )

        firebaseAnalytics.logEvent(Trigger.EVENT_CHECKOUT_LOADED, bundle)
    }


    /**
     * The character length comes from the caller as a string, not from searchName.
     * logSearchClicked computes it itself.
     */
    override fun logLaundryListSearch(searchName: String, searchCharLength: String, noOfResults: Int) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_SEARCH_NAME, searchName)
        bundle.putString(Trigger.EVENT_PROPERTY_SEARCH_LENGTH, searchCharLength)
        bundle.putString(Trigger.EVENT_PROPERTY_NO_OF_RESULTS, noOfResults.toString())
        firebaseAnalytics.logEvent(Trigger.EVENT_SEARCH_LAUNDRY_LIST, bundle)
    }


    /**
     * Only pickup/delivery and special items come from arguments. Sort order, fast delivery,
     * discount and the Briverex-delivery flag are read from preferences at call time, so they must
     * already hold the applied filter when this runs.
     */
    override fun logLaundryListFilter(
        pickupAndDelivery: String, specialItems: String
    ) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_SORT_BY, preferencesManager.sortBy)
        bundle.putString(
            Trigger.EVENT_PROPERTY_FAST_DELIVERY, preferencesManager.isExpressService.toString()
        )
        bundle.putString(Trigger.EVENT_PROPERTY_PICKUP_DELIVERY, pickupAndDelivery)
        bundle.putString(Trigger.EVENT_PROPERTY_SPECIAL, specialItems)
        bundle.putString(Trigger.EVENT_PROPERTY_DISCOUNT, preferencesManager.isDiscount.toString())
        bundle.putString(
            Trigger.EVENT_PROPERTY_DELIVERY_BY_BRIVEREX, preferencesManager.isLogistics.toString()
        )
        firebaseAnalytics.logEvent(Trigger.EVENT_FILTER_LAUNDRY_LIST, bundle)
    }

    /**
     * Logged with no parameters.
     */
    override fun logAppOpen() {
        firebaseAnalytics.logEvent(Trigger.EVENT_APP_OPEN, null)
    }


    /**
     * The session duration is forwarded as a caller-formatted string.
     */
    override fun logAppClose(duration: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_SESSION_DURATION, duration)
        firebaseAnalytics.logEvent(Trigger.EVENT_APP_CLOSE, bundle)
    }


    /**
     * Reads the language name without an isEmpty check, so the value is whatever the stored
     * language object holds.
     */
    override fun logChangeLanguageProfile() {
        val bundle = Bundle()
        bundle.putString(
            Trigger.EVENT_PROPERTY_SELECTED_LANGUAGE, preferencesManager.preferredLanguage.name
        )
        firebaseAnalytics.logEvent(Trigger.EVENT_LANGUAGE_CLICKED, bundle)
    }


    /**
     * No isEmpty check: a missing name map or "en" entry stores null under Selected_Country.
     */
    override fun logChangeCountryProfile() {
        val bundle = Bundle()
        bundle.putString(
            Trigger.EVENT_PROPERTY_SELECTED_COUNTRY,
            preferencesManager.preferredCountry.name?.get("en")
        )
        firebaseAnalytics.logEvent(Trigger.EVENT_COUNTRY_CLICKED, bundle)
    }


    /**
     * Status is sent as "true"/"false" under "login_clicked".
     */
    override fun logLogin(trigger: String, status: Boolean) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_TRIGGER, trigger)
        bundle.putString(Trigger.EVENT_PROPERTY_STATUS, status.toString())
        firebaseAnalytics.logEvent(Trigger.EVENT_LOGIN_CLICKED, bundle)
    }


    /**
     * Same shape as logLogin, but logged under "signup_clicked".
     */
    override fun logSignup(trigger: String, status: Boolean) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_TRIGGER, trigger)
        bundle.putString(Trigger.EVENT_PROPERTY_STATUS, status.toString())
        firebaseAnalytics.logEvent(Trigger.EVENT_SIGN_UP_CLICKED, bundle)
    }


    /**
     * The flag is mapped to a speed label: true gives ServiceSpeed.FAST and false gives NORMAL.
     */
    override fun logLaundryBagSelected(laundryName: String, isFastService: Boolean) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_LAUNDRY_NAME, laundryName)
        bundle.putString(
            Trigger.EVENT_PROPERTY_SERVICE_TYPE,
            if (isFastService) Constants.ServiceSpeed.FAST.serviceType else Constants.ServiceSpeed.NORMAL.serviceType
        )
        firebaseAnalytics.logEvent(Trigger.EVENT_LAUNDRY_BAG_CLICKED, bundle)
    }


    /**
     * Summarizes the basket when the checkout button is tapped. The bag service type and size,
     * quantity, subtotal, item count and service type are all included. The service type is sent
     * twice, under two keys.
     */
    override fun logCheckoutButtonClicked(laundry: Laundry, items: ItemsList) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_LAUNDRY_NAME, laundry.name?.get("en"))
        bundle.putString(
            Trigger.EVENT_PROPERTY_BAG_SERVICE_TYPE,
            if (preferencesManager.isExpressService)
                Constants.ServiceSpeed.FAST.serviceType
            else
                Constants.ServiceSpeed.NORMAL.serviceType
        )
        // Bag size is fixed to the "Small Bag" value regardless of the basket.
        bundle.putString(Trigger.EVENT_PROPERTY_BAG_SIZE, Trigger.EVENT_PROPERTY_SMALL_BAG)
        bundle.putString(
            Trigger.EVENT_PROPERTY_QUANTITY, items.getSubTotalItemsQty().toString()
        )

        // This key has no underscore before the currency: "USD" gives "Total_PriceUSD". That does
        // not match the "Total_Price_USD" key from logCheckoutLoaded, so the two events report
        // under different parameters.
        bundle.putString(
            "Total_Price" + preferencesManager.preferredCountry.currency,
            items.getSubTotalPrice().toString()
        )

        // Counts the entries getSelectedItems returns, while Quantity comes from
        // getSubTotalItemsQty. A null or empty list sends "" rather than "0".
        if (!items.getSelectedItems().isNullOrEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_NUMBER_OF_ITEMS, items.getSelectedItems().size.toString()
            )
        } else {
            bundle.putString(Trigger.EVENT_PROPERTY_NUMBER_OF_ITEMS, "")
        }

        // Writes the same FAST/NORMAL label already written under Bag_Service_Type, this time
        // under Service_Type.
        bundle.putString(
            Trigger.EVENT_PROPERTY_SERVICE_TYPE,
            if (preferencesManager.isExpressService)
                Constants.ServiceSpeed.FAST.serviceType
            else
                Constants.ServiceSpeed.NORMAL.serviceType
        )

        firebaseAnalytics.logEvent(Trigger.EVENT_CHECKOUT_BUTTON_CLICKED, bundle)
    }


    /**
     * Reports a collection reschedule by comparing the saved slot (old) with the current pickup
     * slot (new). Each date or time key is added only when its stored value is not empty, so a
     * first-time choice arrives without Old_Date/Old_Time. Logged as "collection_clicked".
     */
    override fun logRescheduleCollection() {

        val bundle = Bundle()
        if (!preferencesManager.pickupDaySaved.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_OLD_DATE, preferencesManager.pickupDaySaved.date
            )
        }

        if (!preferencesManager.pickupTimeSaved.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_OLD_TIME, preferencesManager.pickupTimeSaved.start
            )
        }

        if (!preferencesManager.pickupDay.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_NEW_DATE, preferencesManager.pickupDay.date
            )
        }

        if (!preferencesManager.pickupTime.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_NEW_TIME, preferencesManager.pickupTime.start
            )
        }
        // The logistics and fast-service flags come from preferences, not from the order.
        bundle.putString(
            Trigger.EVENT_PROPERTY_IS_LOGISTICS, preferencesManager.isLogistics.toString()
        )
        bundle.putString(
            Trigger.EVENT_PROPERTY_IS_FAST_SERVICE, preferencesManager.isExpressService.toString()
        )

        firebaseAnalytics.logEvent(Trigger.EVENT_COLLECTION_CLICKED, bundle)
    }


    /**
     * The delivery counterpart of logRescheduleCollection: it compares the saved delivery slot
     * with the current one and logs "delivery_clicked".
     */
    override fun logRescheduleDelivery() {
        val bundle = Bundle()
        if (!preferencesManager.deliveryDaySaved.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_OLD_DATE, preferencesManager.deliveryDaySaved.date
            )
        }

        if (!preferencesManager.deliveryTimeSaved.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_OLD_TIME, preferencesManager.deliveryTimeSaved.start
            )
        }

        if (!preferencesManager.deliveryDay.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_NEW_DATE, preferencesManager.deliveryDay.date
            )
        }

        if (!preferencesManager.deliveryTime.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_NEW_TIME, preferencesManager.deliveryTime.start
            )
        }

        bundle.putString(
            Trigger.EVENT_PROPERTY_IS_LOGISTICS, preferencesManager.isLogistics.toString()
        )
        bundle.putString(
            Trigger.EVENT_PROPERTY_IS_FAST_SERVICE, preferencesManager.isExpressService.toString()
        )

        firebaseAnalytics.logEvent(Trigger.EVENT_DELIVERY_CLICKED, bundle)
    }


    /**
     * Logged with no parameters.
     */
    override fun logRescheduleCollectionOpenScreen() {
        firebaseAnalytics.logEvent(Trigger.EVENT_RESCHEDULE_COLLECTION_OPEN_SCREEN, null)
    }


    override fun logRescheduleDeliveryOpenScreen() {
        firebaseAnalytics.logEvent(Trigger.EVENT_RESCHEDULE_DELIVERY_OPEN_SCREEN, null)
    }


    /**
     * Builds the same old/new pickup comparison as logRescheduleCollection, adds the trigger, and
     * logs "apply_collection_clicked" instead of "collection_clicked".
     */
    override fun logCollectionClicked(trigger: String) {

        val bundle = Bundle()

        if (!preferencesManager.pickupDaySaved.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_OLD_DATE, preferencesManager.pickupDaySaved.date
            )
        }

        if (!preferencesManager.pickupTimeSaved.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_OLD_TIME, preferencesManager.pickupTimeSaved.start
            )
        }

        if (!preferencesManager.pickupDay.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_NEW_DATE, preferencesManager.pickupDay.date
            )
        }

        if (!preferencesManager.pickupTime.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_NEW_TIME, preferencesManager.pickupTime.start
            )
        }

        bundle.putString(
            Trigger.EVENT_PROPERTY_IS_LOGISTICS, preferencesManager.isLogistics.toString()
        )
        bundle.putString(
            Trigger.EVENT_PROPERTY_IS_FAST_SERVICE, preferencesManager.isExpressService.toString()
        )
        bundle.putString(
            Trigger.EVENT_PROPERTY_TRIGGER, trigger
        )

        firebaseAnalytics.logEvent(Trigger.EVENT_APPLY_COLLECTION_CLICKED, bundle)
    }


    /**
     * The delivery version of logCollectionClicked; it logs "apply_delivery_clicked".
     */
    override fun logDeliveryClicked(trigger: String) {
        val bundle = Bundle()
        if (!preferencesManager.deliveryDaySaved.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_OLD_DATE, preferencesManager.deliveryDaySaved.date
            )
        }

        if (!preferencesManager.deliveryTimeSaved.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_OLD_TIME, preferencesManager.deliveryTimeSaved.start
            )
        }

        if (!preferencesManager.deliveryDay.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_NEW_DATE, preferencesManager.deliveryDay.date
            )
        }

        if (!preferencesManager.deliveryTime.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_NEW_TIME, preferencesManager.deliveryTime.start
            )
        }
        bundle.putString(
            Trigger.EVENT_PROPERTY_IS_LOGISTICS, preferencesManager.isLogistics.toString()
        )

        bundle.putString(
            Trigger.EVENT_PROPERTY_IS_FAST_SERVICE, preferencesManager.isExpressService.toString()
        )
        bundle.putString(
            Trigger.EVENT_PROPERTY_TRIGGER, trigger
        )

        firebaseAnalytics.logEvent(Trigger.EVENT_APPLY_DELIVERY_CLICKED, bundle)
    }


    /**
     * Uses the same event name as logCollectionClicked, but the new date and time come from the
     * pickup filter slots instead of the current pickup slot. Reports can tell the two apart only
     * through the values sent, such as Trigger_Screen.
     */
    override fun logFilterCollectionClicked(trigger: String) {
        val bundle = Bundle()
        if (!preferencesManager.pickupDaySaved.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_OLD_DATE, preferencesManager.pickupDaySaved.date
            )
        }

        if (!preferencesManager.pickupTimeSaved.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_OLD_TIME, preferencesManager.pickupTimeSaved.start
            )
        }

        // Reads the filter slot, so a filter pickup that is not set leaves New_Date out even when
        // a regular pickup day exists.
        if (!preferencesManager.pickupDayFilter.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_NEW_DATE, preferencesManager.pickupDayFilter.date
            )
        }

        if (!preferencesManager.pickupTimeFilter.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_NEW_TIME, preferencesManager.pickupTimeFilter.start
            )
        }

        bundle.putString(
            Trigger.EVENT_PROPERTY_IS_LOGISTICS, preferencesManager.isLogistics.toString()
        )
        bundle.putString(
            Trigger.EVENT_PROPERTY_IS_FAST_SERVICE, preferencesManager.isExpressService.toString()
        )
        bundle.putString(
            Trigger.EVENT_PROPERTY_TRIGGER, trigger
        )

        firebaseAnalytics.logEvent(Trigger.EVENT_APPLY_COLLECTION_CLICKED, bundle)
    }


    /**
     * The delivery filter version; it shares "apply_delivery_clicked" with logDeliveryClicked and
     * reads the delivery filter slots for the new values.
     */
    override fun logFilterDeliveryClicked(trigger: String) {
        val bundle = Bundle()
        if (!preferencesManager.deliveryDaySaved.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_OLD_DATE, preferencesManager.deliveryDaySaved.date
            )
        }

        if (!preferencesManager.deliveryTimeSaved.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_OLD_TIME, preferencesManager.deliveryTimeSaved.start
            )
        }

        if (!preferencesManager.deliveryDayFilter.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_NEW_DATE, preferencesManager.deliveryDayFilter.date
            )
        }

        if (!preferencesManager.deliveryTimeFilter.isEmpty()) {
            bundle.putString(
                Trigger.EVENT_PROPERTY_NEW_TIME, preferencesManager.deliveryTimeFilter.start
            )
        }
        bundle.putString(
            Trigger.EVENT_PROPERTY_IS_LOGISTICS, preferencesManager.isLogistics.toString()
        )

        bundle.putString(
            Trigger.EVENT_PROPERTY_IS_FAST_SERVICE, preferencesManager.isExpressService.toString()
        )
        bundle.putString(
            Trigger.EVENT_PROPERTY_TRIGGER, trigger
        )

        firebaseAnalytics.logEvent(Trigger.EVENT_APPLY_DELIVERY_CLICKED, bundle)
    }

    /**
     * Carries only the trigger.
     */
    override fun logSearchArea(trigger: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_TRIGGER, trigger)
        firebaseAnalytics.logEvent(Trigger.EVENT_AREA_SEARCH_CLICKED, bundle)
    }


    /**
     * Logged with no parameters, like logSplashAdClicked below.
     */
    override fun logSplashAdLoaded() {
        firebaseAnalytics.logEvent(Trigger.EVENT_SPLASH_AD_LOADED, null)
    }


    override fun logSplashAdClicked() {
        firebaseAnalytics.logEvent(Trigger.EVENT_SPLASH_AD_CLICKED, null)
    }


    /**
     * The length is computed from the text and added only when the text is non-empty; "wash", for
     * example, gives "4". The result count goes under "No_of_results", not the "Number_of_results"
     * key used by logLaundryListSearch.
     */
    override fun logSearchClicked(searchName: String, noOfResults: Int) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_SEARCH_NAME, searchName)
        if (searchName.isNotEmpty()) {
            bundle.putString(Trigger.EVENT_PROPERTY_SEARCH_LENGTH, searchName.length.toString())
        }
        bundle.putString(Trigger.EVENT_PROPERTY_NUMBER_OF_RESULTS, noOfResults.toString())
        firebaseAnalytics.logEvent(Trigger.EVENT_SEARCH_CLICKED, bundle)
    }

    /**
     * The caller's status goes under Order_Status; there is no payment-type key here, unlike
     * logPaymentClicked.
     */
    override fun logPaymentButtonClicked(trigger: String, status: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_TRIGGER, trigger)
        bundle.putString(Trigger.EVENT_PROPERTY_ORDER_STATUS, status)
        firebaseAnalytics.logEvent(Trigger.EVENT_PAY_CLICKED, bundle)
    }

    /**
     * Forwards all four strings as given under "order_pay_clicked".
     */
    override fun logPaymentClicked(
        trigger: String,
        paymentType: String,
        orderStatus: String,
        paymentStatus: String
    ) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_TRIGGER, trigger)
        bundle.putString(Trigger.EVENT_PROPERTY_PAYMENT_TYPE_USED, paymentType)
        bundle.putString(Trigger.EVENT_PROPERTY_ORDER_STATUS, orderStatus)
        bundle.putString(Trigger.EVENT_PROPERTY_PAYMENT_STATUS, paymentStatus)
        firebaseAnalytics.logEvent(Trigger.EVENT_ORDER_PAY_CLICKED, bundle)
    }

    override fun logAuthenticationLoaded(trigger: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_TRIGGER, trigger)
        firebaseAnalytics.logEvent(Trigger.EVENT_AUTHENTICATION_LOADED, bundle)
    }

    /**
     * The Boolean is sent as "true"/"false".
     */
    override fun logVerifyByPhoneClicked(status: Boolean) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_STATUS, status.toString())
        firebaseAnalytics.logEvent(Trigger.EVENT_VERIFY_BY_PHONE_CLICKED, bundle)
    }

    /**
     * Both social-login clicks log with no parameters.
     */
    override fun logFacebookClicked() {
        firebaseAnalytics.logEvent(Trigger.EVENT_FACEBOOK_CLICKED, null)
    }

    override fun logGoogleClicked() {
        firebaseAnalytics.logEvent(Trigger.EVENT_GOOGLE_CLICKED, null)
    }

    /**
     * The social source is forwarded unchanged; logContinueClicked sends the same key.
     */
    override fun logSocialPhoneNumberVerificationLoaded(socialSource: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_SOCIAL_SOURCE, socialSource)
        firebaseAnalytics.logEvent(Trigger.EVENT_SOCIAL_PHONE_NO_VERIFICATION_LOADED, bundle)
    }

    override fun logContinueClicked(socialSource: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_SOCIAL_SOURCE, socialSource)
        firebaseAnalytics.logEvent(Trigger.EVENT_CONTINUE_CLICKED, bundle)
    }

    /**
     * The verification, resend and complete-profile events all send the caller's type under
     * Authentication_Type.
     */
    override fun logVerificationLoaded(type: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_AUTHENTICATION_TYPE, type)
        firebaseAnalytics.logEvent(Trigger.EVENT_VERIFICATION_LOADED, bundle)
    }

    /**
     * Adds the outcome as "true"/"false" next to the type.
     */
    override fun logVerificationClicked(type: String, status: Boolean) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_AUTHENTICATION_TYPE, type)
        bundle.putString(Trigger.EVENT_PROPERTY_STATUS, status.toString())
        firebaseAnalytics.logEvent(Trigger.EVENT_VERIFICATION_CLICKED, bundle)
    }

    override fun logVerificationEditClicked(type: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_AUTHENTICATION_TYPE, type)
        firebaseAnalytics.logEvent(Trigger.EVENT_VERIFICATION_EDIT_CLICKED, bundle)
    }

    /**
     * The error text is sent as given.
     */
    override fun logVerificationError(error: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_ERROR_MESSAGE, error)
        firebaseAnalytics.logEvent(Trigger.EVENT_VERIFICATION_ERROR, bundle)
    }

    override fun logResendClicked(type: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_AUTHENTICATION_TYPE, type)
        firebaseAnalytics.logEvent(Trigger.EVENT_RESEND_CLICKED, bundle)
    }

    override fun logCompleteProfileLoaded(type: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_AUTHENTICATION_TYPE, type)
        firebaseAnalytics.logEvent(Trigger.EVENT_COMPLETE_PROFILE_LOADED, bundle)
    }

    override fun logCompleteProfileClicked(type: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_AUTHENTICATION_TYPE, type)
        firebaseAnalytics.logEvent(Trigger.EVENT_COMPLETE_PROFILE_CLICKED, bundle)
    }


    override fun logPreferenceClicked() {
        firebaseAnalytics.logEvent(Trigger.EVENT_PREFERENCE_CLICKED, null)
    }


    /**
     * The caller's info string goes under the lowercase key "info".
     */
    override fun logPreferenceConfigured(info: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_INFO, info)
        firebaseAnalytics.logEvent(Trigger.EVENT_PREFERENCE_CONFIGURED, bundle)
    }


    override fun logPreferenceAbandoned() {
        firebaseAnalytics.logEvent(Trigger.EVENT_PREFERENCE_ABANDONED, null)
    }

    override fun logBannerClicked() {
        firebaseAnalytics.logEvent(Trigger.EVENT_BANNER_CLICKED, null)
    }


    /**
     * Logged with no parameters, like logAddressClickedCheckout below.
     */
    override fun logSelectAreaLaundryList() {
        firebaseAnalytics.logEvent(Trigger.EVENT_SELECT_AREA_LAUNDY_LIST, null)
    }


    override fun logAddressClickedCheckout() {
        firebaseAnalytics.logEvent(Trigger.EVENT_ADDRESS_CLICKED_CHECKOUT, null)
    }


    /**
     * The country comes from getCountryName, so it is "" when no country or English name is
     * stored. The four permission events differ only in their event name.
     */
    override fun logAllowLocationServices() {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_COUNTRY, getCountryName())
        firebaseAnalytics.logEvent(Trigger.EVENT_ALLOW_LOCATION_SERVICES, bundle)
    }


    override fun logDisallowLocationServices() {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_COUNTRY, getCountryName())
        firebaseAnalytics.logEvent(Trigger.EVENT_DISALLOW_LOCATION_SERVICES, bundle)
    }


    /**
     * The native variants use the same country value as the allow/disallow events above.
     */
    override fun logNativeAllowLocationServices() {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_COUNTRY, getCountryName())
        firebaseAnalytics.logEvent(Trigger.EVENT_NATIVE_ALLOW_LOCATION_SERVICES, bundle)
    }


    override fun logNativeDisallowLocationServices() {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_COUNTRY, getCountryName())
        firebaseAnalytics.logEvent(Trigger.EVENT_NATIVE_DISALLOW_LOCATION_SERVICES, bundle)
    }


    /**
     * The source is forwarded as given.
     */
    override fun logViewMap(source: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_SOURCE, source)
        firebaseAnalytics.logEvent(Trigger.EVENT_VIEW_MAP, bundle)
    }


    /**
     * Logs only when both coordinates are strictly positive and a governorate name is available.
     * For example, (29.3, 47.9) with a governorate set is logged, while (0.0, 47.9), any negative
     * coordinate or an empty governorate is dropped without notice.
     */
    override fun logSetLocation(latitude: Double, longitude: Double) {
        if (latitude > 0.0 && longitude > 0.0 && getGovernorateName() != "") {
            val bundle = Bundle()
            bundle.putString(Trigger.EVENT_PROPERTY_LATITUDE, latitude.toString())
            bundle.putString(Trigger.EVENT_PROPERTY_LONGITUDE, longitude.toString())
            bundle.putString(Trigger.EVENT_PROPERTY_COUNTRY, getCountryName())
            bundle.putString(Trigger.EVENT_PROPERTY_GOVERNORATE, getGovernorateName())
            firebaseAnalytics.logEvent(Trigger.EVENT_SET_LOCATION, bundle)
        }
    }


    /**
     * Only the governorate check applies here; the coordinates are sent whatever their sign.
     */
    override fun logShowLaundries(latitude: Double, longitude: Double) {
        if (getGovernorateName() != "") {
            val bundle = Bundle()
            bundle.putString(Trigger.EVENT_PROPERTY_LATITUDE, latitude.toString())
            bundle.putString(Trigger.EVENT_PROPERTY_LONGITUDE, longitude.toString())
            bundle.putString(Trigger.EVENT_PROPERTY_COUNTRY, getCountryName())
            bundle.putString(Trigger.EVENT_PROPERTY_GOVERNORATE, getGovernorateName())
            firebaseAnalytics.logEvent(Trigger.EVENT_SHOW_LOCATION, bundle)
        }
    }


    /**
     * Skipped when the governorate name is empty; otherwise it carries the country and
     * governorate.
     */
    override fun logSearchMap() {
        if (getGovernorateName() != "") {
            val bundle = Bundle()
            bundle.putString(Trigger.EVENT_PROPERTY_COUNTRY, getCountryName())
            bundle.putString(Trigger.EVENT_PROPERTY_GOVERNORATE, getGovernorateName())
            firebaseAnalytics.logEvent(Trigger.EVENT_SEARCH_MAP, bundle)
        }
    }


    /**
     * Same governorate gate; the search text is added as given.
     */
    override fun logSetLocationFromSearchResult(searchText: String) {
        if (getGovernorateName() != "") {
            val bundle = Bundle()
            bundle.putString(Trigger.EVENT_PROPERTY_COUNTRY, getCountryName())
            bundle.putString(Trigger.EVENT_PROPERTY_GOVERNORATE, getGovernorateName())
            bundle.putString(Trigger.EVENT_PROPERTY_SEARCH_TEXT, searchText)
            firebaseAnalytics.logEvent(Trigger.EVENT_SET_LOCATION_FROM_SEARCH_RESULT, bundle)
        }
    }


    /**
     * Not gated, so the country and governorate may both be "" when nothing is stored.
     */
    override fun logLocationNotFound(reason: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_COUNTRY, getCountryName())
        bundle.putString(Trigger.EVENT_PROPERTY_GOVERNORATE, getGovernorateName())
        bundle.putString(Trigger.EVENT_PROPERTY_REASON, reason)
        firebaseAnalytics.logEvent(Trigger.EVENT_LOCATION_NOT_FOUND, bundle)
    }


    /**
     * Always logged, with the country (possibly "") and the caller's source.
     */
    override fun logSetNewLocationOnMap(source: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_COUNTRY, getCountryName())
        bundle.putString(Trigger.EVENT_PROPERTY_SOURCE, source)
        firebaseAnalytics.logEvent(Trigger.EVENT_SET_NEW_LOCATION, bundle)
    }


    /**
     * Uses the "SelectedAddress" key. The view, save, confirm-pin and add-details events below
     * build the same two-key bundle under their own event names.
     */
    override fun logSelectAddress(selectedAddress: String, source: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_SELECT_ADDRESS, selectedAddress)
        bundle.putString(Trigger.EVENT_PROPERTY_SOURCE, source)
        firebaseAnalytics.logEvent(Trigger.EVENT_SELECT_ADDRESS, bundle)
    }


    override fun logViewAddressDetails(selectedAddress: String, source: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_SELECT_ADDRESS, selectedAddress)
        bundle.putString(Trigger.EVENT_PROPERTY_SOURCE, source)
        firebaseAnalytics.logEvent(Trigger.EVENT_VIEW_ADDRESS, bundle)
    }


    override fun logSaveAddress(selectedAddress: String, source: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_SELECT_ADDRESS, selectedAddress)
        bundle.putString(Trigger.EVENT_PROPERTY_SOURCE, source)
        firebaseAnalytics.logEvent(Trigger.EVENT_SAVE_ADDREASS, bundle)
    }


    /**
     * Edit, delete and view-my-addresses carry only the source.
     */
    override fun logEditAddress(source: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_SOURCE, source)
        firebaseAnalytics.logEvent(Trigger.EVENT_EDIT_ADDRESS, bundle)
    }


    override fun logDeleteAddress(source: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_SOURCE, source)
        firebaseAnalytics.logEvent(Trigger.EVENT_DELETE_ADDRESS, bundle)
    }


    override fun logViewMyAddresses(source: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_SOURCE, source)
        firebaseAnalytics.logEvent(Trigger.EVENT_VIEW_MY_ADDRESS, bundle)
    }


    override fun logConfirmPinLocation(selectedAddress: String, source: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_SELECT_ADDRESS, selectedAddress)
        bundle.putString(Trigger.EVENT_PROPERTY_SOURCE, source)
        firebaseAnalytics.logEvent(Trigger.EVENT_CONFIRM_PIN_LOCATION, bundle)
    }


    override fun logAddAddressDetails(selectedAddress: String, source: String) {
        val bundle = Bundle()
        bundle.putString(Trigger.EVENT_PROPERTY_SELECT_ADDRESS, selectedAddress)
        bundle.putString(Trigger.EVENT_PROPERTY_SOURCE, source)
        firebaseAnalytics.logEvent(Trigger.EVENT_ADD_ADDRESS_DETAILS, bundle)
    }


    /**
     * Returns "" in three cases: no country is stored, its name map is null, or the map has no
     * "en" entry. Otherwise it returns the English name. It never returns null, unlike the direct
     * name?.get("en") reads elsewhere.
     */
    private fun getCountryName(): String {
        return if (!preferencesManager.preferredCountry.isEmpty()) {
            val country = preferencesManager.preferredCountry.name?.get("en")
            country ?: ""
        } else ""
    }


    /**
     * Same fallback as getCountryName, applied to the governorate. Callers compare the result with
     * "" to decide whether a location event is sent, so a governorate lacking an English name
     * suppresses those events.
     */
    private fun getGovernorateName(): String {
        return if (!preferencesManager.governorate.isEmpty()) {
            val governorate = preferencesManager.governorate.name?.get("en")
            governorate ?: ""
        } else {
            ""
        }
    }


}

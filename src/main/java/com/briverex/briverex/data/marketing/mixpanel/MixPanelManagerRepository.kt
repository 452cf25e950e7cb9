/*
 * Turns app actions into Mixpanel analytics calls. Each override of MixPanelManager does one of
 * three things: it sends a named event with a JSONObject of properties, it starts a timer with
 * timeEvent, or it changes the user's profile through people.set or people.increment. Country,
 * area, governorate, language, pickup and delivery slots are read from the injected
 * PreferencesManagerRepository at the moment of the call, so each event reflects whatever the
 * preferences hold when it fires. Timed screens use a start method that calls timeEvent and a
 * later method that tracks the same name, and the duration is attached only when they run in that
 * order. Identity is handled by setUser, loginUser, register and logoutMixPanel, which identify,
 * alias or reset the MixpanelAPI instance, while superPropUpdate refreshes the super properties
 * that the library attaches to later events.
 */
package com.briverex.briverex.data.marketing.mixpanel

import android.content.Context
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.applications.helpers.datetime.AppDateTimeHelper
import com.briverex.briverex.applications.helpers.ktx.formatDate
import com.briverex.briverex.applications.helpers.network.NetworkUtils
import com.briverex.briverex.data.local.prefs.PreferencesManagerRepository
import com.briverex.briverex.data.network.models.global.countries.governorates.Governorate
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.models.user.address.Address
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.mixpanel.android.mpmetrics.SuperPropertyUpdate
import org.joda.time.DateTime
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Implements MixPanelManager and KoinComponent. KoinComponent lets the preferences repository be
 * pulled from Koin with inject instead of being passed in. The constructor needs only a Context,
 * which is used at construction to obtain the Mixpanel instance.
 */
class MixPanelManagerRepository(var context: Context) : MixPanelManager, KoinComponent {
    /**
     * Resolved lazily from Koin on first access. A Koin module providing
     * PreferencesManagerRepository must therefore be started before any method that reads
     * preferences is called. Constructing the class does not touch it.
     */
    private val preferencesManager by inject<PreferencesManagerRepository>()
    /**
     * Created eagerly at construction from the context and the project token. Mixpanel keeps one
     * instance per token, so identity, timers and super properties set through this field are
     * shared with any other code that gets the same token.
     */
    private val mixPanelAPI: MixpanelAPI =  MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN")

    /**
     * Collects the stored city, area, country and language into one JSON object of super
     * properties, and copies city, area and language onto the people profile. Country goes only
     * into the super properties. Each part is skipped when its preference reports isEmpty, so a
     * user who has chosen only a language gets just the language key. The onboarding, area and
     * profile-change methods call this before tracking, so their own events already carry the new
     * values.
     */
    private fun superPropUpdate() {
        val superProperties = JSONObject()
        if (!preferencesManager.governorate.isEmpty()) {
            superProperties.put("Selected City", preferencesManager.governorate.name["en"])
            mixPanelAPI.people.set(
                "Selected City Name",
                preferencesManager.governorate.name["en"]
            )
        }
        if (!preferencesManager.preferredArea.isEmpty()) {
            // Uses !! on the area's name map, so a non-empty area whose name is null throws a
            // NullPointerException here. The phone-verification methods further down read the same
            // name with ?. instead.
            superProperties.put("Selected Area", preferencesManager.preferredArea.name!!["en"])
            mixPanelAPI.people.set(
                "Selected Area Name",
                preferencesManager.preferredArea.name!!["en"]
            )
        }
        if (!preferencesManager.preferredCountry.isEmpty()) {
            superProperties.put(
                "Selected Country",
                preferencesManager.preferredCountry.name["en"]
            )
        }
        if (!preferencesManager.preferredLanguage.isEmpty()) {
            // Language is stored by its name directly, without the English lookup used for city,
            // area and country.
            superProperties.put("Selected Language", preferencesManager.preferredLanguage.name)
            mixPanelAPI.people.set("Selected Language Name", preferencesManager.preferredLanguage.name)
        }
        // registerSuperPropertiesOnce only adds keys that are not yet registered, so on its own it
        // would keep the old values after a change. The update that follows makes the fresh values
        // win.
        mixPanelAPI.registerSuperPropertiesOnce(superProperties)
        // Overwrite the registered super properties with the freshly collected ones
        mixPanelAPI.updateSuperProperties(SuperPropertyUpdate { superProperties })
    }

    /**
     * Starts the Mixpanel timer for the splash event. trackTimeEventSplashScreen must be called
     * later with the same name for the elapsed time to be attached as a duration. If track is
     * called without a prior start, the event is sent without a duration.
     */
    override fun timeEventSplashScreen() {
        mixPanelAPI.timeEvent("Splash Ad")
    }

    override fun trackTimeEventSplashScreen() {
        mixPanelAPI.track("Splash Ad")
    }

    override fun logCarWashSelected() {
        mixPanelAPI.track("Carwash selected")
    }

    override fun lastAppOpen() {}

    override fun countryAndLanguageOnBoardingTime() {}

    /**
     * Refreshes super properties first so the onboarding event itself is sent with the country and
     * language just chosen. If the two calls were reversed, the event would carry the previous
     * values.
     */
    override fun countryAndLanguageOnBoarding() {
        superPropUpdate()
        mixPanelAPI.track("Country & Language - Onboarding")
    }

    override fun selectAreaOnBoardingTime() {}

    /**
     * Same order as the country step: super properties are refreshed before tracking so the chosen
     * area is already on this event.
     */
    override fun selectAreaOnBoardingTimeEnded() {
        superPropUpdate()
        mixPanelAPI.track("Select Area - Onboarding")
    }

    override fun laundryListOpen(selectedAddress: String) {
        // The event is sent straight away, then the timer is started, so this send carries no
        // duration; the same event name is sent again later by laundryListOpenTimeEnded and that
        // send carries the elapsed time.
        mixPanelAPI.track(EVENT_LAUNDRY_LIST, JSONObject().put(EVENT_PROPERTY_SELECT_ADDRESS, selectedAddress))
        mixPanelAPI.timeEvent(EVENT_LAUNDRY_LIST)
    }

    /**
     * Closes the timer started in laundryListOpen. The name matches EVENT_LAUNDRY_LIST, so this
     * send gets the duration. If laundryListOpen was not called first, this is just a second plain
     * Laundry List event with the selected address.
     */
    override fun laundryListOpenTimeEnded(selectedAddress: String) {
        mixPanelAPI.track(EVENT_LAUNDRY_LIST, JSONObject().put(EVENT_PROPERTY_SELECT_ADDRESS, selectedAddress))
    }

    /**
     * Uses a separate event name, so list refreshes are counted apart from the timed open and
     * close pair.
     */
    override fun laundryListUpdated(selectedAddress: String) {
        mixPanelAPI.track(EVENT_LAUNDRY_LIST_UPDATED, JSONObject().put(EVENT_PROPERTY_SELECT_ADDRESS, selectedAddress))
    }

    override fun selectAreaLaundryList() {
        superPropUpdate()
        mixPanelAPI.track("Select Area - Laundry List")
    }

    override fun openFavorites() {
        mixPanelAPI.track("Open Favorites")
    }

    override fun selectPickupAndDelivery() {
        mixPanelAPI.track("Schedule Pickup/Delivery - Laundry List")
    }

    /**
     * clickSearch and searchLaundryList share one event name. The bare click carries no
     * properties, while the typed search adds the text and its length, so both appear under the
     * same event.
     */
    override fun clickSearch() {
        mixPanelAPI.track("Search - Laundry List")
    }

    /**
     * charLenght is sent as given and is not derived from searchName here. Whether it matches the
     * text's length is up to the caller.
     */
    override fun searchLaundryList(searchName: String, charLenght: Int) {
        mixPanelAPI.track("Search - Laundry List", JSONObject()
            .put("Search name",searchName)
            .put("Search character length",charLenght))
    }

    override fun filterLaundryList(
        sortBy: String,
        isExpressDelivery: Boolean,
        isDateFilterSelected: Boolean,
        paymentOptions: String,
        isDiscount: Boolean,
        isJcDelivery: Boolean,
        isLaundryBag: Boolean
    ) {
        // Every filter flag is sent on each call, true or false, so the event records the whole
        // filter state and not just the flag that changed. Keys differ from parameter names:
        // isDateFilterSelected is reported under the pickup-and-delivery key, and isJcDelivery
        // under the delivery key.
        mixPanelAPI.track("Filter - Laundry List", JSONObject()
            .put("Sort by",sortBy)
            .put("Express delivery",isExpressDelivery)
            .put("Pickup & Delivery",isDateFilterSelected)
            .put("Payment options",paymentOptions)
            .put("Discount",isDiscount)
            .put("Delivery by Briverex",isJcDelivery)
            .put("Laundry Bag",isLaundryBag))
    }

    /**
     * Price keys are built by appending the preferred country's currency code; for example,
     * currency USD gives the keys "Minimum Order USD" and "Delivery Charges USD". "Schedule
     * Pickup/Delivery" is true whenever a pickup time is stored in preferences. pos is the list
     * position exactly as the caller supplies it.
     */
    override fun selectLaundry(laundry: Laundry, pos: Int, isFromFavorite: Boolean) {
        mixPanelAPI.track(
            "Select Laundry - Laundry List", JSONObject()
                .put("Laundry Name", laundry.name["en"])
                .put(
                    "Schedule Pickup/Delivery",
                    !preferencesManager.pickupTime.isEmpty()
                )
                .put(
                    "Minimum Order " + preferencesManager.preferredCountry.currency,
                    laundry.laundryBranch.minOrderAmount
                )
                .put(
                    "Delivery Charges " + preferencesManager.preferredCountry.currency,
                    laundry.laundryBranch.deliveryCharge
                )
                .put("Driver Tracking?", laundry.laundryBranch.hasTracking)
                .put("Rating", laundry.rating.ratingValue)
                .put("# of Reviews", laundry.rating.ratingCount)
                .put("Laundry Position", pos)
                .put("From Favorites?", isFromFavorite)
        )
    }

    /**
     * The same pattern repeats for the price list, review list, item entry, order list,
     * transaction history and add-address map. The first method only starts a timer and sends
     * nothing; the second sends the event with its duration. The library drops the timer once the
     * event is tracked, so a second track call in a row goes out without a duration.
     */
    override fun priceListTime() {
        mixPanelAPI.timeEvent("Price List - Laundry Page")
    }

    override fun priceListTimeEnd() {
        mixPanelAPI.track("Price List - Laundry Page")
    }

    override fun readReviewList() {
        mixPanelAPI.timeEvent("Read Review List")
    }

    override fun readReviewListTimeEnded() {
        mixPanelAPI.track("Read Review List")
    }

    override fun enterItems(laundry: Laundry) {
        mixPanelAPI.timeEvent("Enter Items")
    }

    override fun enterItemsEndTime() {
        mixPanelAPI.track("Enter Items")
    }

    override fun orderListTimeEvent() {
        mixPanelAPI.timeEvent("Order List")
    }

    override fun orderListTimeEnded() {
        mixPanelAPI.track("Order List")
    }

    /**
     * The order type is inferred from the basket: an empty basket gives "Easy Order", any items
     * give "Enter Items". Service speed maps isFastService true to "Fast" and false to "Normal".
     */
    override fun orderDetails(order: Order) {
        mixPanelAPI.track(
            "Order Details", JSONObject()
                .put("Laundry Name", order.laundry.name["en"])
                .put("Order Status", order.status.name["en"])
                .put("Service Speed", if (order.isFastService) "Fast" else "Normal")
                .put(
                    "Laundry Order Type",
                    if (order.basket.isEmpty()) "Easy Order" else "Enter Items"
                )
        )
    }

    /**
     * Adds 1.0 to a numeric profile property instead of sending an event, so the count lives on
     * the user profile and builds up across sessions.
     */
    override fun numbOfOrderDetailsViewed() {
        mixPanelAPI.people.increment("# of Order Details Viewed", 1.0)
    }

    /**
     * All three strings are forwarded unchanged under their title-case keys.
     */
    override fun payOrder(triger: String, paymentType: String, paymentStatus: String) {
        mixPanelAPI.track(
            "Pay Order/Make Payment", JSONObject()
                .put("Trigger Screen", triger)
                .put("Payment Type Used", paymentType)
                .put("Payment Status", paymentStatus)
        )
    }

    override fun payOrderTime() {}

    @Throws(JSONException::class)
    override fun logSwitchScheduleToggle(orderType: String) {
        mixPanelAPI.track("schedule toggle",JSONObject().put("Order Type",orderType))
    }

    @Throws(JSONException::class)
    override fun logFrequencySelected(orderType: String, selectedFrequency: String) {
        mixPanelAPI.track("frequency selected",JSONObject().put("Order Type",orderType).put("Selected frequency",selectedFrequency))
    }

    /**
     * Starts the phone-entry timer. trackPhoneScreenTimer closes it with the same constant, so
     * that send carries the time spent on the screen.
     */
    override fun startPhoneScreenTimer() {
        mixPanelAPI.timeEvent(EVENT_VERIFY_PHONE_TIME)
    }

    /**
     * The area name is read with ?.get, so a null name map yields a null value. org.json's put
     * removes the key when the value is null, so the event then carries only phone number and
     * country. Country is dropped the same way when it has no English name. Every phone and code
     * method below builds these same three properties.
     */
    override fun trackPhoneScreenTimer(phone: String) {
        mixPanelAPI.track(EVENT_VERIFY_PHONE_TIME,JSONObject()
            .put("phone number",phone)
            .put("country",preferencesManager.preferredCountry.name["en"])
            .put("area",preferencesManager.preferredArea.name?.get("en")))
    }

    /**
     * OTP timer; it is paired with trackOTPScreenTimer through EVENT_OTP_CODE_TIME.
     */
    override fun startOTPScreenTimer() {
        mixPanelAPI.timeEvent(EVENT_OTP_CODE_TIME)
    }

    override fun trackOTPScreenTimer(phone: String) {
        mixPanelAPI.track(EVENT_OTP_CODE_TIME,JSONObject()
            .put("phone number",phone)
            .put("country",preferencesManager.preferredCountry.name["en"])
            .put("area",preferencesManager.preferredArea.name?.get("en")))
    }

    /**
     * Each of the resend, change-number, wrong-code and SMS events below differs only in its event
     * name. The phone, country and area properties match trackPhoneScreenTimer, including the
     * dropped area key when the name map is null.
     */
    override fun logSendAgainSelected(phone: String) {
        mixPanelAPI.track(SEND_AGAIN_SELECTED,JSONObject()
            .put("phone number",phone)
            .put("country",preferencesManager.preferredCountry.name["en"])
            .put("area",preferencesManager.preferredArea.name?.get("en")))
    }

    override fun logChangeNumberSelected(phone: String) {
        mixPanelAPI.track(CHANGE_NUMBER_SELECTED,JSONObject()
            .put("phone number",phone)
            .put("country",preferencesManager.preferredCountry.name["en"])
            .put("area",preferencesManager.preferredArea.name?.get("en")))
    }

    override fun logIncorrectCodeEntered(phone: String) {
        mixPanelAPI.track(INCORRECT_CODE_ENTERED,JSONObject()
            .put("phone number",phone)
            .put("country",preferencesManager.preferredCountry.name["en"])
            .put("area",preferencesManager.preferredArea.name?.get("en")))
    }

    override fun logSmsReceived(phone: String) {
        mixPanelAPI.track(SMS_RECEIVED,JSONObject()
            .put("phone number",phone)
            .put("country",preferencesManager.preferredCountry.name["en"])
            .put("area",preferencesManager.preferredArea.name?.get("en")))
    }

    override fun logSmsNotReceived(phone: String) {
        mixPanelAPI.track(SMS_NOT_RECEIVED,JSONObject()
            .put("phone number",phone)
            .put("country",preferencesManager.preferredCountry.name["en"])
            .put("area",preferencesManager.preferredArea.name?.get("en")))
    }

    /**
     * Two separate profile counters tell apart where the verify action came from: the main button
     * here and the bottom sheet in the next method.
     */
    override fun logVerifyNumberCount() {
        mixPanelAPI.people.increment(VERIFY_MY_NUMBER_CLICKS, 1.0)
    }

    override fun logSnackVerifyNumberCount() {
        mixPanelAPI.people.increment(BOTTOM_SHEET_VERIFY_NUMBER_CLICKS, 1.0)
    }

    /**
     * Starts the timers for the reset and confirm screens. Each is closed by its matching track
     * method below. The two names are distinct, so both timers can run at the same time.
     */
    override fun logResetPasswordTime() {
        mixPanelAPI.timeEvent(RESET_PASSWORD_TIME)
    }

    override fun logConfirmNewPasswordTime() {
        mixPanelAPI.timeEvent(CONFIRM_NEW_PASSWORD_TIME)
    }

    override fun trackResetPasswordTime() {
        mixPanelAPI.track(RESET_PASSWORD_TIME)
    }

    override fun trackConfirmNewPasswordTime() {
        mixPanelAPI.track(CONFIRM_NEW_PASSWORD_TIME)
    }

    /**
     * Profile counters for the password flow, one per step. Each call adds 1.0 to its own
     * property.
     */
    override fun trackCompletedResetPasswordCount() {
        mixPanelAPI.people.increment(USERS_COMPLETED_RESET_COUNT, 1.0)
    }

    override fun trackCompletedChangePasswordCount() {
        mixPanelAPI.people.increment(USERS_COMPLETED_CREATE_NEW_PASSWORD, 1.0)
    }

    override fun trackUsersOpenedResetPasswordCount() {
        mixPanelAPI.people.increment(USERS_OPENED_RESET_PASSWORD, 1.0)
    }

    override fun trackUsersOpenedChangePasswordCount() {
        mixPanelAPI.people.increment(USERS_OPENED_CONFIRM_PASSWORD, 1.0)
    }

    override fun trackUsersSelectEmailNotExistCount() {
        mixPanelAPI.people.increment(USERS_SELECT_EMAIL_NOT_EXIST, 1.0)
    }

    /**
     * The property name is a prefix plus the caller's type; for example, SKIP_COUNT with
     * LOGIN_TYPE gives "# skip (Login)". Different type strings create separate counters, so
     * callers must pass the same text each time for the counts to add up.
     */
    override fun logSkipCount(type: String) {
        mixPanelAPI.people.increment(SKIP_COUNT + type, 1.0)
    }

    override fun logNotMeSelected(type: String) {
        mixPanelAPI.people.increment(SELECTED_NOT_ME + type, 1.0)
    }

    override fun logForgotPasswordSelected(type: String) {
        mixPanelAPI.people.increment(SELECTED_FORGOT_PASSWORD + type, 1.0)
    }

    override fun logCompletedCount(type: String) {
        mixPanelAPI.people.increment(GENERIC_COMPLETED_EVENT + type, 1.0)
    }

    /**
     * Generic timer named GENERIC_TIME_EVENT plus type. trackTimeEventFinished must get an
     * identical type string to pick up the duration; for example, type "(Login)" starts "Time on
     * screen (Login)", and a finish with "(login)" would send a different event with no duration.
     */
    override fun logTimeEventStarted(type: String) {
        mixPanelAPI.timeEvent(GENERIC_TIME_EVENT + type)
    }

    /**
     * The caller's properties object is sent as it is, and the duration is added when the matching
     * timer is running.
     */
    override fun trackTimeEventFinished(type: String, properties: JSONObject) {
        mixPanelAPI.track(GENERIC_TIME_EVENT + type, properties)
    }

    override fun logGoogleLogin() {
        mixPanelAPI.track(GOOGLE_LOGIN)
    }

    override fun logFacebookLogin() {
        mixPanelAPI.track(FACEBOOK_LOGIN)
    }

    override fun addressClicked() {
        mixPanelAPI.track("Address Clicked - Checkout")
    }

    /**
     * Old values come from the saved pickup day and time, new values from the current ones, so the
     * event shows the change side by side. Any empty slot is sent as an empty string instead of
     * being left out, so all four keys are always present.
     */
    override fun rescheduleCollection(laundry: Laundry) {
        mixPanelAPI.track(
            "Reschedule Collection", JSONObject()
                .put(
                    "Old Date",
                    if (!preferencesManager.pickupDaySaved.isEmpty()) preferencesManager.pickupDaySaved.date else ""
                )
                .put(
                    "Old Time",
                    if (!preferencesManager.pickupTimeSaved.isEmpty()) preferencesManager.pickupTimeSaved.start else ""
                )
                .put(
                    "New Date",
                    if (!preferencesManager.pickupDay.isEmpty()) preferencesManager.pickupDay.date else ""
                )
                .put(
                    "New Time",
                    if (!preferencesManager.pickupTime.isEmpty()) preferencesManager.pickupTime.start else ""
                )
                .put("Is Logistics", laundry.laundryBranch.isLogistics)
                .put("Is Fast Service", preferencesManager.isExpressService)
        )
    }

    /**
     * Mirror of rescheduleCollection for the delivery slot, reading the saved and current delivery
     * day and time.
     */
    override fun rescheduleDelivery(laundry: Laundry) {
        mixPanelAPI.track(
            "Reschedule Delivery", JSONObject()
                .put(
                    "Old Date",
                    if (!preferencesManager.deliveryDaySaved.isEmpty()) preferencesManager.deliveryDaySaved.date else ""
                )
                .put(
                    "Old Time",
                    if (!preferencesManager.deliveryTimeSaved.isEmpty()) preferencesManager.deliveryTimeSaved.start else ""
                )
                .put(
                    "New Date",
                    if (!preferencesManager.deliveryDay.isEmpty()) preferencesManager.deliveryDay.date else ""
                )
                .put(
                    "New Time",
                    if (!preferencesManager.deliveryTime.isEmpty()) preferencesManager.deliveryTime.start else ""
                )
                .put("Is Logistics", laundry.laundryBranch.isLogistics)
                .put("Is Fast Service", preferencesManager.isExpressService)
        )

    }

    override fun rescheduleCollectionOpenScreen() {
        mixPanelAPI.track("Reschedule Collection - Open Screen")
    }

    override fun rescheduleDeliveryOpenScreen() {
        mixPanelAPI.track("Reschedule Delivery - Open Screen")
    }

    /**
     * Builds the fullest order snapshot. Laundry details come from the argument; address,
     * currency, service speed and slots come from preferences; and counts, services, items and
     * totals come from itemsList.
     */
    override fun placeOrder(laundry: Laundry, itemsList: ItemsList, note: String, isFavorite: Boolean, isSchedule: Boolean) {
        // One English name per payment method the branch accepts, in the branch's order.
        val paymentMethods = laundry.laundryBranch.paymentMethods.map { it.name["en"] as Any }
        // Pickup and delivery each take the stored slot's start and format it twice: once as HH:mm
        // for the time key and once as yyyy-MM-dd for the date key. With no slot stored, both keys
        // are empty strings. Two schedule flags are sent: "Schedule Pickup/Delivery" from
        // preferences and "Is Scheduled" from the isSchedule argument. "Notes" records only
        // whether the note is non-empty, not its text.
        mixPanelAPI.track(
            "Place Order - Checkout", JSONObject()
                .put("Laundry Name", laundry.name["en"])
                .put("Address Name", preferencesManager.preferredAddress.name)
                .put(
                    "Minimum Order " + preferencesManager.preferredCountry.currency,
                    laundry.laundryBranch.minOrderAmount
                )
                .put(
                    "Delivery Charges " + preferencesManager.preferredCountry.currency,
                    laundry.laundryBranch.deliveryCharge
                )
                .put("Rating", laundry.rating.ratingValue)
                .put("# of Reviews", laundry.rating.ratingCount)
                .put("Payments Accepted", paymentMethods)
                .put(
                    "Service Speed",
                    if (!preferencesManager.isExpressService) "Normal" else "Fast"
                )
                .put(
                    "Pickup Time",
                    if (!preferencesManager.pickupTime.isEmpty()) formatDate(preferencesManager.pickupTime.start, "HH:mm") else ""
                )
                .put(
                    "Pickup Date",
                    if (!preferencesManager.pickupTime.isEmpty()) formatDate(preferencesManager.pickupTime.start, "yyyy-MM-dd") else ""
                )
                .put(
                    "Delivery Time",
                    if (!preferencesManager.deliveryTime.isEmpty()) formatDate(preferencesManager.deliveryTime.start, "HH:mm") else ""
                )
                .put(
                    "Delivery Date",
                    if (!preferencesManager.deliveryTime.isEmpty()) formatDate(preferencesManager.deliveryTime.start, "yyyy-MM-dd") else ""
                )
                .put(
                    "Laundry Order Type",
                    if (itemsList.isEmpty())
                        "Easy Order"
                    else
                        "Enter Items"
                )
                .put("Favorite Laundry", isFavorite)
                .put("Total # of Items", itemsList.getSubTotalItemsQty())
                .put("Selected Services", itemsList.getSelectedServices())
                .put("Selected Items", itemsList.getSelectedItems())
                .put("Notes", note.isNotEmpty())
                .put("Schedule Pickup/Delivery", preferencesManager.isSchedule)
                .put("Driver Tracking?", laundry.laundryBranch.hasTracking)
                .put(
                    "Total Amount " + preferencesManager.preferredCountry.currency,
                    itemsList.getSubTotalPrice()
                )
                .put("Is Scheduled", isSchedule)
        )
    }

    /**
     * trigger and orderRate are nullable. A null value passed to put removes that key, so the
     * event then has no trigger screen or no rating. The comment text is reduced to a has-notes
     * flag.
     */
    override fun rateOrder(trigger: String?, orderRate: String?, comment: String, order: Order) {
        mixPanelAPI.track(
            "Rate Order", JSONObject()
                .put("Trigger Screen", trigger)
                .put("Laundry Name", order.laundry.name["en"])
                .put("Order Rating", orderRate)
                .put("Notes", comment.isNotEmpty())
                .put("Service Speed", if (order.isFastService) "Fast" else "Normal")
        )
    }

    /**
     * Snake_case keys set this event apart from the title-case ones elsewhere. Pickup and delivery
     * times are the slot end values, and minutes is sent as the caller computed it.
     */
    override fun orderDeliverySurvey(order: Order, answer: Boolean, minutes: Int) {
        mixPanelAPI.track(
            "OrderDeliverySurvey", JSONObject()
                .put("survey_answer", answer)
                .put("laundry_name", order.laundry.name["en"])
                .put("laundry_branch_id", order.laundry.laundryBranch.id)
                .put("order_id", order.id)
                .put("order_pickup_time", order.pickupTime.end)
                .put("order_delivery_time", order.deliveryTime.end)
                .put("is_logistics", order.laundry.laundryBranch.isLogistics)
                .put("order_status_id", order.status.id)
                .put("order_status", order.status.name["en"])
                .put("time_difference_in_mins", minutes)
        )
    }

    /**
     * Service speed is read from the order here, not from the express-service preference.
     */
    override fun trackDriver(trigger: String, order: Order) {
        mixPanelAPI.track(
            "Track Driver", JSONObject()
                .put("Trigger Screen", trigger)
                .put("Laundry Name", order.laundry.name["en"])
                .put("Service Speed", if (order.isFastService) "Fast" else "Normal")
        )
    }

    override fun trackDriverTimeEnded() {}

    @Throws(JSONException::class)
    override fun trackDriverCustomerCare(trigger: String) {
        mixPanelAPI.track("Track Driver Customer Care", JSONObject().put("Contact Type", trigger))
    }

    /**
     * Sends only whether the promo code was redeemed; the code itself is not included.
     */
    override fun claimPromo(status: Boolean) {
        mixPanelAPI.track(
            "Claim Promo Code",
            JSONObject().put("Redemption Status", status)
        )
    }

    override fun contactUs(trigger: String) {
        mixPanelAPI.track("Contact Us", JSONObject().put("Contact Type", trigger))
    }

    override fun numOfContactUs() {
        mixPanelAPI.people.increment("# of Contact Us", 1.0)
    }

    /**
     * Builds the App Open properties from network, advertising and user state, then starts the App
     * Close timer so that appClose later reports how long the app was open.
     */
    override fun appOpen() {

        val jsonObject = JSONObject()
        // The local IP as a string from NetworkUtils, sent under the IP key.
        val ipAddress: String = NetworkUtils.getLocalIpAddress()
        jsonObject.put("IP", ipAddress)

        // The advertising ID is optional: when the preference is null, the key is left out.
        preferencesManager.adIdString?.let {
            jsonObject.put("Advertisement ID", it)
        }

        val user = preferencesManager.user
        // An id of 0 is treated as no signed-in user, and all three identity keys get the text
        // "unregistered". A signed-in user missing only email or phone gets the placeholder text
        // for that key alone; for example, id 42 with a null phone sends phone
        // "registerednophone".
        if (user.id != 0) {
            jsonObject.put("User ID", user.id)
            jsonObject.put("User Email", user.email ?: "registerednoemail")
            jsonObject.put("Phone Number", user.phone ?: "registerednophone")
        } else {
            jsonObject.put("User ID", "unregistered")
            jsonObject.put("User Email", "unregistered")
            jsonObject.put("Phone Number", "unregistered")
        }
        mixPanelAPI.track("App Open", jsonObject)
        // Must come after the App Open track. The timer started here is used up by the App Close
        // track in appClose.
        mixPanelAPI.timeEvent("App Close")
    }

    override fun appClose() {
        mixPanelAPI.track("App Close")
    }

    /**
     * Points profile updates at the current distinct id, then fills the profile. Name, email,
     * phone and Last Login are set only for a logged-in user. City, area, language, last-open date
     * and the open counter are set for everyone, so a guest still gets a profile with location and
     * language.
     */
    override fun setUser(user: AuthenticatedUser) {
        mixPanelAPI.people.identify(mixPanelAPI.distinctId)
        if (user.isLogged) {
            mixPanelAPI.superProperties.put("firebaseUid",user.firebaseUid)
            mixPanelAPI.people.set("\$first_name", user.firstName)
            mixPanelAPI.people.set("\$last_name", user.lastName)
            mixPanelAPI.people.set("\$email", user.email)
            // Phone is stored as extension and number joined with no separator; for example, ext
            // "+1" and number "2345678" give "+12345678".
            mixPanelAPI.people.set("\$phone", "${user.phoneExt}${user.phone}")
            mixPanelAPI.people.set(
                "Last Login",
                formatDate(user.updatedAt, "yyyy-MM-dd")
            )
        }
        if (!preferencesManager.governorate.isEmpty()) {
            mixPanelAPI.people.set(
                "Selected City",
                preferencesManager.governorate.name["en"]
            )
        }
        if (!preferencesManager.preferredArea.isEmpty()) {
            mixPanelAPI.people.set(
                "Selected Area",
                preferencesManager.preferredArea.name!!["en"]
            )
        }
        mixPanelAPI.people.set(
            "Selected Language Name",
            preferencesManager.preferredLanguage.name
        )
        // The current time is printed by AppDateTimeHelper and then formatted as yyyy-MM-dd, so
        // the profile keeps only the day of the last open.
        mixPanelAPI.people.set(
            "Last App Open",
            formatDate(
                AppDateTimeHelper.printDateTime(
                    DateTime()
                ), "yyyy-MM-dd"
            )
        )
        // Incremented on every setUser call, so this count goes up as often as setUser runs.
        mixPanelAPI.people.increment("# of App Opens", 1.0)
        mixPanelAPI.people.initPushHandling("YOUR_PUSH_SENDER_ID")
    }

    /**
     * Tracking comes before reset so the Logout event is still tied to the outgoing user. After
     * reset the library starts a new anonymous identity and clears super properties.
     */
    override fun logoutMixPanel() {
        mixPanelAPI.track("Logout")
        mixPanelAPI.reset()
    }

    /**
     * Sends queued events now instead of waiting for the library's periodic upload.
     */
    override fun flush() {
        mixPanelAPI.flush()
    }

    /**
     * Switches both event identity and profile identity to firebaseUid, so events and profile
     * updates after login attach to that uid. It then copies name, email, phone, location and
     * language onto the profile and records a Login event marked successful.
     */
    override fun loginUser(user: AuthenticatedUser,trigger: String) {
        mixPanelAPI.identify(user.firebaseUid)
        mixPanelAPI.people.identify(user.firebaseUid)
        mixPanelAPI.superProperties.put("firebaseUid",user.firebaseUid)
        mixPanelAPI.people.set(
            "\$first_name",
            user.firstName
        )
        mixPanelAPI.people.set(
            "\$last_name",
            user.lastName
        )
        mixPanelAPI.people.set("\$email", user.email)
        mixPanelAPI.people.set("\$phone", "${user.phoneExt}${user.phone}")
        // Login writes the "Name"-suffixed city and area keys, as superPropUpdate does, while
        // setUser writes plain "Selected City" and "Selected Area". The two key sets are separate
        // profile properties.
        if (!preferencesManager.governorate.isEmpty()) {
            mixPanelAPI.people.set(
                "Selected City Name",
                preferencesManager.governorate.name["en"]
            )
        }
        if (!preferencesManager.preferredArea.isEmpty()) {
            mixPanelAPI.people.set(
                "Selected Area Name",
                preferencesManager.preferredArea.name!!["en"]
            )
        }
        // Last Login is the date part of the user's updatedAt.
        mixPanelAPI.people.set(
            "Last Login",
            formatDate(user.updatedAt, "yyyy-MM-dd")
        )
        mixPanelAPI.people.set(
            "Selected Language Name",
            preferencesManager.preferredLanguage.name
        )
        mixPanelAPI.track("Login", JSONObject().put("Trigger Screen", trigger)
            .put("Successful Login",true))
    }

    @Throws(JSONException::class)
    override fun register(user: AuthenticatedUser, trigger: String) {
        // alias links firebaseUid to the current anonymous distinct id, so events sent before
        // signup join the new user's history. Registration uses this instead of the identify calls
        // used at login.
        mixPanelAPI.alias(user.firebaseUid, mixPanelAPI.distinctId)
        mixPanelAPI.superProperties.put("firebaseUid",user.firebaseUid)
        mixPanelAPI.people.set("\$first_name", user.firstName)
        mixPanelAPI.people.set("\$last_name", user.lastName)
        mixPanelAPI.people.set("\$email", user.email)
        mixPanelAPI.people.set("\$phone", "${user.phoneExt}${user.phone}")
        if (!preferencesManager.governorate.isEmpty()) {
            mixPanelAPI.people.set(
                "Selected City Name",
                preferencesManager.governorate.name["en"]
            )
        }
        if (!preferencesManager.preferredArea.isEmpty()) {
            mixPanelAPI.people.set(
                "Selected Area Name",
                preferencesManager.preferredArea.name!!["en"]
            )
        }
        // The account creation date comes from createdAt and the login date from updatedAt, both
        // as yyyy-MM-dd.
        mixPanelAPI.people.set(
            "Account Created Date",
            formatDate(user.createdAt, "yyyy-MM-dd")
        )
        mixPanelAPI.people.set(
            "Last Login",
            formatDate(user.updatedAt, "yyyy-MM-dd")
        )
        mixPanelAPI.people.set(
            "Selected Language Name",
            preferencesManager.preferredLanguage.name
        )
        // The Signup event repeats the profile fields as event properties, so they are visible on
        // the event itself as well as on the profile.
        mixPanelAPI.track("Signup", JSONObject()
            .put("\$first_name", user.firstName)
            .put("\$last_name", user.lastName)
            .put("\$email", user.email)
            .put("\$phone", "${user.phoneExt}${user.phone}")
            .put("Trigger Screen", trigger))
    }

    /**
     * As in onboarding, super properties are refreshed before tracking, so the event carries the
     * new language or country.
     */
    override fun changeLanguage() {
        superPropUpdate()
        mixPanelAPI.track("Change Language - Profile")
    }

    override fun changeCountry() {
        superPropUpdate()
        mixPanelAPI.track("Change Country - Profile")
    }

    /**
     * Both address events always send success as true; these methods report no failure case.
     */
    override fun editAddress() {
        mixPanelAPI.track("My Addresses (Edit)", JSONObject().put("Successful Edit",true))
    }

    override fun deleteAddress() {
        mixPanelAPI.track("My Addresses (Delete)", JSONObject().put("Successful Delete",true))
    }

    override fun addAddressMapTime() {
        mixPanelAPI.timeEvent("Add Address - Map")
    }

    override fun addAddressMapTimeEnded() {
        mixPanelAPI.track("Add Address - Map")
    }

    override fun addAddressFormTime() {}

    override fun addAddressFormTimeEnded() {}

    /**
     * The area name uses !!, so an area with a null name map throws before anything is sent.
     */
    override fun addAddress(address: Address, trigger: String, area: Governorate.Area) {
        mixPanelAPI.track(
            "Add Address",
            JSONObject()
                .put("Address Area", area.name!!["en"])
                .put("Address Name", address.name)
                .put("Trigger Screen", trigger)
        )
    }

    override fun numOfLastLogin() {
        mixPanelAPI.people.increment("# of Logins", 1.0)
    }

    /**
     * Uses set, not increment: the caller passes the total and it replaces the stored value. For
     * example, after deleting one of three addresses the caller should pass 2.
     */
    override fun numOfSavedAddress(numberOfAddress: Int) {
        mixPanelAPI.people.set("# of Saved Addresses", numberOfAddress)
    }

    override fun numOfLaundriesViewed() {
        mixPanelAPI.people.increment("# of Laundry List Views", 1.0)
    }

    override fun numOfCarWashViewed() {
        mixPanelAPI.people.increment("# of Carwash List Views", 1.0)
    }

    /**
     * Adds 1.0 to the rated-orders counter on each call. No order details are sent with it.
     */
    override fun namOfRatedOrderSuccess() {
        mixPanelAPI.people.increment("# of Rated Orders", 1.0)
    }

    override fun setLastPlacedOrder() {
        // Records today's date only, built from the current DateTime the same way as Last App Open
        // in setUser.
        mixPanelAPI.people.set("Last Placed Order", formatDate(AppDateTimeHelper.printDateTime(DateTime()), "yyyy-MM-dd"))
    }

    @Throws(JSONException::class)
    override fun resetPassword(isSuccessful: Boolean) {
        mixPanelAPI.track("Reset Password", JSONObject().put("Successful Request",isSuccessful))
    }

    @Throws(JSONException::class)
    override fun buyJCCredit(trigger: String, paymentType: String, amount: Float, paymentStatus: String) {
        // The amount key ends with the currency code, like the price keys in selectLaundry.
        mixPanelAPI.track(
            "Buy JC Credit", JSONObject()
                .put("Trigger Screen", trigger)
                .put("Payment Used", paymentType)
                .put("Payment Status", paymentStatus)
                .put("Package  Amount " + preferencesManager.preferredCountry.currency, amount)
        )
    }

    override fun transactionHistroy() {
        mixPanelAPI.timeEvent("Transaction History")
    }

    override fun transactionHistroyEnded() {
        mixPanelAPI.track("Transaction History")
    }

    @Throws(JSONException::class)
    override fun addLaundryToFavorite(laundry: Laundry) {
        // The laundry-bag flag is always false for this event. Payment methods are listed as
        // English names, as in placeOrder.
        val paymentMethods = laundry.laundryBranch.paymentMethods.map { it.name["en"] as Any }
        mixPanelAPI.track("Add Laundry to Favorites",
            JSONObject()
                .put("Laundry Name",laundry.name["en"])
                .put("Rating", laundry.rating.ratingValue)
                .put("# of Reviews",laundry.rating.ratingCount)
                .put("Payment Accepted",paymentMethods)
                .put("Has Laundry Bag",false)
                .put("Is Logistics",laundry.laundryBranch.isLogistics))

    }

    @Throws(JSONException::class)
    override fun readLaundryInfo(laundry: Laundry) {
        val paymentMethods = laundry.laundryBranch.paymentMethods.map { it.name["en"] as Any }
        mixPanelAPI.track("Read Info",
            JSONObject()
                .put("Laundry Name",laundry.name["en"])
                .put("Rating", laundry.rating.ratingValue)
                .put("# of Reviews",laundry.rating.ratingCount)
                .put("Payment Accepted",paymentMethods)
                .put("Has Laundry Bag",false)
                .put("Is Logistics",laundry.laundryBranch.isLogistics))
    }

    @Throws(JSONException::class)
    override fun selectLaundryBag(laundry: Laundry) {
        mixPanelAPI.track("Select Laundry Bag", JSONObject()
            .put("Laundry Name",laundry.name["en"])
            .put("Service Type",if (!preferencesManager.isExpressService) "Normal" else "Fast") )
    }

    @Throws(JSONException::class)
    override fun laundryBagCheckout(laundry: Laundry, quantity: Int, totalPrice: Float) {
        // Bag size is sent as an empty string. Service type follows the express-service
        // preference.
        mixPanelAPI.track("Laundry Bag Checkout", JSONObject()
            .put("Laundry Name",laundry.name["en"])
            .put("Bag Service Type",if (!preferencesManager.isExpressService) "Normal" else "Fast")
            .put("Bag Size","")
            .put("Quantity",quantity)
            .put("Total Price",totalPrice) )
    }

    @Throws(JSONException::class)
    override fun searchItem(laundry: Laundry, searchText: String, noOfResults: Int) {
        // Character length is 0 for empty text and otherwise the text's length; for example,
        // "shirt" gives 5. "Is Fast Service" holds the text Normal or Fast here, not a boolean.
        mixPanelAPI.track("Search Item - Laundry Profile", JSONObject()
            .put("Search Name",searchText)
            .put("Character Length",if (searchText.isNotEmpty()) searchText.length else 0)
            .put("# of Results",noOfResults)
            .put("Is Fast Service",if (!preferencesManager.isExpressService) "Normal" else "Fast")
            .put("Laundry Name",laundry.name["en"]))
    }

    @Throws(JSONException::class)
    override fun selectItem(laundry: Laundry, itemName: String, trigger: String) {
        mixPanelAPI.track("Select Item", JSONObject()
            .put("Item Name",itemName)
            .put("Trigger Screen",trigger)
            .put("Laundry Name", laundry.name["en"])
        )
    }

    override fun cancelSearch(laundry: Laundry, text: String) {
        // The text is sent under "Search History" exactly as given.
        mixPanelAPI.track("Cancel Search",JSONObject()
            .put("Search History",text)
            .put("Is Fast Service",if (!preferencesManager.isExpressService) "Normal" else "Fast")
            .put("Laundry Name",laundry.name["en"]))
    }

    @Throws(JSONException::class)
    override fun categoryClicked(laundry: Laundry, catName: String) {
        mixPanelAPI.track("Category Clicked",JSONObject()
            .put("Category Name",catName)
            .put("Is Fast Service",if (!preferencesManager.isExpressService) "Normal" else "Fast")
            .put("Laundry Name",laundry.name["en"])
            .put("Is Logistics",laundry.laundryBranch.isLogistics))
    }

    @Throws(JSONException::class)
    override fun categoryViewed(laundry: Laundry, catName: String) {
        mixPanelAPI.track("Category Viewed",JSONObject()
            .put("Category Name",catName)
            .put("Is Fast Service",if (!preferencesManager.isExpressService) "Normal" else "Fast")
            .put("Laundry Name",laundry.name["en"])
            .put("Is Logistics",laundry.laundryBranch.isLogistics))
    }

    @Throws(JSONException::class)
    override fun itemClicked(laundry: Laundry, itemName: String, catName: String) {
        mixPanelAPI.track("Item - Open Screen",JSONObject()
            .put( "Item Name",itemName)
            .put("Laundry Name",laundry.name["en"])
            .put("Is Logistics",laundry.laundryBranch.isLogistics)
            .put("Is Fast Service",if (!preferencesManager.isExpressService) "Normal" else "Fast")
            .put("Category Name",catName))
    }

    @Throws(JSONException::class)
    override fun addToCart(laundry: Laundry, itemName: String, catName: String, qtyPerService: String) {
        // Here "Is Fast Service" is the raw boolean and "Service Selected" carries the Normal or
        // Fast text. This differs from the search and category events, where the fast-service key
        // holds the text.
        mixPanelAPI.track("Item - Add to Cart",JSONObject()
            .put("Item Name",itemName)
            .put("Laundry Name",laundry.name["en"])
            .put("Is Fast Service",preferencesManager.isExpressService)
            .put("Service Selected",if (!preferencesManager.isExpressService) "Normal" else "Fast")
            .put("Quantity per Service",qtyPerService)
            .put("Is Logistics",laundry.laundryBranch.isLogistics)
            .put("Category Name",catName))
    }

    override fun checkoutClicked(laundry: Laundry, itemsList: ItemsList) {
        // Reports a non-bag order: the bag flag is fixed at false, and the order type follows
        // whether itemsList is empty. Fast service is the raw boolean, as in addToCart.
        mixPanelAPI.track("Checkout",JSONObject()
            .put("Is Laundry Bag",false)
            .put("Laundry Name",laundry.name["en"])
            .put("Items",itemsList.getSelectedItems())
            .put("Quantity",itemsList.getSubTotalItemsQty())
            .put("Total Price " + preferencesManager.preferredCountry.currency, itemsList.getSubTotalPrice())
            .put("Is Fast Service",preferencesManager.isExpressService)
            .put("Is Logistics",laundry.laundryBranch.isLogistics)
            .put("Order Type",if (itemsList.isEmpty()) "Easy Order" else "Enter Items"))

    }

    @Throws(JSONException::class)
    override fun logAuthenticationLoaded(trigger: String) {
        // The authentication events from here on use snake_case names and keys, and forward their
        // string or boolean arguments unchanged.
        mixPanelAPI.track("authentication_loaded",
            JSONObject().put("Trigger_Screen", trigger))
    }

    @Throws(JSONException::class)
    override fun logVerifyByPhoneClicked(status: Boolean) {
        mixPanelAPI.track(
            "verify_by_phone_clicked",
            JSONObject().put("Status", status)
        )
    }

    override fun logFacebookClicked() {
        mixPanelAPI.track("facebook_clicked")
    }

    override fun logGoogleClicked() {
        mixPanelAPI.track("google_clicked")
    }

    @Throws(JSONException::class)
    override fun logSocialPhoneNumberVerificationLoaded(socialSource: String) {
        mixPanelAPI.track(
            "social_phone_number_verification_loaded",
            JSONObject().put("Social_Source", socialSource)
        )
    }

    @Throws(JSONException::class)
    override fun logContinueClicked(socialSource: String) {
        mixPanelAPI.track("continue_clicked", JSONObject().put("Social_Source", socialSource))
    }

    @Throws(JSONException::class)
    override fun logVerificationLoaded(type: String) {
        mixPanelAPI.track(
            "verification_loaded",
            JSONObject().put("Authentication_Type", type)
        )
    }

    @Throws(JSONException::class)
    override fun logVerificationClicked(type: String, status: Boolean) {
        mixPanelAPI.track(
            "verification_clicked",
            JSONObject().put("Authentication_Type", type).put("Status", status)
        )
    }

    @Throws(JSONException::class)
    override fun logVerificationEditClicked(type: String) {
        mixPanelAPI.track(
            "verification_edit_clicked",
            JSONObject().put("Authentication_Type", type)
        )
    }

    @Throws(JSONException::class)
    override fun logVerificationError(error: String) {
        mixPanelAPI.track("verification_error", JSONObject().put("Error_Message", error))
    }

    @Throws(JSONException::class)
    override fun logResendClicked(type: String) {
        mixPanelAPI.track("resend_clicked", JSONObject().put("Authentication_Type", type))
    }


    @Throws(JSONException::class)
    override fun logCompleteProfileLoaded(type: String) {
        mixPanelAPI.track(
            "complete_profile_loaded",
            JSONObject().put("Authentication_Type", type)
        )
    }

    @Throws(JSONException::class)
    override fun logCompleteProfileClicked(type: String) {
        mixPanelAPI.track(
            "complete_profile_clicked",
            JSONObject().put("Authentication_Type", type)
        )
    }

    override fun logPreferenceClicked() {
        mixPanelAPI.track("preference_clicked")
    }

    override fun logPreferenceConfigured(info: String) {
        mixPanelAPI.track("preferences_configured", JSONObject().put("info", info))
    }

    override fun logPreferenceAbandoned() {
        mixPanelAPI.track("preference_abandoned")
    }

    override fun logBannerClicked() {
        mixPanelAPI.track(BANNER_CLICKED)
    }

     override fun logAllowLocationServices() {
        // The location-permission events carry only the country name, which is an empty string
        // when no country is stored.
        mixPanelAPI.track(EVENT_ALLOW_LOCATION_SERVICES,
            JSONObject().put(EVENT_PROPERTY_COUNTRY, countryName))
    }

    override fun logDisallowLocationServices() {
        mixPanelAPI.track(EVENT_DISALLOW_LOCATION_SERVICES, JSONObject()
            .put(EVENT_PROPERTY_COUNTRY, countryName))
    }

    override fun logNativeAllowLocationServices() {
        mixPanelAPI.track(EVENT_NATIVE_ALLOW_LOCATION_SERVICES,
            JSONObject().put(EVENT_PROPERTY_COUNTRY, countryName))
    }

    override fun logNativeDisallowLocationServices() {
        mixPanelAPI.track(EVENT_NATIVE_DISALLOW_LOCATION_SERVICES,
            JSONObject().put(EVENT_PROPERTY_COUNTRY, countryName))
    }

    override fun logViewMap(source: String) {
        mixPanelAPI.track(EVENT_VIEW_MAP, JSONObject().put(EVENT_PROPERTY_SOURCE, source))
    }

    /**
     * Sent only when both coordinates are strictly above 0.0 and a governorate name is known. For
     * example, latitude 29.3 and longitude 47.9 with a stored governorate are sent. A latitude of
     * 0.0, any negative value, or a missing governorate sends nothing.
     */
    override fun logSetLocation(latitude: Double, longitude: Double) {
        if (latitude > 0.0 && longitude > 0.0 && governorateName != "") {
            mixPanelAPI.track(EVENT_SET_LOCATION, JSONObject()
                .put(EVENT_PROPERTY_LATITUDE,latitude)
                .put(EVENT_PROPERTY_LONGITUDE,longitude)
                .put(EVENT_PROPERTY_COUNTRY, countryName)
                .put(EVENT_PROPERTY_GOVERNORATE,  governorateName))
        }
    }

    override fun logShowLaundries(latitude: Double, longitude: Double) {
        // Requires only a governorate name; coordinates are sent whatever their value.
        if (governorateName != "") {
            mixPanelAPI.track(EVENT_SHOW_LOCATION, JSONObject()
                .put(EVENT_PROPERTY_LATITUDE,latitude)
                .put(EVENT_PROPERTY_LONGITUDE,longitude)
                .put(EVENT_PROPERTY_COUNTRY, countryName)
                .put(EVENT_PROPERTY_GOVERNORATE, governorateName))
        }
    }

    override fun logSearchMap() {
        if (governorateName != "") {
            mixPanelAPI.track(EVENT_SEARCH_MAP, JSONObject()
                .put(EVENT_PROPERTY_COUNTRY, countryName)
                .put(EVENT_PROPERTY_GOVERNORATE,  governorateName))
        }
    }

    override fun logSetLocationFromSearchResult(searchText: String) {
        if (governorateName != "") {
            mixPanelAPI.track(EVENT_SET_LOCATION_FROM_SEARCH_RESULT, JSONObject()
                .put(EVENT_PROPERTY_COUNTRY, countryName)
                .put(EVENT_PROPERTY_GOVERNORATE,  governorateName)
                .put(EVENT_PROPERTY_SEARCH_TEXT, searchText))
        }
    }

    override fun logLocationNotFound(reason: String) {
        // There is no governorate check here: a missing governorate is sent as an empty string, so
        // location failures are reported even before a governorate is chosen.
        mixPanelAPI.track(EVENT_LOCATION_NOT_FOUND, JSONObject()
            .put(EVENT_PROPERTY_COUNTRY, countryName)
            .put(EVENT_PROPERTY_GOVERNORATE,  governorateName)
            .put(EVENT_PROPERTY_REASON, reason))
    }

    override fun logSetNewLocationOnMap(source: String) {
        mixPanelAPI.track(EVENT_SET_NEW_LOCATION, JSONObject()
            .put(EVENT_PROPERTY_COUNTRY, countryName)
            .put(EVENT_PROPERTY_SOURCE, source))
    }

    override fun logSelectAddress(selectedAddress: String, source: String) {
        // The address events below pair the selected address text with the source screen the
        // caller names.
        mixPanelAPI.track(EVENT_SELECT_ADDRESS, JSONObject()
            .put(EVENT_PROPERTY_SELECT_ADDRESS, selectedAddress)
            .put(EVENT_PROPERTY_SOURCE, source))
    }

    override fun logViewAddressDetails(selectedAddress: String, source: String) {
        mixPanelAPI.track(EVENT_VIEW_ADDRESS, JSONObject()
            .put(EVENT_PROPERTY_SELECT_ADDRESS, selectedAddress)
            .put(EVENT_PROPERTY_SOURCE, source))
    }

    override fun logSaveAddress(selectedAddress: String, source: String) {
        mixPanelAPI.track(EVENT_SAVE_ADDRESS, JSONObject()
            .put(EVENT_PROPERTY_SELECT_ADDRESS, selectedAddress)
            .put(EVENT_PROPERTY_SOURCE, source))
    }

    override fun logEditAddress(source: String) {
        mixPanelAPI.track(EVENT_EDIT_ADDRESS,
            JSONObject().put(EVENT_PROPERTY_SOURCE, source))
    }

    override fun logDeleteAddress(source: String) {
        mixPanelAPI.track(EVENT_DELETE_ADDRESS,
            JSONObject().put(EVENT_PROPERTY_SOURCE, source))
    }

    override fun logViewMyAddresses(source: String) {
        mixPanelAPI.track(EVENT_VIEW_MY_ADDRESS,
            JSONObject().put(EVENT_PROPERTY_SOURCE, source))
    }

    @Throws(JSONException::class)
    override fun logConfirmPinLocation(selectedAddress: String, source: String) {
        mixPanelAPI.track(EVENT_CONFIRM_PIN_LOCATION, JSONObject()
            .put(EVENT_PROPERTY_SELECT_ADDRESS, selectedAddress)
            .put(EVENT_PROPERTY_SOURCE, source))
    }

    @Throws(JSONException::class)
    override fun logAddAddressDetails(selectedAddress: String, source: String) {
        mixPanelAPI.track(EVENT_ADD_ADDRESS_DETAILS, JSONObject()
            .put(EVENT_PROPERTY_SELECT_ADDRESS, selectedAddress)
            .put(EVENT_PROPERTY_SOURCE, source))
    }

    override fun openScreenCollectionAndDelivery() {
        // Timer pair for the collection and delivery screen. Both methods use
        // OPEN_SCREEN_COLLECTION_DELIVERY, so the close call sends the event with the time spent.
        mixPanelAPI.timeEvent(OPEN_SCREEN_COLLECTION_DELIVERY)
    }

    override fun closeScreenCollectionAndDelivery() {
        mixPanelAPI.track(OPEN_SCREEN_COLLECTION_DELIVERY)
    }

    override fun moveToCheckoutScreen(
        repeatedOrder: String,
        repeatedType: String,
        collectionDay: String,
        collectionTime: String,
        deliveryDay: String,
        deliveryTime: String
    ) {
        // All six values are forwarded as strings under their keys. The event name comes from
        // CHECKOUT_EVENT.
        val jsonObject = JSONObject()
        jsonObject.put("Repeated Order", repeatedOrder)
        jsonObject.put("Repeated Type", repeatedType)
        jsonObject.put("collection day", collectionDay)
        jsonObject.put("collection time", collectionTime)
        jsonObject.put("delivery day", deliveryDay)
        jsonObject.put("delivery time", deliveryTime)
        mixPanelAPI.track(CHECKOUT_EVENT, jsonObject)
    }

    /**
     * Computed on every access, so it follows preference changes. It is an empty string when no
     * country is stored or the country has no English name.
     */
    private val countryName: String
        get() = if (!preferencesManager.preferredCountry.isEmpty()) preferencesManager.preferredCountry.name["en"] ?: "" else ""

    /**
     * The empty-string result is what the map events compare against to decide whether to send
     * anything.
     */
    private val governorateName: String
        get() = if (!preferencesManager.governorate.isEmpty()) preferencesManager.governorate.name["en"] ?: "" else ""

    /**
     * Event, property and label texts. Changing a value renames the event or property as Mixpanel
     * sees it, so later data is recorded under the new name.
     */
    companion object {
        /**
         * Used for both the untimed and the timed Laundry List sends.
         */
        const val EVENT_LAUNDRY_LIST = "Laundry List"
        const val RESET_PASSWORD_TIME = "Time on reset password screen"
        const val CONFIRM_NEW_PASSWORD_TIME = "Time on confirm new password"
        const val CHANGE_NUMBER_SELECTED = "Change number selected"
        const val EVENT_OTP_CODE_TIME = "Time to verify OTP code"
        const val EVENT_VERIFY_PHONE_TIME = "time to verify phone"
        /**
         * These prefixes end with a space because a type label such as LOGIN_TYPE is appended
         * directly.
         */
        const val SKIP_COUNT = "# skip "
        const val SELECTED_NOT_ME = "# selected not me "
        const val SELECTED_FORGOT_PASSWORD = "# selected forgot password "
        const val GENERIC_COMPLETED_EVENT = "# of users completed process "
        const val GENERIC_TIME_EVENT = "Time on screen "
        const val SEND_AGAIN_SELECTED = "Send again selected"
        const val SMS_RECEIVED = "SMS received"
        const val SMS_NOT_RECEIVED = "SMS not received"
        const val INCORRECT_CODE_ENTERED = "Incorrect code entered"

        // count Events
        const val USERS_COMPLETED_RESET_COUNT = "# of Users completed send reset password"
        const val USERS_COMPLETED_CREATE_NEW_PASSWORD = "# of Users completed create new password"
        const val USERS_OPENED_RESET_PASSWORD = "# of Users opened reset password screen"
        const val USERS_OPENED_CONFIRM_PASSWORD = "# of Users opened confirm password screen"
        const val USERS_SELECT_EMAIL_NOT_EXIST = "# of Users selected email doesn't exist"
        const val VERIFY_MY_NUMBER_CLICKS = "# of Verify my number clicks"
        const val BOTTOM_SHEET_VERIFY_NUMBER_CLICKS = "# of bottom sheet verify my number clicks"

        // Constants
        const val JC_CREDIT = "JC Credit"
        const val CALL = "Call"
        const val CHAT = "Chat"
        const val PROFILE = "Profile"
        const val ORDER_LIST = "Order List"
        const val ORDER_DETAIL = "Order Detail"
        const val JC_ORDER_PAYMENT = "Payment"
        const val NOTIFICATION = "Notification"
        const val PLACING_ORDER = "Order"
        const val EMAIL = "Email"
        const val PHONE = "phone"
        const val GOOGLE_LOGIN = "Continue with Google"
        const val FACEBOOK_LOGIN = "Continue with Facebook"
        const val TRIGGER = "trigger"
        const val CHECKOUT = "checkout"
        const val PAID = "Paid"
        const val FAILED = "Failed"
        /**
         * Type labels are wrapped in parentheses and appended to the prefixes; for example,
         * GENERIC_COMPLETED_EVENT + COMPLETE_PROFILE_TYPE gives "# of users completed process
         * (Complete Profile)".
         */
        const val LOGIN_TYPE = "(Login)"
        const val UNVERIFIED_NUMBER_TYPE = "(Unverified Phone Number)"
        const val ENTER_PASSWORD_SCREEN = "(Enter Password Screen)"
        const val COMPLETE_PROFILE_TYPE = "(Complete Profile)"
        const val DEEP_LINK = "DeepLink"
        /**
         * Same text as CHECKOUT.
         */
        const val CHECKOUT_EVENT = "checkout"
        const val BANNER_CLICKED = "splash_banner_clicked"

        // events
        const val EVENT_LAUNDRY_LIST_UPDATED = "Laundry List (Updated)"
        const val EVENT_SHOW_LOCATION = "Show Laundries"
        const val EVENT_SEARCH_MAP = "Search map"
        const val EVENT_SELECT_ADDRESS = "Select Address"
        const val EVENT_VIEW_ADDRESS= "View Address Details"
        const val EVENT_SAVE_ADDRESS = "Save Address"
        const val EVENT_EDIT_ADDRESS= "Edit Address"
        const val EVENT_DELETE_ADDRESS= "Delete Address"
        const val EVENT_VIEW_MY_ADDRESS = "View My Addresses"
        const val EVENT_CONFIRM_PIN_LOCATION = "Confirm Pin Location"
        const val EVENT_ADD_ADDRESS_DETAILS= "Add Address Details"

        // events
        const val EVENT_ALLOW_LOCATION_SERVICES= "Allow Location Services"
        const val EVENT_DISALLOW_LOCATION_SERVICES= "Disallow Location Services"
        const val EVENT_NATIVE_ALLOW_LOCATION_SERVICES= "Native Allow Location Services"
        const val EVENT_NATIVE_DISALLOW_LOCATION_SERVICES= "Native Disallow Location Services"
        const val EVENT_VIEW_MAP= "View Map"
        const val EVENT_SET_LOCATION= "Set location"
        const val EVENT_SET_LOCATION_FROM_SEARCH_RESULT= "Set Location from Search Result"
        const val EVENT_LOCATION_NOT_FOUND= "Location not Found"
        const val EVENT_SET_NEW_LOCATION= "Set New Location on map"

        // event properties
        const val EVENT_PROPERTY_COUNTRY= "Country"
        const val EVENT_PROPERTY_GOVERNORATE= "Governorate"
        const val EVENT_PROPERTY_LATITUDE = "Latitude"
        const val EVENT_PROPERTY_LONGITUDE = "Longitude"
        const val EVENT_PROPERTY_SOURCE = "Source"
        const val EVENT_PROPERTY_REASON = "Reason"
        const val EVENT_PROPERTY_SEARCH_TEXT = "Search Text"
        const val EVENT_PROPERTY_SELECT_ADDRESS = "Selected Address"

        /**
         * One name serves as both the timer start and the tracked event.
         */
        const val OPEN_SCREEN_COLLECTION_DELIVERY = "Open screen Collection & Delivery"
    }
}

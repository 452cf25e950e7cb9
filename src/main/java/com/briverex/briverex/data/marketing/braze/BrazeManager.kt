/*
 * Declares what a Braze implementation must offer, so callers depend on this interface and not on
 * a concrete class. The methods cover identity and sign-up, funnel steps such as country,
 * language, listing, laundry choice and abandonment, last-searched and last-ordered attributes,
 * and rating, live chat, deeplink and delivery-survey events. prefs is part of the contract, so
 * every implementation has to expose a PreferencesManager.
 */
package com.briverex.briverex.data.marketing.braze

import com.briverex.briverex.data.local.prefs.PreferencesManager
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser

/**
 * The user attributes and events sent to Braze.
 */
interface BrazeManager {
    val prefs: PreferencesManager
    fun setUser(user: AuthenticatedUser)
    fun firstAppOpened()
    fun signup(isSignedUp: Boolean)
    fun signupEvent()
    fun countrySelected()
    fun customLanguage()
    fun listingLoaded()
    fun laundryListLoaded()
    fun laundrySelected(laundryId: Int, laundryName: String)
    fun signupDate(createdAt: String)
    fun setGovernate(governate: String)
    fun setCurrency()
    fun setAbandonLaundryDetails(laundryId: Int, laundryName: String)
    fun setAbandonCheckout(laundryId: Int, laundryName: String)
    fun logAppAsoDate()
    fun logLastSearchedAreaName(areaName: String)
    fun logLastSearchedAreaId(areaId: Int)
    /**
     * This overload takes a single Laundry; the five-argument logPlaceOrder below takes the
     * order's ids, name and type as plain values instead.
     */
    fun logPlaceOrder(laundry: Laundry)
    fun logLastOrderedAreaName(areaName: String)
    fun logLastOrderedAreaId(areaId: Int)
    fun logLastOrderedVendorName(vendorName: String)
    fun logLastOrderedVendorId(vendorId: Int)
    fun logLastOrderedVendorType(isLogistics: Boolean)
    fun logLastOrderedTime()
    fun logLastOrderedDate()
    /**
     * logOrderRating takes rating, order id and laundry name in one call, while the logRated*
     * methods below each set one value on its own.
     */
    fun logOrderRating(rating: Int, orderId: Int, laundryName: String)
    fun logRatedOrderRating(rating: Int)
    fun logRatedOrderVendorName(vendorName: String)
    fun logAppRatedOrder(orderId: Int)
    fun logLiveChat()
    fun logLaundryProfileDeeplink(isLandedProperly: Boolean, laundryId: Int)
    fun logPlaceOrder(orderId: Int, userId: Int, laundryName: String, laundryBranchId: Int, type: String)
    /**
     * Takes a list of event names to log in one call.
     */
    fun logEvents(eventNames: ArrayList<String>)
    /**
     * The survey event carries the order, the yes/no answer and a difference in minutes.
     */
    fun orderDeliverySurvey(order: Order, answer: Boolean, differenceMins: Int)
}

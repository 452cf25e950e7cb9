/*
 * Declares the analytics contract that screens call to report user actions, screen timings and
 * counters, using org.json types for event properties. Every member returns Unit, so callers get
 * nothing back and cannot branch on whether an event was recorded. Events carry either
 * network-layer models (Laundry, Order, Address, AuthenticatedUser, ItemsList, Governorate.Area)
 * or plain strings, numbers and flags, and turning these into properties is left to the
 * implementing class. Several members are named as begin and end pairs, such as orderListTimeEvent
 * and orderListTimeEnded, but the interface does nothing to enforce the order of those calls.
 */
package com.briverex.briverex.data.marketing.mixpanel

import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.data.network.models.global.countries.governorates.Governorate
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.models.user.address.Address
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser

import org.json.JSONException
import org.json.JSONObject

interface MixPanelManager {

    fun contactUs(trigger: String)

    fun appOpen()

    fun appClose()

    fun lastAppOpen()

    fun clickSearch()

    fun cancelSearch(laundry: Laundry, text: String)

    fun selectLaundry(laundry: Laundry, pos: Int, isFromFavorite: Boolean)

    fun openFavorites()

    fun selectPickupAndDelivery()

    @Throws(JSONException::class)
    fun categoryClicked(laundry: Laundry, catName: String )

    @Throws(JSONException::class)
    fun selectItem(laundry: Laundry, itemName: String, trigger: String)

    @Throws(JSONException::class)
    fun addToCart(laundry: Laundry, itemName: String, catName: String, qtyPerService: String)

    fun checkoutClicked(laundry: Laundry, itemsList: ItemsList)

    @Throws(JSONException::class)
    fun categoryViewed(laundry: Laundry, catName: String)

    @Throws(JSONException::class)
    fun searchItem(laundry: Laundry, searchText: String, noOfResults: Int)

    /**
     * trigger and orderRate accept null but comment does not, so a caller with no comment must
     * still pass a non-null String.
     */
    fun rateOrder(trigger: String?, orderRate: String?, comment: String, order: Order)

    @Throws(JSONException::class)
    fun register(user: AuthenticatedUser, trigger: String)

    @Throws(JSONException::class)
    fun resetPassword(isSuccessful: Boolean)

    fun claimPromo(status: Boolean)

    fun addressClicked()

    /**
     * The area is passed alongside the Address rather than read from it, so the caller decides
     * which Governorate.Area is reported.
     */
    fun addAddress(address: Address, trigger: String, area: Governorate.Area)

    fun deleteAddress()

    fun editAddress()

    fun changeCountry()

    fun changeLanguage()

    @Throws(JSONException::class)
    fun buyJCCredit(trigger: String, paymentType: String, amount: Float, paymentStatus: String)

    fun transactionHistroy()

    fun transactionHistroyEnded()

    fun orderDetails(order: Order)

    @Throws(JSONException::class)
    fun itemClicked(laundry: Laundry, itemName: String, catName: String)

    @Throws(JSONException::class)
    fun laundryBagCheckout(laundry: Laundry, quantity: Int ,totalPrice: Float)

    fun payOrder(triger: String, paymentType: String, paymentStatus: String)

    /**
     * Every filter state goes in one call, so the whole filter set is reported at once.
     * paymentOptions is a single String rather than a list, so any combination of options must
     * already be encoded in that one value.
     */
    fun filterLaundryList(sortBy: String, isExpressDelivery: Boolean ,
                        isDateFilterSelected: Boolean, paymentOptions: String,
                        isDiscount: Boolean, isJcDelivery: Boolean, isLaundryBag: Boolean)

    /**
     * charLenght is passed separately from searchName, so the reported length is whatever the
     * caller supplies and need not equal searchName.length.
     */
    fun searchLaundryList(searchName: String, charLenght: Int)

    fun payOrderTime()

    @Throws(JSONException::class)
    fun selectLaundryBag(laundry: Laundry)

    fun logoutMixPanel()

    fun flush()

    fun namOfRatedOrderSuccess()

    fun numbOfOrderDetailsViewed()

    fun numOfContactUs()

    @Throws(JSONException::class)
    fun logAddAddressDetails(selectedAddress: String, source: String)

    @Throws(JSONException::class)
    fun logVerificationError(error: String)

    @Throws(JSONException::class)
    fun logSocialPhoneNumberVerificationLoaded(socialSource: String)

    fun logForgotPasswordSelected(type: String)

    @Throws(JSONException::class)
    fun logVerificationEditClicked(type: String)

    fun logIncorrectCodeEntered(phone: String)

    fun logSnackVerifyNumberCount()

    @Throws(JSONException::class)
    fun logResendClicked(type: String)

    fun logVerifyNumberCount()

    @Throws(JSONException::class)
    fun logVerificationClicked(type: String ,status: Boolean)

    @Throws(JSONException::class)
    fun logAuthenticationLoaded(trigger: String)

    @Throws(JSONException::class)
    fun logContinueClicked(socialSource: String)

    @Throws(JSONException::class)
    fun logVerificationLoaded(type: String)

    fun logSendAgainSelected(phone: String)

    @Throws(JSONException::class)
    fun logVerifyByPhoneClicked(status: Boolean)

    @Throws(JSONException::class)
    fun logCompleteProfileLoaded(type: String)

    fun logSkipCount(type: String)

    @Throws(JSONException::class)
    fun logCompleteProfileClicked(type: String)

    fun logCompletedCount(type: String)

    fun logGoogleClicked()

    fun logFacebookClicked()

    fun logSmsNotReceived(phone: String)

    fun logNotMeSelected(type: String)

    fun logChangeNumberSelected(phone: String)

    /**
     * This takes a type key, and so does trackTimeEventFinished, so a caller can start and finish
     * a timing under the same string.
     */
    fun logTimeEventStarted(type: String)

    fun logSmsReceived(phone: String)

    fun trackPhoneScreenTimer(phone: String)

    fun trackOTPScreenTimer(phone: String)

    /**
     * The start calls take no arguments, while trackPhoneScreenTimer and trackOTPScreenTimer take
     * the phone, so the phone is supplied only when tracking and not when starting.
     */
    fun startPhoneScreenTimer()

    fun startOTPScreenTimer()

    fun logFacebookLogin()

    fun logGoogleLogin()

    fun loginUser(user: AuthenticatedUser, trigger: String)

    fun logViewAddressDetails(selectedAddress: String,  source: String)

    fun logAllowLocationServices()

    fun logDisallowLocationServices()

    fun logNativeAllowLocationServices()

    fun logNativeDisallowLocationServices()

    fun logLocationNotFound(reason: String)

    fun logSetNewLocationOnMap(source: String)

    fun logSearchMap()

    fun logSetLocationFromSearchResult(searchText: String)

    fun logSetLocation(latitude: Double, longitude: Double)

    @Throws(JSONException::class)
    fun logConfirmPinLocation(selectedAddress: String,  source: String)

    fun logSaveAddress(selectedAddress: String, source: String)

    fun logSelectAddress(selectedAddress: String, source: String)

    fun logViewMap(source: String)

    fun logViewMyAddresses(source: String)

    fun trackResetPasswordTime()

    fun logResetPasswordTime()

    fun logConfirmNewPasswordTime()

    fun trackConfirmNewPasswordTime()

    fun trackCompletedChangePasswordCount()

    fun trackCompletedResetPasswordCount()

    fun trackUsersOpenedChangePasswordCount()

    fun trackUsersOpenedResetPasswordCount()

    fun trackUsersSelectEmailNotExistCount()

    fun logShowLaundries(latitude: Double,longitude: Double )

    fun logDeleteAddress(source: String)

    fun logEditAddress(source: String)

    fun logPreferenceClicked()

    fun logPreferenceConfigured(info: String)

    fun logPreferenceAbandoned()

    @Throws(JSONException::class)
    fun logSwitchScheduleToggle(orderType: String)

    @Throws(JSONException::class)
    fun logFrequencySelected(orderType: String, selectedFrequency: String)

    @Throws(JSONException::class)
    fun addLaundryToFavorite(laundry: Laundry )

    fun enterItems(laundry: Laundry)

    fun enterItemsEndTime()

    fun selectAreaLaundryList()

    fun orderListTimeEvent()

    fun orderListTimeEnded()

    fun trackDriver(trigger: String, order: Order)

    @Throws(JSONException::class)
    fun trackDriverCustomerCare(trigger: String)

    fun trackDriverTimeEnded()

    fun setLastPlacedOrder()

    /**
     * isFavorite and isSchedule are plain flags from the caller, and nothing here checks them
     * against the laundry or the items list passed beside them.
     */
    fun placeOrder(laundry: Laundry, itemsList: ItemsList ,note: String, isFavorite: Boolean, isSchedule: Boolean)

    fun setUser(user: AuthenticatedUser)

    fun laundryListOpen(selectedAddress: String)

    fun laundryListUpdated(selectedAddress: String)

    fun laundryListOpenTimeEnded(selectedAddress: String)

    fun selectAreaOnBoardingTime()
    fun selectAreaOnBoardingTimeEnded()

    fun readReviewList()

    fun readReviewListTimeEnded()

    @Throws(JSONException::class)
    fun readLaundryInfo(laundry: Laundry)

    fun numOfLaundriesViewed()

    fun numOfCarWashViewed()

    fun numOfLastLogin()

    /**
     * minutes is a bare Int with no unit type or range here, so zero or negative values reach the
     * implementation unchanged.
     */
    fun orderDeliverySurvey(order: Order, answer: Boolean, minutes: Int)

    fun countryAndLanguageOnBoarding()

    fun priceListTime()

    fun priceListTimeEnd()

    fun logCarWashSelected()

    fun rescheduleCollection(laundry: Laundry)

    fun rescheduleDelivery(laundry: Laundry)

    /**
     * The day and time values arrive as Strings already formatted by the caller, and no date type
     * constrains them.
     */
    fun moveToCheckoutScreen(repeatedOrder: String, repeatedType: String, collectionDay: String,
    collectionTime: String , deliveryDay: String, deliveryTime: String)

    fun rescheduleCollectionOpenScreen()

    fun rescheduleDeliveryOpenScreen()

    fun numOfSavedAddress(numberOfAddress: Int)

    fun addAddressFormTime()

    fun addAddressFormTimeEnded()

    fun addAddressMapTime()

    fun addAddressMapTimeEnded()

    fun countryAndLanguageOnBoardingTime()

    fun logBannerClicked()

    fun openScreenCollectionAndDelivery()

    fun closeScreenCollectionAndDelivery()

    fun timeEventSplashScreen()

    fun trackTimeEventSplashScreen()

    /**
     * When properties is omitted, the default builds a new empty JSONObject on each call.
     * Overriding functions cannot redeclare default values, so every implementation inherits this
     * default, and callers going through the interface get it.
     */
    fun trackTimeEventFinished(type: String, properties: JSONObject = JSONObject())

}

/*
 * Declares every value the app keeps between launches, as paired get/set or is/set functions plus
 * property names that forward to those functions. PreferencesManagerRepository implements the
 * functions, while the properties are default members here, so an implementation gets them without
 * overriding them. A property read or write is always the same call as its matching function.
 * Pickup and delivery day and time each live in three parallel slots, plain, Saved and Filter, and
 * each slot has its own setters, getters and remove functions. A few values are offered through Rx
 * types so the work can be scheduled by the caller.
 */
@file:Suppress("INAPPLICABLE_JVM_NAME")

package com.briverex.briverex.data.local.prefs

import com.briverex.briverex.data.local.db.models.PhoneLibCountry
import com.briverex.briverex.data.local.db.models.PickedLocationData
import com.briverex.briverex.data.network.models.global.adds.Advertisement
import com.briverex.briverex.data.network.models.global.countries.Country
import com.briverex.briverex.data.network.models.global.countries.governorates.Governorate
import com.briverex.briverex.data.network.models.global.languages.Language
import com.briverex.briverex.data.network.models.laundry.timeslots.Day
import com.briverex.briverex.data.network.models.laundry.timeslots.Time
import com.briverex.briverex.data.network.models.order.payments.PaymentMethod
import com.briverex.briverex.data.network.models.user.address.Address
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser
import com.briverex.briverex.data.network.models.user.token.TokenResponse
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Observable
import io.reactivex.Single

/**
 * What the app keeps on the device between launches. An object that was never stored reads as
 * its empty form (isEmpty() true: id 0), never as null. Callers use both the get/set/is functions
 * and the property names below, which read and write through those functions.
 */
interface PreferencesManager {

    /**
     * Two advertising ids exist. getLocalAdId and setLocalAdId keep a string on the device, and
     * getAdIdString returns that same stored string. getAdId asks Play services on each
     * subscription and stores nothing, so the id only reaches getAdIdString if a caller passes it
     * to setLocalAdId.
     */
    fun getLocalAdId(): String
    fun setLocalAdId(adId: String)
    fun getAdId(): Observable<String>
    fun getAdIdString(): String
    /**
     * isFavorite, isCreated and isSchedule are independent flags that read false until set.
     */
    fun setIsFavorite(isFavorite: Boolean)
    fun isFavorite(): Boolean
    fun isCreated(): Boolean
    fun setCreated(created: Boolean)
    fun isSchedule(): Boolean
    fun setSchedule(schedule: Boolean)
    /**
     * Governorate, ads, update and preferred address are stored whole. Each getter parses a new
     * object from storage, so changing a field of the returned object saves nothing until it is
     * passed back to its setter.
     */
    fun setGovernorate(governorate: Governorate)
    fun getGovernorate(): Governorate
    /**
     * Clears only the stored splash ad; the banner ad and the isBannerAd flag stay.
     */
    fun removeSplash()
    fun setSplashAd(advertisement: Advertisement)
    fun getSplashAd(): Advertisement
    /**
     * This overload stores an Advertisement. The Boolean setBannerAd further down sets the
     * isBannerAd flag, which is a separate stored value.
     */
    fun setBannerAd(advertisement: Advertisement)
    fun getBannerAd(): Advertisement
    /**
     * The stored TokenResponse survives logout, which does not clear it.
     */
    fun setUpdate(tokenResponse: TokenResponse)
    fun getUpdate(): TokenResponse
    /**
     * After this call getPreferredAddress reads as if no address had ever been set.
     */
    fun clearPreferredAddress()
    fun setPreferredAddress(address: Address)
    fun getPreferredAddress(): Address
    /**
     * Pickup and delivery time each have three independent slots: plain, Saved and Filter. Writing
     * one slot never touches the other two; for example, setPickupTimeFilter leaves getPickupTime
     * and getPickupTimeSaved unchanged.
     */
    fun setPickupTime(pickup: Time)
    fun setPickupTimeSaved(pickup: Time)
    fun setPickupTimeFilter(pickup: Time)
    fun setDeliveryTime(delivery: Time)
    fun setDeliveryTimeSaved(delivery: Time)
    fun setDeliveryTimeFilter(delivery: Time)
    fun getPickupTime(): Time
    fun getPickupTimeSaved(): Time
    fun getPickupTimeFilter(): Time
    fun getDeliveryTime(): Time
    fun getDeliveryTimeSaved(): Time
    fun getDeliveryTimeFilter(): Time
    /**
     * Days use the same three-slot scheme as times but under their own keys, so a day and its time
     * are set and cleared separately.
     */
    fun setPickupDay(pickup: Day)
    fun setPickupDaySaved(pickup: Day)
    fun setPickupDayFilter(pickup: Day)
    fun setDeliveryDay(delivery: Day)
    fun setDeliveryDaySaved(delivery: Day)
    fun setDeliveryDayFilter(delivery: Day)
    fun getPickupDay(): Day
    fun getPickupDaySaved(): Day
    fun getPickupDayFilter(): Day
    fun getDeliveryDay(): Day
    fun getDeliveryDaySaved(): Day
    fun getDeliveryDayFilter(): Day
    /**
     * Clears the pickup and delivery times but keeps both days, each call in its own slot only.
     * For example, the Filter variant leaves the plain and Saved times in place.
     */
    fun removePickupAndDeliveryTimes()
    fun removePickupAndDeliveryTimesSaved()
    fun removePickupAndDeliveryTimesFilter()
    /**
     * Replaces any earlier picked location. Until one is saved, or after removePickedLocation,
     * getPickedLocationData returns six empty strings.
     */
    fun savePickedLocation(pickedLocationData: PickedLocationData)
    /**
     * The checkout flag reads false and the orders count reads 0 until saved. The count is stored
     * exactly as given and is not incremented here.
     */
    fun saveCheckoutTooltipShown(isShown: Boolean)
    fun isCheckoutTooltipShown(): Boolean
    fun saveOrdersTooltipCount(repeatedTime: Int)
    fun getOrdersTooltipCount(): Int
    /**
     * The last collected and last delivered tickets are plain ints that read 0 when unset.
     */
    fun saveLastCollectedOrderTicket(id: Int)
    fun getLastCollectedOrderTicket(): Int
    fun saveLastDeliveredOrderTicket(id: Int)
    fun getLastDeliveredOrderTicket(): Int
    /**
     * Clears only the user and the API token. Languages, country, address, time slots, payment
     * choices and all flags stay.
     */
    fun logout()
    /**
     * This is the same stored flag as isLanguageSelected and selectLanguage, so either pair of
     * names reads and writes one value.
     */
    fun setIsSelectedLangauge(isSelected: Boolean)
    fun getIsSelectedLangauge(): Boolean
    /**
     * Clears the preferred area only; the governorate and the country stay.
     */
    fun removeArea()
    /**
     * The Single builds the list only when subscribed. Both this and getPhoneLibCountryList name
     * countries in the preferred language's locale, so set the language first if the names should
     * follow it.
     */
    fun getPhoneLibCountry(): Single<ArrayList<PhoneLibCountry>>
    fun getPhoneLibCountryList(): ArrayList<PhoneLibCountry>
    /**
     * Replaces the whole stored user. The user property below is read-only, so writes always go
     * through this function.
     */
    fun setUser(authenticatedUser: AuthenticatedUser)
    fun getUser(): AuthenticatedUser
    /**
     * Area, country and language are stored whole. countryId is a separate int: it is not derived
     * from the preferred country and reads 0 until set.
     */
    fun setPreferredArea(area: Governorate.Area)
    fun getPreferredArea(): Governorate.Area
    fun setPreferredCountry(country: Country)
    fun getPreferredCountry(): Country
    fun setCountryId(countryId: Int)
    fun getCountryId(): Int
    fun setPreferredLanguage(language: Language)
    fun getPreferredLanguage(): Language
    /**
     * setLanguages and setCountries replace the whole stored list, and the getters give an empty
     * list when none was stored.
     */
    fun setLanguages(languages: List<Language>)
    fun getAppLanguages(): List<Language>
    fun getAppCountries(): List<Country>
    fun setCountries(countries: List<Country>)
    /**
     * isFirstOnBoarding starts true and saveFirstOnBoarding turns it false. No function here turns
     * it back to true.
     */
    fun isFirstOnBoarding(): Boolean
    fun saveFirstOnBoarding()
    /**
     * Both tokens read empty when unset. logout clears the API token but keeps the device token.
     */
    fun setDeviceToken(token: String)
    fun setApiToken(token: String)
    fun getApiToken(): String
    fun getDeviceToken(): String
    /**
     * This interface has no setter for the rating-dialog flag.
     */
    fun isShowRatingDialog(): Boolean
    fun isLanguageSelected(): Boolean
    fun selectLanguage(selectLanguage: Boolean)
    /**
     * In the repository, the system's device id is read on each call and never stored; the result
     * is empty if the system gives none.
     */
    fun getDeviceId(): String
    /**
     * Feature flags, all false until set and independent of one another.
     */
    fun isExpressService(): Boolean
    fun setExpressService(isExpressService: Boolean)
    fun setBannerAd(isBannerAd: Boolean)
    fun isBannerAd(): Boolean
    fun setSkipSplash(isSkipSplash: Boolean)
    fun isSkipSplash(): Boolean
    fun setEasyOrder(isEasyOrder: Boolean)
    fun isEasyOrder(): Boolean
    fun isDiscount(): Boolean
    fun setDiscount(isDiscount: Boolean)
    fun isLogistics(): Boolean
    fun setLogistics(isLogistics: Boolean)
    fun isLaundryBag(): Boolean
    fun setLaundryBag(isLaundryBag: Boolean)
    /**
     * A single option id, which is 0 when unset, plus a string of ids and a string of method
     * names. removePaymentMethods clears all three together with the selected method. Passing null
     * to the String? setters clears the value, and in the repository the getters then give an
     * empty string, not null.
     */
    fun getPaymentOptionId(): Int
    fun setPaymentOptionId(paymentOptionId: Int)
    fun getPaymentOptionIds(): String?
    fun setPaymentOptionIds(paymentOptionIds: String?)
    fun getPaymentMethodNames(): String?
    fun setPaymentMethodNames(name: String?)
    /**
     * The sort id reads 1 and the sort name reads "recommended" until set. They are stored
     * separately and are not kept in step here.
     */
    fun getSortById(): Int
    fun setSortById(sortById: Int)
    fun getSortBy(): String
    fun setSortBy(sortBy: String)
    /**
     * Bleach, softener and perfume each have an on flag and a string id under separate keys, so
     * turning a flag off does not clear its id.
     */
    fun isBleach(): Boolean
    fun setBleach(isBleach: Boolean)
    fun getBleachId(): String
    fun setBleachId(bleachId: String)
    fun isSoftener(): Boolean
    fun setSoftener(isSoftener: Boolean)
    fun getSoftenerId(): String
    fun setSoftenerId(softenerId: String)
    fun isPerfume(): Boolean
    fun setPerfume(isPerfume: Boolean)
    fun getPerfumeId(): String
    fun setPerfumeId(perfumeId: String)
    /**
     * Iron type, starch level and returned clothes each keep the picked names as PrefTypes and the
     * option id as an int. A never-stored PrefTypes reads with both names empty, and a
     * never-stored id reads 0.
     */
    fun getIronType(): PrefTypes
    fun setIronType(ironType: PrefTypes)
    fun getIronTypeId(): Int
    fun setIronTypeId(ironTypeId: Int)
    fun getStarchLevel(): PrefTypes
    fun setStarchLevel(starchLevel: PrefTypes)
    fun getStarchLevelId(): Int
    fun setStarchLevelId(starchLevelId: Int)
    fun getReturnedClothes(): PrefTypes
    fun setReturnedClothes(returnedClothes: PrefTypes)
    fun getReturnedClothesId(): Int
    fun setReturnedClothesId(returnedClothesId: Int)
    /**
     * Three filter flags: date, payment and an overall one. Setting one leaves the others as they
     * were.
     */
    fun setDateFilterEnabled(isDateFilterEnabled: Boolean)
    fun isDateFilterEnabled(): Boolean
    fun setPaymentFilterEnabled(isPaymentFilterEnabled: Boolean)
    fun isPaymentFilterEnabled(): Boolean
    fun setFilterEnabled(isFilterEnabled: Boolean)
    fun isFilterEnabled(): Boolean
    /**
     * Null means no method is chosen: setting null removes the stored method, and the getter
     * returns null until one is set.
     */
    fun getSelectedPaymentMethod(): PaymentMethod?
    fun setSelectedPaymentMethod(paymentMethod: PaymentMethod?)
    /**
     * The laundry and activity selections are strings that read empty until set. Only the activity
     * has its own remove function.
     */
    fun getLaundrySelected(): String
    fun setLaundrySelected(name: String)
    fun getActivitySelected(): String
    fun setActivitySelected(name: String)
    /**
     * In its slot, each of these removes the delivery time plus the parts its name lists.
     * CollectionAndDeliveryDateAndTimes clears both days and both times,
     * CollectionTimesAndDeliveryDateAndTimes keeps only the pickup day, DeliveryDateAndTimes
     * clears the delivery day and time, and DeliveryTimes clears only the delivery time.
     */
    fun removeCollectionAndDeliveryDateAndTimes()
    fun removeCollectionAndDeliveryDateAndTimesSaved()
    fun removeCollectionAndDeliveryDateAndTimesFilter()
    fun removeCollectionTimesAndDeliveryDateAndTimes()
    fun removeCollectionTimesAndDeliveryDateAndTimesSaved()
    fun removeCollectionTimesAndDeliveryDateAndTimesFilter()
    fun removeDeliveryDateAndTimes()
    fun removeDeliveryDateAndTimesSaved()
    fun removeDeliveryDateAndTimesFilter()
    fun removeDeliveryTimes()
    fun removeDeliveryTimesSaved()
    fun removeDeliveryTimesFilter()
    /**
     * Clears the option id, the option ids, the method names and the selected method in one step.
     */
    fun removePaymentMethods()
    fun removeActivitySelected()
    /**
     * removeReferralLink clears the referral link. The sharable link and both credits are cleared
     * together by removeReferralLinkInfo instead.
     */
    fun getReferralLink(): String
    fun setReferralLink(link: String)
    fun getSharableLink(): String
    fun setSharableLink(link: String)
    /**
     * User and friend credits are floats that read 0 until set.
     */
    fun getUserCredit(): Float
    fun setUserCredit(amount: Float)
    fun getFriendCredit(): Float
    fun setFriendCredit(amount: Float)
    /**
     * isFirstOpen reads true until setFirstOpen(false) is called.
     */
    fun setFirstOpen(isFirstOpen: Boolean)
    fun isFirstOpen(): Boolean
    fun removeReferralLink()
    fun removeReferralLinkInfo()
    fun removePickedLocation()
    fun getPickedLocationData(): PickedLocationData
    /**
     * Null means no location is stored: setLastLocation(null) has the same effect as
     * removeLastLocation.
     */
    fun getLastLocation(): LatLng?
    fun setLastLocation(lastLocation: LatLng?)
    fun removeLastLocation()
    /**
     * Stored as given, so counting up or down is the caller's job. Reads 0 when unset.
     */
    fun setNotificationCount(count: Int)
    fun getNotificationCount(): Int

    // Property-style names; their JVM accessors are renamed so they do not clash with the functions.

    val user: AuthenticatedUser
        @JvmName("p_user") get() = getUser()

    /**
     * Each read parses storage again. Changing a field of the returned Governorate does not save
     * it; assign the whole object back to save.
     */
    var governorate: Governorate
        @JvmName("p_governorate") get() = getGovernorate()
        @JvmName("p_governorate") set(value) = setGovernorate(value)

    var preferredCountry: Country
        @JvmName("p_preferredCountry") get() = getPreferredCountry()
        @JvmName("p_preferredCountry") set(value) = setPreferredCountry(value)

    var preferredArea: Governorate.Area
        @JvmName("p_preferredArea") get() = getPreferredArea()
        @JvmName("p_preferredArea") set(value) = setPreferredArea(value)

    var preferredLanguage: Language
        @JvmName("p_preferredLanguage") get() = getPreferredLanguage()
        @JvmName("p_preferredLanguage") set(value) = setPreferredLanguage(value)

    var preferredAddress: Address
        @JvmName("p_preferredAddress") get() = getPreferredAddress()
        @JvmName("p_preferredAddress") set(value) = setPreferredAddress(value)

    /**
     * Independent of preferredCountry. Assigning a country does not update this id.
     */
    var countryId: Int
        @JvmName("p_countryId") get() = getCountryId()
        @JvmName("p_countryId") set(value) = setCountryId(value)

    /**
     * Reads "" after logout, which removes the token.
     */
    var apiToken: String
        @JvmName("p_apiToken") get() = getApiToken()
        @JvmName("p_apiToken") set(value) = setApiToken(value)

    val adIdString: String
        @JvmName("p_adIdString") get() = getAdIdString()

    val appCountries: List<Country>
        @JvmName("p_appCountries") get() = getAppCountries()

    val appLanguages: List<Language>
        @JvmName("p_appLanguages") get() = getAppLanguages()

    /**
     * countries and appCountries read the same stored list, but only countries can write it.
     * languages and appLanguages below are paired the same way.
     */
    var countries: List<Country>
        @JvmName("p_countries") get() = getAppCountries()
        @JvmName("p_countries") set(value) = setCountries(value)

    var languages: List<Language>
        @JvmName("p_languages") get() = getAppLanguages()
        @JvmName("p_languages") set(value) = setLanguages(value)

    var update: TokenResponse
        @JvmName("p_update") get() = getUpdate()
        @JvmName("p_update") set(value) = setUpdate(value)

    var splashAd: Advertisement
        @JvmName("p_splashAd") get() = getSplashAd()
        @JvmName("p_splashAd") set(value) = setSplashAd(value)

    /**
     * bannerAd and isBannerAd are two names for one flag. Since value is a Boolean, the Boolean
     * setBannerAd overload is the one called, and the stored Advertisement is untouched.
     * skipSplash, expressService, discount, logistics, laundryBag, filterEnabled and
     * dateFilterEnabled are doubled the same way.
     */
    var bannerAd: Boolean
        @JvmName("p_bannerAd") get() = isBannerAd()
        @JvmName("p_bannerAd") set(value) = setBannerAd(value)

    /**
     * The rename is needed here too: unrenamed, the getter of a property called isBannerAd
     * compiles to isBannerAd(), the same signature as the function.
     */
    var isBannerAd: Boolean
        @JvmName("p_isBannerAd") get() = isBannerAd()
        @JvmName("p_isBannerAd") set(value) = setBannerAd(value)

    var skipSplash: Boolean
        @JvmName("p_skipSplash") get() = isSkipSplash()
        @JvmName("p_skipSplash") set(value) = setSkipSplash(value)

    var isSkipSplash: Boolean
        @JvmName("p_isSkipSplash") get() = isSkipSplash()
        @JvmName("p_isSkipSplash") set(value) = setSkipSplash(value)

    var expressService: Boolean
        @JvmName("p_expressService") get() = isExpressService()
        @JvmName("p_expressService") set(value) = setExpressService(value)

    var isExpressService: Boolean
        @JvmName("p_isExpressService") get() = isExpressService()
        @JvmName("p_isExpressService") set(value) = setExpressService(value)

    var discount: Boolean
        @JvmName("p_discount") get() = isDiscount()
        @JvmName("p_discount") set(value) = setDiscount(value)

    var isDiscount: Boolean
        @JvmName("p_isDiscount") get() = isDiscount()
        @JvmName("p_isDiscount") set(value) = setDiscount(value)

    var logistics: Boolean
        @JvmName("p_logistics") get() = isLogistics()
        @JvmName("p_logistics") set(value) = setLogistics(value)

    var isLogistics: Boolean
        @JvmName("p_isLogistics") get() = isLogistics()
        @JvmName("p_isLogistics") set(value) = setLogistics(value)

    var laundryBag: Boolean
        @JvmName("p_laundryBag") get() = isLaundryBag()
        @JvmName("p_laundryBag") set(value) = setLaundryBag(value)

    var isLaundryBag: Boolean
        @JvmName("p_isLaundryBag") get() = isLaundryBag()
        @JvmName("p_isLaundryBag") set(value) = setLaundryBag(value)

    var filterEnabled: Boolean
        @JvmName("p_filterEnabled") get() = isFilterEnabled()
        @JvmName("p_filterEnabled") set(value) = setFilterEnabled(value)

    var isFilterEnabled: Boolean
        @JvmName("p_isFilterEnabled") get() = isFilterEnabled()
        @JvmName("p_isFilterEnabled") set(value) = setFilterEnabled(value)

    var dateFilterEnabled: Boolean
        @JvmName("p_dateFilterEnabled") get() = isDateFilterEnabled()
        @JvmName("p_dateFilterEnabled") set(value) = setDateFilterEnabled(value)

    var isDateFilterEnabled: Boolean
        @JvmName("p_isDateFilterEnabled") get() = isDateFilterEnabled()
        @JvmName("p_isDateFilterEnabled") set(value) = setDateFilterEnabled(value)

    var isFirstOpen: Boolean
        @JvmName("p_isFirstOpen") get() = isFirstOpen()
        @JvmName("p_isFirstOpen") set(value) = setFirstOpen(value)

    /**
     * Writes through setIsFavorite, the one setter in this group whose name keeps the "Is".
     */
    var isFavorite: Boolean
        @JvmName("p_isFavorite") get() = isFavorite()
        @JvmName("p_isFavorite") set(value) = setIsFavorite(value)

    var isSchedule: Boolean
        @JvmName("p_isSchedule") get() = isSchedule()
        @JvmName("p_isSchedule") set(value) = setSchedule(value)

    /**
     * Read-only, because the only writer, saveFirstOnBoarding, takes no value and always stores
     * false.
     */
    val isFirstOnBoarding: Boolean
        @JvmName("p_isFirstOnBoarding") get() = isFirstOnBoarding()

    /**
     * Writes through selectLanguage, which sets the same flag as setIsSelectedLangauge.
     */
    var isLanguageSelected: Boolean
        @JvmName("p_isLanguageSelected") get() = isLanguageSelected()
        @JvmName("p_isLanguageSelected") set(value) = selectLanguage(value)

    /**
     * Each of the six time and six day properties maps to exactly one slot, so for example
     * pickupTimeSaved never reads or writes the plain or Filter pickup time.
     */
    var pickupTime: Time
        @JvmName("p_pickupTime") get() = getPickupTime()
        @JvmName("p_pickupTime") set(value) = setPickupTime(value)

    var pickupTimeSaved: Time
        @JvmName("p_pickupTimeSaved") get() = getPickupTimeSaved()
        @JvmName("p_pickupTimeSaved") set(value) = setPickupTimeSaved(value)

    var pickupTimeFilter: Time
        @JvmName("p_pickupTimeFilter") get() = getPickupTimeFilter()
        @JvmName("p_pickupTimeFilter") set(value) = setPickupTimeFilter(value)

    var deliveryTime: Time
        @JvmName("p_deliveryTime") get() = getDeliveryTime()
        @JvmName("p_deliveryTime") set(value) = setDeliveryTime(value)

    var deliveryTimeSaved: Time
        @JvmName("p_deliveryTimeSaved") get() = getDeliveryTimeSaved()
        @JvmName("p_deliveryTimeSaved") set(value) = setDeliveryTimeSaved(value)

    var deliveryTimeFilter: Time
        @JvmName("p_deliveryTimeFilter") get() = getDeliveryTimeFilter()
        @JvmName("p_deliveryTimeFilter") set(value) = setDeliveryTimeFilter(value)

    var pickupDay: Day
        @JvmName("p_pickupDay") get() = getPickupDay()
        @JvmName("p_pickupDay") set(value) = setPickupDay(value)

    var pickupDaySaved: Day
        @JvmName("p_pickupDaySaved") get() = getPickupDaySaved()
        @JvmName("p_pickupDaySaved") set(value) = setPickupDaySaved(value)

    var pickupDayFilter: Day
        @JvmName("p_pickupDayFilter") get() = getPickupDayFilter()
        @JvmName("p_pickupDayFilter") set(value) = setPickupDayFilter(value)

    var deliveryDay: Day
        @JvmName("p_deliveryDay") get() = getDeliveryDay()
        @JvmName("p_deliveryDay") set(value) = setDeliveryDay(value)

    var deliveryDaySaved: Day
        @JvmName("p_deliveryDaySaved") get() = getDeliveryDaySaved()
        @JvmName("p_deliveryDaySaved") set(value) = setDeliveryDaySaved(value)

    var deliveryDayFilter: Day
        @JvmName("p_deliveryDayFilter") get() = getDeliveryDayFilter()
        @JvmName("p_deliveryDayFilter") set(value) = setDeliveryDayFilter(value)

    /**
     * Assigning null removes the stored location, and reading gives null until a location is set.
     */
    var lastLocation: LatLng?
        @JvmName("p_lastLocation") get() = getLastLocation()
        @JvmName("p_lastLocation") set(value) = setLastLocation(value)

    /**
     * Writes through savePickedLocation, the only setter in this set that is named save rather
     * than set.
     */
    var pickedLocationData: PickedLocationData
        @JvmName("p_pickedLocationData") get() = getPickedLocationData()
        @JvmName("p_pickedLocationData") set(value) = savePickedLocation(value)

    /**
     * Every read returns a new Single from getPhoneLibCountry; nothing runs until it is
     * subscribed.
     */
    val phoneLibCountry: Single<ArrayList<PhoneLibCountry>>
        @JvmName("p_phoneLibCountry") get() = getPhoneLibCountry()

    val phoneLibCountryList: ArrayList<PhoneLibCountry>
        @JvmName("p_phoneLibCountryList") get() = getPhoneLibCountryList()

    var laundrySelected: String
        @JvmName("p_laundrySelected") get() = getLaundrySelected()
        @JvmName("p_laundrySelected") set(value) = setLaundrySelected(value)

    var activitySelected: String
        @JvmName("p_activitySelected") get() = getActivitySelected()
        @JvmName("p_activitySelected") set(value) = setActivitySelected(value)

    var paymentOptionId: Int
        @JvmName("p_paymentOptionId") get() = getPaymentOptionId()
        @JvmName("p_paymentOptionId") set(value) = setPaymentOptionId(value)

    /**
     * Typed nullable, but the repository gives "" rather than null when unset. Assigning null
     * clears the value.
     */
    var paymentOptionIds: String?
        @JvmName("p_paymentOptionIds") get() = getPaymentOptionIds()
        @JvmName("p_paymentOptionIds") set(value) = setPaymentOptionIds(value)

    /**
     * Null when no method is stored, and assigning null removes it.
     */
    var selectedPaymentMethod: PaymentMethod?
        @JvmName("p_selectedPaymentMethod") get() = getSelectedPaymentMethod()
        @JvmName("p_selectedPaymentMethod") set(value) = setSelectedPaymentMethod(value)

    /**
     * Reads "recommended" until set, and sortById reads 1.
     */
    var sortBy: String
        @JvmName("p_sortBy") get() = getSortBy()
        @JvmName("p_sortBy") set(value) = setSortBy(value)

    var sortById: Int
        @JvmName("p_sortById") get() = getSortById()
        @JvmName("p_sortById") set(value) = setSortById(value)

    /**
     * The on flags for the extras, stored apart from their ids, which keep their values when a
     * flag is turned off.
     */
    var isBleach: Boolean
        @JvmName("p_isBleach") get() = isBleach()
        @JvmName("p_isBleach") set(value) = setBleach(value)

    var isSoftener: Boolean
        @JvmName("p_isSoftener") get() = isSoftener()
        @JvmName("p_isSoftener") set(value) = setSoftener(value)

    var isPerfume: Boolean
        @JvmName("p_isPerfume") get() = isPerfume()
        @JvmName("p_isPerfume") set(value) = setPerfume(value)

    var bleachId: String
        @JvmName("p_bleachId") get() = getBleachId()
        @JvmName("p_bleachId") set(value) = setBleachId(value)

    var softenerId: String
        @JvmName("p_softenerId") get() = getSoftenerId()
        @JvmName("p_softenerId") set(value) = setSoftenerId(value)

    var perfumeId: String
        @JvmName("p_perfumeId") get() = getPerfumeId()
        @JvmName("p_perfumeId") set(value) = setPerfumeId(value)

    /**
     * Reads a PrefTypes with empty ar and en until set.
     */
    var ironType: PrefTypes
        @JvmName("p_ironType") get() = getIronType()
        @JvmName("p_ironType") set(value) = setIronType(value)

    var starchLevel: PrefTypes
        @JvmName("p_starchLevel") get() = getStarchLevel()
        @JvmName("p_starchLevel") set(value) = setStarchLevel(value)

    var returnedClothes: PrefTypes
        @JvmName("p_returnedClothes") get() = getReturnedClothes()
        @JvmName("p_returnedClothes") set(value) = setReturnedClothes(value)

    var ironTypeId: Int
        @JvmName("p_ironTypeId") get() = getIronTypeId()
        @JvmName("p_ironTypeId") set(value) = setIronTypeId(value)

    var starchLevelId: Int
        @JvmName("p_starchLevelId") get() = getStarchLevelId()
        @JvmName("p_starchLevelId") set(value) = setStarchLevelId(value)

    var returnedClothesId: Int
        @JvmName("p_returnedClothesId") get() = getReturnedClothesId()
        @JvmName("p_returnedClothesId") set(value) = setReturnedClothesId(value)

    /**
     * Cleared only by removeReferralLink, not by removeReferralLinkInfo.
     */
    var referralLink: String
        @JvmName("p_referralLink") get() = getReferralLink()
        @JvmName("p_referralLink") set(value) = setReferralLink(value)

    var sharableLink: String
        @JvmName("p_sharableLink") get() = getSharableLink()
        @JvmName("p_sharableLink") set(value) = setSharableLink(value)

    /**
     * Both credits are cleared by removeReferralLinkInfo.
     */
    var userCredit: Float
        @JvmName("p_userCredit") get() = getUserCredit()
        @JvmName("p_userCredit") set(value) = setUserCredit(value)

    var friendCredit: Float
        @JvmName("p_friendCredit") get() = getFriendCredit()
        @JvmName("p_friendCredit") set(value) = setFriendCredit(value)

    /**
     * Reads 0 until set and is stored exactly as assigned.
     */
    var notificationCount: Int
        @JvmName("p_notificationCount") get() = getNotificationCount()
        @JvmName("p_notificationCount") set(value) = setNotificationCount(value)
}

/*
 * Stores every app preference in one private SharedPreferences file as the PreferencesManager
 * implementation. Primitive values use the matching typed get and put calls, while objects and
 * lists pass through one Gson instance as JSON strings via read, write and the typed-list getters.
 * Every write goes through a small helper that opens an editor and calls apply, so the in-memory
 * value changes at once and the disk write follows asynchronously. Keys come from the companion's
 * constants, and the day and time slots append a suffix to a base key to get their Saved and
 * Filter copies.
 */
package com.briverex.briverex.data.local.prefs

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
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
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/**
 * Preferences in SharedPreferences; objects are stored as JSON. An object never stored is read
 * from "{}", which gives its empty form (id 0).
 */
class PreferencesManagerRepository(private val context: Context) : PreferencesManager {

    /**
     * getSharedPreferences returns one shared instance per file name within a process, so any
     * other code that opens PREFS_NAME sees the same values.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * One Gson with default settings serves every read and write, so stored objects use whatever
     * JSON default Gson produces for each model.
     */
    private val gson = Gson()

    /**
     * Parses the stored JSON on every call, so each caller gets a fresh object. A present value
     * that is not valid JSON makes Gson throw JsonSyntaxException rather than fall back to "{}".
     */
    private fun <T> read(key: String, type: Class<T>): T = gson.fromJson(prefs.getString(key, null) ?: "{}", type)

    /**
     * Replaces whatever was under key with the Gson JSON of value. Gson writes null as the text
     * null, which read would parse back to null, so the nullable setters below send null to remove
     * instead of here.
     */
    private fun write(key: String, value: Any?) = prefs.edit().putString(key, gson.toJson(value)).apply()

    /**
     * All keys go in one editor with a single apply, so they disappear together; with no keys the
     * edit changes nothing.
     */
    private fun remove(vararg keys: String) {
        val editor = prefs.edit()
        keys.forEach { editor.remove(it) }
        editor.apply()
    }

    /**
     * The default applies only when the key is absent, not when the stored string is empty. For
     * example, getSortBy gives "recommended" until set, but after setSortBy("") it gives "".
     */
    private fun string(key: String, default: String = "") = prefs.getString(key, null) ?: default

    /**
     * In SharedPreferences a null value removes the key, so the next string() read falls back to
     * its default.
     */
    private fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    /**
     * After apply, reads on this instance already see the new value, even before the disk write
     * finishes.
     */
    private fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    private fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    private fun putFloat(key: String, value: Float) = prefs.edit().putFloat(key, value).apply()

    override fun getLocalAdId() = string(LOCAL_AD_ID)

    override fun setLocalAdId(adId: String) = putString(LOCAL_AD_ID, adId)

    /**
     * The advertising id from Play services, read on the io scheduler.
     */
    override fun getAdId(): Observable<String> =
        Observable.fromCallable { AdvertisingIdClient.getAdvertisingIdInfo(context).id ?: "" }
            .subscribeOn(Schedulers.io())

    /**
     * Returns the stored local id, not the Play services one. The two match only if a caller saved
     * getAdId's result through setLocalAdId.
     */
    override fun getAdIdString() = getLocalAdId()

    override fun setIsFavorite(isFavorite: Boolean) = putBoolean(IS_FAVORITE, isFavorite)

    override fun isFavorite() = prefs.getBoolean(IS_FAVORITE, false)

    override fun isCreated() = prefs.getBoolean(IS_CREATED, false)

    override fun setCreated(created: Boolean) = putBoolean(IS_CREATED, created)

    override fun isSchedule() = prefs.getBoolean(IS_SCHEDULE, false)

    override fun setSchedule(schedule: Boolean) = putBoolean(IS_SCHEDULE, schedule)

    /**
     * Governorate, ads, update and address all go through write and read, so each getter returns a
     * newly parsed object.
     */
    override fun setGovernorate(governorate: Governorate) = write(GOVERNORATE, governorate)

    override fun getGovernorate() = read(GOVERNORATE, Governorate::class.java)

    /**
     * Removes only SPLASH_AD; BANNER_AD and IS_BANNER_AD stay.
     */
    override fun removeSplash() = remove(SPLASH_AD)

    override fun setSplashAd(advertisement: Advertisement) = write(SPLASH_AD, advertisement)

    override fun getSplashAd() = read(SPLASH_AD, Advertisement::class.java)

    /**
     * Stored under BANNER_AD, a different key from the IS_BANNER_AD flag that the Boolean overload
     * writes.
     */
    override fun setBannerAd(advertisement: Advertisement) = write(BANNER_AD, advertisement)

    override fun getBannerAd() = read(BANNER_AD, Advertisement::class.java)

    override fun setUpdate(tokenResponse: TokenResponse) = write(UPDATE, tokenResponse)

    override fun getUpdate() = read(UPDATE, TokenResponse::class.java)

    override fun clearPreferredAddress() = remove(PREFERRED_ADDRESS)

    override fun setPreferredAddress(address: Address) = write(PREFERRED_ADDRESS, address)

    override fun getPreferredAddress() = read(PREFERRED_ADDRESS, Address::class.java)

    /**
     * A Saved or Filter slot key is the base key plus a suffix: PICKUP_TIME + SAVED is
     * "pickup_time_saved" and PICKUP_TIME + FILTER is "pickup_time_filter", so the three keys
     * never collide.
     */
    override fun setPickupTime(pickup: Time) = write(PICKUP_TIME, pickup)

    override fun setPickupTimeSaved(pickup: Time) = write(PICKUP_TIME + SAVED, pickup)

    override fun setPickupTimeFilter(pickup: Time) = write(PICKUP_TIME + FILTER, pickup)

    override fun setDeliveryTime(delivery: Time) = write(DELIVERY_TIME, delivery)

    override fun setDeliveryTimeSaved(delivery: Time) = write(DELIVERY_TIME + SAVED, delivery)

    override fun setDeliveryTimeFilter(delivery: Time) = write(DELIVERY_TIME + FILTER, delivery)

    /**
     * An unset slot parses "{}" through read, so the plain, Saved and Filter getters behave the
     * same way when empty.
     */
    override fun getPickupTime() = read(PICKUP_TIME, Time::class.java)

    override fun getPickupTimeSaved() = read(PICKUP_TIME + SAVED, Time::class.java)

    override fun getPickupTimeFilter() = read(PICKUP_TIME + FILTER, Time::class.java)

    override fun getDeliveryTime() = read(DELIVERY_TIME, Time::class.java)

    override fun getDeliveryTimeSaved() = read(DELIVERY_TIME + SAVED, Time::class.java)

    override fun getDeliveryTimeFilter() = read(DELIVERY_TIME + FILTER, Time::class.java)

    override fun setPickupDay(pickup: Day) = write(PICKUP_DAY, pickup)

    override fun setPickupDaySaved(pickup: Day) = write(PICKUP_DAY + SAVED, pickup)

    override fun setPickupDayFilter(pickup: Day) = write(PICKUP_DAY + FILTER, pickup)

    override fun setDeliveryDay(delivery: Day) = write(DELIVERY_DAY, delivery)

    override fun setDeliveryDaySaved(delivery: Day) = write(DELIVERY_DAY + SAVED, delivery)

    override fun setDeliveryDayFilter(delivery: Day) = write(DELIVERY_DAY + FILTER, delivery)

    override fun getPickupDay() = read(PICKUP_DAY, Day::class.java)

    override fun getPickupDaySaved() = read(PICKUP_DAY + SAVED, Day::class.java)

    override fun getPickupDayFilter() = read(PICKUP_DAY + FILTER, Day::class.java)

    override fun getDeliveryDay() = read(DELIVERY_DAY, Day::class.java)

    override fun getDeliveryDaySaved() = read(DELIVERY_DAY + SAVED, Day::class.java)

    override fun getDeliveryDayFilter() = read(DELIVERY_DAY + FILTER, Day::class.java)

    /**
     * The remove functions name what they clear: the collection (pickup) and delivery day and
     * time, each in the plain, Saved or Filter set given by the suffix.
     */
    private fun removeSlots(suffix: String, pickupDay: Boolean, pickupTime: Boolean, deliveryDay: Boolean) {
        // The delivery time is always removed, whatever the flags; the flags only add keys. For
        // example, removeSlots(SAVED, false, false, true) removes delivery_time_saved and
        // delivery_day_saved and leaves both Saved pickup keys.
        val keys = arrayListOf(DELIVERY_TIME + suffix)
        if (pickupDay) keys.add(PICKUP_DAY + suffix)
        if (pickupTime) keys.add(PICKUP_TIME + suffix)
        if (deliveryDay) keys.add(DELIVERY_DAY + suffix)
        remove(*keys.toTypedArray())
    }

    /**
     * Removes both times and keeps both days. The keys are the same as
     * removeCollectionTimesAndDeliveryDateAndTimes without the delivery day.
     */
    override fun removePickupAndDeliveryTimes() = removeSlots("", false, true, false)

    override fun removePickupAndDeliveryTimesSaved() = removeSlots(SAVED, false, true, false)

    override fun removePickupAndDeliveryTimesFilter() = removeSlots(FILTER, false, true, false)

    /**
     * Only this group clears the pickup day: all four keys of the slot are removed.
     */
    override fun removeCollectionAndDeliveryDateAndTimes() = removeSlots("", true, true, true)

    override fun removeCollectionAndDeliveryDateAndTimesSaved() = removeSlots(SAVED, true, true, true)

    override fun removeCollectionAndDeliveryDateAndTimesFilter() = removeSlots(FILTER, true, true, true)

    /**
     * Removes both times and the delivery day, keeping only the pickup day.
     */
    override fun removeCollectionTimesAndDeliveryDateAndTimes() = removeSlots("", false, true, true)

    override fun removeCollectionTimesAndDeliveryDateAndTimesSaved() = removeSlots(SAVED, false, true, true)

    override fun removeCollectionTimesAndDeliveryDateAndTimesFilter() = removeSlots(FILTER, false, true, true)

    /**
     * Removes the delivery day and time; both pickup keys stay.
     */
    override fun removeDeliveryDateAndTimes() = removeSlots("", false, false, true)

    override fun removeDeliveryDateAndTimesSaved() = removeSlots(SAVED, false, false, true)

    override fun removeDeliveryDateAndTimesFilter() = removeSlots(FILTER, false, false, true)

    /**
     * With every flag false, only the slot's delivery time key is removed.
     */
    override fun removeDeliveryTimes() = removeSlots("", false, false, false)

    override fun removeDeliveryTimesSaved() = removeSlots(SAVED, false, false, false)

    override fun removeDeliveryTimesFilter() = removeSlots(FILTER, false, false, false)

    override fun savePickedLocation(pickedLocationData: PickedLocationData) = write(PICKED_LOCATION, pickedLocationData)

    /**
     * Unlike read, an absent key gives an object of six empty strings built here, not the result
     * of parsing "{}".
     */
    override fun getPickedLocationData(): PickedLocationData =
        prefs.getString(PICKED_LOCATION, null)?.let { gson.fromJson(it, PickedLocationData::class.java) }
            ?: PickedLocationData("", "", "", "", "", "")

    override fun removePickedLocation() = remove(PICKED_LOCATION)

    override fun saveCheckoutTooltipShown(isShown: Boolean) = putBoolean(CHECKOUT_TOOLTIP, isShown)

    override fun isCheckoutTooltipShown() = prefs.getBoolean(CHECKOUT_TOOLTIP, false)

    /**
     * Stores the count exactly as given; counting up is left to callers.
     */
    override fun saveOrdersTooltipCount(repeatedTime: Int) = putInt(ORDERS_TOOLTIP_COUNT, repeatedTime)

    override fun getOrdersTooltipCount() = prefs.getInt(ORDERS_TOOLTIP_COUNT, 0)

    override fun saveLastCollectedOrderTicket(id: Int) = putInt(LAST_COLLECTED_TICKET, id)

    override fun getLastCollectedOrderTicket() = prefs.getInt(LAST_COLLECTED_TICKET, 0)

    override fun saveLastDeliveredOrderTicket(id: Int) = putInt(LAST_DELIVERED_TICKET, id)

    override fun getLastDeliveredOrderTicket() = prefs.getInt(LAST_DELIVERED_TICKET, 0)

    /**
     * Removes only the user JSON and the API token. Afterwards getUser returns the empty form and
     * getApiToken returns "", while every other key, including the device token and the preferred
     * address, remains.
     */
    override fun logout() = remove(USER, API_TOKEN)

    /**
     * setIsSelectedLangauge/selectLanguage and their readers are one flag: a language was picked.
     */
    override fun setIsSelectedLangauge(isSelected: Boolean) = putBoolean(LANGUAGE_SELECTED, isSelected)

    override fun getIsSelectedLangauge() = prefs.getBoolean(LANGUAGE_SELECTED, false)

    override fun isLanguageSelected() = getIsSelectedLangauge()

    override fun selectLanguage(selectLanguage: Boolean) = setIsSelectedLangauge(selectLanguage)

    /**
     * Removes only PREFERRED_AREA; the governorate and country keys stay.
     */
    override fun removeArea() = remove(PREFERRED_AREA)

    /**
     * The countries a phone number can belong to, named in the app's language.
     */
    override fun getPhoneLibCountry(): Single<ArrayList<PhoneLibCountry>> = Single.fromCallable { getPhoneLibCountryList() }

    /**
     * Calls PhoneLibCountry.all each time with a Locale made from the stored preferred language's
     * isoCode, so the locale follows the latest setPreferredLanguage.
     */
    override fun getPhoneLibCountryList() = PhoneLibCountry.all(Locale(getPreferredLanguage().isoCode))

    override fun setUser(authenticatedUser: AuthenticatedUser) = write(USER, authenticatedUser)

    override fun getUser() = read(USER, AuthenticatedUser::class.java)

    override fun setPreferredArea(area: Governorate.Area) = write(PREFERRED_AREA, area)

    override fun getPreferredArea() = read(PREFERRED_AREA, Governorate.Area::class.java)

    override fun setPreferredCountry(country: Country) = write(PREFERRED_COUNTRY, country)

    override fun getPreferredCountry() = read(PREFERRED_COUNTRY, Country::class.java)

    /**
     * A plain int under its own key. It is not read from, or written to, the stored preferred
     * country.
     */
    override fun setCountryId(countryId: Int) = putInt(COUNTRY_ID, countryId)

    override fun getCountryId() = prefs.getInt(COUNTRY_ID, 0)

    override fun setPreferredLanguage(language: Language) = write(PREFERRED_LANGUAGE, language)

    override fun getPreferredLanguage() = read(PREFERRED_LANGUAGE, Language::class.java)

    override fun setLanguages(languages: List<Language>) = write(LANGUAGES, languages)

    /**
     * The TypeToken keeps the Language element type, which a plain List class would lose to
     * erasure. An absent key parses "[]" and so gives an empty list.
     */
    override fun getAppLanguages(): List<Language> =
        gson.fromJson(prefs.getString(LANGUAGES, null) ?: "[]", object : TypeToken<List<Language>>() {}.type)

    /**
     * Same pattern as the languages: an absent key gives an empty list.
     */
    override fun getAppCountries(): List<Country> =
        gson.fromJson(prefs.getString(COUNTRIES, null) ?: "[]", object : TypeToken<List<Country>>() {}.type)

    override fun setCountries(countries: List<Country>) = write(COUNTRIES, countries)

    /**
     * Defaults to true, so a fresh install counts as first onboarding. saveFirstOnBoarding is the
     * only writer here, and it always writes false.
     */
    override fun isFirstOnBoarding() = prefs.getBoolean(FIRST_ON_BOARDING, true)

    override fun saveFirstOnBoarding() = putBoolean(FIRST_ON_BOARDING, false)

    override fun setDeviceToken(token: String) = putString(DEVICE_TOKEN, token)

    override fun setApiToken(token: String) = putString(API_TOKEN, token)

    override fun getApiToken() = string(API_TOKEN)

    override fun getDeviceToken() = string(DEVICE_TOKEN)

    /**
     * Reads SHOW_RATING_DIALOG with default false; no method in this class writes that key.
     */
    override fun isShowRatingDialog() = prefs.getBoolean(SHOW_RATING_DIALOG, false)

    /**
     * Returns the system ANDROID_ID string, or "" if the system returns null. The lint suppression
     * covers the hardware-id warning on that read.
     */
    @SuppressLint("HardwareIds")
    override fun getDeviceId(): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    override fun isExpressService() = prefs.getBoolean(EXPRESS_SERVICE, false)

    override fun setExpressService(isExpressService: Boolean) = putBoolean(EXPRESS_SERVICE, isExpressService)

    /**
     * The Boolean overload of setBannerAd writes IS_BANNER_AD and leaves the Advertisement under
     * BANNER_AD untouched.
     */
    override fun setBannerAd(isBannerAd: Boolean) = putBoolean(IS_BANNER_AD, isBannerAd)

    override fun isBannerAd() = prefs.getBoolean(IS_BANNER_AD, false)

    override fun setSkipSplash(isSkipSplash: Boolean) = putBoolean(SKIP_SPLASH, isSkipSplash)

    override fun isSkipSplash() = prefs.getBoolean(SKIP_SPLASH, false)

    override fun setEasyOrder(isEasyOrder: Boolean) = putBoolean(EASY_ORDER, isEasyOrder)

    override fun isEasyOrder() = prefs.getBoolean(EASY_ORDER, false)

    override fun isDiscount() = prefs.getBoolean(DISCOUNT, false)

    override fun setDiscount(isDiscount: Boolean) = putBoolean(DISCOUNT, isDiscount)

    override fun isLogistics() = prefs.getBoolean(LOGISTICS, false)

    override fun setLogistics(isLogistics: Boolean) = putBoolean(LOGISTICS, isLogistics)

    override fun isLaundryBag() = prefs.getBoolean(LAUNDRY_BAG, false)

    override fun setLaundryBag(isLaundryBag: Boolean) = putBoolean(LAUNDRY_BAG, isLaundryBag)

    /**
     * Reads 0 when no option id is stored.
     */
    override fun getPaymentOptionId() = prefs.getInt(PAYMENT_OPTION_ID, 0)

    override fun setPaymentOptionId(paymentOptionId: Int) = putInt(PAYMENT_OPTION_ID, paymentOptionId)

    /**
     * Declared String?, but string() never returns null here: an unset or removed value reads as
     * "".
     */
    override fun getPaymentOptionIds(): String? = string(PAYMENT_OPTION_IDS)

    /**
     * Passing null removes the key through putString, so the getter then reads "".
     */
    override fun setPaymentOptionIds(paymentOptionIds: String?) = putString(PAYMENT_OPTION_IDS, paymentOptionIds)

    override fun getPaymentMethodNames(): String? = string(PAYMENT_METHOD_NAMES)

    override fun setPaymentMethodNames(name: String?) = putString(PAYMENT_METHOD_NAMES, name)

    /**
     * Reads 1 when never set.
     */
    override fun getSortById() = prefs.getInt(SORT_BY_ID, 1)

    override fun setSortById(sortById: Int) = putInt(SORT_BY_ID, sortById)

    override fun getSortBy() = string(SORT_BY, "recommended")

    override fun setSortBy(sortBy: String) = putString(SORT_BY, sortBy)

    override fun isBleach() = prefs.getBoolean(BLEACH, false)

    override fun setBleach(isBleach: Boolean) = putBoolean(BLEACH, isBleach)

    override fun getBleachId() = string(BLEACH_ID)

    override fun setBleachId(bleachId: String) = putString(BLEACH_ID, bleachId)

    override fun isSoftener() = prefs.getBoolean(SOFTENER, false)

    override fun setSoftener(isSoftener: Boolean) = putBoolean(SOFTENER, isSoftener)

    override fun getSoftenerId() = string(SOFTENER_ID)

    override fun setSoftenerId(softenerId: String) = putString(SOFTENER_ID, softenerId)

    override fun isPerfume() = prefs.getBoolean(PERFUME, false)

    override fun setPerfume(isPerfume: Boolean) = putBoolean(PERFUME, isPerfume)

    override fun getPerfumeId() = string(PERFUME_ID)

    override fun setPerfumeId(perfumeId: String) = putString(PERFUME_ID, perfumeId)

    /**
     * PrefTypes has a no-arg constructor that sets both names to "", so Gson's parse of "{}" gives
     * empty ar and en.
     */
    override fun getIronType() = read(IRON_TYPE, PrefTypes::class.java)

    override fun setIronType(ironType: PrefTypes) = write(IRON_TYPE, ironType)

    /**
     * Reads 0 when unset, as do the starch and returned-clothes ids.
     */
    override fun getIronTypeId() = prefs.getInt(IRON_TYPE_ID, 0)

    override fun setIronTypeId(ironTypeId: Int) = putInt(IRON_TYPE_ID, ironTypeId)

    override fun getStarchLevel() = read(STARCH_LEVEL, PrefTypes::class.java)

    override fun setStarchLevel(starchLevel: PrefTypes) = write(STARCH_LEVEL, starchLevel)

    override fun getStarchLevelId() = prefs.getInt(STARCH_LEVEL_ID, 0)

    override fun setStarchLevelId(starchLevelId: Int) = putInt(STARCH_LEVEL_ID, starchLevelId)

    override fun getReturnedClothes() = read(RETURNED_CLOTHES, PrefTypes::class.java)

    override fun setReturnedClothes(returnedClothes: PrefTypes) = write(RETURNED_CLOTHES, returnedClothes)

    override fun getReturnedClothesId() = prefs.getInt(RETURNED_CLOTHES_ID, 0)

    override fun setReturnedClothesId(returnedClothesId: Int) = putInt(RETURNED_CLOTHES_ID, returnedClothesId)

    override fun setDateFilterEnabled(isDateFilterEnabled: Boolean) = putBoolean(DATE_FILTER, isDateFilterEnabled)

    override fun isDateFilterEnabled() = prefs.getBoolean(DATE_FILTER, false)

    override fun setPaymentFilterEnabled(isPaymentFilterEnabled: Boolean) = putBoolean(PAYMENT_FILTER, isPaymentFilterEnabled)

    override fun isPaymentFilterEnabled() = prefs.getBoolean(PAYMENT_FILTER, false)

    override fun setFilterEnabled(isFilterEnabled: Boolean) = putBoolean(FILTER_ENABLED, isFilterEnabled)

    override fun isFilterEnabled() = prefs.getBoolean(FILTER_ENABLED, false)

    /**
     * An absent key gives null here, not an empty PaymentMethod as read would give.
     */
    override fun getSelectedPaymentMethod(): PaymentMethod? =
        prefs.getString(SELECTED_PAYMENT_METHOD, null)?.let { gson.fromJson(it, PaymentMethod::class.java) }

    /**
     * Null removes the stored method; any other value is written as JSON.
     */
    override fun setSelectedPaymentMethod(paymentMethod: PaymentMethod?) =
        if (paymentMethod == null) remove(SELECTED_PAYMENT_METHOD) else write(SELECTED_PAYMENT_METHOD, paymentMethod)

    override fun getLaundrySelected() = string(LAUNDRY_SELECTED)

    override fun setLaundrySelected(name: String) = putString(LAUNDRY_SELECTED, name)

    override fun getActivitySelected() = string(ACTIVITY_SELECTED)

    override fun setActivitySelected(name: String) = putString(ACTIVITY_SELECTED, name)

    /**
     * Removes all four payment keys at once. Afterwards getPaymentOptionId gives 0, the two string
     * getters give "", and getSelectedPaymentMethod gives null.
     */
    override fun removePaymentMethods() =
        remove(PAYMENT_OPTION_ID, PAYMENT_OPTION_IDS, PAYMENT_METHOD_NAMES, SELECTED_PAYMENT_METHOD)

    override fun removeActivitySelected() = remove(ACTIVITY_SELECTED)

    override fun getReferralLink() = string(REFERRAL_LINK)

    override fun setReferralLink(link: String) = putString(REFERRAL_LINK, link)

    override fun getSharableLink() = string(SHARABLE_LINK)

    override fun setSharableLink(link: String) = putString(SHARABLE_LINK, link)

    /**
     * Credits read 0f when unset.
     */
    override fun getUserCredit() = prefs.getFloat(USER_CREDIT, 0f)

    override fun setUserCredit(amount: Float) = putFloat(USER_CREDIT, amount)

    override fun getFriendCredit() = prefs.getFloat(FRIEND_CREDIT, 0f)

    override fun setFriendCredit(amount: Float) = putFloat(FRIEND_CREDIT, amount)

    override fun setFirstOpen(isFirstOpen: Boolean) = putBoolean(FIRST_OPEN, isFirstOpen)

    /**
     * Defaults to true until setFirstOpen(false) is stored.
     */
    override fun isFirstOpen() = prefs.getBoolean(FIRST_OPEN, true)

    /**
     * Removes only REFERRAL_LINK; the sharable link and the credits stay until
     * removeReferralLinkInfo runs.
     */
    override fun removeReferralLink() = remove(REFERRAL_LINK)

    /**
     * The link to share and the credits it gives, as the referral screen last showed them.
     */
    override fun removeReferralLinkInfo() = remove(SHARABLE_LINK, USER_CREDIT, FRIEND_CREDIT)

    /**
     * The LatLng is stored as Gson JSON, and an absent key gives null.
     */
    override fun getLastLocation(): LatLng? =
        prefs.getString(LAST_LOCATION, null)?.let { gson.fromJson(it, LatLng::class.java) }

    /**
     * Null removes the key, the same effect as removeLastLocation.
     */
    override fun setLastLocation(lastLocation: LatLng?) =
        if (lastLocation == null) remove(LAST_LOCATION) else write(LAST_LOCATION, lastLocation)

    override fun removeLastLocation() = remove(LAST_LOCATION)

    override fun setNotificationCount(count: Int) = putInt(NOTIFICATION_COUNT, count)

    override fun getNotificationCount() = prefs.getInt(NOTIFICATION_COUNT, 0)

    /**
     * These strings are the names stored on the device. Renaming a constant leaves values saved
     * under the old name unread, because reads look only at the new key.
     */
    companion object {
        // Public, unlike the key names, so other code can open the same file by name.
        const val PREFS_NAME = "briverex_prefs"
        // Appended to PICKUP_TIME, DELIVERY_TIME, PICKUP_DAY and DELIVERY_DAY to form the Saved
        // and Filter slot keys.
        private const val SAVED = "_saved"
        private const val FILTER = "_filter"
        private const val LOCAL_AD_ID = "local_ad_id"
        private const val IS_FAVORITE = "is_favorite"
        private const val IS_CREATED = "is_created"
        private const val IS_SCHEDULE = "is_schedule"
        private const val GOVERNORATE = "governorate"
        private const val SPLASH_AD = "splash_ad"
        private const val BANNER_AD = "banner_ad"
        // A separate key from BANNER_AD: this one holds the Boolean flag, the other holds the
        // Advertisement JSON.
        private const val IS_BANNER_AD = "is_banner_ad"
        private const val UPDATE = "update"
        private const val PREFERRED_ADDRESS = "preferred_address"
        private const val PICKUP_TIME = "pickup_time"
        private const val DELIVERY_TIME = "delivery_time"
        private const val PICKUP_DAY = "pickup_day"
        private const val DELIVERY_DAY = "delivery_day"
        private const val PICKED_LOCATION = "picked_location"
        private const val CHECKOUT_TOOLTIP = "checkout_tooltip_shown"
        private const val ORDERS_TOOLTIP_COUNT = "orders_tooltip_count"
        private const val LAST_COLLECTED_TICKET = "last_collected_order_ticket"
        private const val LAST_DELIVERED_TICKET = "last_delivered_order_ticket"
        private const val LANGUAGE_SELECTED = "language_selected"
        private const val USER = "user"
        private const val PREFERRED_AREA = "preferred_area"
        private const val PREFERRED_COUNTRY = "preferred_country"
        private const val COUNTRY_ID = "country_id"
        private const val PREFERRED_LANGUAGE = "preferred_language"
        private const val LANGUAGES = "languages"
        private const val COUNTRIES = "countries"
        private const val FIRST_ON_BOARDING = "first_on_boarding"
        private const val DEVICE_TOKEN = "device_token"
        private const val API_TOKEN = "api_token"
        private const val SHOW_RATING_DIALOG = "show_rating_dialog"
        private const val EXPRESS_SERVICE = "express_service"
        private const val SKIP_SPLASH = "skip_splash"
        private const val EASY_ORDER = "easy_order"
        private const val DISCOUNT = "discount"
        private const val LOGISTICS = "logistics"
        private const val LAUNDRY_BAG = "laundry_bag"
        private const val PAYMENT_OPTION_ID = "payment_option_id"
        private const val PAYMENT_OPTION_IDS = "payment_option_ids"
        private const val PAYMENT_METHOD_NAMES = "payment_method_names"
        private const val SORT_BY_ID = "sort_by_id"
        private const val SORT_BY = "sort_by"
        private const val BLEACH = "bleach"
        private const val BLEACH_ID = "bleach_id"
        private const val SOFTENER = "softener"
        private const val SOFTENER_ID = "softener_id"
        private const val PERFUME = "perfume"
        private const val PERFUME_ID = "perfume_id"
        private const val IRON_TYPE = "iron_type"
        private const val IRON_TYPE_ID = "iron_type_id"
        private const val STARCH_LEVEL = "starch_level"
        private const val STARCH_LEVEL_ID = "starch_level_id"
        private const val RETURNED_CLOTHES = "returned_clothes"
        private const val RETURNED_CLOTHES_ID = "returned_clothes_id"
        private const val DATE_FILTER = "date_filter_enabled"
        private const val PAYMENT_FILTER = "payment_filter_enabled"
        private const val FILTER_ENABLED = "filter_enabled"
        private const val SELECTED_PAYMENT_METHOD = "selected_payment_method"
        private const val LAUNDRY_SELECTED = "laundry_selected"
        private const val ACTIVITY_SELECTED = "activity_selected"
        private const val REFERRAL_LINK = "referral_link"
        private const val SHARABLE_LINK = "sharable_link"
        private const val USER_CREDIT = "user_credit"
        private const val FRIEND_CREDIT = "friend_credit"
        private const val FIRST_OPEN = "first_open"
        private const val LAST_LOCATION = "last_location"
        private const val NOTIFICATION_COUNT = "notification_count"
    }
}

/*
 * Forwards almost every read and write of app state to the preferences store, and driver-location
 * tracking and topic subscriptions to the Firebase manager. Besides delegating, it keeps the
 * shared ApiHeader in step with a few stored values. The ad id, country id, device token and API
 * token are written to the header and to preferences together, and logout overwrites the header's
 * authorization. The header is written only in setLocalAdId, logout, setCountryId, setDeviceToken
 * and setApiToken; getAdId and setUser reach it through those. Getters never read the header back:
 * they always return what preferences hold, so the two agree only for values set through this
 * class.
 */
package com.briverex.briverex.data

import com.apptimize.Apptimize
import com.google.android.gms.maps.model.LatLng
import com.briverex.briverex.data.local.db.models.PhoneLibCountry
import com.briverex.briverex.data.local.db.models.PickedLocationData
import com.briverex.briverex.data.local.prefs.PrefTypes
import com.briverex.briverex.data.local.prefs.PreferencesManagerRepository
import com.briverex.briverex.data.marketing.firebase.FirebaseManagerRepository
import com.briverex.briverex.data.marketing.firebase.model.tracking.OrderDriverLocation
import com.briverex.briverex.data.network.models.ApiHeader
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
import io.reactivex.Observable
import io.reactivex.Single
import java.util.ArrayList

/**
 * Holds no state of its own besides its three collaborators. apiHeader is a public val, so callers
 * can reach the same header object whose fields this class assigns.
 */
class DataManagerRepository(
    private val mPreferencesManager: PreferencesManagerRepository,
     val apiHeader: ApiHeader,
    private val mFirebaseManager: FirebaseManagerRepository
) :
    DataManager {

    /**
     * Reads only preferences, not apiHeader.advertisingId, even though setLocalAdId writes both.
     */
    override fun getLocalAdId(): String {
        return mPreferencesManager.getLocalAdId()
    }

    /**
     * Persists first, then copies the same string into the header. Nothing is validated, so
     * whatever string arrives is stored and sent as is.
     */
    override fun setLocalAdId(adId: String) {
        mPreferencesManager.setLocalAdId(adId)
        apiHeader.advertisingId = adId
    }

    /**
     * doOnNext runs once per emitted id and only after someone subscribes. Each id is stored and
     * pushed into the header before downstream observers see it. If the stream is never
     * subscribed, nothing is saved. An error is passed on without calling setLocalAdId.
     */
    override fun getAdId(): Observable<String> {
        return mPreferencesManager.getAdId()
            .doOnNext { setLocalAdId(it) }
    }

    /**
     * Synchronous counterpart of getAdId; unlike that stream, it causes no write to preferences or
     * the header.
     */
    override fun getAdIdString(): String {
        return mPreferencesManager.getAdIdString()
    }

    override fun setIsFavorite(isFavorite: Boolean) {
        mPreferencesManager.setIsFavorite(isFavorite)
    }

    /**
     * Expression body, so the return type is whatever the preferences manager declares.
     */
    override fun isFavorite() = mPreferencesManager.isFavorite()

    override fun isCreated(): Boolean {
        return mPreferencesManager.isCreated()
    }

    override fun setCreated(created: Boolean) {
        mPreferencesManager.setCreated(created)
    }

    override fun isSchedule(): Boolean {
        return mPreferencesManager.isSchedule()
    }

    override fun setSchedule(schedule: Boolean) {
        mPreferencesManager.setSchedule(schedule)
    }

    /**
     * Governorate is stored and returned as a whole object; the area inside it is handled
     * separately by setPreferredArea and removeArea.
     */
    override fun setGovernorate(governorate: Governorate) {
        mPreferencesManager.setGovernorate(governorate)
    }

    override fun getGovernorate(): Governorate {
        return mPreferencesManager.getGovernorate()
    }

    override fun removeSplash() {
        mPreferencesManager.removeSplash()
    }

    /**
     * All four arguments go through unchanged. Items of the returned stream may be null, so
     * subscribers must handle a missing location. Disposing the stream is the caller's job.
     */
    override fun getDriverLocation(
        branchId: Int,
        driverId: Int,
        orderId: Int, deliverBy: String
    ): Observable<OrderDriverLocation?> {
        return mFirebaseManager.getDriverLocation(branchId, driverId, orderId, deliverBy)
    }

    /**
     * Topic subscription is delegated entirely to the Firebase manager; this class keeps no record
     * of subscribed topics.
     */
    override fun subscribeToTopic(topicName: String) {
        mFirebaseManager.subscribeToTopic(topicName)
    }

    override fun unSubscribeFromTopic(topicName: String) {
        mFirebaseManager.unSubscribeFromTopic(topicName)
    }

    /**
     * Splash and banner ads are stored as Advertisement objects and read back with getSplashAd and
     * getBannerAd.
     */
    override fun setSplashAd(advertisement: Advertisement) {
        mPreferencesManager.setSplashAd(advertisement)
    }

    override fun getSplashAd(): Advertisement {
        return mPreferencesManager.getSplashAd()
    }

    override fun setBannerAd(advertisement: Advertisement) {
        mPreferencesManager.setBannerAd(advertisement)
    }

    override fun getBannerAd(): Advertisement {
        return mPreferencesManager.getBannerAd()
    }

    /**
     * Stores the whole TokenResponse; getUpdate returns what preferences hold, not anything from
     * the header.
     */
    override fun setUpdate(tokenResponse: TokenResponse) {
        mPreferencesManager.setUpdate(tokenResponse)
    }

    override fun getUpdate(): TokenResponse {
        return mPreferencesManager.getUpdate()
    }

    override fun clearPreferredAddress() {
        mPreferencesManager.clearPreferredAddress()
    }

    override fun setPreferredAddress(address: Address) {
        mPreferencesManager.setPreferredAddress(address)
    }

    override fun getPreferredAddress(): Address {
        return mPreferencesManager.getPreferredAddress()
    }

    /**
     * Time slots come in three families, plain, Saved and Filter, for both pickup and delivery.
     * Each is forwarded to its own preferences method, and this class never copies a value from
     * one family to another.
     */
    override fun setPickupTime(pickup: Time) {
        mPreferencesManager.setPickupTime(pickup)
    }

    override fun setPickupTimeSaved(pickup: Time) {
        mPreferencesManager.setPickupTimeSaved(pickup)
    }

    override fun setPickupTimeFilter(pickup: Time) {
        mPreferencesManager.setPickupTimeFilter(pickup)
    }

    override fun setDeliveryTime(delivery: Time) {
        mPreferencesManager.setDeliveryTime(delivery)
    }

    override fun setDeliveryTimeSaved(delivery: Time) {
        mPreferencesManager.setDeliveryTimeSaved(delivery)
    }

    override fun setDeliveryTimeFilter(delivery: Time) {
        mPreferencesManager.setDeliveryTimeFilter(delivery)
    }

    override fun getPickupTime(): Time {
        return mPreferencesManager.getPickupTime()
    }

    override fun getPickupTimeSaved(): Time {
        return mPreferencesManager.getPickupTimeSaved()
    }

    override fun getPickupTimeFilter(): Time {
        return mPreferencesManager.getPickupTimeFilter()
    }

    override fun getDeliveryTime(): Time {
        return mPreferencesManager.getDeliveryTime()
    }

    override fun getDeliveryTimeSaved(): Time {
        return mPreferencesManager.getDeliveryTimeSaved()
    }

    override fun getDeliveryTimeFilter(): Time {
        return mPreferencesManager.getDeliveryTimeFilter()
    }

    /**
     * The return here only passes on the Unit result of the preferences call, so it behaves like a
     * plain call.
     */
    override fun setPickupDay(pickup: Day) {
        return mPreferencesManager.setPickupDay(pickup)
    }

    override fun setPickupDaySaved(pickup: Day) {
        return mPreferencesManager.setPickupDaySaved(pickup)
    }

    override fun setPickupDayFilter(pickup: Day) {
        return mPreferencesManager.setPickupDayFilter(pickup)
    }

    override fun setDeliveryDay(delivery: Day) {
        return mPreferencesManager.setDeliveryDay(delivery)
    }

    override fun setDeliveryDaySaved(delivery: Day) {
        return mPreferencesManager.setDeliveryDaySaved(delivery)
    }

    override fun setDeliveryDayFilter(delivery: Day) {
        return mPreferencesManager.setDeliveryDayFilter(delivery)
    }

    override fun getPickupDay(): Day {
        return mPreferencesManager.getPickupDay()
    }

    override fun getPickupDaySaved(): Day {
        return mPreferencesManager.getPickupDaySaved()
    }

    override fun getPickupDayFilter(): Day {
        return mPreferencesManager.getPickupDayFilter()
    }

    override fun getDeliveryDay(): Day {
        return mPreferencesManager.getDeliveryDay()
    }

    override fun getDeliveryDaySaved(): Day {
        return mPreferencesManager.getDeliveryDaySaved()
    }

    override fun getDeliveryDayFilter(): Day {
        return mPreferencesManager.getDeliveryDayFilter()
    }

    /**
     * Each remove method matches one slot family: plain, Saved or Filter. Clearing one family
     * leaves the others to whatever the preferences manager does.
     */
    override fun removePickupAndDeliveryTimes() {
        mPreferencesManager.removePickupAndDeliveryTimes()
    }

    override fun removePickupAndDeliveryTimesSaved() {
        mPreferencesManager.removePickupAndDeliveryTimesSaved()
    }

    override fun removePickupAndDeliveryTimesFilter() {
        mPreferencesManager.removePickupAndDeliveryTimesFilter()
    }

    /**
     * Pairs with getPickedLocationData and removePickedLocation further down; all three work on
     * the same PickedLocationData through preferences.
     */
    override fun savePickedLocation(pickedLocationData: PickedLocationData) {
        mPreferencesManager.savePickedLocation(pickedLocationData)
    }

    override fun saveCheckoutTooltipShown(isShown: Boolean) {
        mPreferencesManager.saveCheckoutTooltipShown(isShown)
    }

    override fun isCheckoutTooltipShown(): Boolean {
        return mPreferencesManager.isCheckoutTooltipShown()
    }

    /**
     * The count is stored as given and is not incremented here. To count showings, a caller must
     * read getOrdersTooltipCount, add to it and save the result.
     */
    override fun saveOrdersTooltipCount(repeatedTime: Int) {
        mPreferencesManager.saveOrdersTooltipCount(repeatedTime)
    }

    override fun getOrdersTooltipCount(): Int {
        return mPreferencesManager.getOrdersTooltipCount()
    }

    /**
     * Collected and delivered ticket ids are kept under separate methods, so saving one leaves the
     * other unchanged.
     */
    override fun saveLastCollectedOrderTicket(id: Int) {
        mPreferencesManager.saveLastCollectedOrderTicket(id)
    }

    override fun getLastCollectedOrderTicket(): Int {
        return mPreferencesManager.getLastCollectedOrderTicket()
    }

    override fun saveLastDeliveredOrderTicket(id: Int) {
        mPreferencesManager.saveLastDeliveredOrderTicket(id)
    }

    override fun getLastDeliveredOrderTicket(): Int {
        return mPreferencesManager.getLastDeliveredOrderTicket()
    }

    /**
     * The header's authorization is overwritten before preferences are cleared. Even if the
     * preferences call throws, the header has already lost the old token. The device token,
     * country id and ad id in the header are left as they are.
     */
    override fun logout() {
        apiHeader.authorization = ""
        mPreferencesManager.logout()
    }

    /**
     * Separate from selectLanguage and isLanguageSelected below; each pair is forwarded to its own
     * preferences methods.
     */
    override fun setIsSelectedLangauge(isSelected: Boolean) {
        mPreferencesManager.setIsSelectedLangauge(isSelected)
    }

    override fun getIsSelectedLangauge(): Boolean {
        return mPreferencesManager.getIsSelectedLangauge()
    }

    override fun removeArea() {
        mPreferencesManager.removeArea()
    }

    /**
     * The Single form is meant for reactive callers; getPhoneLibCountryList returns the list
     * directly on the calling thread.
     */
    override fun getPhoneLibCountry(): Single<ArrayList<PhoneLibCountry>> {
        return mPreferencesManager.getPhoneLibCountry()
    }

    override fun getPhoneLibCountryList(): ArrayList<PhoneLibCountry> {
        return mPreferencesManager.getPhoneLibCountryList()
    }

    /**
     * With withToken true, the user's token is used, or the stored token if the user's token is
     * null. Either way, setApiToken rewrites the header and preferences before the user is saved.
     * Example: user.token null and stored token "abc" gives withAuth("abc"), and "abc" is saved
     * again. With withToken false, the header and stored token are not touched.
     */
    override fun setUser(authenticatedUser: AuthenticatedUser, withToken: Boolean) {
        if (withToken)
            setApiToken(authenticatedUser.token ?: getApiToken())

        mPreferencesManager.setUser(authenticatedUser)
    }

    override fun getUser() = mPreferencesManager.getUser()

    /**
     * Expression bodies return whatever the preferences call returns for area, country and
     * language.
     */
    override fun setPreferredArea(area: Governorate.Area) =
        mPreferencesManager.setPreferredArea(area)

    override fun getPreferredArea() = mPreferencesManager.getPreferredArea()

    override fun setPreferredCountry(country: Country) =
        mPreferencesManager.setPreferredCountry(country)

    override fun getPreferredCountry() = mPreferencesManager.getPreferredCountry()

    /**
     * The header gets the id before preferences do. getCountryId reads only preferences, so a
     * header changed elsewhere would not show up there.
     */
    override fun setCountryId(countryId: Int) {
        apiHeader.countryId = countryId
        mPreferencesManager.setCountryId(countryId)
    }

    override fun getCountryId() = mPreferencesManager.getCountryId()

    override fun setPreferredLanguage(language: Language) =
        mPreferencesManager.setPreferredLanguage(language)

    override fun getPreferredLanguage() = mPreferencesManager.getPreferredLanguage()


    /**
     * setLanguages is read back with getAppLanguages, and setCountries with getAppCountries.
     */
    override fun setLanguages(languages: List<Language>) = mPreferencesManager.setLanguages(languages)

    override fun getAppLanguages() = mPreferencesManager.getAppLanguages()

    override fun getAppCountries() = mPreferencesManager.getAppCountries()

    override fun setCountries(countries: List<Country>) = mPreferencesManager.setCountries(countries)

    /**
     * The && operands are checked left to right and stop at the first false. Example: if
     * onboarding was already saved, getUser and the Apptimize flag are never queried. If
     * onboarding was not saved and the user is not logged in, the result is the "loginOnboarding"
     * flag.
     */
    override fun isFirstOnBoarding(): Boolean {
        return mPreferencesManager.isFirstOnBoarding() && !mPreferencesManager.getUser()
            .isLogged() && Apptimize.isFeatureFlagOn("loginOnboarding")
    }

    /**
     * Once this has run, the first operand of isFirstOnBoarding decides the result, according to
     * what preferences return.
     */
    override fun saveFirstOnBoarding() {
        mPreferencesManager.saveFirstOnBoarding()
    }

    /**
     * Assigns the header field first, then persists; getDeviceToken reads only preferences.
     */
    override fun setDeviceToken(token: String) {
        apiHeader.deviceToken = token
        mPreferencesManager.setDeviceToken(token)
    }

    /**
     * The header is updated through withAuth rather than by assigning authorization directly. The
     * same token is then persisted, and getApiToken returns it.
     */
    override fun setApiToken(token: String) {
        apiHeader.withAuth(token)
        mPreferencesManager.setApiToken(token)
    }

    override fun getApiToken() = mPreferencesManager.getApiToken()

    override fun getDeviceToken() = mPreferencesManager.getDeviceToken()

    override fun isShowRatingDialog() = mPreferencesManager.isShowRatingDialog()

    override fun isLanguageSelected() = mPreferencesManager.isLanguageSelected()

    override fun selectLanguage(selectLanguage: Boolean) {
        mPreferencesManager.selectLanguage(selectLanguage)
    }

    /**
     * Device id and device token are distinct values; only the token is copied into the header.
     */
    override fun getDeviceId(): String {
        return mPreferencesManager.getDeviceId()

    }

    /**
     * Express service, easy order, discount, logistics and laundry bag are independent boolean
     * flags, each stored through its own call.
     */
    override fun isExpressService() = mPreferencesManager.isExpressService()

    override fun setExpressService(isExpressService: Boolean) {
        mPreferencesManager.setExpressService(isExpressService)
    }

    /**
     * Overload of setBannerAd(Advertisement); Kotlin picks between them by the static argument
     * type, Boolean here, so passing an Advertisement never reaches this method.
     */
    override fun setBannerAd(isBannerAd: Boolean) {
        mPreferencesManager.setBannerAd(isBannerAd)
    }

    override fun isBannerAd(): Boolean {
        return mPreferencesManager.isBannerAd()
    }

    override fun setSkipSplash(isSkipSplash: Boolean) {
        mPreferencesManager.setSkipSplash(isSkipSplash)
    }

    override fun isSkipSplash() = mPreferencesManager.isSkipSplash()

    override fun setEasyOrder(isEasyOrder: Boolean) {
        mPreferencesManager.setEasyOrder(isEasyOrder)
    }

    override fun isEasyOrder() = mPreferencesManager.isEasyOrder()

    override fun isDiscount() = mPreferencesManager.isDiscount()

    override fun setDiscount(isDiscount: Boolean) {
        mPreferencesManager.setDiscount(isDiscount)
    }

    override fun isLogistics() = mPreferencesManager.isLogistics()

    override fun setLogistics(isLogistics: Boolean) {
        mPreferencesManager.setLogistics(isLogistics)
    }

    override fun isLaundryBag() = mPreferencesManager.isLaundryBag()

    override fun setLaundryBag(isLaundryBag: Boolean) {
        mPreferencesManager.setLaundryBag(isLaundryBag)

    }

    /**
     * A single option id is an Int, while the ids and the method names are nullable strings passed
     * straight to preferences, null included.
     */
    override fun getPaymentOptionId() = mPreferencesManager.getPaymentOptionId()

    override fun setPaymentOptionId(paymentOptionId: Int) {
        mPreferencesManager.setPaymentOptionId(paymentOptionId)
    }

    override fun getPaymentOptionIds() = mPreferencesManager.getPaymentOptionIds()

    override fun setPaymentOptionIds(paymentOptionIds: String?) {
        mPreferencesManager.setPaymentOptionIds(paymentOptionIds)
    }

    override fun getPaymentMethodNames() = mPreferencesManager.getPaymentMethodNames()

    override fun setPaymentMethodNames(name: String?) {
        mPreferencesManager.setPaymentMethodNames(name)
    }

    /**
     * Sort id and sort label are stored separately; this class does not keep them consistent with
     * each other.
     */
    override fun getSortById()= mPreferencesManager.getSortById()

    override fun setSortById(sortById: Int){
        mPreferencesManager.setSortById(sortById)
    }

    override fun getSortBy()= mPreferencesManager.getSortBy()

    override fun setSortBy(sortBy: String) {
        mPreferencesManager.setSortBy(sortBy)
    }

    /**
     * Bleach, softener and perfume each pair a boolean with a string id. Turning a flag off here
     * does not clear its id.
     */
    override fun isBleach() = mPreferencesManager.isBleach()

    override fun setBleach(isBleach: Boolean) {
        mPreferencesManager.setBleach(isBleach)
    }

    override fun getBleachId() = mPreferencesManager.getBleachId()

    override fun setBleachId(bleachId: String) {
        mPreferencesManager.setBleachId(bleachId)
    }

    override fun isSoftener() = mPreferencesManager.isSoftener()

    override fun setSoftener(isSoftener:Boolean) {
        mPreferencesManager.setSoftener(isSoftener)
    }

    override fun getSoftenerId() = mPreferencesManager.getSoftenerId()

    override fun setSoftenerId(softenerId: String) {
        mPreferencesManager.setSoftenerId(softenerId)
    }

    override fun isPerfume() = mPreferencesManager.isPerfume()

    override fun setPerfume(isPerfume: Boolean) {
        mPreferencesManager.setPerfume(isPerfume)
    }

    override fun getPerfumeId() = mPreferencesManager.getPerfumeId()

    override fun setPerfumeId(perfumeId: String) {
        mPreferencesManager.setPerfumeId(perfumeId)
    }

    /**
     * Iron type, starch level and returned clothes pair a PrefTypes value with an Int id. The two
     * are saved by separate calls, so callers must set both to keep them in step.
     */
    override fun getIronType() = mPreferencesManager.getIronType()

    override fun setIronType(ironType: PrefTypes) {
        mPreferencesManager.setIronType(ironType)
    }

    override fun getIronTypeId() = mPreferencesManager.getIronTypeId()

    override fun setIronTypeId(ironTypeId: Int) {
        mPreferencesManager.setIronTypeId(ironTypeId)
    }

    override fun getStarchLevel() = mPreferencesManager.getStarchLevel()

    override fun setStarchLevel(starchLevel: PrefTypes) {
        mPreferencesManager.setStarchLevel(starchLevel)
    }

    override fun getStarchLevelId() = mPreferencesManager.getStarchLevelId()

    override fun setStarchLevelId(starchLevelId: Int) {
        mPreferencesManager.setStarchLevelId(starchLevelId)
    }

    override fun getReturnedClothes() = mPreferencesManager.getReturnedClothes()

    override fun setReturnedClothes(returnedClothes: PrefTypes) {
        mPreferencesManager.setReturnedClothes(returnedClothes)
    }

    override fun getReturnedClothesId() = mPreferencesManager.getReturnedClothesId()
    override fun setReturnedClothesId(returnedClothesId: Int) {
        mPreferencesManager.setReturnedClothesId(returnedClothesId)
    }

    /**
     * The date, payment and overall filter flags are stored independently; setting the overall
     * flag does not change the other two.
     */
    override fun setDateFilterEnabled(isDateFilterEnabled: Boolean) {
        mPreferencesManager.setDateFilterEnabled(isDateFilterEnabled)
    }

    override fun isDateFilterEnabled() = mPreferencesManager.isDateFilterEnabled()

    override fun setPaymentFilterEnabled(isPaymentFilterEnabled: Boolean) {
        mPreferencesManager.setPaymentFilterEnabled(isPaymentFilterEnabled)
    }

    override fun isPaymentFilterEnabled() = mPreferencesManager.isPaymentFilterEnabled()

    override fun setFilterEnabled(isFilterEnabled: Boolean) {
        mPreferencesManager.setFilterEnabled(isFilterEnabled)
    }

    override fun isFilterEnabled() = mPreferencesManager.isFilterEnabled()
    /**
     * The selected payment method may be null both ways, and setSelectedPaymentMethod(null) is
     * forwarded unchanged.
     */
    override fun getSelectedPaymentMethod(): PaymentMethod? {
        return mPreferencesManager.getSelectedPaymentMethod()
    }

    override fun setSelectedPaymentMethod(paymentMethod: PaymentMethod?) {
        mPreferencesManager.setSelectedPaymentMethod(paymentMethod)
    }

    /**
     * Laundry and activity selections are plain strings; removeActivitySelected clears only the
     * activity one.
     */
    override fun getLaundrySelected(): String {
        return mPreferencesManager.getLaundrySelected()
    }

    override fun setLaundrySelected(name: String) {
        mPreferencesManager.setLaundrySelected(name)
    }

    override fun getActivitySelected(): String {
        return mPreferencesManager.getActivitySelected()
    }

    override fun setActivitySelected(name: String) {
        mPreferencesManager.setActivitySelected(name)

    }

    /**
     * Three families again, plain, Saved and Filter, each clearing a different mix of collection
     * and delivery dates and times through its own preferences call.
     */
    override fun removeCollectionAndDeliveryDateAndTimes() {
        mPreferencesManager.removeCollectionAndDeliveryDateAndTimes()
    }

    override fun removeCollectionAndDeliveryDateAndTimesSaved() {
        mPreferencesManager.removeCollectionAndDeliveryDateAndTimesSaved()
    }

    override fun removeCollectionAndDeliveryDateAndTimesFilter() {
        mPreferencesManager.removeCollectionAndDeliveryDateAndTimesFilter()
    }

    override fun removeCollectionTimesAndDeliveryDateAndTimes() {
        mPreferencesManager.removeCollectionTimesAndDeliveryDateAndTimes()
    }

    override fun removeCollectionTimesAndDeliveryDateAndTimesSaved() {
        mPreferencesManager.removeCollectionTimesAndDeliveryDateAndTimesSaved()
    }

    override fun removeCollectionTimesAndDeliveryDateAndTimesFilter() {
        mPreferencesManager.removeCollectionTimesAndDeliveryDateAndTimesFilter()
    }

    override fun removeDeliveryDateAndTimes() {
        mPreferencesManager.removeDeliveryDateAndTimes()
    }

    override fun removeDeliveryDateAndTimesSaved() {
        mPreferencesManager.removeDeliveryDateAndTimesSaved()
    }

    override fun removeDeliveryDateAndTimesFilter() {
        mPreferencesManager.removeDeliveryDateAndTimesFilter()
    }

    override fun removeDeliveryTimes() {
        mPreferencesManager.removeDeliveryTimes()
    }

    override fun removeDeliveryTimesSaved() {
        mPreferencesManager.removeDeliveryTimesSaved()
    }

    override fun removeDeliveryTimesFilter() {
        mPreferencesManager.removeDeliveryTimesFilter()
    }

    /**
     * Clears stored payment data through preferences; selected-method and option-id getters then
     * return whatever preferences give after removal.
     */
    override fun removePaymentMethods() {
        mPreferencesManager.removePaymentMethods()
    }

    override fun removeActivitySelected() {
        mPreferencesManager.removeActivitySelected()
    }

    /**
     * The referral link and the sharable link are separate entries. removeReferralLink and
     * removeReferralLinkInfo below are distinct calls.
     */
    override fun getReferralLink() = mPreferencesManager.getReferralLink()

    override fun setReferralLink(link: String) {
        mPreferencesManager.setReferralLink(link)
    }

    override fun getSharableLink() = mPreferencesManager.getSharableLink()

    override fun setSharableLink(link: String) {
        mPreferencesManager.setSharableLink(link)
    }

    /**
     * Credits are Floats stored as given, with no rounding or range check here.
     */
    override fun getUserCredit() = mPreferencesManager.getUserCredit()

    override fun setUserCredit(amount: Float) {
        mPreferencesManager.setUserCredit(amount)
    }

    override fun getFriendCredit() = mPreferencesManager.getFriendCredit()

    override fun setFriendCredit(amount: Float) {
        mPreferencesManager.setFriendCredit(amount)
    }

    /**
     * The first-open flag is separate from the first-onboarding state used in isFirstOnBoarding.
     */
    override fun setFirstOpen(isFirstOpen: Boolean) {
        mPreferencesManager.setFirstOpen(isFirstOpen)
    }

    override fun isFirstOpen(): Boolean {
        return mPreferencesManager.isFirstOpen()
    }

    override fun removeReferralLink() {
        mPreferencesManager.removeReferralLink()
    }

    override fun removeReferralLinkInfo() {
        mPreferencesManager.removeReferralLinkInfo()
    }

    override fun removePickedLocation() {
        mPreferencesManager.removePickedLocation()
    }

    override fun getPickedLocationData(): PickedLocationData {
        return mPreferencesManager.getPickedLocationData()
    }

    /**
     * Nullable both ways; setLastLocation(null) is forwarded as is, and removeLastLocation is a
     * separate call.
     */
    override fun getLastLocation(): LatLng? {
        return mPreferencesManager.getLastLocation()
    }

    override fun setLastLocation(lastLocation: LatLng?) {
        mPreferencesManager.setLastLocation(lastLocation)
    }

    override fun removeLastLocation() {
        mPreferencesManager.removeLastLocation()
    }

    /**
     * The count is stored as given; no increment or lower bound is applied here.
     */
    override fun setNotificationCount(count: Int) {
        mPreferencesManager.setNotificationCount(count)
    }

    override fun getNotificationCount(): Int {
       return mPreferencesManager.getNotificationCount()
    }


}

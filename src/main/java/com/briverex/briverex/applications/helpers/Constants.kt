/*
 * Gathers the app's shared constants into one singleton object. It holds string keys, labels and
 * format strings, plus many small enums that pair each case with the integer id or string that
 * other code compares against or sends. Nothing here computes anything. The one piece of state is
 * the mutable CAR_WASH_FILTER_SELECTED flag, which every reader shares. Enum lookups by wire value
 * must match the stored field, not the ordinal or case name, because several enums declare ids out
 * of order or use values that differ from the case name.
 */
package com.briverex.briverex.applications.helpers

import java.util.HashMap

object Constants {

    const val APP_VERSION = "4.10.0"
    const val FIREBASE_GLOBAL = "Global"
    /**
     * A format string with a single %s slot. Filling it with a two-letter code such as
     * Country.KUWAIT.code puts "KW" into the path.
     */
    const val COUNTRY_FLAG = "https://www.countryflags.io/%s/flat/64.png"

    const val UNDEFINED = "undefined"
    /**
     * A Long holding -1, typed Long so it can be passed where long-typed expiry arguments are
     * expected without conversion.
     */
    const val DEFAULT_BRAZE_EXPIRY: Long = -1
    const val JUST_GOOD_LINK = "http://washly.example/promo"
    const val ADDRESS_HOME = "Home"
    const val ADDRESS_HOTEL = "Hotel"
    /**
     * The Arabic-script labels here pair with ADDRESS_HOTEL and ADDRESS_HOME above. Code that
     * recognises an address label may need to check both language forms.
     */
    const val ADDRESS_HOTEL_AR = "الفندق"
    const val ADDRESS_HOME_AR = "المنزل"
    const val ORDER_IDS = "order_ids"
    const val CAPTURED = "Captured"
    const val AUTHORIZED = "Authorized"
    const val AMOUNT = "amount"
    const val PAYMENT_TYPE = "type"
    /**
     * These are literal double-brace tokens. They are meant to be swapped for real values with a
     * plain string replace, so the braces must be matched exactly.
     */
    const val PHONE_PLACEHOLDER = "{{phone}}"
    const val EMAIL_PLACEHOLDER = "{{email}}"
    const val IS_DEEP_LINK = "isDeepLink"
    const val IS_CHECKOUT = "checkout"
    const val FILTER_PAYMENT_METHOD = "filter-paymentmethod"
    const val JC_FROM_CHECKOUT = "JCFROMCHECKOUT"
    const val HIDE_JAC_PAY = "HIDE_JAC_PAY"
    const val JC_CREDIT_ID = "jc_credit_id"
    /**
     * This is a var rather than a const, so it is one global mutable flag that every reader of
     * Constants shares. Nothing here synchronises or resets it.
     */
    var CAR_WASH_FILTER_SELECTED: Boolean = false
    /**
     * Holds only a host name, with no scheme or path.
     */
    const val JC_PAYMENT_RESPONSE_URL = "user-api.washly.example"

    /**
     * Ids are explicit, skip 5, 6, 8 and 13, and are not in declaration order: CASH_BACK (14) is
     * declared before the case with id 7. Resolve a case by matching id, never by ordinal. For
     * example, values()[7] is CREDIT_CARD, whose id is 10.
     */
    enum class Payment(val id: Int) {
        CASH_ON_DELIVERY(1),
        KNET(2),
        JC_CREDIT(3),
        GIFT(4),
        CASH_BACK(14),
        PAY_BY_OOREDOO(7),
        TAP_KNET(9),
        CREDIT_CARD(10),
        BENEFIT(11),
        MADA(12),
        REFERRAL(15),
        CHECKOUT_CREDIT_CARD(16),
        CHECKOUT_KNET(17),
        CHECKOUT_BENEFIT(18),
        CHECKOUT_MADA(19),
        CHECKOUT_QPAY(20)
    }

    /**
     * Here, unlike Payment, each id equals the case's ordinal, 0 through 6.
     */
    enum class NavigationMenu(val id: Int) {
        HOME(0),
        ORDERS(1),
        JC_PAY(2),
        NOTIFICATIONS(3),
        PROFILE(4),
        REFERRAL(5),
        MORE(6)
    }

    enum class Fee(val id: Int) {
        DELIVERY_FEE(102),
        SERVICE_FEE(103)
    }

    /**
     * CountryCode, Country and CountryId list the same five countries in the same order, so they
     * can be paired by case name. For example, KSA maps to "+966", "SA" and 4.
     */
    enum class CountryCode(val code: String) {
        KUWAIT("+965"),
        UAE("+971"),
        BAHRAIN("+973"),
        KSA("+966"),
        QATAR("+974")
    }

    enum class Country(val code: String) {
        KUWAIT("KW"),
        UAE("AE"),
        BAHRAIN("BH"),
        KSA("SA"),
        QATAR("QA")
    }

    enum class CountryId(val id: Int) {
        KUWAIT(1),
        UAE(2),
        BAHRAIN(3),
        KSA(4),
        QATAR(5)
    }

    enum class BasketType(val id: Int) {
        EASY_ORDER(1),
        ENTER_ITEMS(2)
    }

    enum class ProcessType(val id: Int) {
        COLLECTION(1),
        DELIVERY(2)
    }

    enum class DeliveryType(val id: Int) {
        NORMAL_DELIVERY(1),
        EXPRESS_DELIVERY(2)
    }

    enum class DiscountType(val type: String) {
        VOUCHER("voucher"),
        LAUNDRY("laundry"),
        /**
         * FREE_DELIVERY's value is camel-case while the others are lowercase, so case-sensitive
         * comparisons must use the exact stored string.
         */
        FREE_DELIVERY("FreeDelivery")
    }

    enum class DiscountValueType(val type: String) {
        PERCENTAGE("percentage"),
        AMOUNT("amount")
    }

    enum class LaundryType(val type: String) {
        LAUNDRY("laundry"),
        STORE("store"),
        SANITIZE("sanitize")
    }

    enum class StoreType(val storeType: String) {
        LAUNDRY("laundry"),
        CAR_WASH("carwash"),
        DEFAULT("default")
    }

    enum class VerificationStatus(val status: String) {
        UN_VERIFIED("unverified"),
        VERIFIED("verified")
    }

    enum class StoreTypeId(val storeTypeId: Int) {
        LAUNDRY(1),
        CAR_WASH(2),
        OTHER(3)
    }

    enum class ItemSelectionType(val type: String) {
        SINGLE("single"),
        MULTIPLE("multiple")
    }

    enum class ServiceType(val type: String) {
        NORMAL("Normal service"),
        FAST("Fast service")
    }

    /**
     * Pairs with ServiceType by case name, since both declare NORMAL and FAST.
     */
    enum class ServiceTypeAR(val type: String) {
        NORMAL("الخدمة العادية"),
        FAST("لخدمة السريعة")
    }

    enum class Day(val id: Int) {
        TODAY(1),
        TOMORROW(2)
    }

    enum class SpecialIcons(val id: Int) {
        LAUNDRY_BAG(5),
        ESSENTIALS(6)
    }

    enum class Service(val id: Int) {
        ESSENTIALS(7)
    }

    enum class SortBy(val id: String) {
        RECOMMENDED(""),
        MIN_ORDER_AMOUNT("minimum_order_amount"),
        RATING("rating")
    }

    enum class ActivityName(val activityName: String) {
        ACTIVITY_LAUNDRY_DETAILS("laundryDetails"),
        ACTIVITY_CHECKOUT("checkout"),
        ACTIVITY("activity")
    }

    enum class TriggerScreen(val screenName: String) {
        PROFILE("Profile"),
        ORDER_FLOW("Order Flow")
    }

    enum class LaundryOrderType(val orderType: String) {
        EASY_ORDER("Easy Order"),
        ENTER_ITEMS("Enter Items")
    }

    enum class ServiceSpeed(val serviceType: String) {
        FAST("Fast"),
        NORMAL("Normal")
    }

    enum class Language(val language: String) {
        ENGLISH("English"),
        ARABIC("Arabic")
    }

    enum class PaymentGateway(val gatewayName: String) {
        SELF("Self"),
        TAP("Tap"),
        CHECKOUT("Checkout")
    }

    /**
     * GOOGLE's value is "GMAIL", not "GOOGLE". A login type received as a string must therefore be
     * matched against value, not against name.
     */
    enum class LoginType(val value: String) {
        FACEBOOK("FACEBOOK"),
        GOOGLE("GMAIL"),
        MOBILE("MOBILE"),
        EMAIL("EMAIL");

        /**
         * Compares this case's value with the FACEBOOK and GOOGLE values, so it returns true for
         * those two cases and false for MOBILE and EMAIL.
         */
        fun isSocial(): Boolean {
            return value == FACEBOOK.value || value == GOOGLE.value
        }
    }

    enum class IntegrationType(val type: String) {
        WEBVIEW("WebView"),
        SDK("SDK")
    }

    enum class DeliverBy(val type: String) {
        PARTNER("partner"),
        DRIVER("driver")
    }

    enum class CreditCard(val type: String) {
        VISA("Visa"),
        MASTERCARD("Mastercard")
    }

    enum class EssentialsConfig(val flag: String) {
        TERMS_ENGLISH("terms_essentials_en"),
        TERMS_ARABIC("terms_essentials_ar")
    }

    enum class EssentialsConfigLink(val flag: String) {
        TERMS_ENGLISH("terms_essentials_link_en"),
        TERMS_ARABIC("terms_essentials_link_ar")
    }

    enum class SanitizeConfigLink(val flag: String) {
        TERMS_ENGLISH("terms_sanitize_link_en"),
        TERMS_ARABIC("terms_sanitize_link_ar")
    }

    enum class PromotionsConfigLink(val flag: String) {
        UAE_ARABIC("jc_credit_promotion_message_ar_uae"),
        UAE_ENGLISH("jc_credit_promotion_message_en_uae"),
        DEFAULT_ARABIC("jc_credit_promotion_message_ar_default"),
        DEFAULT_ENGLISH("jc_credit_promotion_message_en_default")
    }

    enum class SocialMedia(val url: String) {
        INSTAGRAM("https://www.instagram.com/washly/"),
        FACEBOOK("https://www.facebook.com/washlykw/"),
        TWITTER("https://twitter.com/washlykw"),
        LINKEDIN("https://www.linkedin.com/company/washly")
    }

    enum class SocialMediaQatar(val url: String) {
        INSTAGRAM("https://www.instagram.com/washlyqa/"),
        FACEBOOK("https://www.facebook.com/Washly-QTR-0000000000000000/"),
        TWITTER("https://twitter.com/washlyqa")
    }

    enum class Authentication(val type: String) {
        MOBILE("Mobile number"),
        GOOGLE("Google"),
        FACEBOOK("Facebook")
    }

    enum class SocialSource(val type: String) {
        GOOGLE("Google"),
        FACEBOOK("Facebook")
    }

    enum class PaymentScreen(val type: String) {
        PAYMENT("Payment"),
        CREDIT("Credit")
    }

    enum class DatePickerScreen(val type: String) {
        CHECKOUT("Checkout"),
        FILTER("Filter")
    }

    enum class Transaction(val type: String) {
        DEBIT("debit"),
        CREDIT("credit")
    }

    enum class BranchReferringParams(val paramName: String) {
        /**
         * CLICKED's name begins with "+", and it must be used exactly as written when reading a
         * key from the referring parameters.
         */
        CLICKED("+clicked_branch_link"),
        TYPE("type"),
        ID("id"),
        AREA_ID("areaid")
    }

    enum class LanguageSelected(val code: String) {
        ENGLISH("en"),
        ARABIC("ar")
    }

    enum class OrdersType(val type: String) {
        CURRENT("current"),
        HISTORY("history"),
        UPCOMING_ORDERS("upcomingOrders")
    }

    enum class AbTestingVariants(val type: String) {
        VARIANT_A("variantA"),
        VARIANT_B("variantB")
    }

    /**
     * Each case holds a HashMap keyed by the same "en" and "ar" codes that LanguageSelected
     * carries. One map instance belongs to each constant, so any caller that mutates it changes it
     * for every other user of that constant.
     */
    enum class PreferenceStatus(val status: HashMap<String, String>) {
        ON(hashMapOf("en" to "ON", "ar" to "اضف")),
        OFF(hashMapOf("en" to "OFF", "ar" to "لا تضف"));
    }

    /**
     * Read a label by indexing this map with a LanguageSelected code. For example,
     * BLEACH.value["en"] gives "Bleach", and a code outside "en" and "ar" gives null.
     */
    enum class PreferenceKeys(val value: HashMap<String, String>) {
        BLEACH(hashMapOf("en" to "Bleach", "ar" to "مبيض")),
        SOFTENER(hashMapOf("en" to "Softener", "ar" to "منعم")),
        PERFUME(hashMapOf("en" to "Perfume", "ar" to "معطر"));
    }

    /**
     * Only three statuses are listed, with ids 10 to 12.
     */
    enum class OrderStatus(val id: Int) {
        CANCELED(10),
        TEST(11),
        DUPLICATE(12)
    }

    /**
     * jcCredit's stored type is "jc-credit", which differs from its case name, so resolve by type.
     */
    enum class PaymentType(val type: String) {
        OUTSTANDING("outstanding"),
        ORDER("order"),
        jcCredit("jc-credit")
    }


    /**
     * Each linkName is the path token matched against an incoming link. Several tokens differ from
     * their case names, for example DEEP_LINK_CHOOSE_AREA maps to "laundry-profile", so lookups
     * must go through linkName.
     */
    enum class DeepLinkType(val linkName: String) {
        DEEP_LINK_HOME("home"),
        DEEP_LINK_ORDERS("orders"),
        DEEP_LINK_CREDITS("credits"),
        DEEP_LINK_PROFILE("profile"),
        DEEP_LINK_SIGNUP("signup"),
        DEEP_LINK_ORDER("order"),
        DEEP_LINK_TRACKING("tracking"),
        DEEP_LINK_PAYMENT("payment"),
        DEEP_LINK_LAUNDRY("laundry"),
        DEEP_LINK_ESSENTIALS("essentials"),
        DEEP_LINK_SANITIZE("sanitize"),
        DEEP_LINK_REDEEM("redeem"),
        DEEP_LINK_CHAT("chat"),
        DEEP_LINK_EASY_ORDER("easyorder"),
        DEEP_LINK_ENTER_ITEMS("enteritems"),
        DEEP_LINK_ENTER_ITEMS_NORMAL_SERVICE("enteritems-normalservice"),
        DEEP_LINK_ENTER_ITEMS_FAST_SERVICE("enteritems-fastservice"),
        DEEP_LINK_EASY_ORDER_NORMAL_SERVICE("easyorder-normalservice"),
        DEEP_LINK_EASY_ORDER_FAST_SERVICE("easyorder-fastservice"),
        /**
         * Reuses FILTER_PAYMENT_METHOD so that this link name and the standalone key always hold
         * the same string.
         */
        DEEP_LINK_FILTER_PAYMENT_METHOD(FILTER_PAYMENT_METHOD),
        DEEP_LINK_FILTER_DISCOUNT("filter-discount"),
        DEEP_LINK_FILTER_JC_DELIVERY("filter-jcdelivery"),
        DEEP_LINK_FILTER_LAUNDRY_BAG("filter-laundrybag"),
        DEEP_LINK_FILTER_RATING("filter-rating"),
        /**
         * "referal" and "referral" are two separate link names, so a lookup by linkName finds a
         * different case for each spelling.
         */
        DEEP_LINK_REFERAL("referal"),
        DEEP_LINK_REFERRAL("referral"),
        DEEP_LINK_CHOOSE_AREA("laundry-profile"),
        DEEP_LINK_NOTIFICATIONS("notifications"),
        DEEP_LINK_MORE("more")
    }
}

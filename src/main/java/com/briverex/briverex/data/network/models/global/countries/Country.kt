/*
 * Holds one country's settings as Gson reads them from JSON, each property bound to its key by
 * @SerializedName. Gson can use the class's no-argument constructor, so a key missing from the
 * JSON leaves that property's initial value in place. Missing keys for lateinit properties leave
 * them unset instead. isEmpty judges the whole object by its id alone.
 */
package com.briverex.briverex.data.network.models.global.countries

import com.google.gson.annotations.SerializedName
import java.util.HashMap

class Country {

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("country_code")
    var countryCode: String = "KW"

    @SerializedName("name")
    var name: HashMap<String, String> = HashMap()

    @SerializedName("flag_url")
    var flagUrl: String = ""

    @SerializedName("latitude")
    var latitude: Double = 0.0

    @SerializedName("longitude")
    var longitude: Double = 0.0

    @SerializedName("tax")
    var tax: Float = 0.toFloat()

    /**
     * Like every lateinit property here, this stays unset when its key is absent, and reading it
     * then throws UninitializedPropertyAccessException. Check ::urgent.isInitialized before
     * reading if the key may be missing.
     */
    @SerializedName("urgent")
    lateinit var urgent: String

    @SerializedName("late")
    lateinit var late: String

    @SerializedName("warning")
    lateinit var warning: String

    @SerializedName("complete_order")
    lateinit var completeOrder: String

    @SerializedName("polylines")
    var polylines: String = ""

    @SerializedName("show_full_address_details")
    var showFullAddressDetails: Boolean = false

    @SerializedName("currency")
    var currency: String = "KWD"

    @SerializedName("currency_decimal")
    var currencyDecimal: Int = 0

    @SerializedName("thousands_seperator")
    lateinit var thousandsSeperator: String

    @SerializedName("currency_symbol")
    lateinit var currencySymbol: String

    @SerializedName("base_capacity")
    lateinit var baseCapacity: String

    @SerializedName("base_coverage")
    lateinit var baseCoverage: String

    @SerializedName("is_logistics")
    var isLogistics: Boolean = false

    @SerializedName("has_onboarding")
    var hasOnboarding: Boolean = false

    @SerializedName("has_jc_credit")
    var hasJcCredit: Boolean = false

    @SerializedName("has_referrals")
    var hasReferral: Boolean = false

    @SerializedName("has_laundry_bag")
    var hasLaundryBag: Boolean = false

    @SerializedName("hotline")
    var hotline: String = ""

    @SerializedName("is_building_optional")
    var isBuildingOptional: Boolean = false

    @SerializedName("confirm_order_normal")
    lateinit var confirmOrderNormal: String

    @SerializedName("confirm_order_fast")
    lateinit var confirmOrderFast: String

    @SerializedName("updated_at")
    lateinit var updatedAt: String

    @SerializedName("status")
    lateinit var status: String

    @SerializedName("created_at")
    lateinit var createdAt: String

    @SerializedName("country_with_area_flag")
    lateinit var countryWithAreaFlag: String

    @SerializedName("additional_driver_radius")
    lateinit var additionalDriverRadius: String

    @SerializedName("additional_driver_hour")
    lateinit var additionalDriverHour: String

    @SerializedName("accept_order")
    lateinit var acceptOrder: String

    /**
     * Typed Any, so Gson picks the runtime type from the JSON value: a string gives String, a
     * number gives Double, and an object gives a map.
     */
    @SerializedName("country_url")
    lateinit var countryUrl: Any


    /**
     * True for a new instance, for JSON without "id", or for id 0. No other property is checked,
     * so a country with a name but no id counts as empty.
     */
    fun isEmpty(): Boolean {
        return id == 0
    }

}

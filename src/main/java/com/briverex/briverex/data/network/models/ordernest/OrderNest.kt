/*
 * Holds the order record as Gson decodes it from JSON, with each property bound to the JSON key in
 * its @SerializedName. The nested Laundry type describes the laundry attached to the order, and
 * pickupTime reuses the Time model from the timeslots package. Both classes implement
 * java.io.Serializable, so an order can be written and read as a whole object graph with Java
 * serialization.
 */
package com.briverex.briverex.data.network.models.ordernest

import com.google.gson.annotations.SerializedName
import com.briverex.briverex.data.network.models.laundry.timeslots.Time
import java.io.Serializable
import java.util.HashMap

/**
 * OrderNest has constructor parameters without defaults, so it has no no-arg constructor. Gson
 * therefore creates it without running the constructor. A key missing from the JSON leaves the
 * field at its JVM default (null, 0, 0.0 or false), even where the Kotlin type is non-null, and
 * the "" and false defaults on laundryName and isLaundry are not applied then. Money values are
 * Float, while the ids and counts are Int. laundryName and isLaundry are var, so they can be set
 * after parsing, whereas every other field stays fixed.
 */
data class OrderNest(
    @SerializedName("id")
    val id: Int,
    @SerializedName("uid")
    val uid: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("pickupAt")
    val pickupAt: String,
    @SerializedName("deliveryAt")
    val deliveryAt: String,
    @SerializedName("itemCount")
    val itemCount: Int,
    @SerializedName("itemMerchandiseCount")
    val itemMerchandiseCount: Int,
    @SerializedName("billAmountItems")
    val billAmountItems: Float,
    @SerializedName("billAmountMerchandise")
    val billAmountMerchandise: Float,
    @SerializedName("billAmountTotal")
    val billAmountTotal: Float,
    @SerializedName("billAmountRemaining")
    val billAmountRemaining: Float,
    @SerializedName("commission")
    val commission: Float,
    @SerializedName("extraCharges")
    val extraCharges: Float,
    @SerializedName("extraDiscounts")
    val extraDiscounts: Float,
    @SerializedName("serviceCharge")
    val serviceCharge: Float,
    @SerializedName("deliveryCharge")
    val deliveryCharge: Float,
    @SerializedName("amountMinimumOrder")
    val amountMinimumOrder: Float,
    @SerializedName("tax")
    val tax: Float,
    @SerializedName("isFastService")
    val isFastService: Boolean,
    @SerializedName("isPaid")
    val isPaid: Boolean,
    @SerializedName("isRated")
    val isRated: Boolean,
    @SerializedName("isAssigned")
    val isAssigned: Boolean,
    @SerializedName("isTrackingEnabled")
    val isTrackingEnabled: Boolean,
    @SerializedName("specialInstruction")
    val specialInstruction: String,
    @SerializedName("createdAt")
    val createdAt: String,
    @SerializedName("updatedAt")
    val updatedAt: String,
    @SerializedName("deletedAt")
    val deletedAt: String,
    @SerializedName("countryId")
    val countryId: Int,
    @SerializedName("groupId")
    val groupId: Int,
    @SerializedName("userId")
    val userId: Int,
    @SerializedName("statusUserId")
    val statusUserId: Int,
    @SerializedName("paymentStatusId")
    val paymentStatusId: Int,
    @SerializedName("pickupAddressId")
    val pickupAddressId: Int,
    @SerializedName("deliveryAddressId")
    val deliveryAddressId: Int,
    @SerializedName("pickupTimeslotId")
    val pickupTimeslotId: Int,
    @SerializedName("deliveryTimeslotId")
    val deliveryTimeslotId: Int,
    @SerializedName("laundryBranchId")
    val laundryBranchId: Int,
    @SerializedName("laundryName")
    var laundryName: String = "",
    @SerializedName("isLaundry")
    var isLaundry: Boolean = false,
    @SerializedName("laundry")
    val laundry: Laundry,
    @SerializedName("pickupTime")
    val pickupTime: Time,
) : Serializable {
    // Every parameter has a default, so Kotlin also generates a no-arg constructor, and absent
    // keys stay null here. name, description, imageLogo and imageBackdrop are maps from a string
    // key to a string value, so readers look up the entry they want by key. Amount fields here are
    // Int rather than Float, so Gson fails on a fractional value such as 12.5 instead of rounding
    // it.
    data class Laundry(
        @SerializedName("imageLogo")
        val imageLogo: HashMap<String, String>? = null,
        @SerializedName("amountDeliveryCharge")
        val amountDeliveryCharge: Int? = null,
        @SerializedName("groupId")
        val groupId: Int? = null,
        @SerializedName("amountMinimumOrder")
        val amountMinimumOrder: Int? = null,
        @SerializedName("description")
        val description: HashMap<String, String>? = null,
        @SerializedName("ratingCount")
        val ratingCount: Int? = null,
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("countryId")
        val countryId: Int? = null,
        @SerializedName("imageBackdrop")
        val imageBackdrop: HashMap<String, String>? = null,
        @SerializedName("createdAt")
        val createdAt: String? = null,
        @SerializedName("deletedAt")
        val deletedAt: String? = null,
        @SerializedName("ratingValue")
        val ratingValue: Double? = null,
        @SerializedName("name")
        val name: HashMap<String, String>? = null,
        @SerializedName("id")
        val id: Int? = null,
        @SerializedName("status")
        val status: String? = null,
        @SerializedName("updatedAt")
        val updatedAt: String? = null
    ) : Serializable
}

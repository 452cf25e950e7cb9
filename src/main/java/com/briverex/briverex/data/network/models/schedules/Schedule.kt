/*
 * Holds one scheduled order as Gson reads it from JSON: its pickup and delivery times, its
 * frequency settings, and nested copies of the laundry and the branch that serves it. Each
 * property has a SerializedName key and is a nullable var that defaults to null, so a key missing
 * from the payload stays null. All three classes implement RequestBody and Serializable, so the
 * same objects can be sent as a body and written with Java serialization.
 */
package com.briverex.briverex.data.network.models.schedules

import com.google.gson.annotations.SerializedName
import com.briverex.briverex.data.network.models.frequency.Frequency
import com.briverex.briverex.data.network.models.laundry.timeslots.Time
import com.briverex.networking.RequestBody
import java.io.Serializable
import java.util.HashMap

/**
 * Every constructor parameter has a default, so Kotlin emits a no-argument constructor that Gson
 * can call before it fills fields by key. The JSON key scheduledOrderConfig maps to the property
 * scheduledOrdersConfig, and renaming either side breaks that link. The numeric
 * scheduledOrderConfigId is read separately from the nested object. Because this is a data class
 * with var properties, equals and hashCode cover all fields, so changing a field after storing a
 * Schedule in a hash-based collection changes its hash.
 */
data class Schedule(
    @SerializedName("groupId")
    var groupId: Int? = null,
    @SerializedName("deliveryTimeSlotId")
    var deliveryTimeSlotId: Int? = null,
    @SerializedName("userId")
    var userId: Int? = null,
    @SerializedName("countryId")
    var countryId: Int? = null,
    @SerializedName("laundryBranchId")
    var laundryBranchId: Int? = null,
    @SerializedName("createdAt")
    var createdAt: String? = null,
    @SerializedName("deletedAt")
    var deletedAt: String? = null,
    @SerializedName("scheduledOrderConfig")
    var scheduledOrdersConfig: Frequency? = null,
    @SerializedName("pickup")
    var pickup: Time? = null,
    @SerializedName("scheduledOrderConfigId")
    var scheduledOrderConfigId: Int? = null,
    @SerializedName("delivery")
    var delivery: Time? = null,
    @SerializedName("id")
    var id: Int? = null,
    @SerializedName("tatServiceId")
    var tatServiceId: Int? = null,
    @SerializedName("pickupTimeSlotId")
    var pickupTimeSlotId: Int? = null,
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("updatedAt")
    var updatedAt: String? = null,
    @SerializedName("laundry")
    var laundry: Laundry? = null,
    @SerializedName("laundryBranch")
    var laundryBranch: LaundryBranch? = null
) : RequestBody, Serializable {
    /**
     * name, description, imageLogo and imageBackdrop are JSON objects read into maps from string
     * keys to string values, not single strings. ratingValue is read as a Double, while the
     * amounts and ratingCount are whole-number Ints.
     */
    data class Laundry(
        @SerializedName("imageLogo")
        var imageLogo: HashMap<String, String>? = null,
        @SerializedName("amountDeliveryCharge")
        var amountDeliveryCharge: Int? = null,
        @SerializedName("groupId")
        var groupId: Int? = null,
        @SerializedName("amountMinimumOrder")
        var amountMinimumOrder: Int? = null,
        @SerializedName("description")
        var description: HashMap<String, String>? = null,
        @SerializedName("ratingCount")
        var ratingCount: Int? = null,
        @SerializedName("type")
        var type: String? = null,
        @SerializedName("countryId")
        var countryId: Int? = null,
        @SerializedName("imageBackdrop")
        var imageBackdrop: HashMap<String, String>? = null,
        @SerializedName("createdAt")
        var createdAt: String? = null,
        @SerializedName("deletedAt")
        var deletedAt: String? = null,
        @SerializedName("ratingValue")
        var ratingValue: Double? = null,
        @SerializedName("name")
        var name: HashMap<String, String>? = null,
        @SerializedName("id")
        var id: Int? = null,
        @SerializedName("status")
        var status: String? = null,
        @SerializedName("updatedAt")
        var updatedAt: String? = null
    ): RequestBody, Serializable{}

    /**
     * Unlike Laundry, a branch has a plain string name. Its Boolean flags are nullable, so an
     * absent flag is null rather than false, and callers must decide how to treat null. Timestamps
     * stay as raw strings and are never parsed as dates here.
     */
    data class LaundryBranch(
        @SerializedName("code")
        var code: String? = null,
        @SerializedName("manager")
        var manager: String? = null,
        @SerializedName("hasDiscount")
        var hasDiscount: Boolean? = null,
        @SerializedName("mobile")
        var mobile: String? = null,
        @SerializedName("laundryBag")
        var laundryBag: Boolean? = null,
        @SerializedName("ratingCount")
        var ratingCount: Int? = null,
        @SerializedName("laundryId")
        var laundryId: Int? = null,
        @SerializedName("countryId")
        var countryId: Int? = null,
        @SerializedName("createdAt")
        var createdAt: String? = null,
        @SerializedName("deletedAt")
        var deletedAt: String? = null,
        @SerializedName("hasFastService")
        var hasFastService: Boolean? = null,
        @SerializedName("showRepeatedOrder")
        var showRepeatedOrder: Boolean? = null,
        @SerializedName("ratingValue")
        var ratingValue: Double? = null,
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("id")
        var id: Int? = null,
        @SerializedName("hasTracking")
        var hasTracking: Boolean? = null,
        @SerializedName("status")
        var status: String? = null,
        @SerializedName("updatedAt")
        var updatedAt: String? = null
    ): RequestBody, Serializable{}
}

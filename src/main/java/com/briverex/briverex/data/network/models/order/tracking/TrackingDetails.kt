/*
 * Gson-mapped model of an order tracking response, with snake_case JSON keys mapped onto camelCase
 * properties except "orderId", which keeps its own casing. The nested Driver and Country objects
 * are parsed from the "driver" and "country" keys.
 */
package com.briverex.briverex.data.network.models.order.tracking

import com.google.gson.annotations.SerializedName
import java.util.HashMap

data class TrackingDetails(

    @SerializedName("schedule_date")
    val scheduleDate: String,

    @SerializedName("type")
    val type: String,

    @SerializedName("car_detail_id")
    val carDetailId: Int,

    @SerializedName("driver_id")
    val driverId: Int,

    @SerializedName("driver")
    val driver: Driver,

    @SerializedName("code")
    val code: String,

    @SerializedName("orderId")
    val orderId: String,

    @SerializedName("deliver_by")
    val deliverBy: String,

    @SerializedName("country")
    val country: Country
) {
    /**
     * Driver first and last names arrive as JSON objects, so each is parsed into a
     * string-to-string map rather than a single string.
     */
    data class Driver(

        @SerializedName("id")
        val id: Int,

        @SerializedName("first_name")
        val firstName: HashMap<String, String>,

        @SerializedName("last_name")
        val lastName: HashMap<String, String>
    )

    /**
     * Country supplies the tracking icon and logo as strings.
     */
    data class Country(

        @SerializedName("id")
        val id: Int,

        @SerializedName("tracking_icon")
        val trackingIcon: String,

        @SerializedName("tracking_logo")
        val trackingLogo: String
    )
}

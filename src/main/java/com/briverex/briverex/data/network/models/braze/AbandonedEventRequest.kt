/*
 * Holds an abandoned event's name together with a laundry's name and numeric id; Gson writes them
 * under snake_case keys for sending as a RequestBody.
 */
package com.briverex.briverex.data.network.models.braze

import com.google.gson.annotations.SerializedName
import com.briverex.networking.RequestBody

data class AbandonedEventRequest(
    @SerializedName("event_name") val eventName: String,
    @SerializedName("laundry_name") val laundryName: String,
    @SerializedName("laundry_id") val laundryId: Int,
) : RequestBody

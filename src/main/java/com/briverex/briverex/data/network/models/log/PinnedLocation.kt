/*
 * Latitude and longitude as strings plus a coverage flag sent as a RequestBody, with isCovered
 * under the is_covered key.
 */
package com.briverex.briverex.data.network.models.log

import com.google.gson.annotations.SerializedName
import com.briverex.networking.RequestBody

data class PinnedLocation(
    val latitude: String,
    val longitude: String,
    @SerializedName("is_covered")
    val isCovered: Boolean
) : RequestBody

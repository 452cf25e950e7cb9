/*
 * Request body for logging an ad click, sent with the id under the JSON key advertisement_id.
 */
package com.briverex.briverex.data.network.models.advertisements

import com.google.gson.annotations.SerializedName
import com.briverex.networking.RequestBody

data class LogAdClickRequest(@SerializedName("advertisement_id") val id: Int) : RequestBody

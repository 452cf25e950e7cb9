/*
 * Request body for logging an install: it holds a nullable IP address and a mutable first-install
 * flag that defaults to false.
 */
package com.briverex.briverex.data.network.models.advertisements

import com.google.gson.annotations.SerializedName
import com.briverex.networking.RequestBody

data class LogInstallsRequest(
    @SerializedName("ip_address") val ipAddress: String?,
    var isFirstInstall: Boolean = false
) : RequestBody

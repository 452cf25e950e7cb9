/*
 * Wraps the single outstanding balance, which Gson reads from the camelCase outstandingBalance
 * key.
 */
package com.briverex.briverex.data.network.models.credits

import com.google.gson.annotations.SerializedName

data class OutStandingResponse(
    @SerializedName("outstandingBalance")
    val outstandingBalance: Float
)

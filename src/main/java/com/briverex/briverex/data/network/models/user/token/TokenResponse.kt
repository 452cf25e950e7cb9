/*
 * Every field has a default, which gives Kotlin a no-argument constructor for Gson and lets
 * callers build an empty instance. Both update flags accept snake_case or camelCase keys.
 */
package com.briverex.briverex.data.network.models.user.token

import com.google.gson.annotations.SerializedName

/**
 * The device registration answer: whether this app version must or may be updated. An empty one
 * (nothing stored yet) has id 0.
 */
data class TokenResponse(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName(value = "update_required", alternate = ["updateRequired"])
    val updateRequired: Boolean = false,
    @SerializedName(value = "forced_update_required", alternate = ["forcedUpdateRequired"])
    val forcedUpdateRequired: Boolean = false
) {
    /**
     * Only id decides emptiness; the two update flags are not checked.
     */
    fun isEmpty(): Boolean = id == 0
}

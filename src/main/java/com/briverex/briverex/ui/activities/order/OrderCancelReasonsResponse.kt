/*
 * Gson maps one order cancel reason from JSON "id", "reason" (string-to-string map) and "has_note"
 * fields.
 */
package com.briverex.briverex.ui.activities.order

import com.google.gson.annotations.SerializedName
import java.util.HashMap

data class OrderCancelReasonsResponse(
    @SerializedName("id")
    val id: Int,
    @SerializedName("reason")
    val reason: HashMap<String, String>,
    @SerializedName("has_note")
    val hasNote: Boolean
)

/*
 * Gson-mapped day of a laundry time slot, where status may be null, implementing
 * java.io.Serializable so Java serialization can write it.
 */
package com.briverex.briverex.data.network.models.laundry.timeslots

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Day(
    @SerializedName("id") val id: Int,
    @SerializedName("day_name") val dayName: String,
    @SerializedName("status") val status: String?,
    @SerializedName("date") val date: String
) : Serializable {
    /**
     * Only an id of 0 counts as empty; any other id, negative included, does not.
     */
    fun isEmpty(): Boolean {
        return id == 0
    }

    fun isNotEmpty(): Boolean {
        return !isEmpty()
    }
}

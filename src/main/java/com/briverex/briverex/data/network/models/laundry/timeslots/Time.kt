/*
 * Gson-mapped time slot with start and end strings and a nullable status, implementing
 * java.io.Serializable.
 */
package com.briverex.briverex.data.network.models.laundry.timeslots

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Time(
    @SerializedName("id") val id: Int,
    @SerializedName("status") val status: String?,
    @SerializedName("start") val start: String,
    @SerializedName("end") val end: String
) : Serializable {
    /**
     * As in Day, an id of 0 means empty and any other id does not.
     */
    fun isEmpty(): Boolean {
        return id == 0
    }

    fun isNotEmpty(): Boolean {
        return !isEmpty()
    }
}

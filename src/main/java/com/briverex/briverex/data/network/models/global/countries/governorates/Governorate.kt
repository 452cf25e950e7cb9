/*
 * Gson maps a governorate JSON object, with its nested Area list, into these classes. Both
 * implement Serializable so a parsed governorate can travel as one object. An id of 0 marks either
 * class as empty.
 */
package com.briverex.briverex.data.network.models.global.countries.governorates

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.HashMap

data class Governorate(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: HashMap<String, String>,
    @SerializedName("latitude")
    val latitude: Double,
    @SerializedName("longitude")
    val longitude: Double,
    @SerializedName("status")
    val status: String,
    @SerializedName("country_id")
    val countryId: Int,
    @SerializedName("areas")
    val areas: List<Area>,
) : Serializable {
    fun isEmpty(): Boolean {
        return 0 == id
    }

    data class Area(
        @SerializedName("id")
        val id: Int,
        @SerializedName("name")
        var name: HashMap<String, String>?,
        @SerializedName("polylines")
        val polyLines: String?,
        @SerializedName("latitude")
        var latitude: Double,
        @SerializedName("longitude")
        var longitude: Double,
        @SerializedName("status")
        val status: String,
    ) : Serializable {
        fun isEmpty(): Boolean {
            return 0 == id
        }
    }
}

/*
 * Gson-mapped, Serializable ordering frequency whose text fields are string-to-string maps,
 * alongside an interval between orders and a status.
 */
package com.briverex.briverex.data.network.models.frequency

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.HashMap

/**
 * Every parameter has a default, so a no-argument constructor exists; the mutable isSelected has
 * no annotation, so it keeps its own name as its JSON key.
 */
data class Frequency(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("name")
    val name: HashMap<String, String>? = null,
    @SerializedName("keyword")
    val keyword: HashMap<String, String>? = null,
    @SerializedName("description")
    val description: HashMap<String, String>? = null,
    @SerializedName("placeholderText")
    val placeholderText: HashMap<String, String>? = null,
    @SerializedName("intervalBetweenOrders")
    val intervalBetweenOrders: Int? = null,
    @SerializedName("status")
    val status: String? = null,
    var isSelected: Boolean = false
) : Serializable

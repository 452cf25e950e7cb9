/*
 * Gson model of one preference option that implements Serializable; title is a non-null
 * string-to-string map, while description may be null.
 */
package com.briverex.briverex.data.network.models.user.preferences

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UserPreferences(
    @SerializedName("id")
    val id: Int,
    @SerializedName("title")
    val title: HashMap<String,String>,
    @SerializedName("description")
    val description: HashMap<String,String>?,
    @SerializedName("type")
    val type: Int
):Serializable

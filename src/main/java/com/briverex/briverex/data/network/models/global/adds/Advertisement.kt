/*
 * Gson-mapped advertisement whose name, image and link are string-to-string maps, with an id of 0
 * marking no advertisement.
 */
package com.briverex.briverex.data.network.models.global.adds

import com.google.gson.annotations.SerializedName
import java.util.HashMap

data class Advertisement(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: HashMap<String, String>,
    @SerializedName("image")
    val image: HashMap<String, String>,
    @SerializedName("link")
    val link: HashMap<String, String>,
    @SerializedName("type")
    val type: String,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("updated_at")
    val updatedAt: String,
    @SerializedName("country_id")
    val countryId: Int,
    @SerializedName("group_id")
    val groupId: Int
) {
    /**
     * Only id 0 counts as empty: id 0 gives true here and false from isNotEmpty, while any other
     * id, negatives included, gives false.
     */
    fun isEmpty(): Boolean {
        return id == 0
    }

    fun isNotEmpty(): Boolean {
        return !isEmpty()
    }
}

/*
 * Models a store group parsed by Gson, with image and name kept as string maps and Serializable
 * for passing whole.
 */
package com.briverex.briverex.data.network.models.groups

import com.google.gson.annotations.SerializedName
import com.briverex.briverex.applications.helpers.Constants

import java.io.Serializable
import java.util.HashMap

data class Group(
    @SerializedName("id")
    val id: Int,
    @SerializedName("image")
    val image: HashMap<String, String>,
    @SerializedName("keyword")
    val keyword: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("name")
    val name: HashMap<String, String>,
    @SerializedName("updated_at")
    val updatedAt: String,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("design_type")
    val designType: String,
    val isHardcoded: Boolean = false,
) : Serializable {
    /**
     * The group id doubles as a store-type id, compared against Constants entries here and in
     * isCarWash.
     */
    fun isLaundry(): Boolean {
        return id == Constants.StoreTypeId.LAUNDRY.storeTypeId
    }

    fun isCarWash(): Boolean {
        return id == Constants.StoreTypeId.CAR_WASH.storeTypeId
    }
}

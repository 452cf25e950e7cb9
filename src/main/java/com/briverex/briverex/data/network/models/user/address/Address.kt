/*
 * Describes a user address read by Gson, with nested Governorate and Area objects, coordinates and
 * phone parts. isEmpty and isNotEmpty decide whether it is present from the id alone.
 */
package com.briverex.briverex.data.network.models.user.address

import com.google.gson.annotations.SerializedName
import com.briverex.briverex.data.network.models.global.countries.governorates.Governorate

import java.io.Serializable

/**
 * Every property is typed non-null. Coordinates are Doubles, while house, apartment and floor
 * numbers are kept as strings.
 */
data class Address(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("block") val block: String,
    @SerializedName("street") val street: String,
    @SerializedName("avenue") val avenue: String,
    @SerializedName("house_no") val houseNo: String,
    @SerializedName("apartment_no") val apartmentNo: String,
    @SerializedName("floor") val floor: String,
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double,
    @SerializedName("directions") val directions: String,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("updated_at") val updatedAt: String,
    @SerializedName("country_id") val countryId: Int,
    @SerializedName("user_id") val userId: Int,
    @SerializedName("area") val area: Governorate.Area,
    @SerializedName("governorate") val governorate: Governorate,
    @SerializedName("phone") val phone: String,
    @SerializedName("phone_ext") val phoneExt: String,
    @SerializedName("pathway") val pathway: String,
    @SerializedName("neighbourhood") val neighbourhood: String,
    @SerializedName("address_modification") val addressModification: Boolean
) : Serializable {
    /**
     * An id of 0 counts as empty whatever the other fields hold. For example, id 0 with a filled
     * street still returns true.
     */
    fun isEmpty(): Boolean {
        return id == 0
    }

    /**
     * Negates isEmpty, so any nonzero id, even a negative one, counts as present.
     */
    fun isNotEmpty(): Boolean {
        return !isEmpty()
    }
}

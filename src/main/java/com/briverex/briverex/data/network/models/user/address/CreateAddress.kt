/*
 * Holds one new address as a request payload. Each property's backing field carries a Gson
 * SerializedName, so JSON keys come out snake_case, such as house_no, apartment_no, area_id and
 * phone_ext. Implementing RequestBody lets it go wherever that type is accepted.
 */
package com.briverex.briverex.data.network.models.user.address

import com.google.gson.annotations.SerializedName
import com.briverex.networking.RequestBody

/**
 * All properties are non-null constructor parameters, so the constructor needs every one of them.
 * Latitude and longitude are Doubles and areaId is an Int, so they serialize as JSON numbers,
 * while the rest serialize as strings.
 */
data class CreateAddress(@field:SerializedName("name") val name : String,
                    @field:SerializedName("block") val block : String,
                    @field:SerializedName("street") val street : String,
                    @field:SerializedName("avenue") val avenue : String,
                    @field:SerializedName("house_no") val houseNo : String,
                    @field:SerializedName("apartment_no") val apartmentNo : String,
                    @field:SerializedName("floor") val floor : String,
                    @field:SerializedName("directions") val directions : String,
                    @field:SerializedName("latitude") val latitude : Double,
                    @field:SerializedName("longitude") val longitude : Double,
                    @field:SerializedName("area_id") val areaId : Int,
                    @field:SerializedName("phone") val phone : String,
                    @field:SerializedName("phone_ext") val phoneExt : String,
                    @field:SerializedName("pathway") val pathway : String
) : RequestBody

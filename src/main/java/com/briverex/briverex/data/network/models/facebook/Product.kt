/*
 * Gson-mapped, Serializable record pairing a product id with a quantity that can be changed in
 * place.
 */
package com.briverex.briverex.data.network.models.facebook

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Product(
    @SerializedName("id")
    val id: String,
    @SerializedName("quantity")
    var quantity: Int
) : Serializable

/*
 * Holds one credit package parsed by Gson, with its base amount, free credit and package value as
 * Float and its timestamps kept as raw strings.
 */
package com.briverex.briverex.data.network.models.credits

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * isSelected has no SerializedName key and is the only mutable field, so it can be toggled after
 * parsing; Serializable allows Java serialization.
 */
data class JcCredit(
    @SerializedName("id") val id: Int,
    @SerializedName("base_amount") val baseAmount: Float,
    @SerializedName("free_credit") val freeCredit: Float,
    @SerializedName("package_name") val packageName: String,
    @SerializedName("package_value") val packageValue: Float,
    @SerializedName("type") val type: String,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("updated_at") val updatedAt: String,
    var isSelected: Boolean = false
) : Serializable

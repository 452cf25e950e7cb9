/*
 * Describes one payment option that Gson reads from JSON, with its name and icon held as
 * string-keyed maps.
 */
package com.briverex.briverex.data.network.models.order.payments

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * isSelected is the only mutable field and has no JSON name annotation. As a constructor property,
 * it counts in equals and hashCode, so toggling it changes equality.
 */
data class PaymentMethod(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: HashMap<String, String>,
    @SerializedName("icon")
    val icon: HashMap<String, String>,
    @SerializedName("source_id")
    val sourceId: String,
    @SerializedName("payment_gateway")
    val paymentGateway: String,
    @SerializedName("integration_type")
    val integrationType: String,
    var isSelected: Boolean = false,
) : Serializable

/*
 * Describes one line of an order as Gson parses it, using the JSON keys named in each annotation.
 */
package com.briverex.briverex.ui.activities.order

import com.google.gson.annotations.SerializedName
import java.util.HashMap

/**
 * Description, image, name and service name are string maps rather than single strings, and
 * totalPrice is read as sent, not computed from quantity and unitPrice.
 */
data class OrderItem(
    @SerializedName("description")
    val description: HashMap<String, String>,
    @SerializedName("id")
    val id: Int,
    @SerializedName("image")
    val image: HashMap<String, String>,
    @SerializedName("name")
    val name: HashMap<String, String>,
    @SerializedName("quantity")
    val quantity: Int,
    @SerializedName("service_id")
    val serviceId: Int,
    @SerializedName("service_name")
    val serviceName: HashMap<String, String>,
    @SerializedName("total_price")
    val totalPrice: Int,
    @SerializedName("unit_price")
    val unitPrice: Int,
)

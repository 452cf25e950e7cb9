/*
 * Models order settings read through Gson, where each SerializedName gives the JSON key, such as
 * orders_count for count.
 */
package com.briverex.briverex.data.network.models.order.configurations

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The three button maps each hold string-to-string text; btnText is read from button_title.
 */
data class OrderConfigurations(
    @SerializedName("orders_count")
    val count:Int,
    @SerializedName("button_message")
    val message:HashMap<String,String>,
    @SerializedName("button_description")
    val description:HashMap<String,String>,
    @SerializedName("button_title")
    val btnText:HashMap<String, String>
):Serializable

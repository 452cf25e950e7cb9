/*
 * Holds one basket entry as Gson reads it from JSON, keeping a normal and a fast unit price,
 * quantity and total side by side, plus four fields tied to no JSON key of their own.
 */
package com.briverex.briverex.data.network.models.laundry.items

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.HashMap

data class FreeBasketItem(

    @SerializedName("id") var id: Int = 0,
    @SerializedName("name") val name: HashMap<String,String> = hashMapOf(),
    @SerializedName("image") val image: HashMap<String,String> = hashMapOf(),
    @SerializedName("unit_price") var unitPrice: Float = 0F,
    @SerializedName("unit_price_fast") var unitPriceFast: Float = 0F,
    @SerializedName("quantity") var quantity: Int = 0,
    @SerializedName("quantity_fast") var quantityFast: Int = 0,
    @SerializedName("quantity_temp") var quantityTemp: Int = 0,
    @SerializedName("total_price") var totalPrice: Float = 0F,
    @SerializedName("total_price_fast") var totalPriceFast: Float = 0F,
    @SerializedName("service_id") val serviceId: Int = 0,
    @SerializedName("service_name") val serviceName: HashMap<String,String> = hashMapOf(),
    @SerializedName("total_free_quantity") var totalFreeQuantity: Int = 0,
    @SerializedName("group_id") val groupId: Int = 0,
    @SerializedName("status") var status: Boolean = false,

    @Expose var service: ItemCategory.Item.Service? = null,
    @Expose var freeItemQuantity: Int = 0,
    @Expose var isFreeItem: Boolean = false,
    @Expose var isFreeItemWithFastAndNormal: Boolean = false

): Serializable

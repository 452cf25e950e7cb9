/*
 * Holds one basket line as Gson maps it from JSON, with normal and fast prices, quantities and
 * totals kept side by side. Name, image and service name are string-keyed maps rather than single
 * strings. The class implements Serializable so a whole item can be written out as one object.
 */
package com.briverex.briverex.data.network.models.laundry.items

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.HashMap

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, and keys absent
 * from the JSON keep their defaults. The last five properties have no SerializedName, so Gson
 * matches them by their own property names.
 */
data class BasketItem(
    @SerializedName("id")
    var id: Int = 0,

    @SerializedName("category_id")
    var categoryId: Int = 0,

    @SerializedName("name")
    var name: HashMap<String, String> = HashMap(),

    @SerializedName("image")
    var image: HashMap<String, String> = HashMap(),

    @SerializedName("unit_price")
    var unitPrice: Float = 0f,

    @SerializedName("unit_price_fast")
    var unitPriceFast: Float = 0f,

    @SerializedName("quantity")
    var quantity: Int = 0,

    @SerializedName("quantity_fast")
    var quantityFast: Int = 0,

    @SerializedName("quantity_temp")
    var quantityTemp: Int = 0,

    @SerializedName("total_price")
    var totalPrice: Float = 0f,

    @SerializedName("total_price_fast")
    var totalPriceFast: Float = 0f,

    @SerializedName("service_id")
    var serviceId: Int = 0,

    @SerializedName("service_name")
    var serviceName: HashMap<String, String> = HashMap(),

    @SerializedName("group_id")
    var groupId: Int = 0,

    @SerializedName("status")
    var status: Boolean = false,

    @SerializedName("is_free")
    var isFree: Boolean = false,

    @SerializedName("price")
    var price: Float = 0f,

    @SerializedName("item_id")
    var itemId: Int = 0,

    var basketService: ItemCategory.Item.Service? = null,

    var itemCategory: ItemCategory.Item? = null,

    var freeBasketItemQuantity: Int = 0,

    var zeroItemPriceQuantity: Int = 0,

    var freeBasketItemPrice: Float = 0f,

    var selectedFreeBasketItemQuantity: Int = 0,

    var isFreeBasketItem: Boolean = false
) : Serializable

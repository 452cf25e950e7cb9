/*
 * Gson model for a buy-one-get-one offer: a string-to-string message map and a list of per-item
 * rules, both classes Serializable so the whole object graph serializes together.
 */
package com.briverex.briverex.data.network.models.bogo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FreeItem(

    @SerializedName("message")
    val message: HashMap<String, String>,

    @SerializedName("free_items")
    val freeItems: List<FreeItems>
) : Serializable {

    /**
     * The id fields are IntArray, so the data-class equals and hashCode compare them by reference,
     * not by contents.
     */
    data class FreeItems(
        @SerializedName("required_quantity")
        val requiredQuantity: Int,
        @SerializedName("receiving_quantity")
        val receivingQuantity: Int,
        @SerializedName("item_id")
        val itemId: Int,
        @SerializedName("offer_item_id")
        val offerItemId: IntArray,
        @SerializedName("offer_service_id")
        val offerServiceId: IntArray,
        @SerializedName("free_tat_service_id")
        val freeTatServiceId: IntArray,
        @SerializedName("discount_percentage")
        val discountPercentage: Int
    ) : Serializable
}

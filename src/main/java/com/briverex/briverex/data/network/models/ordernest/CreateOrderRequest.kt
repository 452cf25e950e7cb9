/*
 * Holds the parameters for creating an order as a Gson-serialized request body, with each JSON key
 * set by its SerializedName annotation. All fields are fixed at construction except items, which
 * convertOldBasketObjectToNewBasketObject can refill from an ItemsList basket after the request is
 * built. Each entry in items is a nested BasketItem.
 */
package com.briverex.briverex.data.network.models.ordernest

import com.google.gson.annotations.SerializedName
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.networking.RequestBody
import java.io.Serializable

/**
 * This class contains create new order params.
 */
data class CreateOrderRequest(
    @SerializedName("pickupAddressId")
    val pickupAddressId: Int,

    @SerializedName("deliveryAddressId")
    val deliveryAddressId: Int,

    @SerializedName("pickupAt")
    val pickupAt: String,

    @SerializedName("deliveryAt")
    val deliveryAt: String,

    @SerializedName("pickupTimeslotId")
    val pickupTimesSlotId: Int,

    @SerializedName("deliveryTimeslotId")
    val deliveryTimeSlotId: Int,

    @SerializedName("laundryBranchId")
    val laundryBranchId: Int,

    @SerializedName("userId")
    val userId: Int,

    @SerializedName("groupId")
    val groupId: Int,

    @SerializedName("countryId")
    val countryId: Int,

    @SerializedName("scheduledOrderConfigId")
    val scheduledOrderConfigId: Int? = null,

    @SerializedName("basketTypeId")
    val basketTypeId: Int,

    @SerializedName("isFastService")
    val isFastService: Boolean,

    @SerializedName("items")
    var items: ArrayList<BasketItem>?,

    @SerializedName("specialInstruction")
    val specialInstruction: String?,

    @SerializedName("code")
    val code: String?,

    @SerializedName("isCleanAlone")
    val isCleanAlone: Boolean?

) : RequestBody, Serializable {


    /**
     * Replaces items entirely with a list built from the basket, rather than merging with it, and
     * keeps the basket's order. Two basket entries give two BasketItem entries, even when they
     * share a serviceId. An empty basket leaves items as an empty list rather than null.
     */
    fun convertOldBasketObjectToNewBasketObject(oldBasket: ItemsList) {
        val oldList = oldBasket.getBasketItems()
        val newList = arrayListOf<BasketItem>()
        oldList.map {
            val quantity = it.quantity
            val serviceId = it.serviceId
            // The basket entry's id is sent as itemId.
            val itemId = it.id
            newList.add(BasketItem(serviceId, itemId, quantity))
        }

        items = arrayListOf()
        this.items = newList
    }

    /**
     * One basket line sent in items, pairing a service and an item with a quantity.
     */
    data class BasketItem(

        @SerializedName("serviceId")
        var serviceId: Int,

        @SerializedName("itemId")
        var itemId: Int,

        @SerializedName("quantity")
        var quantity: Int
    ) : RequestBody, Serializable
}

/*
 * Gson-mapped model of a laundry item category from the network, nesting its items, each item's
 * services and each service's normal and fast price. Text that varies by key, such as names,
 * descriptions, icons and terms, is held in string-to-string maps. Every class is Serializable, so
 * a parsed category can be handed on whole wherever a java.io.Serializable is accepted. The
 * mutable fields let the app change selection and item data after parsing.
 */
package com.briverex.briverex.data.network.models.laundry.items

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No parameter has a default, so Gson builds this class without a constructor, and a missing JSON
 * field stays null even where the Kotlin type is non-null.
 */
data class ItemCategory(

    @SerializedName("id")
    val id: Int,

    @SerializedName("name")
    val name: HashMap<String, String>,

    @SerializedName("image")
    val image: String,

    @SerializedName("is_corporate")
    val isCorporate: Boolean,

    @SerializedName("sort_order")
    val sortOrder: Int,

    @SerializedName("status")
    val status: String,

    @SerializedName("created_at")
    val createdAt: String,

    @SerializedName("updated_at")
    val updatedAt: String,

    @SerializedName("country_id")
    val countryId: Int,

    @SerializedName("group_id")
    val groupId: Int,

    @SerializedName("created_by_id")
    val createdById: Int,

    @SerializedName("selection_type")
    var selectionType: String,

    @SerializedName("items")
    var items: ArrayList<Item>
) : Serializable {

    /**
     * Every parameter has a default, so Kotlin emits a no-arg constructor that Gson uses, and
     * absent keys keep these defaults. The key for categoryId is camelCase, unlike the snake_case
     * keys around it. categoryPosition has no annotation, so Gson matches it by its property name.
     */
    data class Item(
        @SerializedName("id")
        val id: Int = 0,

        @SerializedName("name")
        var name: HashMap<String, String> = HashMap(),

        @SerializedName("description")
        var description: String = "",

        @SerializedName("description_translations")
        var descriptionTranslations: HashMap<String, String> = HashMap(),

        @SerializedName("image_seo")
        var imageSeo: String = "",

        @SerializedName("image")
        var image: HashMap<String, String> = HashMap(),

        @SerializedName("alt_tag")
        var altTag: String = "",

        @SerializedName("status")
        var status: String = "",

        @SerializedName("is_corporate")
        var isCorporate: Boolean = false,

        @SerializedName("has_offer")
        var hasOffer: Boolean = false,

        @SerializedName("is_taxable")
        var isTaxable: Boolean = false,

        @SerializedName("sort_order")
        var sortOrder: Int = 0,

        @SerializedName("created_at")
        var createdAt: String = "",

        @SerializedName("updated_at")
        var updatedAt: String = "",

        @SerializedName("country_id")
        var countryId: Int = 0,

        @SerializedName("group_id")
        var groupId: Int = 0,

        @SerializedName("created_by_id")
        var createdById: Int = 0,

        @SerializedName("categoryId")
        var categoryId: Int = 0,

        @SerializedName("services")
        var services: ArrayList<Service> = arrayListOf(),

        var categoryPosition: Int = 0
    ) : Serializable {
        // itemId and serviceQty have no annotation, so Gson reads them only from keys spelled
        // exactly like the property names; otherwise they stay 0.
        data class Service(

            @SerializedName("service_id")
            val serviceId: Int = 0,

            @SerializedName("name")
            val name: HashMap<String, String> = HashMap(),

            @SerializedName("description")
            val description: HashMap<String, String> = HashMap(),

            @SerializedName("price")
            val price: Price = Price(0f, 0f),

            @SerializedName("max_quantity")
            val maxQuantity: Int = 0,

            @SerializedName("icon")
            val icon: HashMap<String, String> = HashMap(),

            @SerializedName("terms")
            val terms: HashMap<String, String> = HashMap(),

            val itemId: Int = 0,

            val serviceQty: Int = 0

        ) : Serializable {

            /**
             * Both values are primitive floats, so a missing key yields 0f rather than null.
             */
            data class Price(
                @SerializedName("normal")
                val normal: Float,

                @SerializedName("fast")
                val fast: Float
            ) : Serializable

        }
    }
}

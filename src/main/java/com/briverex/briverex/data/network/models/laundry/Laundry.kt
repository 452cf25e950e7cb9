/*
 * Gson maps a laundry's JSON payload onto these data classes through the @SerializedName keys, so
 * Kotlin property names can differ from the JSON keys. Laundry nests one LaundryBranch plus its
 * Rating, Delivery and Discount blocks. The branch in turn holds its payment methods, special
 * icons and campaign lists. Every class implements Serializable, so a whole Laundry can be
 * serialized with Java serialization along with what it holds.
 */
package com.briverex.briverex.data.network.models.laundry

import com.briverex.briverex.applications.helpers.Constants
import com.google.gson.annotations.SerializedName
import com.briverex.briverex.data.network.models.order.payments.PaymentMethod
import java.io.Serializable

/**
 * Text and image fields such as name, description and imageLogo are string-to-string maps taken as
 * sent in the JSON, not single values. laundryBranch is the only var, so the branch can be swapped
 * after parsing; because this is a data class, equals and hashCode then change with it.
 */
data class Laundry(
    @SerializedName("id") val id: Int,
    @SerializedName("code") val code: String,
    @SerializedName("name") val name: HashMap<String, String>,
    @SerializedName("description") val description: HashMap<String, String>,
    @SerializedName("image_logo") val imageLogo: HashMap<String, String>,
    @SerializedName("image_backdrop") val imageBackdrop: HashMap<String, String>,
    @SerializedName("status") val status: String,
    @SerializedName("trn_name") val trnName: String,
    @SerializedName("trn_number") val trnNumber: String,
    @SerializedName("laundry_branch") var laundryBranch: LaundryBranch,
    @SerializedName("rating") val rating: Rating,
    @SerializedName("delivery") val delivery: Delivery,
    @SerializedName("discount") val discount: Discount,
    @SerializedName("is_market_place") val isMarketPlace: Boolean,
    @SerializedName("is_corporate") val isCorporate: Boolean,
    @SerializedName("type") val type: String,
    @SerializedName("group_id") val groupId: Int?
) : Serializable {

    /**
     * The enabled flag, discountType and type are separate JSON keys kept side by side; value is a
     * Float whose meaning depends on those strings.
     */
    data class Discount(
        @SerializedName("enabled") val enabled: Boolean,
        @SerializedName("discount_type") val discountType: String,
        @SerializedName("type") val type: String,
        @SerializedName("value") val value: Float,
        @SerializedName("message") val message: HashMap<String, String>
    ) : Serializable

    /**
     * Both icon and label are keyed string maps, like the other text fields.
     */
    data class Delivery(
        @SerializedName("icon") val icon: HashMap<String, String>,
        @SerializedName("label") val label: HashMap<String, String>
    ) : Serializable

    /**
     * Colours are kept as the raw strings from the JSON and are not parsed here.
     */
    data class Rating(
        @SerializedName("rating_value") val ratingValue: Float,
        @SerializedName("rating_count") val ratingCount: Int,
        @SerializedName("background_color") val backgroundColor: String,
        @SerializedName("font_color") val fontColor: String
    ) : Serializable

    /**
     * hasCleanAlone and cleanAloneAmount are the only nullable fields in the branch, so the type
     * allows them to be absent; the rest are declared non-null.
     */
    data class LaundryBranch(
        @SerializedName("id") val id: Int,
        @SerializedName("code") val code: String,
        @SerializedName("is_logistics") val isLogistics: Boolean,
        @SerializedName("has_only_carpets") val isCarpetOnly: Boolean,
        @SerializedName("amount_minimum_order") val minOrderAmount: Float,
        @SerializedName("delivery_charge") val deliveryCharge: Float,
        @SerializedName("delivery_service") val deliveryService: Float,
        @SerializedName("has_discount") val hasDiscount: Boolean,
        @SerializedName("starting_from") val startingFrom: Float,
        @SerializedName("has_fast_service") val hasFastService: Boolean,
        @SerializedName("has_tracking") val hasTracking: Boolean,
        @SerializedName("payment_methods") val paymentMethods: List<PaymentMethod>,
        @SerializedName("special_icons") val specialIcons: List<SpecialIcon>,
        @SerializedName("campaigns_list") val campaignsList: List<CampaignsList>,
        @SerializedName("show_repeated_orders") val showRepeatedOrders: Boolean,
        @SerializedName("has_clean_alone") val hasCleanAlone: Boolean?,
        @SerializedName("clean_alone_amount") val cleanAloneAmount: Float?
    ) : Serializable {

        /**
         * Scans paymentMethods for an id equal to the JC_CREDIT constant's id and stops at the
         * first match. For example, method ids [1, JC_CREDIT.id] give true, while an empty list
         * gives false.
         */
        fun hasJcCredit() = paymentMethods.any { it.id == Constants.Payment.JC_CREDIT.id }

        /**
         * Carries a percentage and an amount side by side; discountType is a string kept next to
         * them, and both numbers are parsed as Floats.
         */
        data class CampaignsList(
            @SerializedName("id") val id: Int,
            @SerializedName("name") val name: HashMap<String, String>,
            @SerializedName("type") val type: String,
            @SerializedName("message") val message: HashMap<String, String>,
            @SerializedName("status") val status: String,
            @SerializedName("discount_type") val discountType: String,
            @SerializedName("discount_percentage") val discountPercentage: Float,
            @SerializedName("discount_amount") val discountAmount: Float
        ) : Serializable

        /**
         * The icon size arrives as whole-number height and width, and nameTranslation is a keyed
         * map next to the plain name.
         */
        data class SpecialIcon(
            @SerializedName("id") val id: Int,
            @SerializedName("name") val name: String,
            @SerializedName("icon") val icon: String,
            @SerializedName("icon_height") val iconHeight: Int,
            @SerializedName("icon_width") val iconWidth: Int,
            @SerializedName("name_translation") val nameTranslation: HashMap<String, String>
        ) : Serializable
    }
}

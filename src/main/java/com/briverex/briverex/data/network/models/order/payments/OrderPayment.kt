/*
 * Gson-mapped models of an order's billing state: the bill totals and remaining amount, charges,
 * discounts, tax, paid flags, the payments already made, the selectable payment methods and a
 * TapConfig, with Payment and TapConfig nested inside.
 */
package com.briverex.briverex.data.network.models.order.payments

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Each property is read from the JSON key named in its SerializedName, so a property can be
 * renamed freely but changing a key string breaks parsing. Being Serializable, it needs every type
 * it holds to be Serializable too.
 */
data class OrderPayment(
        @SerializedName("item_count")
        val itemCount: Int,
        @SerializedName("item_merchandise_count")
        val itemMerchandiseCount: Float,
        @SerializedName("bill_amount_total")
        val billAmountTotal: Float,
        @SerializedName("bill_amount_remaining")
        val billAmountRemaining: Float,
        @SerializedName("bill_amount_items")
        val billAmountItems: Float,
        @SerializedName("bill_amount_merchandise")
        val billAmountMerchandise: Float,
        @SerializedName("extra_charges")
        val extraCharges: Float,
        @SerializedName("extra_discounts")
        val extraDiscounts: Float,
        @SerializedName("service_charge")
        val serviceCharge: Float,
        @SerializedName("delivery_charge")
        val deliveryCharge: Float,
        @SerializedName("tax")
        val tax: Float,
        @SerializedName("is_fast_service")
        val isFastService: Boolean,
        @SerializedName("is_paid")
        val isPaid: Boolean,
        @SerializedName("payments")
        val payments: List<Payment>,
        @SerializedName("available_payment_methods")
        val paymentMethods: List<PaymentMethod>,
        @SerializedName("tap_config")
        val tapConfig: TapConfig

): Serializable {
        /**
         * One payment already made; name is a String-to-String map copied from a JSON object, and
         * color is kept as a raw string.
         */
        data class Payment(
                @SerializedName("id")
                val id:Int,
                @SerializedName("name")
                val name: HashMap<String,String>,
                @SerializedName("color")
                val color:String,
                @SerializedName("amount")
                val amount: Float
        ): Serializable
        /**
         * Serializable like its parent, so it can be carried inside an OrderPayment.
         */
        data class TapConfig(
                @SerializedName("id")
                val id:Int,
                @SerializedName("merchant_id")
                val merchantId:String
        ): Serializable
}

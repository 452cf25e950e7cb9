/*
 * Maps one order record from a JSON response through Gson's SerializedName keys, with the nested
 * payment, status, tracking, deduction and free-delivery records declared inside it. Every type
 * declared here implements Serializable, because Java serialization of an Order fails on any field
 * whose object is not serializable. Two computed getters at the end turn the status id and the
 * fast-service flag into a delivery-phase flag and a delivery-type id.
 */
package com.briverex.briverex.data.network.models.order

import com.google.gson.annotations.SerializedName
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.models.laundry.timeslots.Time
import com.briverex.briverex.data.network.models.user.address.Address
import java.io.Serializable

/**
 * Gson fills these fields by reflection rather than through Kotlin's constructor checks, so a key
 * missing from the JSON can leave a non-null-typed field holding null. Only billAmountRemaining is
 * a var, so it is the one amount that can change after parsing. The show*Button flags are sent at
 * order level, separately from the has*Button flags on Status.
 */
data class Order(
    @SerializedName("id") val id: Int,
    @SerializedName("unique_id") val uniqueId: String,
    @SerializedName("type") val type: String,
    @SerializedName("item_merchandise_count") val itemMerchandiseCount: Int,
    @SerializedName("bill_amount_total") val billAmountTotal: Float,
    @SerializedName("bill_amount_remaining") var billAmountRemaining: Float,
    @SerializedName("bill_amount_items") val billAmountItems: Float,
    @SerializedName("bill_amount_merchandise") val billAmountMerchandise: Float,
    @SerializedName("is_fast_service") val isFastService: Boolean,
    @SerializedName("is_paid") val isPaid: Boolean,
    @SerializedName("is_tracking_enabled") val isTrackingEnabled: Boolean,
    @SerializedName("special_instruction") val specialInstruction: String,
    @SerializedName("placed_at") val placedAt: String,
    @SerializedName("updated_at") val updatedAt: String,
    @SerializedName("laundry_branch_id") val laundryBranchId: Int,
    @SerializedName("userId") val userId: Int,
    @SerializedName("pickup_address_id") val pickupAddressId: Int,
    @SerializedName("delivery_address_id") val deliveryAddressId: Int,
    @SerializedName("pickup_timeslot_id") val pickupTimeslotId: Int,
    @SerializedName("delivery_timeslot_id") val deliveryTimeslotId: Int,
    @SerializedName("statuses_user_id") val statusesUserId: Int,
    @SerializedName("laundry_branch") val laundryBranch: Laundry.LaundryBranch,
    @SerializedName("payment_status") val paymentStatus: PaymentStatus,
    @SerializedName("log_free_delivery_order") val freeDeliveryOrder: FreeDeliveryOrder?,
    @SerializedName("pickup_address") val pickupAddress: Address,
    @SerializedName("delivery_address") val deliveryAddress: Address,
    @SerializedName("order_deduction") val orderDeduction: Deduction,
    @SerializedName("laundry") val laundry: Laundry,
    @SerializedName("status") val status: Status,
    @SerializedName("show_payment_button") val showPaymentButton: Boolean,
    @SerializedName("show_tracking_button") val showTrackingButton: Boolean,
    @SerializedName("show_rating_button") val showRatingButton: Boolean,
    @SerializedName("basket") val basket: ItemsList,
    @SerializedName("accept_coupon_redeeming") val acceptCouponRedeeming: Boolean,
    @SerializedName("tracking") val tracking: Tracking,
    @SerializedName("payments") val payments: List<Payment>,
    @SerializedName("pickup_time") val pickupTime: Time,
    @SerializedName("pickup_timer") val pickupTimer: Time?,
    @SerializedName("delivery_timer") val deliveryTimer: Time?,
    @SerializedName("cancel_timer") val cancelTimer: Time?,
    @SerializedName("items_timer") val itemsTimer: Time?,
    @SerializedName("delivery_time") val deliveryTime: Time,
    @SerializedName("amount_minimum_order") val minOrderAmount: Float,
    @SerializedName("pending_cancellation") val pendingCancellation: Boolean,
    @SerializedName("show_minimum_order_button") val showMinimumOrderAlert: Boolean,
) : Serializable {
    // The name is a map rather than a single string, so callers pick the text they show by key.
    data class PaymentStatus(
        @SerializedName("id") val id: Int,
        @SerializedName("name") val name: HashMap<String, String>,
    ) : Serializable

    // Nullable in Order, so it is present only when the response carries log_free_delivery_order;
    // it holds both the deducted and the new delivery charge.
    data class FreeDeliveryOrder(
        @SerializedName("id") val id: Int,
        @SerializedName("deducted_delivery_charge") val deductedDeliveryCharge: Float,
        @SerializedName("new_delivery_charge") val newDeliveryCharge: Float,
        @SerializedName("orderId") val orderId: Int,
        @SerializedName("coupon") val coupon: Coupon,
    ) : Serializable

    // Color is required, while backgroundColor and fontColor may be null and need a fallback
    // wherever they are drawn.
    data class Status(
        @SerializedName("id") val id: Int,
        @SerializedName("name") val name: HashMap<String, String>,
        @SerializedName("description") val description: HashMap<String, String>,
        @SerializedName("color") val color: String,
        @SerializedName("has_payment_button") val hasPaymentButton: Boolean,
        @SerializedName("has_tracking_button") val hasTrackingButton: Boolean,
        @SerializedName("background_color") val backgroundColor: String?,
        @SerializedName("font_color") val fontColor: String?,
    ) : Serializable

    // Carries only the driver id.
    data class Tracking(
        @SerializedName("driver_id") val driverId: Int,
    ) : Serializable

    // One entry of Order.payments, with its own amount and display color.
    data class Payment(
        @SerializedName("id") val id: Int,
        @SerializedName("name") val name: HashMap<String, String>,
        @SerializedName("color") val color: String,
        @SerializedName("amount") val amount: Float,
    ) : Serializable

    // The property names keep the JSON's snake_case. Here orderId is a String, while Order.id is
    // an Int, so comparing the two needs a conversion.
    data class Deduction(
        @SerializedName("id") val id: Int,
        @SerializedName("discount_percentage") val discount_percentage: Float,
        @SerializedName("discount_amount") val discount_amount: Float,
        @SerializedName("discount_type") val discount_type: String,
        @SerializedName("orderId") val orderId: String,
        @SerializedName("coupon") val coupon: Coupon,
    ) : Serializable

    // Past the collected status, except when the order is still pending pickup
    val isDelivery get() = statusesUserId > OrderStatus.COLLECTED.id && statusesUserId != OrderStatus.PENDING_PICKUP.id

    // Has no backing field, so it is worked out again on every read, and neither Gson nor Java
    // serialization stores it.
    val tatServiceId
        get() = if (isFastService)
            // For example, isFastService true gives the express id and false gives the normal one.
            Constants.DeliveryType.EXPRESS_DELIVERY.id
        else
            Constants.DeliveryType.NORMAL_DELIVERY.id
}

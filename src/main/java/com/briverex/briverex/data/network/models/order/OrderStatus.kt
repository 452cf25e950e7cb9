/*
 * Maps each order status to a fixed integer id, numbered 1 through 16.
 */
package com.briverex.briverex.data.network.models.order

/**
 * The id, not the ordinal, carries the number: PLACED has id 1 but ordinal 0.
 */
enum class OrderStatus(val id: Int){
    PLACED(1),
    TO_BE_COLLECTED(2),
    OUT_FOR_PICKUP(3),
    COLLECTED(4),
    IN_PROGRESS(5),
    READY_FOR_PICKUP(6),
    OUT_FOR_DELIVERY(7),
    DELIVERED(8),
    COMPLETED(9),
    CANCELED(10),
    TEST(11),
    DUPLICATE(12),
    COLLECTED_FROM_LAUNDRY(13),
    RETURNED_TO_LAUNDRY(14),
    TO_BE_RETURNED(15),
    PENDING_PICKUP(16),
}

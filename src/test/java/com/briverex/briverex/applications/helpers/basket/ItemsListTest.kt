/*
 * Checks how the basket merges lines and totals them, using plain BasketItem values built by item.
 * item fills both language maps with the same text and sets the free flag only when a free count
 * is given.
 */
package com.briverex.briverex.applications.helpers.basket

import com.briverex.briverex.data.network.models.laundry.items.BasketItem
import com.briverex.briverex.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test

/** The basket's lines and subtotal, which checkout and the store screens rest on. */
class ItemsListTest : AppTest() {

    private fun item(id: Int, name: String, service: String, price: Float, quantity: Int, free: Int = 0) = BasketItem(
        id = id,
        name = hashMapOf("en" to name, "ar" to name),
        serviceName = hashMapOf("en" to service, "ar" to service),
        unitPrice = price,
        quantity = quantity,
        isFreeBasketItem = free > 0,
        freeBasketItemQuantity = free
    )

    @Test
    fun aLineIsUpdatedInPlaceAndTheSubtotalChargesOnlyUnitsAboveTheFreeAllowance() {
        val basket = ItemsList()
        basket.addOrUpdateQty(item(1, "Shirt", "Wash", 3f, 2))
        basket.addOrUpdateQty(item(2, "Trousers", "Iron", 1.5f, 2))
        // The same id replaces the first line instead of adding one, so the size stays 2 and the
        // shirt quantity becomes 5, not 7.
        basket.addOrUpdateQty(item(1, "Shirt", "Wash", 3f, 5, free = 2))

        assertEquals(2, basket.size)
        // Five shirts plus two trousers make 7; free units still count toward the quantity.
        assertEquals(7, basket.getSubTotalItemsQty())
        // Shirts: 5 x 3 less 2 free = 9; trousers: 2 x 1.5 = 3.
        assertEquals(12f, basket.getSubTotalPrice(), 0.001f)
    }
}

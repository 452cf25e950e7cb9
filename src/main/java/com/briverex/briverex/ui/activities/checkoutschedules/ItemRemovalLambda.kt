package com.briverex.briverex.ui.activities.checkoutschedules

import com.briverex.briverex.data.network.models.laundry.items.BasketItem
import kotlin.jvm.internal.Lambda

/**
 * Removes the basket item from the view model's list once it no longer counts toward the order.
 */
internal class ItemRemovalLambda(
    private val basketItemCount: BasketItem,
    private val viewModel: CheckOutViewModel
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // Calculating the total price
        val totalPriceForItem = if (viewModel.dataManager.isExpressService) {
            basketItemCount.unitPriceFast * basketItemCount.quantityFast
        } else {
            basketItemCount.unitPrice * basketItemCount.quantity
        }

        // Calculating the total item count
        val totalItemCount = if (viewModel.dataManager.isExpressService) {
            basketItemCount.quantityFast
        } else {
            basketItemCount.quantity
        }

        // Checking if the total price is zero or item count is zero, then remove the item
        if (totalPriceForItem == 0.0F || totalItemCount == 0) {
            viewModel.itemsList!!.remove(basketItemCount)
        }
    }
}

package com.briverex.briverex.applications.helpers.basket

import com.briverex.briverex.data.network.models.laundry.items.BasketItem

/**
 * A line of the basket under the names some screens use for it.
 */
typealias ItemsBasket = BasketItem

typealias ItemSubList = BasketItem

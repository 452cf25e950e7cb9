package com.briverex.briverex.ui.dialogs.ordercollected

import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.ui.base.BaseViewModel

/**
 * The late-order survey's answer. Either answer records the order as asked about (the last
 * collected or delivered order "ticket"), so Home does not ask about it again; "no" also opens the
 * live chat so the user can report it.
 */
class OrderCollectedViewModel : BaseViewModel() {

    fun answer(order: Order, isDone: Boolean) {
        if (order.isDelivery) dataManager.saveLastDeliveredOrderTicket(order.id)
        else dataManager.saveLastCollectedOrderTicket(order.id)
        if (!isDone) liveChat()
    }
}

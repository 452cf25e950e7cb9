/*
 * Works in one pass on the calling thread. It stores the ticket, computes the lateness, sends the
 * same event to both analytics managers, and only then decides on the chat.
 */
package com.briverex.briverex.ui.dialogs.ordercollected

import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.ui.base.BaseViewModel
import org.joda.time.DateTime
import org.joda.time.Minutes

/**
 * The late-order survey's answer. Either answer records the order as asked about (the last
 * collected or delivered order "ticket"), so Home does not ask about it again, and is logged with
 * how many minutes the order is past its slot; "no" also opens the live chat so the user can
 * report it.
 */
class OrderCollectedViewModel : BaseViewModel() {

    fun answer(order: Order, isDone: Boolean) {
        // Deliveries and collections keep separate tickets, so answering one kind does not mark
        // the other.
        if (order.isDelivery) dataManager.saveLastDeliveredOrderTicket(order.id)
        else dataManager.saveLastCollectedOrderTicket(order.id)
        // Uses the end of the delivery window for a delivery and the end of the pickup window
        // otherwise.
        val slotEnd = DateTime(if (order.isDelivery) order.deliveryTime.end else order.pickupTime.end)
        // Whole minutes, truncated, and negative if the slot has not ended yet. For example, a
        // slot ending at 10:00 with the time now 10:47:30 gives 47.
        val minutesLate = Minutes.minutesBetween(slotEnd, DateTime.now()).minutes
        mixPanelManager.orderDeliverySurvey(order, isDone, minutesLate)
        brazeManager.orderDeliverySurvey(order, isDone, minutesLate)
        // Only a "no" reaches liveChat; a "yes" ends after the analytics calls.
        if (!isDone) liveChat()
    }
}

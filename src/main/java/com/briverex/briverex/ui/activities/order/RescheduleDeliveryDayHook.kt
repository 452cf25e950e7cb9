/*
 * Reschedules delivery when the delivery day text of an order-details row is tapped, provided an
 * order is loaded and the row's isChangeDelivery flag is set. The dialog is given the order's
 * current pickup start along with the branch id and fast-service value. On selection, the first
 * ItemOrderDateTime gets the new delivery day, hours and slot, and the list redraws. The view
 * model's updateTimeSlot then receives the pickup and delivery slots together.
 */
package com.briverex.briverex.ui.activities.order

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.datetime.AppDateTimeHelper
import com.briverex.briverex.applications.helpers.ktx.formatDate
import com.briverex.briverex.data.network.models.laundry.timeslots.Day
import com.briverex.briverex.data.network.models.laundry.timeslots.Time
import com.briverex.briverex.ui.activities.order.items.ItemOrderDateTime
import com.briverex.briverex.ui.dialogs.timeslot.TimeSlotsDialog
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.listeners.ClickEventHook

internal class RescheduleDeliveryDayHook(private val activity: OrderDetailsActivity) : ClickEventHook<IItem<*, *>>() {

    override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<IItem<*, *>>, item: IItem<*, *>) {
        // Casting throws ClassCastException when the hook is bound to a row of another item type.
        val deliveryItems = item as ItemOrderDateTime
        if (activity.viewModel.order == null || !deliveryItems.isChangeDelivery)
            return

        activity.openTimeSlotsDialog(
            pickupTime = activity.viewModel.order!!.pickupTime.start,
            laundryBranchId = activity.viewModel.order!!.laundryBranchId,
            isFastService = activity.viewModel.order!!.isFastService,
            listener = object : TimeSlotsDialog.OnTimeSelected {
                override fun onTimeSelected(pickupAt: String?, selectedDay: Day, selectedTime: Time, tatServiceId: Int?) {
                    val items = activity.orderDetailsFastAdapter.adapterItems.filterIsInstance<ItemOrderDateTime>().first()
                    items.deliveryDay = selectedDay.date.formatDate("MMM d")
                    items.deliveryFrom = AppDateTimeHelper.getHumanDateTime("h a", selectedTime.start)
                    items.deliveryTo = AppDateTimeHelper.getHumanDateTime("h a", selectedTime.end)
                    items.withSelectedDelivery(selectedTime)
                    activity.orderDetailsFastAdapter.notifyAdapterDataSetChanged()
                    // Both !! reads throw if the item has no pickup or delivery slot; unlike a
                    // collection change, this path sends the pair to updateTimeSlot right away.
                    activity.viewModel.updateTimeSlot(items.selectedPickup!!, items.selectedDelivery!!)
                }
            }
        )
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
        return viewHolder.itemView.findViewById(R.id.txtDeliveryDay)
    }
}

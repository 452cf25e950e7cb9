/*
 * Opens the time-slot dialog from the delivery arrow image of an order-details row and saves the
 * chosen slot as the new delivery. Only a loaded order is required; no row flag is checked and the
 * clicked item is not cast. The first two dialog arguments are positional: the order's pickup
 * start and its branch id. The chosen slot is copied into the adapter's first ItemOrderDateTime
 * and the list redraws. Both the pickup and delivery slots then go to the view model's
 * updateTimeSlot.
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

internal class RescheduleDeliveryHook(private val activity: OrderDetailsActivity) :
    ClickEventHook<IItem<*, *>>() {

    override fun onClick(
        v: View,
        position: Int,
        fastAdapter: FastAdapter<IItem<*, *>>,
        item: IItem<*, *>,
    ) {
        // Returns without a dialog when no order is loaded, guarding the order!! reads below.
        if (activity.viewModel.order == null)
            return

        activity.openTimeSlotsDialog(
            activity.viewModel.order!!.pickupTime.start,
            activity.viewModel.order!!.laundryBranchId,
            isFastService = activity.viewModel.order!!.isFastService,
            listener = object : TimeSlotsDialog.OnTimeSelected {
                override fun onTimeSelected(
                    pickupAt: String?,
                    selectedDay: Day,
                    selectedTime: Time,
                    tatServiceId: Int?,
                ) {
                    val items = activity.orderDetailsFastAdapter.adapterItems.filterIsInstance<ItemOrderDateTime>().first()
                    items.deliveryDay = selectedDay.date.formatDate("MMM d")
                    items.deliveryFrom = AppDateTimeHelper.getHumanDateTime("h a", selectedTime.start)
                    items.deliveryTo = AppDateTimeHelper.getHumanDateTime("h a", selectedTime.end)
                    items.withSelectedDelivery(selectedTime)
                    activity.orderDetailsFastAdapter.notifyAdapterDataSetChanged()
                    // Throws NullPointerException if either slot on the item is still null at this
                    // point.
                    activity.viewModel.updateTimeSlot(
                        items.selectedPickup!!,
                        items.selectedDelivery!!
                    )
                }
            }
        )
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
        return viewHolder.itemView.findViewById(R.id.imgDeliveryArrow)
    }
}

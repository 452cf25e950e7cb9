/*
 * Opens the order's time-slot dialog when the collection arrow image in an order-details row is
 * tapped, then applies the chosen slot as the new collection. Unlike the day-text hook, it checks
 * no per-row flag, only that an order is loaded, and it never casts the clicked item. The
 * selection is written to the first ItemOrderDateTime among the adapter items and the prior pickup
 * is saved on the view model. The list is then redrawn and default delivery days are requested for
 * the new start.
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

internal class RescheduleCollectionHook(private val activity: OrderDetailsActivity) :
    ClickEventHook<IItem<*, *>>() {

    override fun onClick(
        v: View,
        position: Int,
        fastAdapter: FastAdapter<IItem<*, *>>,
        item: IItem<*, *>
    ) {
        if (activity.viewModel.order == null)
            return

        // A null pickupTime is passed for collection changes, while the delivery hooks pass the
        // order's current pickup start.
        activity.openTimeSlotsDialog(
            pickupTime = null,
            laundryBranchId = activity.viewModel.order!!.laundryBranchId,
            isFastService = activity.viewModel.order!!.isFastService,
            listener = object : TimeSlotsDialog.OnTimeSelected {
                override fun onTimeSelected(
                    pickupAt: String?,
                    selectedDay: Day,
                    selectedTime: Time,
                    tatServiceId: Int?,
                ) {
                    // first() throws NoSuchElementException if the adapter holds no
                    // ItemOrderDateTime.
                    val items = activity.orderDetailsFastAdapter.adapterItems.filterIsInstance<ItemOrderDateTime>().first()
                    activity.viewModel.previousCollectionTimeSlot =
                        items.selectedPickup
                    items.collectionDay = selectedDay.date.formatDate("MMM d")
                    items.collectionFrom = AppDateTimeHelper.getHumanDateTime("h a", selectedTime.start)
                    items.collectionTo = AppDateTimeHelper.getHumanDateTime("h a", selectedTime.end)
                    items.withSelectedPickup(selectedTime)
                    activity.orderDetailsFastAdapter.notifyAdapterDataSetChanged()
                    activity.viewModel.getDefaultDeliveryDays(selectedTime.start)
                }
            }
        )
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
        return viewHolder.itemView.findViewById(R.id.imgCollectionArrow)
    }
}

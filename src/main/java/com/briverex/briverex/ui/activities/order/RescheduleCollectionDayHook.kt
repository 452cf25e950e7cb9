/*
 * Lets the user pick a new collection slot by tapping the collection day text in an order-details
 * list. A tap on an ItemOrderDateTime whose isChangeCollection is set opens the activity's
 * time-slot dialog. The dialog's callback writes the chosen day and hours into the first
 * ItemOrderDateTime among the adapter items and keeps the old pickup in the view model. It then
 * redraws the list and asks the view model for default delivery days from the new start.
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

internal class RescheduleCollectionDayHook(private val activity: OrderDetailsActivity) :
    ClickEventHook<IItem<*, *>>() {

    override fun onClick(
        v: View,
        position: Int,
        fastAdapter: FastAdapter<IItem<*, *>>,
        item: IItem<*, *>,
    ) {
        // The cast throws ClassCastException if this hook is bound to a row of another item type.
        val collectionItems = item as ItemOrderDateTime
        // Nothing opens when no order is loaded or the row does not allow a collection change; the
        // order!! reads below rely on this check.
        if (activity.viewModel.order == null || !collectionItems.isChangeCollection)
            return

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
                    val items =
                        activity.orderDetailsFastAdapter.adapterItems.filterIsInstance<ItemOrderDateTime>()
                            .first()
                    // Read before withSelectedPickup runs, so the view model gets the pickup held
                    // prior to this choice.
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
        return viewHolder.itemView.findViewById(R.id.txtCollectionDay)
    }
}

/*
 * Handles the reschedule-collection tap. It hides the actions sheet and opens the time slot dialog
 * for the order's branch and service speed. Once a slot is picked, it rewrites the date/time row
 * in the order list, remembers the old slot in the view model and asks for default delivery days
 * from the new start. Everything runs against OrderDetailsActivity's shared view model and
 * adapter.
 */
package com.briverex.briverex.ui.activities.order

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.briverex.briverex.applications.helpers.datetime.AppDateTimeHelper
import com.briverex.briverex.applications.helpers.ktx.formatDate
import com.briverex.briverex.data.network.models.laundry.timeslots.Day
import com.briverex.briverex.data.network.models.laundry.timeslots.Time
import com.briverex.briverex.ui.activities.order.items.ItemOrderDateTime
import com.briverex.briverex.ui.dialogs.timeslot.TimeSlotsDialog

/**
 * "Reschedule collection" in the order actions sheet: closes the sheet and opens the time slot
 * dialog for a new collection slot.
 */
class ReScheduleCollectionClickListener(private val activity: OrderDetailsActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.bottomSheetOrderActionsBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        // Without a loaded order, only the sheet closes.
        if (activity.viewModel.order != null) {
            // The dialog gets the order's branch id and fast-service flag; the listener below runs
            // only after a slot is chosen.
            activity.openTimeSlotsDialog(
                pickupTime = null,
                laundryBranchId = activity.viewModel.order!!.laundryBranchId,
                isFastService = activity.viewModel.order!!.isFastService,
                listener = object : TimeSlotsDialog.OnTimeSelected {
                    override fun onTimeSelected(
                        pickupAt: String?,
                        selectedDay: Day,
                        selectedTime: Time,
                        tatServiceId: Int?
                    ) {
                        // first() throws if the list holds no date/time row, so this relies on
                        // the order having been loaded into the adapter.
                        val order =
                            activity.orderDetailsFastAdapter.adapterItems.filterIsInstance<ItemOrderDateTime>().first()

                        // The old pickup slot is kept before being overwritten, presumably so
                        // the view model can compare with or restore it.
                        activity.viewModel.previousCollectionTimeSlot = order.selectedPickup

                        // The patterns ask for labels like "Mar 5" for the day and "9 AM" for each
                        // end of the slot.
                        order.collectionDay = formatDate(selectedDay.date, "MMM d")
                        order.collectionFrom = AppDateTimeHelper.getHumanDateTime("h a", selectedTime.start)
                        order.collectionTo = AppDateTimeHelper.getHumanDateTime("h a", selectedTime.end)
                        // The chosen Time is kept on the row as well as its display strings.
                        order.withSelectedPickup(selectedTime)

                        // The row was changed in place, so the whole list is redrawn.
                        activity.orderDetailsFastAdapter.notifyAdapterDataSetChanged()
                        // A new pickup time changes which delivery days are valid, so defaults
                        // are requested from the new start.
                        activity.viewModel.getDefaultDeliveryDays(selectedTime.start)
                    }
                }
            )
        }
    }
}

/*
 * Handles a tap on reschedule delivery. It hides the actions sheet, then asks OrderDetailsActivity
 * to open the time slot dialog with the order's pickup start, branch id and fast-service flag.
 * When the user picks a slot, the chosen delivery day and hours are written into the order's
 * date-time row and the list is redrawn. Then the row's pickup and delivery slots are sent
 * together to the view model. When the view model holds no order, the tap only closes the sheet.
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
 * "Reschedule delivery" in the order actions sheet: closes the sheet, opens the time slot dialog
 * for a delivery after the current collection and saves both slots.
 */
class ReScheduleDeliveryClickListener(private val activity: OrderDetailsActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        // The sheet is hidden before the order check, so it closes even when there is nothing to
        // reschedule.
        activity.bottomSheetOrderActionsBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        if (activity.viewModel.order != null) {
            // The current pickup start limits the delivery slots offered to times after
            // collection.
            activity.openTimeSlotsDialog(
                pickupTime = activity.viewModel.order!!.pickupTime.start,
                laundryBranchId = activity.viewModel.order!!.laundryBranchId,
                isFastService = activity.viewModel.order!!.isFastService,
                listener = object : TimeSlotsDialog.OnTimeSelected {
                    override fun onTimeSelected(
                        pickupAt: String?,
                        selectedDay: Day,
                        selectedTime: Time,
                        tatServiceId: Int?
                    ) {
                        // Takes the first ItemOrderDateTime in the adapter. first() throws if the
                        // list holds none, so that row must be in the list before a slot can be
                        // chosen.
                        val order =
                            activity.orderDetailsFastAdapter.adapterItems.filterIsInstance<ItemOrderDateTime>().first()
                        // The day uses the pattern "MMM d" and the hours use "h a", so a day and
                        // hour show in a form like "Mar 5" and "2 PM".
                        order.deliveryDay = formatDate(selectedDay.date, "MMM d")
                        order.deliveryFrom = AppDateTimeHelper.getHumanDateTime("h a", selectedTime.start)
                        order.deliveryTo = AppDateTimeHelper.getHumanDateTime("h a", selectedTime.end)
                        // Besides the display texts, the row also gets the Time slot itself.
                        order.withSelectedDelivery(selectedTime)
                        // The row was changed in place, so the adapter must be told to redraw
                        // before the new texts appear.
                        activity.orderDetailsFastAdapter.notifyAdapterDataSetChanged()

                        // Both slots are sent together; the !! throws if no pickup or delivery
                        // slot has been set on the row.
                        activity.viewModel.updateTimeSlot(
                            order.selectedPickup!!,
                            order.selectedDelivery!!
                        )
                    }
                }
            )
        }
    }
}

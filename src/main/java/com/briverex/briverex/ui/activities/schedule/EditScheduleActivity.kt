/*
 * Lets the user edit one recurring schedule that arrives as a serialized extra, and then save or
 * delete it. The schedule is kept in `viewModel.selectedSchedule` and changed in place by the
 * time-slot dialog and the frequency bottom sheet. Each change records an id in the view model and
 * redraws the screen. Save and delete each start a view-model request and observe its `Resource`
 * stream to drive the progress bar, toasts and closing. `selectedSchedule` must be set before
 * `initViews`, because every fill and click handler dereferences it with `!!`.
 */
package com.briverex.briverex.ui.activities.schedule

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.datetime.AppDateTimeHelper
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.frequency.Frequency
import com.briverex.briverex.data.network.models.laundry.timeslots.Day
import com.briverex.briverex.data.network.models.laundry.timeslots.Time
import com.briverex.briverex.data.network.models.schedules.Schedule
import com.briverex.briverex.ui.base.BaseActivity
import com.briverex.briverex.ui.dialogs.frequency.ScheduleOrderConfigBottomSheet
import com.briverex.briverex.ui.dialogs.frequency.ScheduleOrderConfigCallback
import com.briverex.briverex.ui.dialogs.timeslot.TimeSlotsDialog
import kotlinx.android.synthetic.main.activity_edit_schedule.*
import org.koin.android.ext.android.inject

/**
 * Implements `ScheduleOrderConfigCallback` so the frequency bottom sheet, which is given `this` in
 * `fillScheduleConfig`, reports its result back through `onFrequencySelected` and
 * `onDismissSheet`.
 */
class EditScheduleActivity : BaseActivity(), ScheduleOrderConfigCallback {
    private val viewModel: EditScheduleViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_schedule)
        // With no extras, `selectedSchedule` keeps whatever value the view model already holds.
        if (intent.extras != null) {
            viewModel.selectedSchedule =
                intent.extras!!.getSerializable("mySchedule") as Schedule
        }
        // Every fill method and slot handler dereferences the schedule with `!!`, so without one
        // the screen closes at once instead of being set up.
        if (viewModel.selectedSchedule != null) {
            initViews()
            observeTimeSlotsChanges()
        } else {
            finish()
        }
    }

    private fun initViews() {
        imgClose.setOnClickListener {
            // `isAnyEditHappened` is set only by a slot or frequency selection, so closing without
            // edits skips the discard prompt.
            if (viewModel.isAnyEditHappened) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.action_discard)
                    .setMessage(R.string.discard_changes_message)
                    .setPositiveButton(R.string.action_discard) { di, _ ->
                        di.dismiss()
                        finish()
                    }
                    .setNegativeButton(R.string.keep_editing) { d, _ ->
                        d.dismiss()
                    }
                builder.show()
            } else {
                finish()
            }
        }
        txtDelete.setOnClickListener {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.action_delete_schedule)
                .setMessage(R.string.delete_schedule_message)
                .setPositiveButton(R.string.yes_delete) { d, _ ->
                    d.dismiss()
                    // The delete request is only started here, after confirmation, because
                    // `observeDeletions` both triggers the request and observes it.
                    observeDeletions()
                }
                .setNegativeButton(R.string.dialog_cancel) { d, _ ->
                    d.dismiss()
                }
            builder.show()
        }
        btnSaveChanges.setOnClickListener {
            // Disabling the button blocks repeat submissions while the update runs. Only a later
            // slot or frequency selection enables it again.
            btnSaveChanges.isEnabled = false
            observeUpdateSchedule()
        }
        layoutCollectionTime.setOnClickListener {
            // The collection row and arrow pass a null `pickupAt`, which puts the dialog in pickup
            // mode. The delivery row and arrow pass the current pickup start instead.
            openTimeSlotDialog(null)
        }
        imgCollectionArrow.setOnClickListener {
            openTimeSlotDialog(null)
        }
        layoutDeliveryTime.setOnClickListener {
            openTimeSlotDialog(viewModel.selectedSchedule!!.pickup!!.start)
        }
        imgDeliveryArrow.setOnClickListener {
            openTimeSlotDialog(viewModel.selectedSchedule!!.pickup!!.start)
        }
        // The text is filled after the listeners are attached, and the same fill methods run again
        // after every edit.
        fillScheduleConfig()
        fillTimeSlots()
    }

    private fun fillScheduleConfig() {
        // The name, description and keyword maps are indexed by the current language code, and a
        // missing translation shows as an empty string.
        val selectedScheduleConfig = viewModel.selectedSchedule!!.scheduledOrdersConfig!!
        val laundryName =
            viewModel.selectedSchedule!!.laundry!!.name!![LanguageSetting.getLanguage()] ?: ""
        var orderDescription = getDescription(
            selectedScheduleConfig.description!![LanguageSetting.getLanguage()] ?: "", laundryName
        )
        txtRepeatedType.text = selectedScheduleConfig.name!![LanguageSetting.getLanguage()] ?: ""
        txtRepeatedOrderDescription.text = orderDescription
        // The listener is attached again on each call, so after a frequency change the sheet opens
        // with the newly chosen config id.
        txtChange.setOnClickListener {
            val addFrequencyFragment = ScheduleOrderConfigBottomSheet(
                laundryName, selectedScheduleConfig.id,
                this@EditScheduleActivity
            )
            addFrequencyFragment.show(
                supportFragmentManager,
                "Frequency Sheet"
            )
        }
    }

    private fun fillTimeSlots() {
        val pickupTime = viewModel.selectedSchedule!!.pickup!!
        val deliveryTime = viewModel.selectedSchedule!!.delivery!!
        val scheduledOrdersConfig = viewModel.selectedSchedule!!.scheduledOrdersConfig
        // Pickup and delivery are each shown as a weekday, a day-month date and an hour range
        // built from their start and end strings.
        val pickupWeekday = AppDateTimeHelper.getHumanDateTime("E", pickupTime.start)
        val pickupDate = AppDateTimeHelper.getHumanDateTime("dd MMM", pickupTime.start)
        val pickupHours = AppDateTimeHelper.getStartEndDate(
            pickupTime.start, pickupTime.end, "h a"
        )
        val deliveryDate = AppDateTimeHelper.getHumanDateTime("dd MMM", deliveryTime.start)
        val deliveryWeekday = AppDateTimeHelper.getHumanDateTime("E", deliveryTime.start)
        val deliveryHours = AppDateTimeHelper
            .getStartEndDate(deliveryTime.start, deliveryTime.end, "h a")
        // Both rows use the same template, filled with the config keyword, the weekday and the
        // hour range. The "starting" lines below show only the first date.
        txtCollectionTime.text = String.format(
            getString(R.string.timeslot_schedule_value),
            scheduledOrdersConfig!!.keyword!![LanguageSetting.getLanguage()] ?: "", pickupWeekday, pickupHours
        )
        txtDeliveryTime.text = String.format(
            getString(R.string.timeslot_schedule_value),
            scheduledOrdersConfig.keyword!![LanguageSetting.getLanguage()] ?: "", deliveryWeekday, deliveryHours
        )
        txtStartingCollectionTime.text =
            String.format(getString(R.string.timeslot_starting_value), pickupDate)
        txtStartingDeliveryTime.text =
            String.format(getString(R.string.timeslot_starting_value), deliveryDate)
    }

    /**
     * Replaces every placeholder. For example, "Every week at {{laundry_name}}" with laundryName
     * "Sparkle" becomes "Every week at Sparkle".
     */
    private fun getDescription(description: String, laundryName: String): String? {
        return description.replace("{{laundry_name}}", laundryName)
    }

    /**
     * Each call observes a new stream from `deleteSchedule` for the activity's lifecycle. Loading
     * shows the progress bar and Finished hides it. Success shows a toast and closes the screen,
     * while Error shows the message and keeps the screen open.
     */
    fun observeDeletions() {
        viewModel.deleteSchedule()
            .observe(this, Observer { resource ->
                when (resource) {
                    is Resource.Success -> {
                        showToast(getString(R.string.schedule_deleted))
                        finish()
                    }
                    is Resource.Loading -> {
                        progressBar.visible()
                    }
                    is Resource.Error -> {
                        showToast(resource.message)
                    }
                    is Resource.Finished -> {
                        progressBar.gone()
                    }
                }
            })
    }


    /**
     * Follows the same Loading/Finished/Success/Error handling as deletion, but for the stream
     * returned by `updateSchedule`.
     */
    private fun observeUpdateSchedule() {
        viewModel.updateSchedule().observe(this, Observer { resource ->
            when (resource) {
                is Resource.Success -> {
                    showToast(getString(R.string.schedule_updated))
                    finish()
                }
                is Resource.Loading -> {
                    progressBar.visible()
                }
                is Resource.Error -> {
                    showToast(resource.message)
                }
                is Resource.Finished -> {
                    progressBar.gone()
                }
            }
        })
    }

    private fun observeTimeSlotsChanges() {
        // Only a true value redraws the slot rows; false values are ignored.
        viewModel.fillTimeSlotData.observe(this, Observer {
            if (it) fillTimeSlots()
        })
    }

    private fun openTimeSlotDialog(pickupAt: String?) {
        // A missing branch id falls back to 0 and a missing tat service id falls back to 1. Fast
        // service is read from the branch only in delivery mode (`pickupAt` non-null), and is
        // otherwise false.
        val dialog = TimeSlotsDialog(
            pickupAt,
            viewModel.selectedSchedule!!.laundryBranchId ?: 0,
            viewModel.selectedSchedule!!.tatServiceId ?: 1,
            if (pickupAt != null)
                viewModel.selectedSchedule!!.laundryBranch!!.hasFastService ?: false
            else false,
            true
        )
        dialog.setOnTimeSelectedListener(object :
            TimeSlotsDialog.OnTimeSelected {
            override fun onTimeSelected(
                type: String?,
                selectedDay: Day,
                selectedTime: Time,
                serviceId: Int?
            ) {
                // A null type means the pickup slot was picked, otherwise the delivery slot
                if (type == null) {
                    // A new pickup replaces the schedule's pickup slot in place, and its id is
                    // stored for the update. The view model is then asked for default delivery
                    // days from the new start.
                    viewModel.selectedSchedule!!.pickup = selectedTime
                    viewModel.updatedPickupTimeId = selectedTime.id
                    viewModel.getDefaultDeliveryDays(selectedTime.start)
                    fillTimeSlots()
                } else {
                    viewModel.selectedSchedule!!.delivery = selectedTime
                    viewModel.updatedDeliveryTimeId = selectedTime.id
                    fillTimeSlots()
                }
                // `updatedTatServiceId` is overwritten even with null, while the schedule's own
                // `tatServiceId` keeps its old value when `serviceId` is null.
                viewModel.updatedTatServiceId = serviceId
                if (serviceId != null) {
                    viewModel.selectedSchedule!!.tatServiceId = serviceId
                }
                dialog.dismiss()
                // Any slot choice counts as an edit, so Save becomes available and closing will
                // ask before discarding.
                btnSaveChanges.isEnabled = true
                viewModel.isAnyEditHappened = true
            }
        })
        dialog.show(supportFragmentManager, "TimeSlotsDialog")
    }

    /**
     * Dismissing the sheet without a choice changes nothing.
     */
    override fun onDismissSheet() {

    }

    override fun onFrequencySelected(frequency: Frequency?) {
        // The chosen frequency replaces the schedule's config, and its id (or null) is kept for
        // the update. Both fill methods run again because the slot rows also show the config
        // keyword.
        viewModel.selectedSchedule!!.scheduledOrdersConfig = frequency
        if (frequency != null) {
            viewModel.updatedConfigFrequencyId = frequency.id
        } else {
            viewModel.updatedConfigFrequencyId = null
        }
        btnSaveChanges.isEnabled = true
        viewModel.isAnyEditHappened = true
        fillScheduleConfig()
        fillTimeSlots()
    }
}

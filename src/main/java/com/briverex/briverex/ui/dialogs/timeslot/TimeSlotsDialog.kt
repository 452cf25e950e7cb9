/*
 * Lets the user pick a day and then a time slot for a collection or delivery, and optionally
 * switch between express and normal service. onViewCreated sets up two horizontal lists, gives the
 * view model the branch and service ids, and asks it for days. The days observer builds the day
 * items and highlights the first one, which stores the selected day and asks for times. The times
 * observer splits the slots into a morning group and an afternoon/night group and shows one of
 * them. The selection lives in the two position fields and in viewModel.selectedDay/selectedTime,
 * and Done hands it to the listener from setOnTimeSelectedListener.
 */
package com.briverex.briverex.ui.dialogs.timeslot

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.bumptech.glide.Glide
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.datetime.AppDateTimeHelper
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.invisible
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.frequency.Frequency
import com.briverex.briverex.data.network.models.laundry.timeslots.Day
import com.briverex.briverex.data.network.models.laundry.timeslots.Time
import com.briverex.briverex.ui.adapters.items.timeslot.ItemDay
import com.briverex.briverex.ui.adapters.items.timeslot.ItemTime
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import kotlinx.android.synthetic.main.dialog_time_slots.view.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.Calendar

/**
 * Settings are passed through constructor properties, not arguments, so they are not restored on
 * recreation (see onCreate). A non-null pickupAt switches the wording to delivery and is handed
 * back unchanged in the callback.
 */
class TimeSlotsDialog(
    var pickupAt: String? = null,
    var laundryBranchId: Int = 0,
    var tatServiceId: Int = 0,
    var isShowExpressService: Boolean = false,
    var isUpdateSchedule: Boolean = false,
    var selectedFrequency: Frequency? = null,
): DialogFragment() {

    /**
     * The view model is resolved lazily on first use, which happens in onViewCreated.
     */
    private val viewModel by lazy { getViewModel<TimeSlotsViewModel>() }

    private lateinit var datesItemAdapter: ItemAdapter<IItem<*, *>>
    private lateinit var datesFastItemAdapter: FastAdapter<IItem<*, *>>
    /**
     * Rebuilt from scratch on each days emission and then copied into datesItemAdapter.
     */
    private val datesItemList = arrayListOf<IItem<*, *>>()

    private lateinit var timeSlotsItemAdapter: ItemAdapter<IItem<*, *>>
    private lateinit var timeSlotsFastItemAdapter: FastAdapter<IItem<*, *>>

    /**
     * Each list is filled by the times observer, split by the hour the slot starts. Only one list
     * is shown in timeSlotsItemAdapter at a time, and changeHighlightTime swaps between them.
     */
    private val morningTimeSlotsItemList = arrayListOf<IItem<*, *>>()
    private val nightTimeSlotsItemList = arrayListOf<IItem<*, *>>()

    /**
     * Stays -1 until highlightDayItem first runs. The days observer always highlights index 0, so
     * after the first emission it points at a real item.
     */
    private var selectedDateTimeSlotPosition = -1
    private var selectedTimeSlotPosition = -1

    private var onTimeSelected: OnTimeSelected? = null

    /**
     * Tracks the express switch. It is written back to the data manager on Done only when
     * isUpdateSchedule is false.
     */
    private var isFastService = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system, it has lost what its screen handed it, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_time_slots, container, false)
    }

    /**
     * Builds a plain untitled Dialog around an empty RelativeLayout. DialogFragment later sets the
     * layout inflated in onCreateView as its content. The transparent, full-width, bottom-gravity
     * window makes the layout's own rounded background show at the screen bottom.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = RelativeLayout(activity)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        dialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setGravity(Gravity.BOTTOM)
        }

        // A touch outside closes the dialog only when the fragment is cancelable.
        dialog.setCanceledOnTouchOutside(isCancelable)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initDaysRecycler()
        initTimeSlotsRecycler()

        // Starts from the stored express preference. In update mode the switch is set from
        // tatServiceId instead, and isFastService only changes later if the switch is toggled.
        isFastService = viewModel.dataManager.isExpressService()
        requireView().txtDateTimeTitle.text = String.format(getString(R.string.timeslot_dialog_title), if (pickupAt != null) getString(R.string.delivery) else getString(
            R.string.collection))
        // With a frequency, the second argument is its keyword for the current app language. This
        // assumes the keyword map is non-null, because the !! throws otherwise. A null value for
        // the language key just yields null.
        requireView().txtTimeSlotType.text = getString(R.string.timeslot_type, if (pickupAt != null) getString(R.string.delivery) else getString(R.string.collection),
            if (selectedFrequency != null) selectedFrequency!!.keyword!![LanguageSetting.getLanguage()] else getString(R.string.on_timeslot)
        )

        if(isShowExpressService)
            changeExpressSwitchVisibility(View.VISIBLE)
        else
            changeExpressSwitchVisibility(View.GONE)

        // This must run before getDays so the view model already has the pickup, branch and
        // service ids when it fetches.
        viewModel.initData(
            pickupAt,
            laundryBranchId,
            tatServiceId
        )

        // The initial switch state is set before the change listener below is attached, so this
        // assignment does not clear the lists or trigger a second getDays.
        if(isUpdateSchedule) {
            requireView().swExpressDelivery.isChecked = tatServiceId == Constants.DeliveryType.EXPRESS_DELIVERY.id
        } else {
            requireView().swExpressDelivery.isChecked = viewModel.dataManager.isExpressService()
        }

        // The result arrives asynchronously through the liveSelectedDays observer set up in
        // initDaysRecycler.
        viewModel.getDays()

        // Done does nothing until a listener is set, a day and a time are selected and the view
        // model's tatServiceId is positive. The dialog stays open in that case.
        requireView().btnDone.setOnClickListener {
            if(
                onTimeSelected != null &&
                viewModel.selectedDay != null &&
                viewModel.selectedTime != null &&
                viewModel.tatServiceId > 0
            ) {
                if(!isUpdateSchedule) viewModel.dataManager.setExpressService(isFastService)
                onTimeSelected?.onTimeSelected(
                    pickupAt = pickupAt,
                    selectedDay = viewModel.selectedDay!!,
                    selectedTime = viewModel.selectedTime!!,
                    tatServiceId = if(viewModel.tatServiceId != tatServiceId) viewModel.tatServiceId else null
                )

                dismiss()
            }
        }

        // Each tab reloads the time list from its own group and auto-selects its first slot.
        requireView().layoutMorningTime.setOnClickListener {
            changeHighlightTime(true)
        }

        requireView().layoutNightTime.setOnClickListener {
            changeHighlightTime(false)
        }

        // Both branches clear the lists and refetch days with the new service id. The next days
        // emission re-highlights the first day, which refetches times, so the whole selection
        // restarts.
        requireView().swExpressDelivery.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked) {
                datesItemAdapter.clear()
                timeSlotsItemAdapter.clear()

                isFastService = true
                viewModel.tatServiceId = Constants.DeliveryType.EXPRESS_DELIVERY.id
                viewModel.getDays()
            } else {
                datesItemAdapter.clear()
                timeSlotsItemAdapter.clear()

                isFastService = false
                viewModel.tatServiceId = Constants.DeliveryType.NORMAL_DELIVERY.id
                viewModel.getDays()
            }
        }
    }

    private fun changeExpressSwitchVisibility(visibilityType: Int) {
        requireView().layoutExpressDelivery.visibility = visibilityType
    }

    fun setOnTimeSelectedListener(onTimeSelected: OnTimeSelected) {
        this.onTimeSelected = onTimeSelected
    }

    /**
     * Day clicks are routed through the selectDayTimeSlot hook. Only the row's layoutTimeSlotDay
     * view reacts to taps.
     */
    private fun initDaysRecycler() {
        datesItemAdapter = ItemAdapter()
        datesFastItemAdapter = FastAdapter.with<IItem<*, *>, ItemAdapter<IItem<*, *>>>(datesItemAdapter).withEventHook(selectDayTimeSlot)

        requireView().recyclerDates.let {
            with(it) {
                itemAnimator = DefaultItemAnimator()
                adapter = datesFastItemAdapter
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            }
        }

        // Day labels use the "E" pattern for the weekday and "dd MMM" for the date. The date is
        // hidden when a frequency was given. Today and tomorrow are flagged from the same parsed
        // date.
        viewModel.liveSelectedDays.observe(this, {
            datesItemList.clear()
            it.map { dates ->
                datesItemList.add(
                    ItemDay()
                        .withDayText(AppDateTimeHelper.getHumanDateTime("E", dates.date))
                        .withDate(AppDateTimeHelper.getHumanDateTime("dd MMM", dates.date))
                        .withDay(dates)
                        .withShowDate(selectedFrequency == null)
                        .withIsToday(AppDateTimeHelper.isToday(AppDateTimeHelper.getDateTimeFromDate(dates.date).toDate()))
                        .withIsTomorrow(AppDateTimeHelper.isTomorrow(AppDateTimeHelper.getDateTimeFromDate(dates.date).toDate()))
                )
            }

            // The adapter is cleared before adding, so a re-emission replaces the list rather than
            // appending to it.
            datesItemAdapter.clear()
            datesItemAdapter.add(datesItemList)

            // The first real data hides the loading shimmer for the dates row.
            requireView().shimmerDate.hideShimmer()
            requireView().dateShimmerItems.setBackgroundColor(0)
            requireView().dateShimmerItems.gone()

            // Auto-selects the first day, which also requests its times. This expects at least one
            // day, since indexing an empty list throws.
            highlightDayItem(datesFastItemAdapter, 0, datesItemList[0])
        })
    }

    /**
     * The time position starts at 0 so the first reset and highlight work on the first slot.
     */
    private fun initTimeSlotsRecycler() {
        timeSlotsItemAdapter = ItemAdapter()
        timeSlotsFastItemAdapter = FastAdapter.with<IItem<*, *>, ItemAdapter<IItem<*, *>>>(timeSlotsItemAdapter).withEventHooks(arrayListOf(selectTimeSlot))
        selectedTimeSlotPosition = 0

        requireView().recyclerTimes.let {
            with(it) {
                itemAnimator = DefaultItemAnimator()
                adapter = timeSlotsFastItemAdapter
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            }
        }

        viewModel.liveSelectedTimes.observe(this, { times ->
            morningTimeSlotsItemList.clear()
            nightTimeSlotsItemList.clear()

            // Defaults the selection to the first slot before any highlight. Like the days
            // observer, this expects a non-empty list.
            viewModel.selectedTime = times[0]
            times.map { time ->
                val cal = Calendar.getInstance()
                cal.time = AppDateTimeHelper.getDateTimeFromDate(time.start).toDate()
                // Slots are bucketed by the start hour on the device's calendar. For example,
                // 09:30 gives 9, which goes to morning, and 12:00 gives 12, which goes to night.
                // HOUR_OF_DAY only ranges over 0..23, so the else branch is never taken.
                when (cal.get(Calendar.HOUR_OF_DAY)) {
                    in 0..11 -> {
                        morningTimeSlotsItemList.add(
                            ItemTime()
                                .withTimeSlot(AppDateTimeHelper.getStartEndDate(time.start, time.end, "hh:mm"))
                                .withTime(time)
                        )
                    }
                    in 12..23 -> {
                        nightTimeSlotsItemList.add(
                            ItemTime()
                                .withTimeSlot(AppDateTimeHelper.getStartEndDate(time.start, time.end, "hh:mm"))
                                .withTime(time)
                        )
                    }
                    else -> Unit
                }
            }

            // With no morning slots, the night group is shown and selected and the morning tab is
            // removed. The night tab is made invisible rather than gone, so it keeps its space in
            // the layout.
            if(morningTimeSlotsItemList.isNotEmpty()) {
                changeHighlightTime(true)
                requireView().layoutMorningTime.visible()
            } else {
                changeHighlightTime(false)
                requireView().layoutMorningTime.gone()
            }
            if(nightTimeSlotsItemList.isNotEmpty()) {
                requireView().layoutNightTime.visible()
            } else requireView().layoutNightTime.invisible()
        })
    }

    /**
     * Styles the two tabs, then swaps the time list to the chosen group and highlights its first
     * slot, which sets viewModel.selectedTime. If the chosen group is empty, the shimmer stays and
     * selectedTime keeps its earlier value.
     */
    private fun changeHighlightTime(isMorning: Boolean) {
        if(isMorning) {
            requireView().layoutMorningTime.setBackgroundResource(R.drawable.rounded_full_black_layout_selected)
            requireView().layoutNightTime.setBackgroundResource(R.drawable.rounded_full_grey_layout)
            Glide.with(this).load(R.drawable.ic_sun_selected).into(requireView().imgSun)
            Glide.with(this).load(R.drawable.ic_moon_unselected).into(requireView().imgMoon)

            requireView().txtMorning.setTextAppearance(R.style.BodyImportantWhite)
            requireView().txtNight.setTextAppearance(R.style.BodyImportantBlack)

            // The reset runs before clear because the stored position indexes the items currently
            // in the adapter. The ItemTime objects live on in the morning and night lists, so
            // un-styling them here means they show unselected when the group is loaded again.
            resetSelectedTimeItem()
            timeSlotsItemAdapter.clear()
            timeSlotsItemAdapter.add(morningTimeSlotsItemList)

            if(timeSlotsItemAdapter.itemList.size() > 0) {
                requireView().shimmerTime.hideShimmer()
                requireView().timeShimmerItems.setBackgroundColor(0)
                requireView().timeShimmerItems.gone()

                highlightTimeItem(timeSlotsFastItemAdapter, 0, timeSlotsItemAdapter.getAdapterItem(0))
            }
        } else {
            requireView().layoutMorningTime.setBackgroundResource(R.drawable.rounded_full_grey_layout)
            requireView().layoutNightTime.setBackgroundResource(R.drawable.rounded_full_black_layout_selected)
            Glide.with(this).load(R.drawable.ic_sun_unselected).into(requireView().imgSun)
            Glide.with(this).load(R.drawable.ic_moon_selected).into(requireView().imgMoon)

            requireView().txtMorning.setTextAppearance(R.style.BodyImportantBlack)
            requireView().txtNight.setTextAppearance(R.style.BodyImportantWhite)

            resetSelectedTimeItem()
            timeSlotsItemAdapter.clear()
            timeSlotsItemAdapter.add(nightTimeSlotsItemList)

            if(timeSlotsItemAdapter.itemList.size() > 0) {
                requireView().shimmerTime.hideShimmer()
                requireView().timeShimmerItems.setBackgroundColor(0)
                requireView().timeShimmerItems.gone()

                highlightTimeItem(timeSlotsFastItemAdapter, 0, timeSlotsItemAdapter.getAdapterItem(0))
            }
        }
    }

    /**
     * The range check skips the reset for -1 or for a position past the current item count. It
     * only changes item fields without notifying, because the callers remove these items right
     * after.
     */
    private fun resetSelectedTimeItem() {
        if (selectedTimeSlotPosition in 0 until timeSlotsItemAdapter.adapterItemCount) {
            (timeSlotsItemAdapter.getAdapterItem(selectedTimeSlotPosition) as ItemTime)
                .withTimeSlotStyle(R.style.BodyImportantBlack)
                .withBackgroundColor(R.drawable.rounded_grey_timeslot)
        }
    }

    /**
     * Stores the position, restyles and redraws the item, then records its day and requests that
     * day's times. The reply refills both time groups through the liveSelectedTimes observer.
     */
    private fun highlightDayItem(
        fastAdapter: FastAdapter<IItem<*, *>>,
        position: Int,
        item: IItem<*, *>
    ) {
        selectedDateTimeSlotPosition = position
        with(item as ItemDay) {
            withDayStyle(R.style.BodyImportantWhite)
            withDateStyle(R.style.CaptionWhite)
            withBackgroundColor(R.drawable.rounded_grey_timeslot_selected)
            fastAdapter.notifyAdapterItemChanged(selectedDateTimeSlotPosition)

            viewModel.selectedDay = day
            viewModel.getTimes()
        }
    }

    /**
     * Unlike the day version, this only records the slot in the view model and fetches nothing.
     */
    private fun highlightTimeItem(
        fastAdapter: FastAdapter<IItem<*, *>>,
        position: Int,
        item: IItem<*, *>
    ) {
        selectedTimeSlotPosition = position
        with(item as ItemTime) {
            withTimeSlotStyle(R.style.BodyImportantWhite)
            withBackgroundColor(R.drawable.rounded_grey_timeslot_selected)
            fastAdapter.notifyAdapterItemChanged(selectedTimeSlotPosition)

            viewModel.selectedTime = time
        }
    }

    /**
     * The hook binds to the row's inner layoutTimeSlotDay view, so taps elsewhere in the row are
     * not delivered.
     */
    private val selectDayTimeSlot = object: ClickEventHook<IItem<*, *>>(){
        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>
        ) {
            handleDaySelection(fastAdapter, position, item)
        }

        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return viewHolder.itemView.findViewById<ConstraintLayout>(R.id.layoutTimeSlotDay)
        }
    }

    private val selectTimeSlot = object: ClickEventHook<IItem<*, *>>(){
        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>
        ) {
            handleTimeSelection(fastAdapter, position, item)
        }

        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return viewHolder.itemView.findViewById<ConstraintLayout>(R.id.layoutTimeSlotTime)
        }
    }

    /**
     * Tapping the day that is already selected changes nothing, so times are not refetched.
     * Otherwise the old item is restyled and redrawn before the new one is highlighted.
     */
    private fun handleDaySelection(fastAdapter: FastAdapter<IItem<*, *>>, position: Int, item: IItem<*, *>) {
        val previousSelectedItem = fastAdapter.getItem(selectedDateTimeSlotPosition) as ItemDay
        if (selectedDateTimeSlotPosition != position) {
            // Turn Off the Previous Selected item
            previousSelectedItem.withDayStyle(R.style.BodyImportantBlack)
                .withDateStyle(R.style.CaptionBlack)
                .withBackgroundColor(R.drawable.rounded_grey_timeslot)
            fastAdapter.notifyAdapterItemChanged(selectedDateTimeSlotPosition)

            // Highlight the Selected item
            highlightDayItem(fastAdapter, position, item)
        }
    }

    /**
     * Works the same as the day handler, but the previous position refers to the current group in
     * the adapter, which changeHighlightTime keeps pointing at the auto-selected first slot.
     */
    private fun handleTimeSelection(fastAdapter: FastAdapter<IItem<*, *>>, position: Int, item: IItem<*, *>) {
        val previousSelectedItem = fastAdapter.getItem(selectedTimeSlotPosition) as ItemTime
        if (selectedTimeSlotPosition != position) {
            // Turn Off the Previous Selected item
            previousSelectedItem.withTimeSlotStyle(R.style.BodyImportantBlack)
                .withBackgroundColor(R.drawable.rounded_grey_timeslot)
            fastAdapter.notifyAdapterItemChanged(selectedTimeSlotPosition)

            // Highlight the Selected item
            highlightTimeItem(fastAdapter, position, item)
        }
    }

    /**
     * Receives the chosen day and slot. A null tatServiceId means the service type was left
     * unchanged.
     */
    interface OnTimeSelected {
        fun onTimeSelected(
            pickupAt: String?,
            selectedDay: Day,
            selectedTime: Time,
            tatServiceId: Int?
        )
    }
}

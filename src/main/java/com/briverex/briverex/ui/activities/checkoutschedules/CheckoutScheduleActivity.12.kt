package com.briverex.briverex.ui.activities.checkoutschedules

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.akexorcist.localizationactivity.LanguageSetting
import com.apptimize.Apptimize
import com.google.android.gms.maps.OnMapReadyCallback
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.datetime.AppDateTimeHelper
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.laundry.timeslots.DeepLinkDateTime
import com.briverex.briverex.ui.base.BaseActivity
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import kotlinx.android.synthetic.main.activity_checkout_schedule.*

class CheckoutScheduleActivity : BaseActivity(), OnMapReadyCallback {

    // -1 means no frequency has been chosen yet.
    private var selectedFrequencyPosition = -1
    lateinit var itemAdapter: ItemAdapter<IItem<*, *>>
    private lateinit var fastItemAdapter: FastAdapter<IItem<*, *>>
    private var items = ArrayList<IItem<*, *>>()

    // Highlights the frequency the user taps in the frequency list
    private val selectFrequency = object : ClickEventHook<IItem<*, *>>() {
        // Only the frequency items' layout receives this click hook; other item types return null
        // and get no handler.
        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return if (viewHolder is CheckoutScheduleFrequencyItem.ViewHolder) {
                viewHolder.frequencyLayout
            } else null
        }

        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>
        ) {
            highlightFrequencyItem(fastAdapter, position, item)
        }

    }

    // Clears the loading placeholders and enables checkout. It runs on every time-slot update, so
    // it must stay idempotent.
    private fun removeShimmer() {
        collectionShimmer.hideShimmer()
        deliveryShimmer.hideShimmer()
        shimmerAddressName.hideShimmer()
        shimmerAddressDetails.hideShimmer()
        // Resource id 0 removes the placeholder background.
        shimmerItemCode.setBackgroundResource(0)
        txtDeliveryDayAndTime.setBackgroundColor(Color.TRANSPARENT)
        txtArea.setBackgroundColor(Color.TRANSPARENT)
        txtAreaDescription.setBackgroundColor(Color.TRANSPARENT)
        setUserAddress()
        btnCheckout.isButtonEnabled = true
    }

    private fun removeShimmerPayment() {
        collectionShimmerPaymentSection.hideShimmer()
        shimmerItemOne.gone()
        shimmerItemTwo.setBackgroundColor(Color.TRANSPARENT)
        shimmerItemThree.setBackgroundColor(Color.TRANSPARENT)
        shimmerItemTwo.gone()
        shimmerItemThree.gone()
    }

    private fun updateTimeSlotValues(defaultSelectedTimeSlot: DeepLinkDateTime) {

        val pickupDay = defaultSelectedTimeSlot.pickupDay
        val deliveryDay = defaultSelectedTimeSlot.deliveryDay
        val pickupTime = defaultSelectedTimeSlot.pickupTime
        val deliveryTime = defaultSelectedTimeSlot.deliveryTime

        val pickupDayName = AppDateTimeHelper.getHumanDateTime("E", pickupDay.date)
        // An empty delivery day yields empty strings, so the timing text is still formatted but
        // with blank day and date parts.
        val deliveryDayName = if (deliveryDay.isEmpty()) "" else AppDateTimeHelper.getHumanDateTime("E", deliveryDay.date)
        var pickupDate = AppDateTimeHelper.getHumanDateTime("dd MMM", pickupDay.date)
        var deliveryDate = if (deliveryDay.isEmpty()) "" else AppDateTimeHelper.getHumanDateTime("dd MMM", deliveryDay.date)
        val pickupRangeDate = AppDateTimeHelper.getStartEndDate(pickupTime.start, pickupTime.end, "h a")
        val deliveryRangeDate = if (deliveryTime.isEmpty()) "" else AppDateTimeHelper.getStartEndDate(deliveryTime.start, deliveryTime.end, "h a")

        // When a frequency is selected, both dates shift forward by its intervalBetweenOrders in
        // minutes; e.g. an interval of 10080 moves a 03 Mar pickup to 10 Mar. The day names and
        // hour ranges are not shifted.
        viewModel.selectedFrequency?.intervalBetweenOrders?.let { intervalBetweenOrders ->
            val newCollectionDate = AppDateTimeHelper.getDateTimeFromDate(pickupTime.start).plusMinutes(intervalBetweenOrders)
            pickupDate = AppDateTimeHelper.getHumanDateTime("dd MMM", newCollectionDate)

            // The delivery date is derived from the end of the delivery slot, while the pickup
            // date uses the start of the pickup slot.
            val newDeliveryDate = AppDateTimeHelper.getDateTimeFromDate(deliveryTime.end).plusMinutes(intervalBetweenOrders)
            deliveryDate = AppDateTimeHelper.getHumanDateTime("dd MMM", newDeliveryDate)
        }

        removeShimmer()

        // The switch listener is attached only when the feature flag is on and the branch allows
        // repeated orders. The non-null assertion fails if the laundry or its branch is null.
        if (Apptimize.isFeatureFlagOn("schedule_checkout") && viewModel.laundry?.laundryBranch!!.showRepeatedOrders) {
            handleRepeatedOrder()
            swRepeatedOrder.isEnabled = true
        }

        // With the switch off, the plain one-off timing is shown. With it on, the frequency
        // keyword replaces the day-name slot of the same string, and the shifted dates move into
        // the description lines.
        if (!swRepeatedOrder.isChecked) {
            imgTimingRepeatedCollection.gone()

            imgTimingRepeatedDelivery.gone()

            txtDeliveryDescriptionSchedule.gone()

            txtCollectionDescriptionSchedule.gone()

            shimmerItemCode.text = getString(
                R.string.collection_delivery_timing,
                pickupDayName, pickupDate,
                pickupRangeDate
            )

            txtDeliveryDayAndTime.text = getString(
                R.string.collection_delivery_timing,
                deliveryDayName, deliveryDate,
                deliveryRangeDate
            )
        } else {
            imgTimingRepeatedCollection.visible()

            imgTimingRepeatedDelivery.visible()

            txtDeliveryDescriptionSchedule.visible()

            txtCollectionDescriptionSchedule.visible()

            shimmerItemCode.text = getString(
                R.string.collection_delivery_timing,
                viewModel.selectedFrequency!!.keyword!![LanguageSetting.getLanguage()] ?: "",
                pickupDayName,
                pickupRangeDate
            )

            txtDeliveryDayAndTime.text = getString(
                R.string.collection_delivery_timing,
                viewModel.selectedFrequency!!.keyword!![LanguageSetting.getLanguage()] ?: "",
                deliveryDayName,
                deliveryRangeDate
            )

            txtCollectionDescriptionSchedule.text =
                getString(
                    R.string.upcoming_collection_date,
                    pickupDate
                )

            txtDeliveryDescriptionSchedule.text =
                getString(
                    R.string.upcoming_delivery_date,
                    deliveryDate
                )
        }
    }

    private fun handleRepeatedOrder() {
        swRepeatedOrder.setOnCheckedChangeListener { _, isChecked ->
            switchCheckListener(isChecked)
        }
    }

    private fun switchCheckListener(isChecked: Boolean) {
        try {
            // The layout change is animated before the frequency row is shown or hidden.
            TransitionManager.beginDelayedTransition(parentLayout)
            recyclerFrequencies.scrollToPosition(0)
            if (isChecked) {
                // With no earlier choice, the first frequency is highlighted. This assumes items
                // is non-empty; otherwise the index throws and the catch below swallows it.
                val lastItemChecked = if (selectedFrequencyPosition > -1) selectedFrequencyPosition else 0
                val item = items[lastItemChecked]
                highlightFrequencyItem(fastItemAdapter, lastItemChecked, item)
                layoutFrequencySelected.visible()
            } else {
                layoutFrequencySelected.gone()
                // Clearing the frequency stops updateTimeSlotValues from applying the interval
                // shift.
                viewModel.selectedFrequency = null
            }

            // Redraws the timing text from the current default slot. A missing value throws and is
            // swallowed by the empty catch, leaving the previous text in place.
            updateTimeSlotValues(viewModel.defaultSelectedTime.value!!)
        } catch (e: Exception) { }

    }

    private fun initFrequencyScheduleRecycler() {
        itemAdapter = ItemAdapter()
        fastItemAdapter = FastAdapter.with(itemAdapter)

        val eventHooks = arrayListOf(selectFrequency)
        fastItemAdapter.withEventHooks(eventHooks)
        recyclerFrequencies.apply {
            itemAnimator = DefaultItemAnimator()
            adapter = fastItemAdapter
            // The frequency list scrolls horizontally.
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)
        }
    }

}

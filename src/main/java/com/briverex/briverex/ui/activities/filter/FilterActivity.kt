/*
 * Builds the filter screen for one group and stores each choice in the shared dataManager as soon
 * as it is tapped. FilterViewModel supplies the filter rows, payment rows and day and time slots,
 * which this activity draws in six lists, running viewModel.init again after each stored change.
 * Slot picking is a chain: a collection day loads its times, a collection time loads delivery
 * days, a delivery day loads delivery times, and a delivery time turns the date filter on. Apply
 * flags the filter as enabled and restarts Home as a new task with IS_REFRESH.
 */
package com.briverex.briverex.ui.activities.filter

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.datetime.AppDateTimeHelper
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.groups.Group
import com.briverex.briverex.data.network.models.laundry.timeslots.Day
import com.briverex.briverex.data.network.models.laundry.timeslots.Time
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.adapters.items.filter.ItemFilter
import com.briverex.briverex.ui.adapters.items.filter.payments.ItemPaymentOption
import com.briverex.briverex.ui.adapters.items.timeslot.ItemDay
import com.briverex.briverex.ui.adapters.items.timeslot.ItemTime
import com.briverex.briverex.ui.base.BaseActivity
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.OnClickListener
import kotlinx.android.synthetic.main.activity_filter.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Filter and sort the store list of one group: sort order, express service, collection and
 * delivery slots, payment methods, discounts, JC delivery and laundry bag. Every choice is stored
 * at once; Apply reloads Home with them.
 */
class FilterActivity : BaseActivity() {

    private val viewModel: FilterViewModel by viewModel()

    /**
     * One adapter per list, so setNewList on one list never touches another's items.
     */
    private val filterAdapter = FastItemAdapter<IItem<*, *>>()
    private val paymentsAdapter = FastItemAdapter<IItem<*, *>>()
    private val collectionDaysAdapter = FastItemAdapter<IItem<*, *>>()
    private val collectionTimesAdapter = FastItemAdapter<IItem<*, *>>()
    private val deliveryDaysAdapter = FastItemAdapter<IItem<*, *>>()
    private val deliveryTimesAdapter = FastItemAdapter<IItem<*, *>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)
        showBack(true)
        setTitle(R.string.title_activity_filter)

        // The group arrives as a Serializable extra keyed by Group's full class name; without the
        // extra it stays null, and the car-wash check on Apply is then false.
        viewModel.selectedGroup = intent.getSerializableExtra(Group::class.java.name) as Group?
        viewModel.setDeliveryTitle(getString(R.string.text_today), getString(R.string.text_tomorrow))

        // Day and time lists scroll horizontally, and the filter and payment lists vertically;
        // each list's clicks go to its own listener below.
        initList(listFilter, filterAdapter, RecyclerView.VERTICAL, onFilterClick)
        initList(listPayments, paymentsAdapter, RecyclerView.VERTICAL, onPaymentClick)
        initList(listCollectionDays, collectionDaysAdapter, RecyclerView.HORIZONTAL, onCollectionDayClick)
        initList(listCollectionTimes, collectionTimesAdapter, RecyclerView.HORIZONTAL, onCollectionTimeClick)
        initList(listDeliveryDays, deliveryDaysAdapter, RecyclerView.HORIZONTAL, onDeliveryDayClick)
        initList(listDeliveryTimes, deliveryTimesAdapter, RecyclerView.HORIZONTAL, onDeliveryTimeClick)
        // The date and payment sections start hidden and open from their rows in the filter list.
        layoutDates.gone()
        layoutPayments.gone()

        bindViewModel()

        btnResetDates.setOnClickListener {
            // Reset drops every stored collection and delivery slot and turns the date filter off,
            // then loads collection days again from scratch.
            viewModel.dataManager.removeCollectionAndDeliveryDateAndTimesFilter()
            viewModel.dataManager.setDateFilterEnabled(false)
            hideDeliverySlots()
            collectionTimesAdapter.clear()
            viewModel.init()
            // The start argument is empty here; onCollectionTimeClick passes the chosen collection
            // time's start instead.
            viewModel.fetchDays(serviceId(), zoneId(), "", false)
        }

        btnApply.setOnClickListener {
            // Only Apply sets this flag; leaving with back skips it, although the choices already
            // stored stay stored.
            viewModel.dataManager.setFilterEnabled(true)
            viewModel.logFilterMixpanel()
            // A global flag, set only for a car-wash group and never reset on this screen.
            if (viewModel.selectedGroup?.isCarWash() == true) Constants.CAR_WASH_FILTER_SELECTED = true
            // CLEAR_TASK replaces the whole stack with a new Home that receives IS_REFRESH as
            // true.
            startActivity(
                Intent(this, HomeActivity::class.java)
                    .putExtra(HomeActivity.IS_REFRESH, true)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            finish()
        }

        // First fill of the filter rows; the same call follows every handled change below.
        viewModel.init()
    }

    private fun initList(
        list: RecyclerView,
        adapter: FastItemAdapter<IItem<*, *>>,
        orientation: Int,
        onClick: OnClickListener<IItem<*, *>>
    ) {
        adapter.withOnClickListener(onClick)
        list.layoutManager = LinearLayoutManager(this, orientation, false)
        list.adapter = adapter
    }

    private fun bindViewModel() {
        // filterNotNull removes null entries before the list reaches the adapter.
        viewModel.showFilterItems.observe(this, Observer { filterAdapter.setNewList(it.filterNotNull()) })
        viewModel.showPaymentItems.observe(this, Observer { paymentsAdapter.setNewList(it.filterNotNull()) })
        // Two separate flags drive the loader, and a false on either is ignored, so only a true on
        // hideDateLoader hides it.
        viewModel.showDateLoader.observe(this, Observer { if (it) dateLoader.visible() })
        viewModel.hideDateLoader.observe(this, Observer { if (it) dateLoader.gone() })

        viewModel.showCollectionDays.observe(this, Observer {
            // it.id is passed as the selected id, so the day with that id is highlighted.
            collectionDaysAdapter.setNewList(dayItems(it.days, it.id))
        })
        viewModel.showCollectionTimes.observe(this, Observer {
            collectionTimesAdapter.setNewList(timeItems(it.times, it.id))
        })
        viewModel.showDeliveryDays.observe(this, Observer {
            deliveryDaysAdapter.setNewList(dayItems(it.days, it.id))
        })
        // The delivery title and days only become visible here; hideDeliverySlots hides them
        // again.
        viewModel.showDeliveryDate.observe(this, Observer {
            if (it) {
                txtDeliveryTitle.visible()
                listDeliveryDays.visible()
            }
        })
        viewModel.showDeliveryTimes.observe(this, Observer {
            deliveryTimesAdapter.setNewList(timeItems(it.times, it.id))
        })
        viewModel.showDeliveryTime.observe(this, Observer { if (it) listDeliveryTimes.visible() })
    }

    /**
     * The slot whose id matches the stored one is highlighted.
     */
    private fun dayItems(days: List<Day>, selectedId: Int): List<IItem<*, *>> = days.map { day ->
        val dateTime = AppDateTimeHelper.getDateTimeFromDate(day.date).toDate()
        // Each day's date is parsed once for the today and tomorrow checks; the row texts use the
        // short weekday pattern E and the pattern dd MMM.
        val item = ItemDay()
            .withDayText(AppDateTimeHelper.getHumanDateTime("E", day.date))
            .withDate(AppDateTimeHelper.getHumanDateTime("dd MMM", day.date))
            .withDay(day)
            .withShowDate(true)
            .withIsToday(AppDateTimeHelper.isToday(dateTime))
            .withIsTomorrow(AppDateTimeHelper.isTomorrow(dateTime))
        // Unmatched days keep ItemDay's default styles; only the match gets white text and the
        // selected background.
        if (day.id == selectedId)
            item.withDayStyle(R.style.BodyImportantWhite)
                .withDateStyle(R.style.CaptionWhite)
                .withBackgroundColor(R.drawable.rounded_grey_timeslot_selected)
        item
    }

    private fun timeItems(times: List<Time>, selectedId: Int): List<IItem<*, *>> = times.map { time ->
        val item = ItemTime()
            .withTimeSlot(AppDateTimeHelper.getStartEndDate(time.start, time.end, "hh:mm"))
            .withTime(time)
        // As with days, only the time whose id matches gets the selected style; ranges use the
        // 12-hour pattern hh:mm.
        if (time.id == selectedId)
            item.withTimeSlotStyle(R.style.BodyImportantWhite)
                .withBackgroundColor(R.drawable.rounded_grey_timeslot_selected)
        item
    }

    /**
     * The express flag stored by the EXPRESS row chooses the service id sent with every slot
     * request.
     */
    private fun serviceId(): Int =
        if (viewModel.dataManager.isExpressService()) Constants.DeliveryType.EXPRESS_DELIVERY.id
        else Constants.DeliveryType.NORMAL_DELIVERY.id

    /**
     * Slots are always fetched for the stored preferred area's id.
     */
    private fun zoneId(): Int = viewModel.dataManager.getPreferredArea().id

    /**
     * Every delivery slot depends on the collection choice, so this clears and hides them whenever
     * that choice changes.
     */
    private fun hideDeliverySlots() {
        deliveryDaysAdapter.clear()
        deliveryTimesAdapter.clear()
        txtDeliveryTitle.gone()
        listDeliveryDays.gone()
        listDeliveryTimes.gone()
    }

    private val onFilterClick = object : OnClickListener<IItem<*, *>> {
        override fun onClick(v: View?, adapter: IAdapter<IItem<*, *>>, item: IItem<*, *>, position: Int): Boolean {
            // Only ItemFilter rows are handled; returning false leaves the click unconsumed.
            if (item !is ItemFilter) return false
            val dataManager = viewModel.dataManager
            when (item.identifier) {
                SORT_MIN_ORDER, SORT_RATING -> {
                    // Tapping the active sort again reverts to id 1 with the recommended order.
                    // For example, with rating (3) active, tapping rating stores 1, while tapping
                    // minimum order stores 2 and its sort key.
                    if (dataManager.getSortById() == item.identifier.toInt()) {
                        dataManager.setSortById(1)
                        dataManager.setSortBy("recommended")
                    } else {
                        dataManager.setSortById(item.identifier.toInt())
                        dataManager.setSortBy(
                            if (item.identifier == SORT_MIN_ORDER) Constants.SortBy.MIN_ORDER_AMOUNT.id
                            else Constants.SortBy.RATING.id
                        )
                    }
                }
                // Each of the toggle rows flips its stored boolean on every tap.
                EXPRESS -> dataManager.setExpressService(!dataManager.isExpressService())
                DATES -> {
                    // The row opens and closes the section, and slots are fetched each time it
                    // opens.
                    if (layoutDates.visibility == View.VISIBLE) layoutDates.gone()
                    else {
                        layoutDates.visible()
                        viewModel.logCollectionClicked()
                        viewModel.fetchDays(serviceId(), zoneId(), "", false)
                    }
                }
                PAYMENTS -> {
                    // Payment methods are requested each time the section opens; closing it
                    // changes nothing stored.
                    if (layoutPayments.visibility == View.VISIBLE) layoutPayments.gone()
                    else {
                        layoutPayments.visible()
                        viewModel.getPaymentMethods()
                    }
                }
                DISCOUNTS -> dataManager.setDiscount(!dataManager.isDiscount())
                JC_DELIVERY -> dataManager.setLogistics(!dataManager.isLogistics())
                LAUNDRY_BAG -> dataManager.setLaundryBag(!dataManager.isLaundryBag())
                else -> return false
            }
            // Reached for every handled row, including the section toggles; the else branch
            // returns before it.
            viewModel.init()
            return true
        }
    }

    private val onPaymentClick = object : OnClickListener<IItem<*, *>> {
        override fun onClick(v: View?, adapter: IAdapter<IItem<*, *>>, item: IItem<*, *>, position: Int): Boolean {
            // A non-payment item returns false and leaves the click unhandled.
            val method = (item as? ItemPaymentOption)?.method ?: return false
            viewModel.setPaymentMethod(method)
            // After setPaymentMethod, the payment filter is enabled exactly when the view model's
            // list still holds a method.
            viewModel.dataManager.setPaymentFilterEnabled(viewModel.paymentMethods.isNotEmpty())
            // Payment rows are requested again and init runs again after every payment tap.
            viewModel.getPaymentMethods()
            viewModel.init()
            return true
        }
    }

    private val onCollectionDayClick = object : OnClickListener<IItem<*, *>> {
        override fun onClick(v: View?, adapter: IAdapter<IItem<*, *>>, item: IItem<*, *>, position: Int): Boolean {
            val day = (item as? ItemDay)?.day ?: return false
            val dataManager = viewModel.dataManager
            // A new collection day voids everything after it: all stored slots are removed and the
            // date filter turned off before the day is stored.
            dataManager.removeCollectionAndDeliveryDateAndTimesFilter()
            dataManager.setDateFilterEnabled(false)
            dataManager.setPickupDayFilter(day)
            hideDeliverySlots()
            // The days are rebuilt from the adapter's own items with the tapped id, so the
            // highlight moves without a new request.
            collectionDaysAdapter.setNewList(dayItems(collectionDaysAdapter.adapterItems.mapNotNull { (it as? ItemDay)?.day }, day.id))
            // The chosen day's date fills the argument that onDeliveryDayClick fills with the
            // pickup start, and the empty string fills the one it fills with the delivery date.
            viewModel.fetchTimes(serviceId(), zoneId(), day.date, "", false)
            return true
        }
    }

    private val onCollectionTimeClick = object : OnClickListener<IItem<*, *>> {
        override fun onClick(v: View?, adapter: IAdapter<IItem<*, *>>, item: IItem<*, *>, position: Int): Boolean {
            val time = (item as? ItemTime)?.time ?: return false
            val dataManager = viewModel.dataManager
            // Only the delivery part is dropped; the collection day stays stored beside the new
            // time.
            dataManager.removeDeliveryDateAndTimesFilter()
            dataManager.setPickupTimeFilter(time)
            hideDeliverySlots()
            // The highlight is redrawn from the current items, as for days.
            collectionTimesAdapter.setNewList(timeItems(collectionTimesAdapter.adapterItems.mapNotNull { (it as? ItemTime)?.time }, time.id))
            // The chosen time's start replaces the empty start used for collection days.
            viewModel.fetchDays(serviceId(), zoneId(), time.start, false)
            return true
        }
    }

    private val onDeliveryDayClick = object : OnClickListener<IItem<*, *>> {
        override fun onClick(v: View?, adapter: IAdapter<IItem<*, *>>, item: IItem<*, *>, position: Int): Boolean {
            val day = (item as? ItemDay)?.day ?: return false
            val dataManager = viewModel.dataManager
            // Only the delivery time is dropped; the collection slot and the new delivery day
            // remain.
            dataManager.removeDeliveryTimesFilter()
            dataManager.setDeliveryDayFilter(day)
            viewModel.logDeliveryClicked()
            deliveryDaysAdapter.setNewList(dayItems(deliveryDaysAdapter.adapterItems.mapNotNull { (it as? ItemDay)?.day }, day.id))
            // Delivery times are fetched using the stored pickup time's start and the chosen
            // delivery date.
            viewModel.fetchTimes(serviceId(), zoneId(), dataManager.getPickupTimeFilter().start, day.date, false)
            return true
        }
    }

    private val onDeliveryTimeClick = object : OnClickListener<IItem<*, *>> {
        override fun onClick(v: View?, adapter: IAdapter<IItem<*, *>>, item: IItem<*, *>, position: Int): Boolean {
            val time = (item as? ItemTime)?.time ?: return false
            viewModel.dataManager.setDeliveryTimeFilter(time)
            // Only a delivery time turns the date filter on; a new collection day or Reset turns
            // it off again.
            viewModel.dataManager.setDateFilterEnabled(true)
            // The dates section closes once all four slots are chosen.
            layoutDates.gone()
            viewModel.init()
            return true
        }
    }

    /**
     * ItemFilter identifiers that the click handler knows; any other identifier returns false, and
     * the two sort ids are also stored as the sort id.
     */
    companion object {
        private const val SORT_MIN_ORDER = 2L
        private const val SORT_RATING = 3L
        private const val EXPRESS = 4L
        private const val DATES = 5L
        private const val PAYMENTS = 7L
        private const val DISCOUNTS = 8L
        private const val JC_DELIVERY = 9L
        private const val LAUNDRY_BAG = 10L
    }
}

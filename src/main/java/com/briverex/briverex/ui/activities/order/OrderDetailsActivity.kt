package com.briverex.briverex.ui.activities.order

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.datetime.AppDateTimeHelper
import com.briverex.briverex.applications.helpers.ktx.formatDate
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.laundry.timeslots.Day
import com.briverex.briverex.data.network.models.laundry.timeslots.Time
import com.briverex.briverex.data.network.models.user.redeem.Redeem
import com.briverex.briverex.ui.activities.checkoutschedules.CheckoutScheduleViewModel
import com.briverex.briverex.ui.activities.laundry.LaundryProfileViewModel
import com.briverex.briverex.ui.activities.order.items.ItemOrderDateTime
import com.briverex.briverex.ui.activities.order.items.ItemSelectReason
import com.briverex.briverex.ui.dialogs.timeslot.TimeSlotsDialog
import com.briverex.briverex.ui.views.behaviors.EventBus
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import kotlinx.android.synthetic.main.activity_order_details.*
import kotlinx.coroutines.flow.collect
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class OrderDetailsActivity : BaseActivity() {

    companion object {
        private const val DIALOG_RESCHEDULE_TIMESLOT = "dialog_reschedule_timeslot"
    }

    private val viewModel by viewModel<OrderDetailsViewModel>()
    private val cancelViewModel by viewModel<LaundryProfileViewModel>()
    private val sharedViewModel by viewModel<CheckoutScheduleViewModel>()

    private val eventBus: EventBus by inject()

    private var orderDetailsFastAdapter = FastItemAdapter<IItem<*, *>>()
    private lateinit var bottomSheetOrderActionsBehavior: BottomSheetBehavior<ConstraintLayout>

    private var reasonAdapter = FastItemAdapter<IItem<*, *>>()

    private val reasonSelectionEvent = object : ClickEventHook<IItem<*, *>>() {
        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return viewHolder.itemView.findViewById<ConstraintLayout>(R.id.layoutOrderReason)
        }

        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>
        ) {
            // Keep a single reason selected
            if (!item.isSelected) {
                val selections = fastAdapter.selections
                if (selections.isNotEmpty()) {
                    // The ids are read before deselect(), because deselect() empties the selection
                    // set and the old row could no longer be found to redraw.
                    val selectedPosition = selections.iterator().next()
                    fastAdapter.deselect()
                    // Only the one previously selected row is redrawn so its selected state
                    // disappears without rebinding the whole list.
                    fastAdapter.notifyItemChanged(selectedPosition)
                }
                // Selecting an already selected reason is skipped so a second tap never clears the
                // only choice.
                fastAdapter.select(position, true, true)
            }

            if ((item as ItemSelectReason).hasNote) {
                inputOrderCancelReason.visible()
                scrollViewOrderReasons.scrollTo(
                    0,
                    scrollViewOrderReasons.bottom
                )
            } else {
                inputOrderCancelReason.gone()
            }

            btnCancelOrder.isEnabled = true
            // The listener is replaced on every reason tap, so the cancel button always acts on
            // the most recently tapped reason.
            btnCancelOrder.setOnClickListener {
                // Reasons without a reason value leave the button enabled but make a tap do
                // nothing.
                if (item.reason != null) {
                    val reasonText = item.reasonText
                    val reason = item.reason!!
                    if (item.hasNote) {
                        // When the reason needs a note, an empty note shows an error on the input
                        // and nothing is sent; otherwise the typed note replaces the reason's own
                        // text.
                        if (edtCancelOrder.text.toString().isEmpty()) {
                            inputOrderCancelReason.error =
                                getString(R.string.prompt_invalid)
                        } else {
                            viewModel.sendOrderCancelReason(
                                edtCancelOrder.text.toString(),
                                reason
                            )
                        }
                    } else {
                        viewModel.sendOrderCancelReason(reasonText, reason)
                    }
                }
            }
        }
    }

    fun openTimeSlotsDialog(
        pickupAt: String?,
        laundryBranchId: Int,
        isFastService: Boolean,
        onTimeSelected: TimeSlotsDialog.OnTimeSelected
    ) {
        // Any dialog still shown under the same tag is removed in the same transaction, so at most
        // one time slot dialog is open.
        val ft = supportFragmentManager.beginTransaction()
        val prev = supportFragmentManager.findFragmentByTag(DIALOG_RESCHEDULE_TIMESLOT)
        prev?.let { ft.remove(it) }
        // Create and show the dialog.
        val bundle = Bundle()
        // With no pickup time the dialog is opened for choosing a collection slot; with one it is
        // opened for a delivery slot after that pickup.
        if (pickupAt != null) {
            bundle.putString("pickupAt", pickupAt)
        }
        val newFragment = TimeSlotsDialog()
        newFragment.arguments = bundle
        // The order's fast service flag is passed straight into isNotFastSlots, as the dialog
        // expects it.
        newFragment.isNotFastSlots = isFastService
        newFragment.setOnTimeSelectedListener(onTimeSelected, laundryBranchId)
        newFragment.show(ft, DIALOG_RESCHEDULE_TIMESLOT)
    }


    override val containerView: Int
        get() = R.layout.activity_order_details

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initRecyclerView()

        // Built here rather than at declaration because the sheet view exists only after
        // super.onCreate inflates the layout.
        bottomSheetOrderActionsBehavior =
            BottomSheetBehavior.from(bottomSheetOrderActions)

        actionSheetsClicks()
        promoCodeInit()

        // Each refresh event reloads the current order; the collection stops when the lifecycle is
        // destroyed.
        lifecycleScope.launchWhenCreated {
            eventBus.receiveRefreshOrder().collect { onRefresh() }
        }
    }

    private fun initRecyclerView() {
        rvOrderDetails.adapter = orderDetailsFastAdapter

        reasonAdapter.withEventHook(reasonSelectionEvent)
        rvCancelOrderReasons.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = reasonAdapter
        }
    }

    private fun actionSheetsClicks() {
        layoutActionSelectDate.setOnClickListener {
            bottomSheetOrderActionsBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            if (viewModel.order != null) {
                openTimeSlotsDialog(
                    pickupAt = null,
                    laundryBranchId = viewModel.order!!.laundryBranchId,
                    isFastService = viewModel.order!!.isFastService,
                    onTimeSelected = object : TimeSlotsDialog.OnTimeSelected {
                        override fun onTimeSelected(
                            pickupAt: String?,
                            selectedDay: Day,
                            selectedTime: Time,
                            tatServiceId: Int?
                        ) {
                            // first() throws if the list holds no date/time row, so this relies on
                            // the order having been loaded into the adapter.
                            val order =
                                orderDetailsFastAdapter.adapterItems.filterIsInstance<ItemOrderDateTime>().first()

                            // The old pickup slot is kept before being overwritten, presumably so
                            // the view model can compare with or restore it.
                            viewModel.setPreviousCollectionTimeSlot(order.selectedPickup)

                            order.collectionDay = formatDate(selectedDay.date, "MMM d")
                            order.collectionFrom = AppDateTimeHelper.getHumanDateTime("h a", selectedTime.start)
                            order.collectionTo = AppDateTimeHelper.getHumanDateTime("h a", selectedTime.end)
                            order.withSelectedPickup(selectedTime)

                            orderDetailsFastAdapter.notifyAdapterDataSetChanged()
                            // A new pickup time changes which delivery days are valid, so defaults
                            // are requested from the new start.
                            viewModel.getDefaultDeliveryDays(selectedTime.start)
                        }
                    }
                )
            }
        }

        layoutActionChangeDate.setOnClickListener {
            bottomSheetOrderActionsBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            if (viewModel.order != null) {
                // The current pickup start limits the delivery slots offered to times after
                // collection.
                openTimeSlotsDialog(
                    pickupAt = viewModel.order!!.pickupTime.start,
                    laundryBranchId = viewModel.order!!.laundryBranchId,
                    isFastService = viewModel.order!!.isFastService,
                    onTimeSelected = object : TimeSlotsDialog.OnTimeSelected {
                        override fun onTimeSelected(
                            pickupAt: String?,
                            selectedDay: Day,
                            selectedTime: Time,
                            tatServiceId: Int?
                        ) {
                            val order =
                                orderDetailsFastAdapter.adapterItems.filterIsInstance<ItemOrderDateTime>().first()
                            order.deliveryDay = formatDate(selectedDay.date, "MMM d")
                            order.deliveryFrom = AppDateTimeHelper.getHumanDateTime("h a", selectedTime.start)
                            order.deliveryTo = AppDateTimeHelper.getHumanDateTime("h a", selectedTime.end)
                            order.withSelectedDelivery(selectedTime)
                            orderDetailsFastAdapter.notifyAdapterDataSetChanged()

                            // Both slots are sent together; the !! throws if no pickup or delivery
                            // slot has been set on the row.
                            viewModel.updateTimeSlot(
                                order.selectedPickup!!,
                                order.selectedDelivery!!
                            )
                        }
                    }
                )
            }
        }
    }

    private fun promoCodeInit() {
        // The redeem result needs no UI reaction here
        viewModel.promoCodeResult.observe(this, Observer<Redeem> { })
    }

    private fun onRefresh() =
        viewModel.order?.orderId?.let { viewModel.getOrderById(it) } ?: Unit

}

package com.briverex.briverex.ui.activities.order

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.NavigationRoute
import com.briverex.briverex.applications.helpers.datetime.AppDateTimeHelper
import com.briverex.briverex.applications.helpers.ktx.formatDate
import com.briverex.briverex.data.network.models.order.place.AllBasketItemsList
import com.briverex.briverex.ui.activities.order.items.ItemOrderDateTime
import com.briverex.briverex.ui.base.BasePayments
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_order_details.*
import kotlinx.coroutines.launch

class OrderDetailsActivity : BasePayments(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Kept as a named reference because inside apply blocks "this" is the receiver view, not the
     * activity.
     */
    private val activity = this

    val orderDetailsFastAdapter = FastItemAdapter<IItem<*, *>>()
    private var paymentMethodsAdapter = FastItemAdapter<IItem<*, *>>()
    private var orderCancelReasonsAdapter = FastItemAdapter<IItem<*, *>>()

    /**
     * Shared with getFirstVisibleItemPosition, which reads the scroll position of the order list.
     */
    private var layoutManagerItems = LinearLayoutManager(activity)

    private lateinit var bottomSheetPaymentBehavior: BottomSheetBehavior<View>
    private lateinit var bottomSheetAddItemBehavior: BottomSheetBehavior<View>
    private lateinit var bottomSheetOrderActionsBehavior: BottomSheetBehavior<View>
    private lateinit var bottomSheetCancelOrderBehavior: BottomSheetBehavior<View>
    private lateinit var bottomSheetPromoCodeBehavior: BottomSheetBehavior<ConstraintLayout>

    private val eventStartChat: ClickEventHook<IItem<*, *>>
    private val eventStartTracking: ClickEventHook<IItem<*, *>>

    private val eventPromoCode: ClickEventHook<IItem<*, *>>
    private val ratingEventHook: ClickEventHook<IItem<*, *>>
    private val rescheduleCollection: ClickEventHook<IItem<*, *>>
    private val rescheduleCollectionDay: ClickEventHook<IItem<*, *>>
    private val rescheduleDelivery: ClickEventHook<IItem<*, *>>
    private val rescheduleDeliveryDay: ClickEventHook<IItem<*, *>>
    private val addItemsEvent: ClickEventHook<IItem<*, *>>
    private val updateItemEvent: ClickEventHook<IItem<*, *>>
    private val plusItemEvent: ClickEventHook<IItem<*, *>>
    private val minusItemEvent: ClickEventHook<IItem<*, *>>
    private val reasonSelectionEvent: ClickEventHook<IItem<*, *>>

    private val laundrySheetServicesItems = FastItemAdapter<IItem<*, *>>()

    private var isChargedOoredoo = false

    private fun getFirstVisibleItemPosition(): Int {
        return layoutManagerItems.findFirstVisibleItemPosition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_order_details)

        // Empties the shared basket list so items left over from another screen do not carry into
        // this order's add-item sheet.
        AllBasketItemsList.clearAllItems()

        findViewById<RecyclerView>(R.id.orderDetailsListItems).apply {
            // Hooks are registered before the adapter is attached, so the first view holders
            // created already carry them.
            orderDetailsFastAdapter.withEventHooks(
                listOf(eventPromoCode,
                    eventStartChat,
                    eventStartTracking,
                    ratingEventHook,
                    addItemsEvent,
                    updateItemEvent,
                    rescheduleCollection,
                    rescheduleDelivery,
                    rescheduleCollectionDay,
                    rescheduleDeliveryDay)
            )
            adapter = orderDetailsFastAdapter
            layoutManager = layoutManagerItems
        }

        laundrySheetServicesItems.withEventHooks(
            arrayListOf(
                plusItemEvent,
                minusItemEvent
            )
        )

        setPaymentScreenType(Constants.PaymentScreen.PAYMENT.type)
        // The add and update hooks are also handed to the view model, which builds items that use
        // them.
        viewModel.initViewModel(intent, mutableListOf(addItemsEvent, updateItemEvent))
        viewModel.setLifecycleOwner(this)

        // Set Screens and Views
        showOrderDetails()
        setSwipeAndRefresh()
        hideSwipe()
        setOrderPaymentStatus()
        setPromoCodeSheetBehavior()
        setAddItemSheetBehavior()
        settOrderActionsSheetBehavior()
        settCancelOrderSheetBehavior()
        promoCodeTextListener()
        showHideLoading()
        showPromoMessage()
        setHeaderValues()
        onItemsScroll()

        // Payment
        showPaymentLoader()
        showLoadingOoredoo()
        hideLoadingOoredoo()
        payByCash()
        payByRest()
        showOoredooPayment()
        showReceiptTap()
        tapRedirection()
        hideScreen()
        showSelectPayment()
        tapErrorDialog()
        showPaymentMessage()
        resetOTP()
        clearCheckoutForm()
        showCheckoutForm()
        showProgressLoading()
        payByWebView()
        disablePaymentButtons()
        updatePaymentSelection()
        resetPaymentMethods()

        getOrderCancelReasons()

        viewModel.getOrderCancelReasons()

        // Runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch { onCreateLaunch(activity) }
        actionSheetsClicks()
        observeLiveChat()

        setPaymentViewModel()

        btnOrderPayNow.setOnClickListener {

            // This is null when the order has not loaded, and the null is passed on as the extra.
            val amount = viewModel.order?.billAmountRemaining

            NavigationRoute.go(
                NavigationRoute.openPaymentActivity()
                    .putExtra("type", "order")
                    .putExtra("order", viewModel.order as Serializable?)
                    .putExtra("amount", amount)
            )
        }

        promoCodeInit()
        setPaymentSheet()
        lisPaymentMethods.apply{
            adapter = paymentMethodsAdapter
            layoutManager = LinearLayoutManager(activity)
        }

        backToOrders()

        imgCloseAddItemSheet.setOnClickListener {
            bottomSheetAddItemBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }

        imgCloseCancelSheet.setOnClickListener {
            bottomSheetCancelOrderBehavior.state =
                BottomSheetBehavior.STATE_HIDDEN
        }

        listOrderReasons.apply {
            // withSelectable(true) lets a tapped reason stay marked as chosen.
            adapter = orderCancelReasonsAdapter.withEventHooks(arrayListOf(reasonSelectionEvent)).withSelectable(true)
            layoutManager = LinearLayoutManager(activity)
        }

        setBottomSheetStateHidden()
        showOrderTimerMessage()

        viewModel.fetchLaundryData.observe(this, {
            // Falls back to branch id 0 when the order or its branch is not loaded.
            if (it) laundryViewModel.getLaundryBags(viewModel.order?.laundryBranch?.id ?: 0)
        })

        viewModel.selectedDeliveryDate.observe(this, { timeSlot ->
            orderDetailsFastAdapter.adapterItems.filterIsInstance<ItemOrderDateTime>().also {
                // first() throws NoSuchElementException if the adapter holds no ItemOrderDateTime,
                // so the date-time row must already be loaded when a delivery date arrives.
                it.first().also {
                    // "MMM d" gives a short day such as "Mar 5", and "h a" below gives hours such
                    // as "3 PM".
                    it.deliveryDay = timeSlot.selectedDay.date.formatDate("MMM d")
                    it.deliveryFrom =
                        AppDateTimeHelper.getHumanDateTime("h a", timeSlot.selectedTime.start)
                    it.deliveryTo =
                        AppDateTimeHelper.getHumanDateTime("h a", timeSlot.selectedTime.end)

                    it.withSelectedDelivery(timeSlot.selectedTime)
                    orderDetailsFastAdapter.notifyAdapterDataSetChanged()
                    // Both slots are force-unwrapped, so this throws if no pickup slot was chosen
                    // yet. The delivery slot was just assigned above.
                    viewModel.updateTimeSlot(
                        it.selectedPickup!!,
                        it.selectedDelivery!!
                    )
                }
            }
        })

        viewModel.noTimeSlotAvailable.observe(this, {
            if (it) {
                showToast(getString(R.string.no_timeslot_available_in_delivery))
                orderDetailsFastAdapter.adapterItems.filterIsInstance<ItemOrderDateTime>().also {
                    // Also throws if the date-time row is missing. It puts the collection display
                    // back to the previous slot because the new one left no delivery slot.
                    it.first().also {
                        // previousCollectionTimeSlot is force-unwrapped on every use here, so it
                        // must be set before the view model reports no slot.
                        it.collectionDay =
                            viewModel.previousCollectionTimeSlot!!.start.formatDate("MMM d")
                        it.collectionFrom =
                            AppDateTimeHelper.getHumanDateTime(
                                "h a",
                                viewModel.previousCollectionTimeSlot!!.start
                            )
                        it.collectionTo =
                            AppDateTimeHelper.getHumanDateTime(
                                "h a",
                                viewModel.previousCollectionTimeSlot!!.end
                            )
                        it.withSelectedPickup(viewModel.previousCollectionTimeSlot!!)
                        orderDetailsFastAdapter.notifyAdapterDataSetChanged()

                    }
                }
            }
        })

        // Null or empty messages are ignored.
        viewModel.showMessage.observe(this, { if (!it.isNullOrEmpty()) showToast(it)})
    }

    private fun promoCodeInit() {
        checkoutViewModel.showRedeemedSuccessfully.observe(this, {
            if (it) {
                promoCodeSheet.clearText()
                promoCodeSheet.dismiss()
                layoutSwipe.isRefreshing = true
                // Reloads the order payment after a promo code is redeemed, so the bill reflects
                // the discount. The id falls back to 0 when no order is loaded.
                paymentViewModel.getOrderPayment(viewModel.order?.id ?: 0, true)
            }
        })

        // The observer does nothing here.
        checkoutViewModel.promoCodeResponse.observe(this, { })

        checkoutViewModel.showMessageError.observe(this, {
            // Errors are shown only while the promo sheet is expanded, so late errors do not land
            // on a closed sheet. The button is enabled again to allow another try.
            if (!it.isNullOrEmpty() && bottomSheetPromoCodeBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                inputPromoCode.error = it
                btnPromoCode.isEnabled = true
            }
        })
    }

    private fun showOrderTimerMessage(){
        viewModel.showErrorTimerIsOff.observe(this, {
            if (it) {
                showToast(getString(R.string.order_items_timer_message))
            }
        })
    }

    private fun setBottomSheetStateHidden() {
        // The handlers read lateinit behaviours, which must be assigned before any tap or they
        // throw UninitializedPropertyAccessException.
        viewDisableLayout.setOnClickListener {
            bottomSheetAddItemBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            bottomSheetCancelOrderBehavior.state =
                BottomSheetBehavior.STATE_HIDDEN
            bottomSheetOrderActionsBehavior.state =
                BottomSheetBehavior.STATE_HIDDEN
            // An open payment sheet is not hidden by tapping the dim layer. The user is prompted
            // instead.
            if (bottomSheetPaymentBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                showPaymentPrompt()
            }
        }
    }
}

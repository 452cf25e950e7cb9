package com.briverex.briverex.ui.activities.order

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.akexorcist.localizationactivity.LanguageSetting
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.ktx.formatPriceWithoutCurrency
import com.briverex.briverex.applications.helpers.ktx.getCurrency
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.applications.helpers.ui.KeyboardHelper
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.models.order.OrderStatus
import com.briverex.briverex.ui.activities.order.items.ItemOrderAddedItem
import com.briverex.briverex.ui.activities.order.items.ItemOrderCancellationRequest
import com.briverex.briverex.ui.activities.order.items.ItemOrderDateTime
import com.briverex.briverex.ui.activities.order.items.ItemOrderDetailsHeader
import com.briverex.briverex.ui.activities.order.items.ItemOrderNeedHelp
import com.briverex.briverex.ui.activities.order.items.ItemViewDivider
import com.briverex.briverex.ui.activities.tracking.TrackingActivity
import com.briverex.briverex.ui.adapters.items.app.ItemTextHeader
import com.briverex.briverex.ui.adapters.items.order.ItemBasketItemHeader
import com.briverex.briverex.ui.base.BasePayments
import com.briverex.briverex.ui.dialogs.timeslot.TimeSlotsDialog
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import kotlinx.android.synthetic.main.activity_order_details.*

class OrderDetailsActivity : BasePayments(), SwipeRefreshLayout.OnRefreshListener {

    val orderDetailsFastAdapter = FastItemAdapter<IItem<*, *>>()
    private val activity = this@OrderDetailsActivity

    // Events
    lateinit var eventPromoCode: ClickEventHook<IItem<*, *>>

    lateinit var eventStartChat: ClickEventHook<IItem<*, *>>

    lateinit var eventStartTracking: ClickEventHook<IItem<*, *>>


    lateinit var ratingEventHook: ClickEventHook<IItem<*, *>>

    private lateinit var bottomSheetPromoCodeBehavior: BottomSheetBehavior<ConstraintLayout>



    /**Update header views according to
     * the first visible item of the list */
    private fun onItemsScroll() {
        val orderDetailsListItems = findViewById<RecyclerView>(R.id.orderDetailsListItems)
        // Runs on every scroll change of the list, so each branch only toggles visibility and must
        // stay cheap.
        orderDetailsListItems.viewTreeObserver.addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {

                // check if item not empty first
                if (orderDetailsFastAdapter.adapterItems.isNotEmpty()) {

                    // get current position
                    val firstVisiblePosition = getFirstVisibleItemPosition()
                    // Position comes from the layout; the non-empty check above keeps this lookup
                    // from running on an empty list.
                    val item = orderDetailsFastAdapter.getAdapterItem(firstVisiblePosition)
                    // The first matching branch wins, so ItemOrderDetailsHeader and
                    // ItemOrderCancellationRequest are handled before the catch-all at the end.
                    when {
                        // Hide header when items order header on top
                        // or items cancellation request on top
                        ((item is ItemOrderDetailsHeader) || (item is ItemOrderCancellationRequest)) ->
                            hideOrderHeaderItems()

                        // Show header tracking and need help icon when
                        // text header, divider, basket header or added items on top
                        ((item is ItemTextHeader) || (item is ItemViewDivider)
                                || (item is ItemBasketItemHeader) || (item is ItemOrderAddedItem)) ->
                            showHeaderIconNeedHelpAndTracking()


                        // Show header number order and status when
                        // items order date time on top
                        (item is ItemOrderDateTime) -> showHeaderOrderAndStatus()

                        // Hide header tracking and need help icon when
                        // items order need help on top
                        (item is ItemOrderNeedHelp) -> hideHeaderTrackingAndNeedHelpIcon()

                        // Show header divider with order number and status when
                        // any other item on top
                        !(item is ItemOrderDetailsHeader) -> showHeaderDividerWithOrderStatusAndNumber()

                    }
                }
            }
        })
    }

    /**Hide header order details items when
     * ItemOrderDetailsHeader on top*/
    private fun hideOrderHeaderItems() {
        // INVISIBLE rather than gone keeps the divider's space, so the header height does not jump
        // while scrolling.
        orderHeaderDivider.visibility = View.INVISIBLE
        txtTitle.gone()
        imgTracking.gone()
        imgHelp.gone()
    }

    /***Show need help and tracking icon when
     * basket items on top*/
    private fun showHeaderIconNeedHelpAndTracking() {
        try {
            // The non-null assertion throws when no order is loaded; the catch below swallows
            // that, leaving the icons unchanged.
            if (viewModel.order!!.statusesUserId != OrderStatus.COMPLETED.id) {
                viewModel.order?.apply {
                    // Tracking icon shows only when the order allows tracking, while the help icon
                    // shows for any order that is not completed.
                    if (isTrackingEnabled)
                        imgTracking.visible()
                }
                imgHelp.visible()
            }
        } catch (e: Exception) {
        }
    }

    /**Show header number order and status
     * when ItemOrderDateTime on top*/
    private fun showHeaderOrderAndStatus() {
        imgTracking.gone()
        imgHelp.gone()
        txtTitle.visible()
        orderHeaderDivider.visibility = View.VISIBLE
    }


    /**Hide header tracking and need help icon
     * when ItemOrderNeedHelp on top*/
    private fun hideHeaderTrackingAndNeedHelpIcon() {
        imgTracking.gone()
        imgHelp.gone()
    }

    /**Show header divider , status and number order
     * when no items above on top*/
    private fun showHeaderDividerWithOrderStatusAndNumber() {
        txtTitle.visible()
        orderHeaderDivider.visibility = View.VISIBLE
    }

    /**Start live chat*/
    private fun startChat() {
        viewModel.mixPanelManager.numOfContactUs()
        viewModel.liveChat()
    }

    /**Open tracking screen*/
    private fun startTracking() {
        // Request code 1000 identifies the result coming back from the tracking screen; the order
        // id extra is null when no order is loaded.
        startActivityForResult(Intent(this, TrackingActivity::class.java)
                .putExtra("trigger", "Order Detail")
                .putExtra("orderId", viewModel.order?.id), 1000)
    }

    /**Set order number and status in header
     * according to order loaded*/
    private fun setHeaderValues() {
        viewModel.order?.apply {
            txtOrderNumberHeader.setText(id.toString())
            // Status name is looked up by the current app language; a missing entry for that
            // language gives null text.
            txtOrderStatusHeader.setText(viewModel.order!!.status.name[LanguageSetting.getLanguage()])
            // parseColor throws IllegalArgumentException if the status color is not a valid color
            // string.
            txtOrderStatusHeader.setTextColor(Color.parseColor(viewModel.order!!.status.color))
        }
    }

    /**Promo Code Sheet*/
    private fun setPromoCodeSheetBehavior() {
        with(this@OrderDetailsActivity) {
            bottomSheetPromoCodeBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheetPromoCode))
            bottomSheetPromoCodeBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        // Collapsing or hiding the sheet clears the typed code and any error, so
                        // reopening starts empty and the keyboard does not stay up over a hidden
                        // sheet.
                        BottomSheetBehavior.STATE_COLLAPSED,
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            KeyboardHelper.hideSoftKeyboard(this@OrderDetailsActivity)
                            edtPromoCode.setText("")
                            inputPromoCode.error = null
                        }

                        BottomSheetBehavior.STATE_EXPANDED -> {
                            // Animation plays each time the sheet is fully expanded.
                            imgPromoAnimation.playAnimation()
                        }
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
    }


    /**Observer, for Show Order payment status (Paid, "Pay now", Pending)*/
    private fun setOrderPaymentStatus() {
        viewModel.showOrderPaymentStatus.observe(this, Observer<Order> {
            it?.apply {
                // Built as the button label, for example "Pay now (1.500KWD)" when 1.5 remains,
                // with the price and currency formatted for viewModel.local.
                val payNow = "${getString(R.string.btn_pay_now)} (${formatPriceWithoutCurrency(billAmountRemaining, viewModel.local)}${getCurrency(viewModel.local)})"
                // Branch order matters: a paid delivery shows paid, any non-delivery order shows
                // pending confirmation whatever its balance, and only an unpaid delivery with
                // billAmountRemaining above zero can show pay now. A paid delivery with zero
                // remaining and no match shows nothing new here.
                when {
                    (isPaid && isDelivery) -> showHidePaid(isPaid, getString(R.string.paid_success))
                    !isDelivery -> showHidePendingConfirmation(true, getString(R.string.peding_confirm))
                    (billAmountRemaining > 0) -> {
                        // Pay-now button appears only when the status id matches none of
                        // Constants.OrderStatus; any listed status suppresses it even with an
                        // amount outstanding.
                        if (!Constants.OrderStatus.values().map { it.id }.contains(status.id))
                            showHideBtnPay(true, payNow)
                    }
                }
                // Header text is refreshed on every payment status emission, even when no payment
                // branch applied.
                setHeaderValues()
            }
        })
    }

    /**Set pending text information*/
    private fun showHidePendingConfirmation(isPending: Boolean, status: String) {
        if (isPending) {
            txtPendingOrder.visible()
            btnOrderPayNow.gone()
            txtPaidSuccessfully.gone()
            txtPendingOrder.text = status
        } else txtPendingOrder.gone()
    }

    /**Show pay now button with amount*/
    private fun showHideBtnPay(isPayNow: Boolean, amount: String) {
        if (isPayNow) {
            btnOrderPayNow.visible()
            txtPendingOrder.gone()
            txtPaidSuccessfully.gone()
            btnOrderPayNow.text = amount
        } else btnOrderPayNow.gone()
    }

    /**Show paid successfully*/
    private fun showHidePaid(isPaid: Boolean, status: String) {
        if (isPaid) {
            txtPaidSuccessfully.visible()
            btnOrderPayNow.gone()
            txtPendingOrder.gone()
            txtPaidSuccessfully.text = status
        } else txtPaidSuccessfully.gone()
    }


    /**Swipe to refresh*/
    private fun setSwipeAndRefresh() {
        layoutSwipe.setColorSchemeColors(ContextCompat.getColor(this@OrderDetailsActivity, R.color.colorPrimary))
        // The activity itself implements OnRefreshListener, so a pull calls onRefresh below.
        layoutSwipe.setOnRefreshListener(activity)
    }

    /**Observe for any change on items details of order*/
    private fun showOrderDetails() {
        viewModel.showOrderDetailsItems.observe(this, Observer {
            // Replaces the whole list, so the scroll listener sees new item types on the next
            // scroll event.
            it?.apply { orderDetailsFastAdapter.setNewList(this) }
        })
    }

    /**Hide swipe loader*/
    private fun hideSwipe() {
        viewModel.hideSwipe.observe(this, Observer {
            // Set not refresh (Hide Swipe Loader)
            if (it) layoutSwipe.isRefreshing = false
        })

        viewModel.showProgress.observe(this, Observer {
            // Progress state drives the loader directly, so it can also start the refresh
            // indicator without a user pull.
            layoutSwipe.isRefreshing = it
        })
    }

    /**On refresh*/
    override fun onRefresh() {
        // Both view models reload from the same launching intent, so a refresh re-fetches using
        // the original extras.
        viewModel.initViewModel(intent)
        paymentViewModel.initViewModel(intent)
    }

    internal fun openTimeSlotsDialog(pickupAt: String, laundryBranchId: Int,
                                     isFastService: Boolean, onTimeSelected: TimeSlotsDialog.OnTimeSelected) {

        // Fast service maps to the express delivery type id, otherwise normal; the final false is
        // passed through unchanged.
        val slotDialog = TimeSlotsDialog(pickupAt, laundryBranchId,
                if (isFastService) Constants.DeliveryType.EXPRESS_DELIVERY.id
                else Constants.DeliveryType.NORMAL_DELIVERY.id, false)

        with(slotDialog) {
            setOnTimeSelectedListener(onTimeSelected)
            // The listener is set before show so a selection can never arrive without a receiver.
            show(supportFragmentManager, "TimeSlotsDialog")
        }
    }
}

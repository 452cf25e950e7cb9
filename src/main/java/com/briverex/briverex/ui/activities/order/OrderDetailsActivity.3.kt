package com.briverex.briverex.ui.activities.order

import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.applications.helpers.ktx.formatPriceWithoutCurrency
import com.briverex.briverex.applications.helpers.ktx.getCurrency
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.ui.activities.checkoutschedules.CheckoutScheduleViewModel
import com.briverex.briverex.ui.activities.checkoutschedules.sheets.BottomSheetPromoCode
import com.briverex.briverex.ui.activities.laundry.LaundryProfileActivity
import com.briverex.briverex.ui.activities.order.items.ItemOrderAddItems
import com.briverex.briverex.ui.activities.order.items.ItemOrderAddMoreItems
import com.briverex.briverex.ui.activities.order.items.ItemOrderAddedItem
import com.briverex.briverex.ui.activities.order.items.ItemOrderAmount
import com.briverex.briverex.ui.activities.order.items.ItemOrderNeedHelp
import com.briverex.briverex.ui.activities.order.items.ItemOrderRating
import com.briverex.briverex.ui.activities.payment.items.ItemPaymentMethod
import com.briverex.briverex.ui.activities.rating.RatingActivity
import com.briverex.briverex.ui.adapters.items.category.ItemLaundryService
import com.briverex.briverex.ui.adapters.items.order.ItemSavedCard
import com.briverex.briverex.ui.base.BasePayments
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import java.io.Serializable
import java.text.SimpleDateFormat
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class OrderDetailsActivity : BasePayments(), SwipeRefreshLayout.OnRefreshListener {

    private val activity = this
    val viewModel: OrderDetailsViewModel by viewModel()
    private var bottomSheetPaymentBehavior: BottomSheetBehavior<View> = BottomSheetBehavior()
    private var bottomSheetAddItemBehavior: BottomSheetBehavior<View> = BottomSheetBehavior()
    private var bottomSheetOrderActionsBehavior: BottomSheetBehavior<View> = BottomSheetBehavior()
    private var bottomSheetCancelOrderBehavior: BottomSheetBehavior<View> = BottomSheetBehavior()
    private val checkoutViewModel: CheckoutScheduleViewModel by viewModel()
    val promoCodeSheet: BottomSheetPromoCode by lazy { BottomSheetPromoCode(checkoutViewModel) }

    private val radioButtonClickEvent =
        object : ClickEventHook<IItem<*, *>>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return viewHolder.itemView.findViewById<RadioButton>(R.id.radioPayment)
            }

            override fun onClick(
                v: View,
                position: Int,
                fastAdapter: FastAdapter<IItem<*, *>>,
                item: IItem<*, *>
            ) {
                // Single choice across the list: the previous selection is cleared and its row
                // redrawn before the tapped row is selected. Only the first entry of selections is
                // redrawn, which is enough when at most one row is ever selected.
                if (!item.isSelected) {
                    val selectedItems = fastAdapter.selections
                    if (selectedItems.isNotEmpty()) {
                        val selectedItemsPos = selectedItems.iterator().next()
                        fastAdapter.deselect()
                        fastAdapter.notifyItemChanged(selectedItemsPos)
                    }

                    fastAdapter.select(position)
                }

                // A row is either a payment method or a saved card; either sets the matching field
                // on paymentViewModel and re-evaluates the buttons.
                if (item is ItemPaymentMethod) {
                    paymentViewModel.paymentMethod = item.getMethod()
                    enableButtons()
                }

                if (item is ItemSavedCard) {
                    paymentViewModel.savedCard = item.getCardInfo()
                    enableButtons()
                }
            }
        }
    private val eventPromoCode: ClickEventHook<IItem<*, *>> =
        object : ClickEventHook<IItem<*, *>>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                if (viewHolder is ItemOrderAmount.ItemOrderAmountViewHolder) {
                    return viewHolder.itemView.findViewById<TextView>(R.id.txtPromoCode)
                }
                return null
            }

            override fun onClick(
                v: View,
                position: Int,
                fastAdapter: FastAdapter<IItem<*, *>>,
                item: IItem<*, *>
            ) {
                // The promo sheet opens only for an order that accepts coupon redeeming; otherwise
                // a toast explains why. The checkout view model is loaded with this order's
                // laundry, id (0 if missing) and branch before the sheet is shown.
                if (viewModel.getOrder() != null && viewModel.getOrder()!!.getAcceptCouponRedeeming()) {
                    checkoutViewModel.setLaundry(viewModel.getOrder()?.getLaundry())
                    checkoutViewModel.setOrderId(viewModel.getOrder()?.getId() ?: 0)
                    checkoutViewModel.setRedeemPage(1)
                    viewModel.getOrder()?.getLaundryBranch()?.let { laundryBranch ->
                        checkoutViewModel.getLaundry()?.setLaundryBranch(laundryBranch)
                    }
                    promoCodeSheet.show(supportFragmentManager, "dialog")
                } else {
                    showToast(getString(R.string.no_redeem))
                }
            }
        }

    private val eventStartChat: ClickEventHook<IItem<*, *>> =
        object : ClickEventHook<IItem<*, *>>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                if (viewHolder is ItemOrderNeedHelp.ItemOrderHelpViewHolder) {
                    return viewHolder.itemView.findViewById<MaterialButton>(R.id.btnNeedHelp)
                }
                return null
            }

            override fun onClick(
                v: View,
                position: Int,
                fastAdapter: FastAdapter<IItem<*, *>>,
                item: IItem<*, *>
            ) {
                startChatOrOpenOrderActionsSheet()
            }
        }

    private val eventStartTracking: ClickEventHook<IItem<*, *>> =
        object : ClickEventHook<IItem<*, *>>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                if (viewHolder is ItemOrderNeedHelp.ItemOrderHelpViewHolder) {
                    return viewHolder.itemView.findViewById<MaterialButton>(R.id.btnTracking)
                }
                return null
            }

            override fun onClick(
                v: View,
                position: Int,
                fastAdapter: FastAdapter<IItem<*, *>>,
                item: IItem<*, *>
            ) {
                startTracking()
            }
        }

    private val ratingEventHook: ClickEventHook<IItem<*, *>> =
        object : ClickEventHook<IItem<*, *>>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                if (viewHolder is ItemOrderRating.ItemRatingViewHolder) {
                    return viewHolder.itemView.findViewById<MaterialButton>(R.id.btnRating)
                }
                return null
            }

            override fun onClick(
                v: View,
                position: Int,
                fastAdapter: FastAdapter<IItem<*, *>>,
                item: IItem<*, *>
            ) {
                // Opens the rating screen with request code 1100. The order and its laundry branch
                // are unwrapped with !!, so this throws if no order is loaded yet.
                startActivityForResult(
                    Intent(activity, RatingActivity::class.java)
                        .putExtra("trigger", "Order Detail")
                        .putExtra(Order::class.java.simpleName, viewModel.getOrder()!! as Serializable)
                        .putExtra("orderId", viewModel.getOrder()!!.getId())
                        .putExtra(
                            Laundry::class.java.simpleName, viewModel.getOrder()!!
                                .getLaundry() as Serializable?
                        )
                        .putExtra(
                            "laundryId", viewModel.getOrder()!!.getLaundryBranch().getId()
                        ), 1100
                )
            }
        }

    /* launch when click on reschedule */
    private val rescheduleCollection = RescheduleCollectionEvent(this)
    private val rescheduleCollectionDay =
        RescheduleCollectionDayEvent(this)
    private val rescheduleDelivery = RescheduleDeliveryEvent(this)
    private val rescheduleDeliveryDay =
        RescheduleDeliveryDayEvent(this)
    /**
     * Formats the remaining milliseconds as minutes and seconds, e.g. 45000 ms shows as "00:45".
     */
    private val timeFormat = SimpleDateFormat("mm:ss")

    // Counts down until the OTP can be resent
    private val timer =
        object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.resendOtp).text = timeFormat.format(millisUntilFinished)
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.resendOtp).text = getString(R.string.text_resend_otp)
            }
        }

    private val addItemsEvent =
        object : ClickEventHook<IItem<*, *>>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                if (viewHolder is ItemOrderAddItems.ItemOrderAddItemsViewHolder) {
                    return viewHolder.itemView.findViewById<Button>(R.id.btnAddItems)
                } else if (viewHolder is ItemOrderAddMoreItems.ItemOrderAddMoreItemsViewHolder) {
                    return viewHolder.itemView.findViewById<TextView>(R.id.txtOrderAddMoreItems)
                }
                return null
            }

            override fun onClick(
                v: View,
                position: Int,
                fastAdapter: FastAdapter<IItem<*, *>>,
                item: IItem<*, *>
            ) {

                // Adding items is allowed only while the order's items timer is still open; a
                // missing order or timer counts as closed and shows the timer message.
                if (viewModel.getOrder()?.getItemsTimer()?.let { isTimeAvailable(it) } == true
                ) {
                    // Extras are gathered in a bare Intent, then copied with putExtras into the
                    // intent that opens the laundry profile with request code 2020.
                    val intent =
                        Intent().apply {
                            putExtra("laundry_id", viewModel.getLaundryId())
                            putExtra("orderId", viewModel.getOrder()?.getId())
                            putExtra(
                                Order::class.java.simpleName,
                                viewModel.getOrder() as Serializable?
                            )
                            putExtra(
                                Laundry::class.java.simpleName,
                                viewModel.getOrder()?.getLaundry() as Serializable?
                            )
                            putExtra(
                                Laundry.LaundryBranch::class.java.simpleName,
                                viewModel.getOrder()?.getLaundryBranch() as Serializable?
                            )
                            putExtra(
                                "laundry_branch_id",
                                viewModel.getOrder()?.getLaundryBranch()?.getId() as Serializable?
                            )
                            putExtra(
                                "trigger",
                                OrderDetailsActivity::class.java.simpleName
                            )
                            putExtra(
                                ItemsList::class.java.simpleName,
                                viewModel.getLaundryItemsList() as Serializable?
                            )
                            putExtra(
                                "isFastService",
                                viewModel.getOrder()?.isFastService() as Serializable?
                            )
                        }
                    startActivityForResult(
                        Intent(activity, LaundryProfileActivity::class.java)
                            .putExtras(intent), 2020
                    )
                } else {
                    showToast(getString(R.string.order_items_timer_message))
                }
            }
        }
    private val updateItemEvent =
        object : ClickEventHook<IItem<*, *>>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                if (viewHolder is ItemOrderAddedItem.ItemOrderAddedItemViewHolder) {
                    return viewHolder.itemView.findViewById<ConstraintLayout>(R.id.layoutAddedOrderItem)
                }
                return null
            }

            override fun onClick(
                v: View,
                position: Int,
                fastAdapter: FastAdapter<IItem<*, *>>,
                item: IItem<*, *>
            ) {
                // Editing an added item follows the same timer rule as adding items.
                if (viewModel.getOrder()?.getItemsTimer()?.let { isTimeAvailable(it) } == true
                ) {
                    val selectedItem = item as ItemOrderAddedItem
                    viewModel.getOrder()
                    bottomSheetAddItemBehavior.state =
                        BottomSheetBehavior.STATE_EXPANDED
                    Glide.with(this@OrderDetailsActivity)
                        .load(selectedItem.getItemImage())
                        .into(findViewById<ImageView>(R.id.imgLaundrySheetItem))
                    // For service ids below 4 the sheet title is the item name; otherwise it is
                    // the service name. Either falls back to an empty string.
                    findViewById<TextView>(R.id.txtItemName).text =
                        if (selectedItem.getServiceId() < 4) selectedItem.getItemName()?.getText()
                            ?: ""
                        else selectedItem.getServiceName()?.getText() ?: ""
                    // The services list is refilled before the button label is built, so the label
                    // reflects the current allItemPrices.
                    fillLaundrySheetServicesList(selectedItem)
                    findViewById<TextView>(R.id.textAddItems).text =
                        getString(R.string.update_item) + " " +
                                "(" +
                                formatPriceWithoutCurrency(
                                    allItemPrices,
                                    viewModel.getLocal()
                                ) +
                                getCurrency(
                                    viewModel.getLocal()
                                ) +
                                ")"
                } else {
                    showToast(getString(R.string.order_items_timer_message))
                }
            }
        }

    var updatedOrderItem: ItemLaundryService? = null

    private val plusItemEvent: ClickEventHook<IItem<*, *>> =
        object : ClickEventHook<IItem<*, *>>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                if (viewHolder is ItemLaundryService.TypeViewHolder) {
                    return viewHolder.itemView.findViewById<LinearLayout>(R.id.layoutPlus)
                }
                return null
            }

            override fun onClick(
                v: View,
                position: Int,
                fastAdapter: FastAdapter<IItem<*, *>>,
                item: IItem<*, *>
            ) {
                // The basket button is enabled on any quantity change, so the sheet can submit
                // after a single tap.
                val selectedItem = item as ItemLaundryService
                findViewById<ConstraintLayout>(R.id.btnAddToBasket).isEnabled = true
                selectedItem.getQty()
                selectedItem.plusQty()
                // updatedOrderItem holds the last tapped service row, so only the most recent row
                // change is kept.
                updatedOrderItem = selectedItem
                updatedOrderItem?.service = selectedItem.getService()
                updatedOrderItem?.serviceId = selectedItem.getServiceId()
                updatedOrderItem?.qty = selectedItem.getQty()
                laundrySheetServicesItems.notifyAdapterDataSetChanged()

                var itemPrice = 0f
                // isFreeOrderItem and getFreeQuantity are called before isFreeItem and
                // getTotalFreeQty are read below, so they must stay ahead of those checks.
                viewModel.isFreeOrderItem(
                    selectedItem.getServiceId(),
                    selectedItem.getId()
                )
                if (selectedItem.isFreeItem) {
                    itemPrice = selectedItem.getPriceIfItemFree()
                }
                viewModel.getFreeQuantity(
                    selectedItem.getServiceId(),
                    selectedItem.getId()
                )
                // Free items add to the running total only past the free allowance; e.g. with 2
                // free and qty raised to 3, the third unit is charged. A non-zero shown price
                // wins; otherwise the free-item price is used.
                if (!selectedItem.isFreeItem || (selectedItem.isFreeItem && selectedItem.getQty() > selectedItem.getTotalFreeQty())) {
                    // The shown price text is parsed with toFloat(), so text that is not a plain
                    // number, or a missing price that becomes "null", throws here.
                    allItemPrices += if (selectedItem.getTextPrice()?.getText().toString()
                            .toFloat() != 0F
                    ) {
                        selectedItem.getTextPrice()?.getText().toString().toFloat()
                    } else itemPrice
                }

                findViewById<TextView>(R.id.textAddItems).text =
                    getString(R.string.update_item) + " " +
                            "(" +
                            formatPriceWithoutCurrency(
                                allItemPrices,
                                viewModel.getLocal()
                            ) +
                            getCurrency(viewModel.getLocal()) +
                            ")"
            }
        }

    private val minusItemEvent: ClickEventHook<IItem<*, *>> =
        object : ClickEventHook<IItem<*, *>>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                if (viewHolder is ItemLaundryService.TypeViewHolder) {
                    return viewHolder.itemView.findViewById<LinearLayout>(R.id.layoutMinus)
                }
                return null
            }

            override fun onClick(
                v: View,
                position: Int,
                fastAdapter: FastAdapter<IItem<*, *>>,
                item: IItem<*, *>
            ) {
                // Minus mirrors plus: the quantity is lowered first, and then the total is reduced
                // by one unit's price.
                val selectedItem = item as ItemLaundryService

                findViewById<ConstraintLayout>(R.id.btnAddToBasket).isEnabled = true

                selectedItem.minusQty()
                updatedOrderItem = selectedItem
                updatedOrderItem?.service = selectedItem.getService()
                updatedOrderItem?.id = selectedItem.getId()
                updatedOrderItem?.qty = selectedItem.getQty()
                laundrySheetServicesItems.notifyAdapterDataSetChanged()
                // Nothing is subtracted once the total is zero, so repeated minus taps cannot push
                // the displayed total below zero from this point.
                if (allItemPrices > 0f) {
                    var itemPrice = 0f
                    if (selectedItem.isFreeItem) {
                        itemPrice = selectedItem.getPriceIfItemFree()
                    }

                    // The first free-item branch uses >=, so the second branch with > is never
                    // reached; both yield the same itemPrice anyway.
                    allItemPrices -= when {
                        !selectedItem.isFreeItem -> {
                            if (allItemPrices > 0) {
                                selectedItem.getTextPrice()?.getText().toString().toFloat()
                            } else {
                                0f
                            }
                        }
                        selectedItem.isFreeItem && selectedItem.getQty() >= selectedItem.getTotalFreeQty() -> {
                            itemPrice
                        }
                        selectedItem.isFreeItem && selectedItem.getQty() > selectedItem.getTotalFreeQty() -> {
                            itemPrice
                        }
                        else -> {
                            0f
                        }
                    }
                }

                findViewById<TextView>(R.id.textAddItems).text =
                    getString(R.string.update_item) + " " +
                            "(" +
                            formatPriceWithoutCurrency(
                                allItemPrices,
                                viewModel.getLocal()
                            ) +
                            getCurrency(viewModel.getLocal()) +
                            ")"
            }
        }

    /**
     * One adapter backs the item sheet's service rows; fillLaundrySheetServicesList clears it and
     * refills it each time the sheet opens.
     */
    private val laundrySheetServicesItems = FastItemAdapter<IItem<*, *>>()

    /**
     * Running total shown on the update button. It is changed in steps by the plus and minus
     * handlers, not recomputed from the rows.
     */
    var allItemPrices = 0f

    private val laundryViewModel: LaundryViewModel by viewModel()
    private val eventBus: EventBus by inject()

    private val reasonSelectionEvent =
        object : ClickEventHook<IItem<*, *>>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                if (viewHolder is ItemReasonSelection.ReasonSelectionViewHolder) {
                    return viewHolder.itemView.findViewById<View>(R.id.lnrReasonSelection)
                }
                return null
            }

            override fun onClick(
                v: View,
                position: Int,
                fastAdapter: FastAdapter<IItem<*, *>>,
                item: IItem<*, *>
            ) {
                // Tapping a reason toggles its selection. Only a newly selected reason expands the
                // sheet and re-enables the buttons.
                val selectedItem = item as ItemReasonSelection
                if (selectedItem is ItemReasonSelection) {
                    selectedItem.isSelected = !selectedItem.isSelected
                    if (selectedItem.isSelected) {
                        expandBottomSheet()
                        enableButtons()
                    }
                }
            }
        }

    /**
     * Builds the rows for the item sheet. For service ids below 4 only the first order item is
     * shown, and the cast throws if the list is not an ArrayList or is empty.
     */
    private fun fillLaundrySheetServicesList(selectedItem: ItemOrderAddedItem) {

        laundrySheetServicesItems.clear()
        if (selectedItem.getServiceId() < 4) {
            val item = ItemLaundryService()
            laundrySheetServicesItems.add(item.setItem(((selectedItem.getOrderItemsList()) as ArrayList<OrderItem>)[0]))
        } else {
            // For ids 1 to 3, the service detail list is non-empty whenever forEach reaches this
            // point, so the first branch is the one taken. Ids 4 and 5 are added only if the item
            // is not deleted; !! throws if that flag is null. Other ids add no row.
            selectedItem.getServiceDetail()?.forEach {
                when (it.getServiceId()) {
                    1 -> {
                        if (selectedItem.getServiceDetail()!!.isNotEmpty()){
                            val item = ItemLanundryItemsService()
                            laundrySheetServicesItems.add(item.setItem(it))
                        }else{
                            val item = ItemLanundryItemsServiceAvailable()
                            laundrySheetServicesItems.add(item.setItem(it))
                        }
                    }
                    2 -> {
                        if (selectedItem.getServiceDetail()!!.isNotEmpty()){
                            val item = ItemLanundryItemsService()
                            laundrySheetServicesItems.add(item.setItem(it))
                        }else{
                            val item = ItemLanundryItemsServiceAvailable()
                            laundrySheetServicesItems.add(item.setItem(it))
                        }
                    }
                    3 -> {
                        if (selectedItem.getServiceDetail()!!.isNotEmpty()){

                            val item = ItemLanundryItemsService()
                            laundrySheetServicesItems.add(item.setItem(it))

                        }else{
                            val item = ItemLanundryItemsServiceAvailable()
                            laundrySheetServicesItems.add(item.setItem(it))

                        }
                    }
                    4 -> {
                        if (!selectedItem.getIsItemDeleted()!!) {
                            val item = ItemLaundryService()
                            laundrySheetServicesItems.add(item.setItem(it))
                        }
                    }
                    5 -> {
                        if (!selectedItem.getIsItemDeleted()!!) {
                            val item = ItemLaundryService()
                            laundrySheetServicesItems.add(item.setItem(it))
                        }
                    }
                }
            }
        }
    }

    /**
     * With messaging on and a user who is logged in, the choice of chat screen depends on the
     * user's profiles. If any profile belongs to another laundry, the room picker opens. If a
     * profile matches the order's laundry, that chat list opens. Otherwise the chat list opens for
     * the view model's laundry.
     */
    private fun startChatOrOpenOrderActionsSheet() {
        if (messaging && User.get().apiToken.isNotBlank()) {
            if (User.get().id != 0 && User.get().profiles?.filter {
                    it.laundryId != viewModel.getLaundryId()
                }?.isNotEmpty() == true) {
                startActivity(
                    Intent(
                        this,
                        SelectChatRoomActivity::class.java
                    )
                        .putExtra("laundryId", viewModel.getOrder()!!.getLaundry()!!.getId())
                        .putExtra(
                            Laundry.LaundryBranch::class.java.simpleName,
                            viewModel.getSelectedLaundry() as Serializable?
                        )
                )
            } else if (User.get().profiles?.filter {
                        it.laundryId == viewModel.getOrder()!!.getLaundry()!!.getId()
                    }?.isNotEmpty() == true) {
                startActivity(
                    Intent(
                        this,
                        ChatListActivity::class.java
                    )
                        .putExtra("laundryId", viewModel.getOrder()!!.getLaundry()!!.getId())
                        .putExtra(
                            Laundry.LaundryBranch::class.java.simpleName,
                            viewModel.getSelectedLaundry() as Serializable?
                        )
                        .putExtra("brandLogo", viewModel.getOrder()!!.getLaundry()!!.getLogo())
                )
            } else {
                startActivity(
                    Intent(
                        activity,
                        ChatListActivity::class.java
                    )
                        .putExtra(
                            Laundry::class.java.simpleName,
                            viewModel.getLaundry() as Serializable
                        )
                        .putExtra("laundryId", viewModel.getLaundryId())
                        .putExtra(Laundry.LaundryBranch::class.java.simpleName,
                            viewModel.getSelectedLaundry() as Serializable)
                        .putExtra("brandLogo", viewModel.getLaundry()!!.getLogo())
                )
            }
        } else if (User.get().apiToken.isBlank()) {
            goToLoginActivity (activity)
        } else if (!messaging) {
            showToast(getString(R.string.msg_no_messaging))
        }
    }

    /**
     * Tracking does nothing while messaging is off. The logo and order extras are passed only when
     * the laundry has a logo.
     */
    private fun startTracking() {
        if (messaging) {
            if (viewModel.getLaundry()?.getLogo() != null) {
                startActivity(
                    Intent(
                        this,
                        TrackOrderActivity::class.java
                    )
                        .putExtra("order", viewModel.getOrder() as Serializable)
                        .putExtra("orderId", viewModel.getOrder()!!.getId())
                        .putExtra("state_id", viewModel.getOrder()!!.getCurrentState())
                        .putExtra("branch", viewModel.getOrder()!!.getLaundryBranch())
                        .putExtra("logo", viewModel.getLaundry()?.getLogo())
                )
            } else {
                startActivity(
                    Intent(
                        this,
                        TrackOrderActivity::class.java
                    )
                        .putExtra("orderId", viewModel.getOrder()!!.getId())
                        .putExtra("state_id", viewModel.getOrder()!!.getCurrentState())
                )
            }
        }
    }

}

/*
 * Shows one order as a FastAdapter list and hosts the bottom sheets that act on it: payment
 * methods, promo code, editing an added item's services, order actions and cancel reasons.
 * onCreate attaches click hooks to the list adapters, then subscribes to LiveData on
 * OrderDetailsViewModel, the inherited paymentViewModel and CheckoutScheduleViewModel, so most
 * screen changes arrive as observer callbacks. Swipe, event-bus and several result paths reload by
 * calling initViewModel with the launch intent. The edit-item sheet keeps a running total in
 * allItemPrices, which the plus and minus hooks adjust and fillLaundrySheetServicesList rebuilds.
 * Child screens started for result report back through request codes that onActivityResult turns
 * into a receipt, a reload or a recreate.
 */
package com.briverex.briverex.ui.activities.order

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.NavigationRoute
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.applications.helpers.datetime.AppDateTimeHelper
import com.briverex.briverex.applications.helpers.ktx.formatDate
import com.briverex.briverex.applications.helpers.ktx.formatPriceWithoutCurrency
import com.briverex.briverex.applications.helpers.ktx.getCurrency
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.applications.helpers.ui.KeyboardHelper
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.models.laundry.items.BasketItem
import com.briverex.briverex.data.network.models.laundry.items.ItemCategory
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.models.order.OrderStatus
import com.briverex.briverex.data.network.models.order.payments.CreditCardInfo
import com.briverex.briverex.data.network.models.order.payments.PaymentTransaction
import com.briverex.briverex.data.network.models.order.payments.TapPaymentTransaction
import com.briverex.briverex.data.network.models.order.place.AllBasketItemsList
import com.briverex.briverex.ui.activities.checkoutschedules.CheckoutScheduleViewModel
import com.briverex.briverex.ui.activities.checkoutschedules.sheets.BottomSheetPromoCode
import com.briverex.briverex.ui.activities.credit.CreditActivity
import com.briverex.briverex.ui.activities.laundry.LaundryProfileActivity
import com.briverex.briverex.ui.activities.laundry.LaundryProfileViewModel
import com.briverex.briverex.ui.activities.laundry.items.ItemLaundryItems
import com.briverex.briverex.ui.activities.order.items.ItemOrderAddItems
import com.briverex.briverex.ui.activities.order.items.ItemOrderAddMoreItems
import com.briverex.briverex.ui.activities.order.items.ItemOrderAddedItem
import com.briverex.briverex.ui.activities.order.items.ItemOrderAmount
import com.briverex.briverex.ui.activities.order.items.ItemOrderCancellationRequest
import com.briverex.briverex.ui.activities.order.items.ItemOrderDateTime
import com.briverex.briverex.ui.activities.order.items.ItemOrderDetailsHeader
import com.briverex.briverex.ui.activities.order.items.ItemOrderNeedHelp
import com.briverex.briverex.ui.activities.order.items.ItemOrderRating
import com.briverex.briverex.ui.activities.order.items.ItemSelectReason
import com.briverex.briverex.ui.activities.order.items.ItemViewDivider
import com.briverex.briverex.ui.activities.outstandingreceipt.OutstandingReceiptActivity
import com.briverex.briverex.ui.activities.payment.PaymentViewModel
import com.briverex.briverex.ui.activities.rating.RatingActivity
import com.briverex.briverex.ui.activities.tracking.TrackingActivity
import com.briverex.briverex.ui.activities.web.WebActivity
import com.briverex.briverex.ui.activities.web.WebViewModel
import com.briverex.briverex.ui.adapters.items.app.ItemTextHeader
import com.briverex.briverex.ui.adapters.items.category.ItemLaundryService
import com.briverex.briverex.ui.adapters.items.order.ItemBasketItemHeader
import com.briverex.briverex.ui.base.BasePayments
import com.briverex.briverex.ui.dialogs.timeslot.TimeSlotsDialog
import com.briverex.briverex.ui.views.behaviors.EventBus
import com.bumptech.glide.Glide
import com.checkout.android_sdk.PaymentForm
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_order_details.*
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import zendesk.chat.ChatEngine
import zendesk.messaging.MessagingActivity

/**
 * Also acts as the SwipeRefreshLayout listener, which setSwipeAndRefresh registers. The event-bus
 * collector, the handleError fallback and the item-added observer call onRefresh directly as well.
 */
class OrderDetailsActivity : BasePayments(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * REFRESH, RATE_ORDER and ADD_ORDER_ITEMS are the request codes onActivityResult switches on;
     * the string constants are extra keys. Many launches in this class write the same keys as
     * literals such as "orderId", "trigger" and "laundry_id", so a key change has to be made in
     * both places.
     */
    companion object {
        const val LAUNDRY_ID = "laundry_id"
        const val LAUNDRY_BRANCH_ID = "laundry_branch_id"
        const val ORDER_ID = "orderId"
        const val TRIGGER = "trigger"
        const val PAYMENT_TYPE = "paymentType"
        const val REFRESH = 1000
        const val PRICE = "price"
        const val IS_FAST_SERVICE = "isFastService"
        const val RATE_ORDER = 1100
        const val ADD_ORDER_ITEMS = 2020
        const val ORDER = "order"
    }

    /**
     * Alias of the activity for code inside anonymous objects, where this would mean the object.
     * It is also the owner handed to LinearLayoutManager and to several observers.
     */
    private val activity = this

    /**
     * Main list of order rows. showOrderDetails replaces its contents with setNewList on each
     * emission, onCreate attaches the ten click hooks, and onItemsScroll reads its first visible
     * row to decide the header state.
     */
    val orderDetailsFastAdapter = FastItemAdapter<IItem<*, *>>()
    /**
     * Payment method rows, made selectable in setPaymentSheet with radioButtonClickEvent as the
     * hook. Several observers clear its selection the same way: they read the first index from
     * selections, call deselect() and then notifyItemChanged at that index, so the row redraws
     * unchecked.
     */
    private var paymentMethodsAdapter = FastItemAdapter<IItem<*, *>>()
    /**
     * Cancel reason rows, fed by getOrderCancelReasons and bound to listOrderReasons with
     * selection on; reasonSelectionEvent keeps at most one row selected.
     */
    private var orderCancelReasonsAdapter = FastItemAdapter<IItem<*, *>>()

    /**
     * Shared by the main RecyclerView and getFirstVisibleItemPosition. Both must refer to this
     * same instance for the scroll header logic to read real positions.
     */
    private var layoutManagerItems = LinearLayoutManager(activity)
    /**
     * Rows of the add/update item sheet, one ItemLaundryService for each item and service pair.
     * fillLaundrySheetServicesList rebuilds them, the plus and minus hooks change their qty, and
     * the btnAddToBasket listener from updateItem turns them into order basket requests.
     */
    private val laundrySheetServicesItems = FastItemAdapter<IItem<*, *>>()

    val viewModel: OrderDetailsViewModel by viewModel()
    /**
     * Supplies laundryItems, the service catalog that fillLaundrySheetServicesList searches. It
     * also loads laundry bags when fetchLaundryData emits true.
     */
    private val laundryViewModel: LaundryProfileViewModel by viewModel()
    /**
     * Backs the promo code dialog. eventPromoCode fills its laundry, orderId and redeemPage before
     * showing the sheet, and promoCodeInit watches its redeem results.
     */
    private val checkoutViewModel: CheckoutScheduleViewModel by viewModel()
    /**
     * Created on first use and reused afterwards, so isAdded in promoCodeInit tells whether this
     * one instance is currently attached.
     */
    val promoCodeSheet: BottomSheetPromoCode by lazy { BottomSheetPromoCode(checkoutViewModel) }
    /**
     * Injected by Koin; onCreateLaunch collects its refresh stream.
     */
    private val eventBus: EventBus by inject()

    /**
     * All five behaviors are assigned from layout views during onCreate, by the sheet helpers and
     * setPaymentSheet. Reading one before then throws UninitializedPropertyAccessException. Their
     * current state decides where showPromoMessage and promoCodeInit route error messages.
     */
    private lateinit var bottomSheetPaymentBehavior: BottomSheetBehavior<View>
    private lateinit var bottomSheetAddItemBehavior: BottomSheetBehavior<View>
    /**
     * Hidden by the overlay tap, by the cancel action and by the cancel-success observer; expanded
     * only by startChatOrOpenOrderActionsSheet.
     */
    internal lateinit var bottomSheetOrderActionsBehavior: BottomSheetBehavior<View>
    private lateinit var bottomSheetCancelOrderBehavior: BottomSheetBehavior<View>
    private lateinit var bottomSheetPromoCodeBehavior: BottomSheetBehavior<ConstraintLayout>

    /**
     * A single hook instance that is given the activity; setPaymentSheet attaches it to
     * paymentMethodsAdapter.
     */
    private val radioButtonClickEvent = RadioButtonClickEvent(this)

    /**
     * Started by the resetOTP observer each time an OTP is sent.
     */
    private val timer = OrderTimer(this)

    /**
     * Hook for the promo code text in an ItemOrderAmount row. onBind returns null for every other
     * row type, so this hook on the shared adapter only reacts to that one view.
     */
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
                // Only orders with acceptCouponRedeeming open the sheet; other orders get the
                // no_redeem toast. The checkout view model is primed first: laundry and branch
                // come from the order, orderId falls back to 0, and redeemPage is set back to 1 on
                // every opening.
                if (viewModel.order != null && viewModel.order!!.acceptCouponRedeeming) {
                    checkoutViewModel.laundry = viewModel.order?.laundry
                    checkoutViewModel.orderId = viewModel.order?.id ?: 0
                    checkoutViewModel.redeemPage = 1
                    viewModel.order?.laundryBranch?.let { laundryBranch ->
                        checkoutViewModel.laundry?.laundryBranch = laundryBranch
                    }
                    promoCodeSheet.show(supportFragmentManager, "dialog")
                } else {
                    showToast(getString(R.string.no_redeem))
                }
            }
        }

    /**
     * Need-help button of an ItemOrderNeedHelp row. It goes through the same timer check as the
     * header help icon.
     */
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

    /**
     * Tracking button in the same ItemOrderNeedHelp row. Two hooks can share one holder type
     * because each returns a different child view.
     */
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

    /**
     * Rating button in an ItemOrderRating row.
     */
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
                // Reads viewModel.order with !!, so this assumes an order is loaded whenever a
                // rating row is shown. The result comes back as RATE_ORDER; on RESULT_OK the order
                // is marked rated and the screen is recreated.
                startActivityForResult(
                    Intent(activity, RatingActivity::class.java)
                        .putExtra("trigger", "Order Detail")
                        .putExtra(Order::class.java.simpleName, viewModel.order!!)
                        .putExtra("orderId", viewModel.order!!.id)
                        .putExtra(
                            Laundry::class.java.simpleName, viewModel.order!!
                                .laundry
                        )
                        .putExtra(
                            "laundryId", viewModel.order!!.laundryBranch.id
                        ), RATE_ORDER
                )
            }
        }


    /* launch when click on reschedule */
    private val rescheduleCollection = RescheduleCollectionHook(this)
    /**
     * The four reschedule hooks are classes that take the activity. Like the hooks above, they
     * only take effect once onCreate passes them to orderDetailsFastAdapter.withEventHooks.
     */
    private val rescheduleCollectionDay =
        RescheduleCollectionDayHook(this)
    private val rescheduleDelivery = RescheduleDeliveryHook(this)
    private val rescheduleDeliveryDay =
        RescheduleDeliveryDayHook(this)

    /**
     * Add-items entry for both the ItemOrderAddItems button and the ItemOrderAddMoreItems text, so
     * either row opens the laundry profile screen in the same way. onCreate also hands this hook
     * to viewModel.initViewModel.
     */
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

                // Allowed only while the order's itemsTimer is still running. A null order or null
                // timer makes the let yield null, and null == true is false, so those cases also
                // show the timer toast.
                if (viewModel.order?.itemsTimer?.let { isTimeAvailable(it) } == true
                ) {
                    // Extras are collected on a blank Intent and then copied with putExtras into
                    // the launching one. The target receives order, laundry, branch, trigger, the
                    // current item list and the service speed.
                    val intent =
                        Intent().apply {
                            putExtra("laundry_id", viewModel.laundryId)
                            putExtra("orderId", viewModel.order?.id)
                            putExtra(
                                Order::class.java.simpleName,
                                viewModel.order
                            )
                            putExtra(
                                Laundry::class.java.simpleName,
                                viewModel.order?.laundry
                            )
                            putExtra(
                                Laundry.LaundryBranch::class.java.simpleName,
                                viewModel.order?.laundryBranch
                            )
                            // The nullable values are cast to Serializable? so that putExtra
                            // resolves to its Serializable overload, which accepts null. A plain
                            // Int? would match no overload.
                            putExtra(
                                "laundry_branch_id",
                                viewModel.order?.laundryBranch?.id as Serializable?
                            )
                            putExtra(
                                "trigger",
                                OrderDetailsActivity::class.java.simpleName
                            )
                            putExtra(
                                ItemsList::class.java.simpleName,
                                viewModel.laundryItemsList as Serializable?
                            )
                            putExtra(
                                "isFastService",
                                viewModel.order?.isFastService as Serializable?
                            )
                        }
                    // ADD_ORDER_ITEMS brings control back to onActivityResult, which clears
                    // laundryItemsList and the shared basket and recreates this screen.
                    startActivityForResult(
                        Intent(activity, LaundryProfileActivity::class.java)
                            .putExtras(intent), ADD_ORDER_ITEMS
                    )
                } else {
                    showToast(getString(R.string.order_items_timer_message))
                }
            }
        }
    /**
     * Tapping an added item row opens the edit sheet for that item. It sits behind the same
     * itemsTimer gate as adding items.
     */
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
                if (viewModel.order?.itemsTimer?.let { isTimeAvailable(it) } == true
                ) {
                    val selectedItem = item as ItemOrderAddedItem
                    viewModel.order
                    bottomSheetAddItemBehavior.state =
                        BottomSheetBehavior.STATE_EXPANDED
                    Glide.with(this@OrderDetailsActivity)
                        .load(selectedItem.itemImage)
                        .into(findViewById<ImageView>(R.id.imgLaundrySheetItem))
                    // Service ids below 4 title the sheet with the item name, and higher ids with
                    // the service name. For example, serviceId 2 shows itemName and 5 shows
                    // serviceName; a null label becomes an empty title.
                    findViewById<TextView>(R.id.txtItemName).text =
                        if (selectedItem.serviceId < 4) selectedItem.itemName?.text
                            ?: ""
                        else selectedItem.serviceName?.text ?: ""
                    // Must run before the label is set. It installs the btnAddToBasket listener,
                    // rebuilds the rows and re-sums allItemPrices from zero, so the label shows
                    // the total for this item only.
                    fillLaundrySheetServicesList(selectedItem)
                    findViewById<TextView>(R.id.textAddItems).text =
                        getString(R.string.update_item) + " " +
                                "(" +
                                formatPriceWithoutCurrency(
                                    allItemPrices,
                                    viewModel.local
                                ) +
                                getCurrency(
                                    viewModel.local
                                ) +
                                ")"
                } else {
                    showToast(getString(R.string.order_items_timer_message))
                }
            }
        }

    /**
     * Plus control of an edit-sheet service row. Any change re-enables btnAddToBasket, which
     * updateItem disables after sending.
     */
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
                val selectedItem = item as ItemLaundryService
                findViewById<ConstraintLayout>(R.id.btnAddToBasket).isEnabled = true
                selectedItem.qty
                // qty is raised before the price check below, so the checks compare the new
                // quantity.
                selectedItem.plusQty()
                updatedOrderItem = selectedItem
                updatedOrderItem?.service = selectedItem.service
                updatedOrderItem?.serviceId = selectedItem.serviceId
                updatedOrderItem?.qty = selectedItem.qty
                // A full-dataset refresh redraws every row, including the one whose quantity
                // changed.
                laundrySheetServicesItems.notifyAdapterDataSetChanged()

                // Free rows fall back to priceIfItemFree when their shown price text parses to 0.
                var itemPrice = 0f
                viewModel.isFreeOrderItem(
                    selectedItem.serviceId,
                    selectedItem.id
                )
                if (selectedItem.isFreeItem) {
                    itemPrice = selectedItem.priceIfItemFree
                }
                viewModel.getFreeQuantity(
                    selectedItem.serviceId,
                    selectedItem.id
                )
                // A row adds to the total unless it is free and still within its free quantity.
                // Example: a free row with totalFreeQty 2 going from qty 2 to 3 adds its price,
                // while going from 1 to 2 adds nothing; a non-free row priced 1.5 adds 1.5 on
                // every tap. textPrice must hold plain numeric text, because toFloat throws
                // NumberFormatException otherwise.
                if (!selectedItem.isFreeItem || (selectedItem.isFreeItem && selectedItem.qty > selectedItem.totalFreeQty)) {
                    allItemPrices += if (selectedItem.textPrice?.text.toString()
                            .toFloat() != 0F
                    ) {
                        selectedItem.textPrice?.text.toString().toFloat()
                    } else itemPrice
                }

                // The sheet button label is rebuilt from the running total on every tap:
                // update_item, then the formatted amount and currency in parentheses.
                findViewById<TextView>(R.id.textAddItems).text =
                    getString(R.string.update_item) + " " +
                            "(" +
                            formatPriceWithoutCurrency(
                                allItemPrices,
                                viewModel.local
                            ) +
                            getCurrency(viewModel.local) +
                            ")"
            }
        }

    /**
     * Minus control of an edit-sheet service row. It mirrors plusItemEvent, with the quantity
     * lowered first.
     */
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
                val selectedItem = item as ItemLaundryService

                findViewById<ConstraintLayout>(R.id.btnAddToBasket).isEnabled = true

                selectedItem.minusQty()
                updatedOrderItem = selectedItem
                updatedOrderItem?.service = selectedItem.service
                updatedOrderItem?.id = selectedItem.id
                updatedOrderItem?.qty = selectedItem.qty
                laundrySheetServicesItems.notifyAdapterDataSetChanged()
                // Nothing is subtracted once the total is already zero or below.
                if (allItemPrices > 0f) {
                    var itemPrice = 0f
                    if (selectedItem.isFreeItem) {
                        itemPrice = selectedItem.priceIfItemFree
                    }

                    // The when takes the first matching branch and uses the lowered qty. Non-free
                    // rows subtract their shown price; free rows subtract priceIfItemFree while
                    // qty is still at or above totalFreeQty. Example: a free row with totalFreeQty
                    // 2 going from qty 3 to 2 subtracts priceIfItemFree, while going from 2 to 1
                    // subtracts 0.
                    allItemPrices -= when {
                        !selectedItem.isFreeItem -> {
                            if (allItemPrices > 0) {
                                selectedItem.textPrice?.text.toString().toFloat()
                            } else {
                                0f
                            }
                        }
                        selectedItem.isFreeItem && selectedItem.qty >= selectedItem.totalFreeQty -> {
                            itemPrice
                        }
                        selectedItem.isFreeItem && selectedItem.qty > selectedItem.totalFreeQty -> {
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
                                viewModel.local
                            ) +
                            getCurrency(viewModel.local) +
                            ")"
            }
        }


    /**
     * Hook for every row of the cancel-reasons list. onBind does no type check, so each holder
     * bound there must contain layoutOrderReason.
     */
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
                // The old row is redrawn by its index from selections before the tapped position
                // is selected, so only one row shows as checked. Tapping the already selected row
                // leaves it selected.
                val selections = fastAdapter.selections
                if (selections.isNotEmpty()) {
                    val selectedPosition = selections.iterator().next()
                    fastAdapter.deselect()
                    fastAdapter.notifyItemChanged(selectedPosition)
                }
                fastAdapter.select(position, true, true)
            }

            // Reasons with hasNote reveal the free-text field and scroll the reasons list to its
            // bottom, bringing the field into view. Other reasons hide it.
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
            // The listener is replaced on every tap and captures this item, so pressing cancel
            // sends the most recently tapped reason.
            btnCancelOrder.setOnClickListener {
                // A reason whose reason value is null sends nothing. For hasNote reasons the typed
                // text is sent, and an empty field shows prompt_invalid instead; otherwise
                // reasonText is sent. Closing and reloading happen in the hideCancelOrderSheet
                // observer.
                if (item.reason != null) {
                    val reasonText = item.reasonText
                    val reason = item.reason!!
                    if (item.hasNote) {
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

    /**
     * Last edit-sheet row changed by the plus or minus hook.
     */
    var updatedOrderItem: ItemLaundryService? = null
    /**
     * Running price of the edit sheet. fillLaundrySheetServicesList resets and re-sums it, the
     * plus and minus hooks adjust it on each tap, and the sheet button label prints it.
     */
    var allItemPrices = 0F
    var itemBasketFreeQty = 0
    internal var isChargedOoredoo: Boolean = false

    /**
     * Delegates to the layoutManagerItems instance shared with the main list.
     */
    private fun getFirstVisibleItemPosition(): Int {
        return layoutManagerItems.findFirstVisibleItemPosition()
    }

    /**
     * Suspends for as long as lifecycleScope lives and refreshes the screen on every event the bus
     * emits. The caller launches it in a coroutine, so onCreate does not wait on it.
     */
    private suspend fun onCreateLaunch(activity: OrderDetailsActivity) {
        eventBus.receiveRefreshOrder().collect { activity.onRefresh() }
    }

    /**
     * Order matters here. setContentView comes first because the synthetic view properties and
     * findViewById read the inflated layout, and each hook list is attached before its adapter is
     * set on the RecyclerView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_order_details)

        // AllBasketItemsList is shared state reachable outside this screen. It is emptied on entry
        // and again after items are added, so leftover entries are gone before this order is
        // edited.
        AllBasketItemsList.clearAllItems()

        findViewById<RecyclerView>(R.id.orderDetailsListItems).apply {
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

        // Only the plus and minus hooks act on the edit-sheet rows.
        laundrySheetServicesItems.withEventHooks(
            arrayListOf(
                plusItemEvent,
                minusItemEvent
            )
        )

        setPaymentScreenType(Constants.PaymentScreen.PAYMENT.type)
        // Loads the order from the launch intent. The same call with the intent alone is the
        // reload used after cancelling, paying and refreshing.
        viewModel.initViewModel(intent, arrayListOf(addItemsEvent, updateItemEvent))
        viewModel.lifecycleOwner = this

        // Set Screens and Views
        showOrderDetails()
        // These sheet behaviors are assigned in this block before any observer can fire. LiveData
        // only delivers values once the activity is started, which is after onCreate returns.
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
        // showLoadingOoredoo and hideLoadingOoredoo watch separate LiveData that both act on
        // ooredooLoader. One only shows the loader and the other only hides it.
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

        // getOrderCancelReasons only observes; the view model call of the same name on the next
        // line is what requests the reasons.
        getOrderCancelReasons()

        viewModel.getOrderCancelReasons()

        // Starts the event-bus collector; lifecycleScope cancels it when the activity is
        // destroyed.
        lifecycleScope.launch { onCreateLaunch(activity) }
        actionSheetsClicks()
        observeLiveChat()

        setPaymentViewModel()

        // Pay now hands the remaining bill amount to the payment screen opened through
        // NavigationRoute. The amount may be null when no order is loaded.
        btnOrderPayNow.setOnClickListener {

            val amount = viewModel.order?.billAmountRemaining

            NavigationRoute.go(
                NavigationRoute.openPaymentActivity()
                    .putExtra("type", "order")
                    .putExtra("order", viewModel.order)
                    .putExtra("amount", amount)
            )
        }

        promoCodeInit()
        // Assigns bottomSheetPaymentBehavior, which the overlay click from
        // setBottomSheetStateHidden reads later.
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

        // withSelectable(true) is what lets reasonSelectionEvent call select and read selections.
        listOrderReasons.apply {
            adapter = orderCancelReasonsAdapter.withEventHooks(arrayListOf(reasonSelectionEvent)).withSelectable(true)
            layoutManager = LinearLayoutManager(activity)
        }

        setBottomSheetStateHidden()
        showOrderTimerMessage()

        // When the view model signals, the laundry bags of the order's branch are requested.
        // Branch id 0 is used when the order or its branch is null.
        viewModel.fetchLaundryData.observe(this, {
            if (it) laundryViewModel.getLaundryBags(viewModel.order?.laundryBranch?.id ?: 0)
        })

        // Applies a newly chosen delivery slot to the first ItemOrderDateTime row; first() throws
        // NoSuchElementException if no such row is in the list. The day uses the MMM d pattern and
        // the times use the h a pattern. The row's selectedPickup must already be set, since both
        // slots are passed to updateTimeSlot with !!.
        viewModel.selectedDeliveryDate.observe(this, { timeSlot ->
            orderDetailsFastAdapter.adapterItems.filterIsInstance<ItemOrderDateTime>().also {
                it.first().also {
                    it.deliveryDay = timeSlot.selectedDay.date.formatDate("MMM d")
                    it.deliveryFrom =
                        AppDateTimeHelper.getHumanDateTime("h a", timeSlot.selectedTime.start)
                    it.deliveryTo =
                        AppDateTimeHelper.getHumanDateTime("h a", timeSlot.selectedTime.end)

                    it.withSelectedDelivery(timeSlot.selectedTime)
                    orderDetailsFastAdapter.notifyAdapterDataSetChanged()
                    viewModel.updateTimeSlot(
                        it.selectedPickup!!,
                        it.selectedDelivery!!
                    )
                }
            }
        })

        // When no delivery slot fits the new collection time, the row's collection fields go back
        // to previousCollectionTimeSlot, which must be non-null here.
        viewModel.noTimeSlotAvailable.observe(this, {
            if (it) {
                showToast(getString(R.string.no_timeslot_available_in_delivery))
                orderDetailsFastAdapter.adapterItems.filterIsInstance<ItemOrderDateTime>().also {
                    it.first().also {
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

    /**
     * Links CheckoutScheduleViewModel results to this screen. A successful redeem closes the
     * dialog and reloads payment, and errors land on the inline promo field only while
     * bottomSheetPromoCode is expanded.
     */
    private fun promoCodeInit() {
        checkoutViewModel.showRedeemedSuccessfully.observe(this, {
            if (it) {
                // A recreated screen gets the true again, for a sheet of its own never shown.
                if (promoCodeSheet.isAdded) {
                    promoCodeSheet.clearText()
                    promoCodeSheet.dismiss()
                }
                // Shows the swipe spinner and requests the order payment again, using order id 0
                // when no order is loaded.
                layoutSwipe.isRefreshing = true
                paymentViewModel.getOrderPayment(viewModel.order?.id ?: 0, true)
            }
        })

        checkoutViewModel.promoCodeResponse.observe(this, { })

        checkoutViewModel.showMessageError.observe(this, {
            if (!it.isNullOrEmpty() && bottomSheetPromoCodeBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                inputPromoCode.error = it
                btnPromoCode.isEnabled = true
            }
        })
    }

    /**
     * Shows a toast when the view model reports that the items timer has run out.
     */
    private fun showOrderTimerMessage(){
        viewModel.showErrorTimerIsOff.observe(this, {
            if (it) {
                showToast(getString(R.string.order_items_timer_message))
            }
        })
    }

    /**
     * Tapping the dim overlay hides the add-item, cancel and actions sheets at once. The payment
     * sheet is not hidden here; while it is expanded, the user is asked to confirm leaving the
     * payment first.
     */
    private fun setBottomSheetStateHidden() {
        viewDisableLayout.setOnClickListener {
            bottomSheetAddItemBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            bottomSheetCancelOrderBehavior.state =
                BottomSheetBehavior.STATE_HIDDEN
            bottomSheetOrderActionsBehavior.state =
                BottomSheetBehavior.STATE_HIDDEN
            if (bottomSheetPaymentBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                showPaymentPrompt()
            }
        }
    }

    // region Helper Methods

    private fun showPaymentPrompt() {
        // The payment loader is hidden before the confirm dialog appears.
        val paymentLoader = findViewById<ProgressBar>(R.id.paymentLoader)
        paymentLoader.gone()

        // The dialog cannot be dismissed by tapping outside it. Yes hides the payment sheet and
        // the overlay, empties text_amount and clears the chosen method; No keeps the sheet
        // expanded and the overlay shown.
        val builder = AlertDialog.Builder(this)
        //set title for alert dialog
        builder.setTitle(R.string.prompt_cancel_payment_title)
                .setMessage(R.string.prompt_cancel_payment_text)
                .setCancelable(false)
                .setPositiveButton(R.string.yes) { dialog, _ ->
                    hideKeyboard()
                    dialog.dismiss()
                    bottomSheetPaymentBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                    findViewById<View>(R.id.viewDisableLayout).gone()
                    findViewById<TextView>(R.id.text_amount).text = ""

                    // The selection is cleared in the usual way: take the first selected index,
                    // deselect all, then redraw that row.
                    val selections = paymentMethodsAdapter.selections
                    if (selections.isNotEmpty()) {
                        val deselectedPaymentMethodIndex = selections.iterator().next()
                        paymentMethodsAdapter.deselect()
                        paymentMethodsAdapter.notifyItemChanged(deselectedPaymentMethodIndex)
                    }
                }

                .setNegativeButton(R.string.no) { dialog, which ->
                    dialog.dismiss()
                    bottomSheetPaymentBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    findViewById<View>(R.id.viewDisableLayout).visible()
                }

        //create an alert dialog
        val alertDialog = builder.create()
        //set the alert dialog to show
        alertDialog.show()

    }

    private fun setPaymentViewModel() {
        // Copies viewModel.order as it stands at this moment into paymentViewModel, then
        // initializes paymentViewModel from the same launch intent.
        paymentViewModel.order = viewModel.order
        paymentViewModel.initViewModel(intent)
    }

    // endregion

    // region  ViewModel

    private fun observeLiveChat() {
        // Each emission opens the messaging screen with the chat engine and passes the emitted
        // value as its configuration.
        viewModel.showLiveChat.observe(this, Observer {
            MessagingActivity.builder()
                    .withEngines(ChatEngine.engine())
                    .show(this, it)
        })
    }

    /**
     * Header and action-sheet clicks. The header help icon follows the same rule as the need-help
     * row button: it opens the actions sheet when a timed action is still open, and the chat
     * otherwise.
     */
    private fun actionSheetsClicks() {
        findViewById<ImageView>(R.id.imgHelp).setOnClickListener {
            startChatOrOpenOrderActionsSheet()
        }

        findViewById<TextView>(R.id.txtStartChat).setOnClickListener {
            startChat()
        }

        findViewById<TextView>(R.id.txtReScheduleCollection).setOnClickListener(ReScheduleCollectionClickListener(this))

        findViewById<TextView>(R.id.txtReScheduleDelivery).setOnClickListener(ReScheduleDeliveryClickListener(this))


        // Cancelling swaps sheets: the actions sheet hides and the reason sheet expands.
        findViewById<TextView>(R.id.txtCancelOrder).setOnClickListener {

            bottomSheetOrderActionsBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            bottomSheetCancelOrderBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        findViewById<ImageView>(R.id.imgTracking).setOnClickListener {
            startTracking()
        }

        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
    }

    private fun backToOrders() {
        // Closes the screen when the view model asks to return to the order list.
        viewModel.showMyOrders.observe(this, Observer {
            if (it)
                this.finish()
        })
    }

    private fun setAddItemSheetBehavior() {
        bottomSheetAddItemBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheetAddItem))
    }

    private fun settOrderActionsSheetBehavior() {
        bottomSheetOrderActionsBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheetOrderActions))
        // Only this sheet gets the dim-overlay callback here. The payment sheet registers its own
        // in setPaymentSheet.
        setSheetsCallBack(bottomSheetOrderActionsBehavior)
        setUSerNameMessage()
    }

    private fun setUSerNameMessage() {
        findViewById<TextView>(R.id.txtUserNameMessage).text = getString(R.string.text_need_help)
    }

    private fun settCancelOrderSheetBehavior() {
        bottomSheetCancelOrderBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheetCancelOrder))
    }

// endregion

    // region  Helper Methods

    private fun setSheetsCallBack(sheetBehavior: BottomSheetBehavior<View>) {
        // Ties the dim overlay to a sheet. slideOffset runs from -1 when hidden, through 0 when
        // collapsed, to 1 when expanded, so the overlay fades in as the sheet rises. On collapse
        // or hide, the overlay goes away and the keyboard is closed.
        sheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                    findViewById<View>(R.id.viewDisableLayout).gone()
                    hideKeyboard()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                findViewById<View>(R.id.viewDisableLayout).visible()
                findViewById<View>(R.id.viewDisableLayout).alpha = slideOffset
            }
        })
    }

    private fun showProgressLoading() {
        // paymentViewModel's progress toggles the full-screen progressLoading view.
        paymentViewModel.showProgress.observe(this, Observer {
            if (it)
                findViewById<LinearLayout>(R.id.progressLoading).visible()
            else
                findViewById<LinearLayout>(R.id.progressLoading).gone()

        })

        // viewModel's progress shows both sheet loaders together. hideSwipe also observes this
        // value to drive the swipe spinner.
        viewModel.showProgress.observe(this, Observer {
            if (it) {
                findViewById<ProgressBar>(R.id.progressBarCancelOrder).visible()
                findViewById<ProgressBar>(R.id.addItemLoader).visible()

            } else {
                findViewById<ProgressBar>(R.id.progressBarCancelOrder).gone()
                findViewById<ProgressBar>(R.id.addItemLoader).gone()

            }
        })


        // After the order is cancelled, close the sheets and reload the order
        viewModel.hideCancelOrderSheet.observe(this, Observer {
            if (it) {
                hideKeyboard()
                bottomSheetCancelOrderBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                bottomSheetOrderActionsBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                findViewById<SwipeRefreshLayout>(R.id.layoutSwipe).isRefreshing = true
                findViewById<LinearLayout>(R.id.progressLoading).gone()
                viewModel.initViewModel(intent)
                // The value is set back to false after handling, so a later redelivery of the last
                // value, such as after a rotation, does not repeat the close and reload.
                viewModel.hideCancelOrderSheet.value = false
            }
        })

        // After items are added, the edit sheet closes and the whole screen reloads through
        // onRefresh.
        viewModel.itemAddedSuccessfully.observe(this, Observer {
            if (it) {
                hideKeyboard()
                bottomSheetAddItemBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                findViewById<LinearLayout>(R.id.progressLoading).gone()
                onRefresh()
            }
        })
    }


    private fun showPaymentLoader() {
        paymentViewModel.showPaymentLoader.observe(this, Observer { show ->
            if (show) {
                findViewById<ProgressBar>(R.id.paymentLoader).visible()
            } else {
                findViewById<ProgressBar>(R.id.paymentLoader).gone()
            }
        })
    }

    private fun showLoadingOoredoo() {
        paymentViewModel.showLoadingOoredoo.observe(this, Observer { show ->
            if (show) {
                findViewById<ProgressBar>(R.id.ooredooLoader).visible()
                findViewById<ProgressBar>(R.id.ooredooLoader).bringToFront()
            }
        })
    }

    private fun hideLoadingOoredoo() {
        paymentViewModel.hideLoadingOoredoo.observe(this, Observer { hide ->
            if (hide) {
                findViewById<ProgressBar>(R.id.ooredooLoader).gone()
            }
        })
    }

    /**
     * Cash closes the fl_ooredoo_payment sheet and lets the payment view model complete the
     * payment directly.
     */
    private fun payByCash() {
        paymentViewModel.payByCash.observe(this, Observer { isCash ->
            if (isCash) {
                findViewById<FrameLayout>(R.id.fl_ooredoo_payment).gone()
                paymentViewModel.makePayment()
            }
        })
    }

    /**
     * Other methods pay in WebActivity. paymentViewModel.method must be set, because its id is
     * read with !!. The REFRESH result returns here to show the receipt and reload.
     */
    private fun payByRest() {
        paymentViewModel.payByRest.observe(this, Observer { payByRest ->
            if (payByRest) {
                findViewById<FrameLayout>(R.id.fl_ooredoo_payment).gone()
                startActivityForResult(Intent(this, WebActivity::class.java)
                        .putExtra(Order::class.java.simpleName, paymentViewModel.order)
                        .putExtra("paymentMethodId", paymentViewModel.method!!.id), REFRESH)
            }
        })
    }


    /**
     * Expands the fl_ooredoo_payment sheet over the overlay and prefills the mobile field with the
     * stored user's phone.
     */
    private fun showOoredooPayment() {
        paymentViewModel.showOoredooPayment.observe(this, Observer { show ->
            if (show) {
                findViewById<View>(R.id.viewDisableLayout).visible()
                findViewById<FrameLayout>(R.id.fl_ooredoo_payment).visible()
                val bottomSheetOoredoo = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.fl_ooredoo_payment))
                bottomSheetOoredoo.state = BottomSheetBehavior.STATE_EXPANDED
                findViewById<TextInputEditText>(R.id.edtMobileNo).text = Editable.Factory.getInstance().newEditable(paymentViewModel.dataManager.user.phone)
            }
        })
    }

    private fun payByWebView() {
        paymentViewModel.payByWebView.observe(this, Observer {
            if (it) {
                setPaymentForTapReceipt()
            }
        })
    }

    /**
     * Prepares a web payment. It closes the keyboard and overlay, disables btnPay and clears the
     * chosen method, then asks for a payment URL for the remaining bill.
     */
    private fun setPaymentForTapReceipt() {
        hideKeyboard()
        findViewById<View>(R.id.viewDisableLayout).gone()
        disableButtons()


        //reset payment selection
        paymentMethodsAdapter.selections.apply {
            if (!isNullOrEmpty()) {
                val index = iterator().next()
                paymentMethodsAdapter.deselect()
                paymentMethodsAdapter.notifyItemChanged(index)
            }
        }

        // Without a chosen method, the id of CHECKOUT_CREDIT_CARD is used; tapRedirection uses the
        // same fallback.
        val methodId = paymentViewModel.method?.id ?: Constants.Payment.CHECKOUT_CREDIT_CARD.id

        // Nothing is requested when paymentViewModel has no order. The arguments are positional,
        // so their order must follow the PaymentUrlRequest parameters.
        paymentViewModel.order?.let {

            val orderAmount = it.billAmountRemaining

            paymentViewModel.getPaymentURL(
                    PaymentViewModel.PaymentUrlRequest(
                            methodId,
                            "order", orderAmount,
                            isSaveCard(), paymentViewModel.order!!.id,
                            0, getToken(), "",
                            "",
                    ""
            )
            )
        }
    }

    private fun showReceiptTap() {
        // Runs only when the params carry data. It opens the receipt with price, payment type and
        // transaction, then finishes this screen so that back does not return to it.
        paymentViewModel.showReceiptTap.observe(this, Observer { params: WebViewModel.ShowReceiptTapParams? ->
            params?.data?.let {
                startActivity(
                        Intent(this, OutstandingReceiptActivity::class.java)
                                .putExtra("price", params.price)
                                .putExtra("paymentType", "order")
                                .putExtra(TapPaymentTransaction::class.java.simpleName, params.data)
                )
                finish()
            }
        })
    }

    private fun tapRedirection() {
        // A non-empty URL opens WebActivity with the order, card info, method id and URL. REFRESH
        // brings the result back to onActivityResult.
        paymentViewModel.tapRedirection.observe(this, Observer { url: String? ->
            if (!url.isNullOrEmpty()) {
                val methodId = paymentViewModel.method?.id ?: Constants.Payment.CHECKOUT_CREDIT_CARD.id
                startActivityForResult(Intent(this, WebActivity::class.java)
                        .putExtra(Order::class.java.simpleName, paymentViewModel.order)
                        .putExtra(CreditCardInfo::class.java.simpleName, paymentViewModel.creditCardInfo)
                        .putExtra("paymentMethodId", methodId)
                        .putExtra("tapUrl", url),
                        REFRESH
                )
            }
        })
    }

    /**
     * While the checkout card form is active, back asks for confirmation; showCheckoutForm sets
     * that state through setCheckoutPayment(true). Otherwise the flag is cleared and RESULT_OK is
     * set before leaving, so a caller waiting for a result sees success.
     */
    override fun onBackPressed() {
        if (isCheckoutPayment()) showPromptPayment()
        else {
            setCheckoutPayment(false)
            setResult(Activity.RESULT_OK)
            super.onBackPressed()
        }
    }

    /**
     * Any emission reloads the order, whatever its value.
     */
    private fun hideScreen() {
        paymentViewModel.hideScreen.observe(this, Observer {
            findViewById<SwipeRefreshLayout>(R.id.layoutSwipe).isRefreshing = true
            viewModel.initViewModel(intent)
            findViewById<LinearLayout>(R.id.progressLoading).gone()
        })
    }

    override fun onDestroy() {
        // paymentViewModel is detached before the base class tears down.
        paymentViewModel.onDetach()
        super.onDestroy()
    }

    /**
     * Takes a View so that it fits android:onClick. Hides the payment sheet before asking
     * paymentViewModel to pay.
     */
    fun actionPay(view: View) {
        bottomSheetPaymentBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        paymentViewModel.pay()
    }

    fun actionSubscriptions(view: View) {
        // Setting payWithIshtirakat to true makes onActivityResult skip the payment analytics for
        // the REFRESH result that CreditActivity returns.
        paymentViewModel.payWithIshtirakat = true
        startActivityForResult(Intent(this, CreditActivity::class.java).putExtra("orderId", paymentViewModel.selectedOrderId), REFRESH)
    }

    private fun tapErrorDialog() {
        paymentViewModel.tapErrorDialog.observe(this, TapErrorDialogObserver(this))
    }

    private fun showPaymentMessage() {
        paymentViewModel.showPaymentMessage.observe(this, PaymentMessageObserver(this))
    }

    private fun resetOTP() {
        // After an OTP is sent, this shows the OTP field and resend link and starts timer. It also
        // relabels btnConfirm as pay now, disables it and hides the loader.
        paymentViewModel.resetOTP.observe(this, Observer { success ->
            if (success) {
                findViewById<TextInputLayout>(R.id.input_otp).visible()
                findViewById<TextView>(R.id.resendOtp).visible()
                timer.start()
                findViewById<Button>(R.id.btnConfirm).text = getString(R.string.btn_pay_now)
                disableOoredooPayButton()
                findViewById<ProgressBar>(R.id.ooredooLoader).gone()
            }
        })
    }

    private fun showCheckoutForm() {
        // Marks the checkout payment as active, which onBackPressed checks, and builds the card
        // form from checkoutConfig.
        paymentViewModel.showCheckoutForm.observe(this, Observer { success ->
            if (success) {
                setCheckoutPayment(true)
                initCheckoutPaymentForm(findViewById<PaymentForm>(R.id.checkoutCardForm), paymentViewModel.checkoutConfig)
            }
        })
    }

    private fun clearCheckoutForm() {
        paymentViewModel.clearCheckoutForm.observe(this, Observer { success ->
            if (success) dismissCheckoutForm()
        })
    }

    private fun disablePaymentButtons() {
        paymentViewModel.disablePaymentButtons.observe(this, Observer { success ->
            if (success) findViewById<Button>(R.id.btnPay).isEnabled = false
        })
    }

    private fun updatePaymentSelection() {
        // Clears the chosen payment method on request, with the same steps as resetPaymentMethods.
        paymentViewModel.updatePaymentSelection.observe(this, Observer { success ->
            if (success) {
                paymentMethodsAdapter.selections.apply {
                    if (!isNullOrEmpty()) {
                        val index = iterator().next()
                        paymentMethodsAdapter.deselect()
                        paymentMethodsAdapter.notifyItemChanged(index)
                    }
                }
            }
        })
    }

    private fun resetPaymentMethods() {
        paymentViewModel.resetPaymentMethods.observe(this, Observer { success ->
            if (success) {
                paymentMethodsAdapter.selections.apply {
                    if (!isNullOrEmpty()) {
                        val index = iterator().next()
                        paymentMethodsAdapter.deselect()
                        paymentMethodsAdapter.notifyItemChanged(index)
                    }
                }
            }
        })
    }

    private fun showSelectPayment() {
        paymentViewModel.showSelectPayment.observe(this, Observer { success ->
            if (success) {
                findViewById<FrameLayout>(R.id.fl_ooredoo_payment).gone()
                showToast(R.string.text_message_select_payment_method)
            }
        })
    }

    internal fun enableButtons() {
        findViewById<Button>(R.id.btnPay).isEnabled = true
    }

    fun disableButtons() {
        findViewById<Button>(R.id.btnPay).isEnabled = false
    }

    /**
     * Posts true and then observes the same LiveData. Once the value is delivered, the observer
     * turns btnConfirm on with the green tint.
     */
    fun enableOoredooPayButton() {
        paymentViewModel.enableOoredooPayButton.postValue(true)
        paymentViewModel.enableOoredooPayButton.observe(this, Observer { success ->
            if (success) {
                findViewById<Button>(R.id.btnConfirm).isEnabled = true
                findViewById<Button>(R.id.btnConfirm).setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorGreen))
            }
        })
    }

    /**
     * Same pattern as enableOoredooPayButton, but the button is turned off and tinted light teal.
     */
    private fun disableOoredooPayButton() {
        paymentViewModel.disableOoredooPayButton.postValue(true)
        paymentViewModel.disableOoredooPayButton.observe(this, Observer { success ->
            if (success) {
                findViewById<Button>(R.id.btnConfirm).isEnabled = false
                findViewById<Button>(R.id.btnConfirm).setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorLightTeal))
            }
        })
    }

    /**
     * isHideable must be true for the STATE_HIDDEN writes elsewhere to take effect. Unlike
     * setSheetsCallBack, this callback does not close the keyboard on collapse.
     */
    private fun setPaymentSheet() {

        paymentMethodsAdapter.withEventHook(radioButtonClickEvent)
        paymentMethodsAdapter.withSelectable(true)

        bottomSheetPaymentBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottomSheetPayment))
        bottomSheetPaymentBehavior.isHideable = true
        bottomSheetPaymentBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onStateChanged(bottomSheet: View, newState: Int) {

                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> findViewById<View>(R.id.viewDisableLayout).gone()
                    BottomSheetBehavior.STATE_HIDDEN -> findViewById<View>(R.id.viewDisableLayout).gone()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                findViewById<View>(R.id.viewDisableLayout).visible()
                findViewById<View>(R.id.viewDisableLayout).alpha = slideOffset
            }
        })
    }

    private fun showItems() {
        paymentViewModel.showItems.observe(this, Observer { items ->
            if (!items.isNullOrEmpty()) {
                NavigationRoute.go(NavigationRoute.openPaymentActivity()
                        .putExtra("type", "order")
                        .putExtra("order", viewModel.order)
                        .putExtra("amount", viewModel.order?.billAmountRemaining))
            }
        })
    }


    /**Update header views according to
     * the first visible item of the list */
    private fun onItemsScroll() {
        // A view-tree OnScrollChangedListener fires for scrolls anywhere in the window, not only
        // in this list, so the handler reads the list's first visible row each time. The when
        // takes the first matching branch, so earlier checks win.
        val orderDetailsListItems = findViewById<RecyclerView>(R.id.orderDetailsListItems)
        orderDetailsListItems.viewTreeObserver.addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {

                // check if item not empty first
                if (orderDetailsFastAdapter.adapterItems.isNotEmpty()) {

                    // get current position
                    val firstVisiblePosition = getFirstVisibleItemPosition()
                    val item = orderDetailsFastAdapter.getAdapterItem(firstVisiblePosition)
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
        orderHeaderDivider.visibility = View.INVISIBLE
        txtTitle.gone()
        imgTracking.gone()
        imgHelp.gone()
    }

    /***Show need help and tracking icon when
     * basket items on top*/
    private fun showHeaderIconNeedHelpAndTracking() {
        try {
            // Nothing is shown for completed orders. For other orders the help icon appears, and
            // the tracking icon also appears when isTrackingEnabled is true.
            if (viewModel.order!!.statusesUserId != OrderStatus.COMPLETED.id) {
                viewModel.order?.apply {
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
        // Counts the contact in mixPanelManager before asking the view model to start the chat.
        viewModel.mixPanelManager.numOfContactUs()
        viewModel.liveChat()
    }

    /**Open tracking screen*/
    private fun startTracking() {
        // Uses REFRESH, so a RESULT_OK returned from tracking reloads the order.
        startActivityForResult(Intent(this, TrackingActivity::class.java)
                .putExtra("trigger", "Order Detail")
                .putExtra("orderId", viewModel.order?.id), REFRESH)
    }

    /**Set order number and status in header
     * according to order loaded*/
    private fun setHeaderValues() {
        // Does nothing until an order is loaded, so the call in onCreate may have no effect;
        // setOrderPaymentStatus calls it again on each emission. The status name map is indexed by
        // the current language code. The color string goes through Color.parseColor, which throws
        // IllegalArgumentException for text it cannot parse.
        viewModel.order?.apply {
            txtOrderNumberHeader.setText(id.toString())
            txtOrderStatusHeader.setText(viewModel.order!!.status.name[LanguageSetting.getLanguage()])
            txtOrderStatusHeader.setTextColor(Color.parseColor(viewModel.order!!.status.color))
        }
    }

    /**Promo Code Sheet*/
    private fun setPromoCodeSheetBehavior() {
        with(this@OrderDetailsActivity) {
            bottomSheetPromoCodeBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheetPromoCode))
            bottomSheetPromoCodeBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Collapsing or hiding closes the keyboard and clears the field and its error,
                    // so the next opening starts empty. Expanding plays imgPromoAnimation.
                    when (newState) {
                        BottomSheetBehavior.STATE_COLLAPSED,
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            KeyboardHelper.hideSoftKeyboard(this@OrderDetailsActivity)
                            edtPromoCode.setText("")
                            inputPromoCode.error = null
                        }

                        BottomSheetBehavior.STATE_EXPANDED -> {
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
                // Pay now label in the form "Pay now (<amount><currency>)", with the amount
                // formatted for viewModel.local.
                val payNow = "${getString(R.string.btn_pay_now)} (${formatPriceWithoutCurrency(billAmountRemaining, viewModel.local)}${getCurrency(viewModel.local)})"
                // The first match wins. A paid delivery order shows the paid text, and any
                // non-delivery order shows pending confirmation. Otherwise, a remaining bill shows
                // the pay button, unless the status id is one of Constants.OrderStatus. Example:
                // isDelivery true, isPaid false, billAmountRemaining 5 and a status id outside
                // that enum show the button; with billAmountRemaining 0, nothing changes.
                when {
                    (isPaid && isDelivery) -> showHidePaid(isPaid, getString(R.string.paid_success))
                    !isDelivery -> showHidePendingConfirmation(true, getString(R.string.peding_confirm))
                    (billAmountRemaining > 0) -> {
                        if (!Constants.OrderStatus.values().map { it.id }.contains(status.id))
                            showHideBtnPay(true, payNow)
                    }
                }
                setHeaderValues()
            }
        })
    }

    /**Set pending text information*/
    private fun showHidePendingConfirmation(isPending: Boolean, status: String) {
        // Each of these three helpers shows its own view and hides the other two, so after a true
        // call at most one payment status view is visible.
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
        // Registers the activity itself as the refresh listener.
        layoutSwipe.setOnRefreshListener(activity)
    }

    /**Observe for any change on items details of order*/
    private fun showOrderDetails() {
        viewModel.showOrderDetailsItems.observe(this, Observer {
            // A null emission keeps the current rows; otherwise the whole list is replaced.
            it?.apply { orderDetailsFastAdapter.setNewList(this) }
        })
    }

    /**Hide swipe loader*/
    private fun hideSwipe() {
        // Two sources drive the swipe spinner: hideSwipe only ever turns it off, while
        // showProgress mirrors its value.
        viewModel.hideSwipe.observe(this, Observer {
            // Set not refresh (Hide Swipe Loader)
            if (it) layoutSwipe.isRefreshing = false
        })

        viewModel.showProgress.observe(this, Observer {
            layoutSwipe.isRefreshing = it
        })
    }

    /**On refresh*/
    override fun onRefresh() {
        // Reloads both view models from the launch intent.
        viewModel.initViewModel(intent)
        paymentViewModel.initViewModel(intent)
    }

    internal fun openTimeSlotsDialog(pickupTime: String?, laundryBranchId: Int,
                                     isFastService: Boolean, listener: TimeSlotsDialog.OnTimeSelected) {

        // Fast-service orders ask the dialog for EXPRESS_DELIVERY slots, and all others for
        // NORMAL_DELIVERY.
        val slotDialog = TimeSlotsDialog(pickupTime, laundryBranchId,
                if (isFastService) Constants.DeliveryType.EXPRESS_DELIVERY.id
                else Constants.DeliveryType.NORMAL_DELIVERY.id, false)

        with(slotDialog) {
            setOnTimeSelectedListener(listener)
            show(supportFragmentManager, "TimeSlotsDialog")
        }
    }

    // Opens the order actions sheet when any timed action is still available, otherwise starts the chat
    private fun startChatOrOpenOrderActionsSheet(){
        // A null order does nothing. The sheet opens when at least one of the cancel, pickup or
        // delivery timers exists and is still running, and no cancellation is pending. Each action
        // whose timer is absent or over is hidden first. Example: cancel timer over, pickup timer
        // running and delivery timer null shows only the collection reschedule row.
        viewModel.order?.let { order ->

            if(((order.cancelTimer != null && isTimeAvailable(order.cancelTimer))
                || (order.pickupTimer != null && isTimeAvailable(order.pickupTimer))
                || (order.deliveryTimer != null && isTimeAvailable(order.deliveryTimer)))
                && !order.pendingCancellation){

                if(order.cancelTimer == null || !isTimeAvailable(order.cancelTimer)){
                    findViewById<TextView>(R.id.txtCancelOrder).gone()
                }

                if(order.pickupTimer == null || !isTimeAvailable(order.pickupTimer)){
                    findViewById<TextView>(R.id.txtReScheduleCollection).gone()
                }

                if(order.deliveryTimer == null || !isTimeAvailable(order.deliveryTimer)){
                    findViewById<TextView>(R.id.txtReScheduleDelivery).gone()
                }

                bottomSheetOrderActionsBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }else{
                startChat()
            }
        }
    }


    /**
     * Takes a View parameter so that it fits android:onClick.
     */
    fun closePromoSheet(view: View){
        closePromoCodeSheet()
    }

    private fun closePromoCodeSheet(){
        bottomSheetPromoCodeBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    fun applyPromoCode(view: View){

        val text = findViewById<TextInputEditText>(R.id.edtPromoCode).text.toString()

        // Empty text sends nothing. After sending, the button stays disabled until
        // showMessageError re-enables it or the text changes.
        if(text.isNotEmpty()){
            viewModel.applyPromoCode(text)
            findViewById<Button>(R.id.btnPromoCode).isEnabled = false
        }
    }

    private fun showHideLoading() {
        viewModel.showProgress.observe(activity, Observer { })
    }

    private fun showPromoMessage() {
        viewModel.showMessageError.observe(activity, object : Observer<String>{
            override fun onChanged(t: String?) {
                // Promo errors from viewModel go to the inline field only while the promo sheet is
                // expanded.
                if (!t.isNullOrEmpty() && bottomSheetPromoCodeBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    findViewById<TextInputLayout>(R.id.inputPromoCode).error = t
                    findViewById<Button>(R.id.btnPromoCode).isEnabled = true
                }
            }
        })

        viewModel.handleError.observe(activity, object : Observer<String>{
            override fun onChanged(t: String?) {

                // handleError picks its target by which sheet is open. With the promo sheet
                // expanded, the text goes on the promo field. With the add-item sheet expanded, a
                // toast is shown and btnAddToBasket is re-enabled for another try. Otherwise the
                // toast is followed by a full reload.
                if(!t.isNullOrEmpty() && bottomSheetPromoCodeBehavior.state == BottomSheetBehavior.STATE_EXPANDED){
                    findViewById<TextInputLayout>(R.id.inputPromoCode).error = t

                }else if(!t.isNullOrEmpty() && bottomSheetAddItemBehavior.state == BottomSheetBehavior.STATE_EXPANDED){
                    showToast(t)
                    findViewById<ConstraintLayout>(R.id.btnAddToBasket).isEnabled = true
                }else {
                    showToast(t!!)
                    onRefresh()
                }
            }
        })

        viewModel.showMessageInfo.observe(activity, object : Observer<String> {
            override fun onChanged(t: String?) {

                if(!t.isNullOrEmpty()) {
                    showToast(t)
                }
            }
        })


        // viewModel's own redeem success, separate from checkoutViewModel's in promoCodeInit. It
        // closes the promo sheet and reloads payment.
        viewModel.showRedeemedSuccessfully.observe(activity, object : Observer<Boolean>{
            override fun onChanged(t: Boolean) {

                if(t){
                    closePromoCodeSheet()
                    findViewById<SwipeRefreshLayout>(R.id.layoutSwipe).isRefreshing = true
                    paymentViewModel.getOrderPayment(viewModel.order?.id ?: 0,true)
                }
            }
        })

        paymentViewModel.isPaymentRefreshed.observe(activity, object : Observer<Boolean>{
            // After payment data refreshes, both view models reload and the pay now label is
            // rebuilt from the order's remaining bill.
            override fun onChanged(t: Boolean) {

                if(t){

                    viewModel.initViewModel(intent)
                    paymentViewModel.initViewModel(intent)

                    val text = getString(R.string.btn_pay_now) + " (" +viewModel.order?.billAmountRemaining?.formatPriceWithoutCurrency(viewModel.local)+ viewModel.local.getCurrency() + ")"
                    findViewById<Button>(R.id.btnOrderPayNow).text = text
                }

            }
        })
    }

    private fun promoCodeTextListener() {
        // Typing clears the promo error and enables btnPromoCode only while the text is non-empty.
        findViewById<TextInputEditText>(R.id.edtPromoCode).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                findViewById<TextInputLayout>(R.id.inputPromoCode).error = null
                findViewById<Button>(R.id.btnPromoCode).isEnabled = p0.toString().isNotEmpty()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Canceled or failed child screens change nothing here.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {

            REFRESH -> {
                if (data != null) {

                    // The result may carry a PaymentTransaction or a TapPaymentTransaction, each
                    // under its class name; the first one present is the one logged.
                    val payment = if (data.getSerializableExtra(PaymentTransaction::class.java.simpleName) != null)
                        data.getSerializableExtra(PaymentTransaction::class.java.simpleName) as PaymentTransaction
                    else null

                    val knetPayment = if (data.getSerializableExtra(TapPaymentTransaction::class.java.simpleName) != null)
                        data.getSerializableExtra(TapPaymentTransaction::class.java.simpleName) as TapPaymentTransaction
                    else null

                    if (payment != null) {

                        // Analytics use the method label KNET and report Paid when result equals
                        // captured, ignoring case, and Failed otherwise. They are skipped while
                        // payWithIshtirakat is true, which actionSubscriptions sets.
                        if (!paymentViewModel.payWithIshtirakat) {
                            paymentViewModel.mixPanelManager.payOrder(
                                paymentViewModel.trigger,
                                "KNET",
                                if (payment.result.equals("captured", true)) "Paid" else "Failed"
                            )
                            paymentViewModel.firebaseAnalyticsManager.logPaymentClicked(
                                paymentViewModel.trigger,
                                "KNET",
                                "In progress",
                                if (payment.result.equals("captured", true)) "Paid" else "Failed"
                            )
                        }
                    }else{
                        if(knetPayment != null){

                            if (!paymentViewModel.payWithIshtirakat) {
                                paymentViewModel.mixPanelManager.payOrder(
                                    paymentViewModel.trigger,
                                    "KNET",
                                    if (knetPayment.result.equals("captured", true)) "Paid" else "Failed"
                                )
                                paymentViewModel.firebaseAnalyticsManager.logPaymentClicked(
                                    paymentViewModel.trigger,
                                    "KNET",
                                    "In progress",
                                    if (knetPayment.result.equals("captured", true)) "Paid" else "Failed"
                                )
                            }
                        }
                    }

                    // This local intent exists only inside the if block, so the initViewModel call
                    // further down gets the activity's launch intent, not this one. The receipt
                    // receives all result extras plus orderId.
                    val intent = Intent(this, OutstandingReceiptActivity::class.java)
                        .putExtras(data)
                        .putExtra("orderId", viewModel.order?.id)

                    startActivity(intent)
                }

                // Whether or not data came back, the card form is hidden and the order reloads
                // with the swipe spinner on.
                findViewById<PaymentForm>(R.id.checkoutCardForm).gone()
                findViewById<SwipeRefreshLayout>(R.id.layoutSwipe).isRefreshing = true
                findViewById<LinearLayout>(R.id.progressLoading).gone()

                viewModel.initViewModel(intent)
            }

            RATE_ORDER -> {

                // Marks the order rated and clears the item list before recreate builds a new
                // instance.
                viewModel.addOrderRated()
                viewModel.laundryItemsList.clear()

                recreate()

            }

            ADD_ORDER_ITEMS -> {

                viewModel.laundryItemsList.clear()

                // recreate only schedules the new instance, so the shared basket is still cleared
                // before the new onCreate runs, which clears it again.
                recreate()

                AllBasketItemsList.clearAllItems()
            }
        }
    }

    private fun updateItem(selectedItem: ItemOrderAddedItem) {
        // Replaces the add-to-basket listener each time the sheet opens. On click, every row,
        // including rows at qty 0, is merged into orderBasketItemsRequest by itemId and serviceId.
        // A match gets qty added to its quantity; otherwise a new OrderBasket is created with
        // isPos true.
        findViewById<ConstraintLayout>(R.id.btnAddToBasket).setOnClickListener {
            laundrySheetServicesItems.adapterItems.map { item ->
                val service = item as ItemLaundryService
                var orderBasketItem = viewModel.orderBasketItemsRequest.find { basket ->
                    basket.itemId == service.id && basket.serviceId == service.serviceId
                }
                if (orderBasketItem != null) {
                    orderBasketItem.quantity += service.qty
                } else {
                    // Prices come from the row's shown text: text 1.5 with qty 2 gives unitPrice
                    // 1.5 and totalPrice 3.0. The text must parse as a Double.
                    viewModel.orderBasketItemsRequest.add(
                        OrderBasket(
                            isCorporate = viewModel.order?.laundry?.isCorporate ?: false,
                            isMarketPlace = viewModel.order?.laundry?.isMarketPlace ?: false,
                            isPos = true,
                            itemId = service.id,
                            quantity = service.qty,
                            serviceId = service.serviceId,
                            totalPrice = "${service.textPrice?.text}".toDouble() * service.qty,
                            unitPrice =  "${service.textPrice?.text}".toDouble()
                        )
                    )
                }

                // Rows without a title are left out of laundryItemsList.
                if (!service.textTitle?.text.isNullOrEmpty()) {
                    viewModel.laundryItemsList.addOrUpdateQty(
                        BasketItem(
                            id = service.id,
                            quantity = service.qty,
                            quantityTemp = service.qtyTemp,
                            price = "${service.textPrice?.text}".toFloat(),
                            name = service.item.name,
                            serviceName = service.service.name,
                            serviceId = service.serviceId,
                            isFreeBasketItem = service.isFreeItem,
                            groupId = service.item.groupId,
                            basketService = service.service
                        )
                    )
                }
            }
            // Sends the merged request, then disables the button until a plus or minus tap enables
            // it again.
            viewModel.addOrUpdateItemsToExistingOrder()
            findViewById<ConstraintLayout>(R.id.btnAddToBasket).isEnabled = false
        }
    }

    /**
     * Rebuilds the edit sheet for one added item: existing basket lines first, then catalog
     * services not yet shown, then the total. updateItem runs first, but its listener reads the
     * rows at click time, so it sees the rows this method adds.
     */
    private fun fillLaundrySheetServicesList(selectedItem: ItemOrderAddedItem) {
        updateItem(selectedItem)
        laundrySheetServicesItems.clear()
        laundrySheetServicesItems.notifyAdapterDataSetChanged()
        allItemPrices = 0f
        findViewById<RecyclerView>(R.id.listServices).apply {
            adapter = laundrySheetServicesItems
            layoutManager = LinearLayoutManager(this@OrderDetailsActivity)
        }

        // Basket lines that belong to the tapped item: matched by service id for service ids above
        // 3, and by item id otherwise.
        val selectedItemServices = viewModel.laundryItemsList.filter { basketItem ->
            if (selectedItem.serviceId > 3) {
                selectedItem.serviceId == basketItem.serviceId
            } else {
                selectedItem.itemId == basketItem.id
            }
        }

        val itemServices = arrayListOf<ItemCategory.Item.Service>()
        // Catalog rows from laundryViewModel whose category id equals the item id, or the service
        // id when that id is above 3. The first match is used in the above-3 case and the last
        // match otherwise; no match leaves itemServices empty.
        laundryViewModel.laundryItems.filter { item ->
            (item is ItemLaundryItems && (item.itemCategory?.id == selectedItem.itemId || (selectedItem.serviceId > 3 && item.itemCategory?.id == selectedItem.serviceId)))
        }.run {
            if (isNotEmpty()) {
                if (selectedItem.serviceId > 3) {
                    itemServices.addAll((this[0] as ItemLaundryItems).laundryItemServices)
                } else {
                    itemServices.addAll((this[this.size - 1] as ItemLaundryItems).laundryItemServices)
                }
            }
        }

        // Adds one row for each basket line not already shown, keyed by id and service id. When
        // such a row already exists, its qty is added onto that basket line's quantity.
        selectedItemServices.map { basketItem ->
            val existingRow = laundrySheetServicesItems.adapterItems.find {
                (it as ItemLaundryService).id == basketItem.id && it.service.serviceId == basketItem.serviceId
            }
            existingRow ?: laundrySheetServicesItems.add(
                ItemLaundryService()
                    .withCurrency(viewModel.local.getCurrency())
                    .withId(basketItem.id)
                    .withFreeItem(basketItem.isFreeBasketItem)
                    .withService(basketItem.basketService)
                    .withPriceIfItemFree(basketItem.freeBasketItemPrice)
                    .withServiceId(basketItem.serviceId)
                    .withTotalFreeQty(basketItem.freeBasketItemQuantity)
                    .withTextTitle(
                        if (basketItem.serviceId < 4)
                            basketItem.serviceName[LanguageSetting.getLanguage()] ?: ""
                        else basketItem.name[LanguageSetting.getLanguage()] ?: ""
                    )
                    .withTextPrice(basketItem.freeBasketItemPrice.formatPriceWithoutCurrency(viewModel.local))
                    .withQty(basketItem.quantity)
                    .withQtyTemp(basketItem.quantity)
                    .withZeroPriceQty(basketItem.zeroItemPriceQuantity)
            )
            existingRow?.let { basketItem.quantity += (it as ItemLaundryService).qty }
        } // Add the selected item's basket services

        // Service ids already present in the sheet.
        val shownServiceIds = mutableListOf<Int>().apply { laundrySheetServicesItems.adapterItems.map { add((it as ItemLaundryService).serviceId) } }

        // A catalog service is offered when its service id differs from the tapped one and is not
        // yet shown, or when its id is above 3 and its localized name differs from the tapped
        // item's name.
        val sortedAllowedItemServices = itemServices
            .filter { service ->
                (service.serviceId != selectedItem.serviceId && !shownServiceIds.contains(service.serviceId)) ||
                        (service.serviceId > 3 && service.name[LanguageSetting.getLanguage()] != selectedItem.itemName?.text.toString())
            }

        for (service in sortedAllowedItemServices) {
            // Skipped when a row already carries this item id with this same service.
            if (!laundrySheetServicesItems.adapterItems.any { (it as ItemLaundryService).id == service.itemId && it.serviceId == service.serviceId }) {
                // The price follows the order's speed, fast or normal, and zero-priced services
                // get no row. New rows start at qty 0, so they add nothing to the total until plus
                // is tapped.
                val servicePrice = if (viewModel.order!!.isFastService) service.price.fast else service.price.normal
                val isFreeItem = viewModel.isFreeOrderItem(service.serviceId, service.itemId)
                val freePercentage = viewModel.getFreeQuantity(service.serviceId, service.itemId)
                if (servicePrice > 0) {
                    laundrySheetServicesItems.add(
                        ItemLaundryService()
                            .withCurrency(viewModel.local.getCurrency())
                            .withId(if (service.serviceId > 3) service.itemId else selectedItem.itemId)
                            .withFreeItem(isFreeItem)
                            .withService(service)
                            .withPriceIfItemFree(if (viewModel.order!!.isFastService) service.price.fast else service.price.normal)
                            .withServiceId(service.serviceId)
                            .withTotalFreeQty(freePercentage)
                            .withTextTitle(service.name[LanguageSetting.getLanguage()] ?: "")
                            .withTextPrice(service.price.normal.formatPriceWithoutCurrency(viewModel.local))
                            .withTextPrice(
                                if (viewModel.order!!.isFastService) service.price.fast.formatPriceWithoutCurrency(
                                    viewModel.local
                                ) else service.price.normal.formatPriceWithoutCurrency(viewModel.local)
                            )
                            .withQty(0)
                            .withQtyTemp(0)
                            .withZeroPriceQty(0)
                    )
                }
            }
        } // Add new services

        // The total is each row's qty times its price, minus its zeroPriceQty times that price.
        // Example: qty 3, zeroPriceQty 1 and price 2.0 add 6.0 and subtract 2.0, leaving 4.0.
        laundrySheetServicesItems.adapterItems.map {
            val service = it as ItemLaundryService
            allItemPrices += service.qty * "${service.textPrice?.text}".toFloat()
            allItemPrices -= service.zeroPriceQty * "${service.textPrice?.text}".toFloat()
        }
    }

    private fun isItemExistInServices(itemId: Int): Boolean = laundrySheetServicesItems.adapterItems.any { (it as ItemLaundryService).id == itemId }

    private fun getOrderCancelReasons() {
        // A null or empty reason list leaves the current rows in place.
        viewModel.showOrderReasons.observe(this) { reasons ->
            if (!reasons.isNullOrEmpty()) {
                orderCancelReasonsAdapter.setNewList(reasons)
            }
        }
    }

}

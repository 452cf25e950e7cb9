package com.briverex.briverex.ui.activities.order

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.briverex.briverex.ui.adapters.items.category.ItemLaundryService
import com.briverex.briverex.ui.base.BasePayments
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat

/**
 * Order detail screen; pull-to-refresh calls back into this activity through
 * SwipeRefreshLayout.OnRefreshListener, so onRefresh must reload the order shown here.
 */
class OrderDetailsActivity : BasePayments(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        /**
         * The string constants are intent extra keys, so senders and this screen must use the same
         * spelling.
         */
        const val LAUNDRY_ID = "laundry_id"
        const val LAUNDRY_BRANCH_ID = "laundry_branch_id"
        const val ORDER_ID = "orderId"
        const val TRIGGER = "trigger"
        const val PAYMENT_TYPE = "paymentType"
        /**
         * REFRESH, RATE_ORDER and ADD_ORDER_ITEMS are request codes, so each must stay distinct
         * from the others and from any code used by BasePayments.
         */
        const val REFRESH = 1000
        const val PRICE = "price"
        const val IS_FAST_SERVICE = "isFastService"
        const val RATE_ORDER = 1100
        const val ADD_ORDER_ITEMS = 2020
        const val ORDER = "order"
    }

    internal val orderDetailsFastAdapter = FastItemAdapter<IItem<*, *>>()
    private val laundrySheetServicesItems = FastItemAdapter<IItem<*, *>>()
    /**
     * Holds the activity itself, so layoutManagerItems can be built during field initialization.
     */
    private val activity = this

    private var paymentMethodsAdapter = FastItemAdapter<IItem<*, *>>()
    private var orderCancelReasonsAdapter = FastItemAdapter<IItem<*, *>>()

    /**
     * Created with the activity as its context, so it must not be shared with a RecyclerView on
     * another screen.
     */
    private var layoutManagerItems = LinearLayoutManager(activity)
    private val viewModel: OrderDetailsViewModel by viewModel()
    /**
     * lateinit, so reading timeFormat before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var timeFormat: SimpleDateFormat

    /**
     * Null until a sheet's view is bound, so callers must handle null before expanding or hiding a
     * sheet.
     */
    private var bottomSheetPaymentBehavior: BottomSheetBehavior<View>? = null
    private var bottomSheetAddItemBehavior: BottomSheetBehavior<View>? = null
    internal var bottomSheetOrderActionsBehavior: BottomSheetBehavior<View>? = null
    private var bottomSheetCancelOrderBehavior: BottomSheetBehavior<View>? = null

    private val laundryViewModel: LaundryDetailsViewModel by viewModel()
    private val checkoutViewModel: CheckoutViewModel by viewModel()
    private val promoCodeSheet: PromoCodesSheet by inject()
    private val eventBus: EventBus by inject()

    /**
     * Every lateinit hook below must be assigned before it is attached to an adapter, or the first
     * access throws.
     */
    private lateinit var radioButtonClickEvent: RadioButtonClickEvent
    private lateinit var eventPromoCode: ClickEventHook<IItem<*, *>>
    private lateinit var eventStartChat: ClickEventHook<IItem<*, *>>
    private lateinit var eventStartTracking: ClickEventHook<IItem<*, *>>
    private lateinit var ratingEventHook: ClickEventHook<IItem<*, *>>
    private lateinit var rescheduleCollection: RescheduleCollectionEvent
    private lateinit var rescheduleCollectionDay: RescheduleCollectionDayEvent
    private lateinit var rescheduleDelivery: RescheduleDeliveryEvent
    private lateinit var rescheduleDeliveryDay: RescheduleDeliveryDayEvent
    private lateinit var timer: TimerEvent
    private lateinit var addItemsEvent: AddItemsEvent
    private lateinit var updateItemEvent: UpdateItemEvent
    private lateinit var plusItemEvent: ClickEventHook<IItem<*, *>>
    private lateinit var minusItemEvent: ClickEventHook<IItem<*, *>>
    private lateinit var reasonSelectionEvent: ReasonSelectionEvent
    /**
     * Counters start at zero and must be reset when the order's items are reloaded, or totals
     * accumulate across refreshes.
     */
    private var itemBasketFreeQty = 0
    private var allItemPrices: Float = 0f
    private var isOtpSent: Boolean = false
    internal var isChargedOoredoo: Boolean = false
    private var updatedOrderItem: ItemLaundryService? = null
    private var bottomSheetPromoCodeBehavior: BottomSheetBehavior<ConstraintLayout>? = null

}

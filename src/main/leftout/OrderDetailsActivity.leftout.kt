/*
 * LEFT OUT OF THE BUILD (this folder is not compiled): the members of the split files
 * ui/activities/order/OrderDetailsActivity.kt and .2-.9 that could not be joined into the merged
 * OrderDetailsActivity (ui/activities/order/OrderDetailsActivity.kt), kept here with the reason for
 * each. Everything else of those parts stands in the merged class or in the classes it uses
 * (RadioButtonClickEvent, OrderTimer, ReScheduleCollectionClickListener,
 * ReScheduleDeliveryClickListener, the Reschedule*Hook classes).
 */
@file:Suppress("unused")

package com.briverex.briverex.ui.activities.order.leftout

// ---- from OrderDetailsActivity.kt (the BaseActivity variant) ----
// Reason: the .2-.9 versions are the current ones (BasePayments base, TimeSlotsDialog's real
// constructor, .7's onRefresh override). What only .kt had is joined: the refresh-event collection
// (onCreateLaunch), the ItemSelectReason reason hook (reasonSelectionEvent) and the two reschedule
// handlers of the actions sheet (ReScheduleCollectionClickListener / ReScheduleDeliveryClickListener).
// Left out below:
// - DIALOG_RESCHEDULE_TIMESLOT and openTimeSlotsDialog: TimeSlotsDialog has no no-arg constructor,
//   no isNotFastSlots and no 2-argument setOnTimeSelectedListener; .7's openTimeSlotsDialog is kept.
// - cancelViewModel / sharedViewModel: the same types as laundryViewModel / checkoutViewModel.
// - orderDetailsFastAdapter / reasonAdapter / initRecyclerView: bind the same lists under older ids
//   (rvOrderDetails, rvCancelOrderReasons); .4 binds orderDetailsListItems and listOrderReasons.
// - containerView: no base class declares this hook; .4 calls setContentView.
// - onCreate: .4's full onCreate is kept.
// - promoCodeInit: observes viewModel.promoCodeResult, which OrderDetailsViewModel does not have,
//   with an empty observer; .4's promoCodeInit is kept.
// - onRefresh: calls viewModel.getOrderById and order.orderId, which do not exist; .7's is kept.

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


    private fun promoCodeInit() {
        // The redeem result needs no UI reaction here
        viewModel.promoCodeResult.observe(this, Observer<Redeem> { })
    }

    private fun onRefresh() =
        viewModel.order?.orderId?.let { viewModel.getOrderById(it) } ?: Unit

}

// ---- from OrderDetailsActivity.2.kt (declarations only) ----
// Reason: these declarations name classes that do not exist (LaundryDetailsViewModel,
// CheckoutViewModel, PromoCodesSheet, RadioButtonClickEvent as lateinit, RescheduleCollectionEvent,
// RescheduleCollectionDayEvent, RescheduleDeliveryEvent, RescheduleDeliveryDayEvent, TimerEvent,
// AddItemsEvent, UpdateItemEvent, ReasonSelectionEvent) or are declared again in the merged class
// under the current types (LaundryProfileViewModel, CheckoutScheduleViewModel, BottomSheetPromoCode,
// the Reschedule*Hook classes, OrderTimer, the hook objects). Its companion object is kept.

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

// ---- from OrderDetailsActivity.3.kt (the older variant) ----
// Reason: its hook objects were ported into the merged class (Java-style getters mended), its
// radio-button hook and OTP timer became RadioButtonClickEvent and OrderTimer. Left out below:
// - the sheet behaviours built with BottomSheetBehavior() (kept: lateinit, built from the layout);
// - laundryViewModel: LaundryViewModel (missing; LaundryProfileViewModel is kept);
// - reasonSelectionEvent: drives ItemReasonSelection (missing; ItemSelectReason's hook is kept);
// - fillLaundrySheetServicesList: builds ItemLanundryItemsService(+Available) rows with setItem
//   (missing); .9's version is kept;
// - startChatOrOpenOrderActionsSheet: a messaging flag, User.get(), SelectChatRoomActivity,
//   ChatListActivity and goToLoginActivity, none of which exist; .8's version is kept;
// - startTracking: TrackOrderActivity (missing); .7's version with TrackingActivity is kept.

    private val activity = this
    val viewModel: OrderDetailsViewModel by viewModel()
    private var bottomSheetPaymentBehavior: BottomSheetBehavior<View> = BottomSheetBehavior()
    private var bottomSheetAddItemBehavior: BottomSheetBehavior<View> = BottomSheetBehavior()
    private var bottomSheetOrderActionsBehavior: BottomSheetBehavior<View> = BottomSheetBehavior()
    private var bottomSheetCancelOrderBehavior: BottomSheetBehavior<View> = BottomSheetBehavior()
    private val checkoutViewModel: CheckoutScheduleViewModel by viewModel()
    val promoCodeSheet: BottomSheetPromoCode by lazy { BottomSheetPromoCode(checkoutViewModel) }

    private val laundryViewModel: LaundryViewModel by viewModel()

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

// ---- from OrderDetailsActivity.9.kt (declarations only) ----
// Reason: view models with constructor arguments can't come from defaultViewModelProviderFactory,
// EventBus has no initialize(context), and BottomSheetPromoCode takes the checkout view model only;
// the merged class uses Koin (by viewModel(), by inject()) and BottomSheetPromoCode(checkoutViewModel).

    private var allItemPrices: Float = 0f
    private val laundrySheetServicesItems = FastItemAdapter<IItem<*, *>>()
    private var orderCancelReasonsAdapter = FastItemAdapter<IItem<*, *>>()

    private val viewModel: OrderDetailsViewModel by lazy { defaultViewModelProviderFactory.create(OrderDetailsViewModel::class.java) }
    private val laundryViewModel: LaundryProfileViewModel by lazy { defaultViewModelProviderFactory.create(LaundryProfileViewModel::class.java) }
    private val checkoutViewModel: CheckoutScheduleViewModel by lazy { defaultViewModelProviderFactory.create(CheckoutScheduleViewModel::class.java) }
    val promoCodeSheet: BottomSheetPromoCode by lazy { BottomSheetPromoCode(this, viewModel.local, viewModel.deliveredOrderSpecialPrice) }
    val eventBus: EventBus by lazy { EventBus.initialize(context = this) }

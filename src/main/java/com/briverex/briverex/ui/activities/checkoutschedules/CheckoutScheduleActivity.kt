/*
 * Runs the scheduled-order checkout screen. It shows the laundry's collection and delivery slots,
 * an optional repeat frequency, a clean-alone add-on, a promo code and the delivery address, then
 * hands the order to the place-order flow. Two view models split the work: viewModel supplies the
 * laundry, time slots, frequencies and priced payment lines, while normalCheckoutViewModel owns
 * addresses, phone checks, blacklist checks and order placement, and most of its results reach
 * this screen as LiveData observed from onCreate. applyGetCheckoutItems rebuilds the price lines
 * whenever the applied Redeem, the clean-alone amount or a slot changes, and the injected
 * CheckoutRedeemClean keeps the promo and clean-alone choices that applyCheckoutRedeemClean reads
 * back when the screen is created again. Addresses move from a saved-address list through an edit
 * form in a bottom sheet to createOrUpdate, while the map screen, the phone country picker and
 * payment return through onActivityResult.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.user.address.Address
import com.briverex.briverex.data.network.models.user.redeem.Redeem
import com.briverex.briverex.ui.activities.order.items.ItemOrderAddMoreItems
import com.briverex.briverex.ui.adapters.items.checkout.ItemSheetChooseAddress
import com.briverex.briverex.ui.base.BaseActivity
import com.briverex.briverex.ui.dialogs.checkoutaddress.CheckoutAddressBottomSheet
import com.briverex.briverex.ui.dialogs.orderitems.OrderItemsBottomSheet
import com.briverex.briverex.ui.dialogs.phoneverify.PhoneVerificationBottomSheet
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import android.os.Bundle
import android.widget.CheckBox
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.akexorcist.localizationactivity.LanguageSetting
import com.apptimize.Apptimize
import com.briverex.briverex.applications.helpers.AddressHelper
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.ktx.getCurrency
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.ui.activities.checkoutschedules.sheets.BottomSheetPromoCode
import com.briverex.briverex.ui.views.behaviors.MaxHeightRecyclerView
import java.util.Locale
import android.view.Gravity
import android.widget.ScrollView
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.briverex.briverex.applications.helpers.ktx.formatNumber
import com.briverex.briverex.applications.helpers.ktx.invisible
import com.briverex.briverex.data.network.models.user.redeem.DiscountType
import com.briverex.briverex.ui.views.widgets.SnackStyle
import com.briverex.briverex.ui.views.widgets.showSnack
import com.briverex.uikit.atoms.JCButton
import android.annotation.SuppressLint
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.models.laundry.timeslots.Day
import com.briverex.briverex.data.network.models.laundry.timeslots.DeepLinkDateTime
import com.briverex.briverex.data.network.models.laundry.timeslots.Time
import com.briverex.briverex.ui.activities.countries.CountriesActivity
import com.briverex.briverex.ui.activities.laundry.LaundryProfileActivity
import com.briverex.briverex.ui.activities.order.OrderDetailsActivity
import com.briverex.briverex.ui.dialogs.timeslot.TimeSlotsDialog
import com.orhanobut.logger.Logger
import com.briverex.briverex.applications.helpers.ktx.validate
import com.briverex.briverex.applications.helpers.phone.AppPhoneHelper
import android.content.res.ColorStateList
import android.os.Build
import com.briverex.briverex.applications.helpers.ktx.removeLastChar
import com.briverex.briverex.applications.helpers.ktx.removeUndefined
import com.briverex.briverex.applications.helpers.ktx.setMediumFont
import com.briverex.briverex.applications.helpers.ktx.setRegularFont
import com.briverex.briverex.applications.helpers.ktx.showIfNotEmpty
import com.briverex.briverex.ui.activities.maps.MapsActivity
import com.briverex.briverex.ui.dialogs.checkoutaddress.AddressItem
import android.text.Editable
import android.text.TextWatcher
import com.briverex.briverex.applications.helpers.CheckOutHelperObject
import com.briverex.briverex.data.local.db.models.PhoneLibCountry
import com.briverex.briverex.data.network.models.order.payments.TapPaymentTransaction
import com.briverex.briverex.data.network.models.order.place.PlacedOrder
import com.briverex.briverex.ui.activities.outstandingreceipt.OutstandingReceiptActivity
import java.io.Serializable
import android.app.Activity
import android.util.Log
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.maps.SupportMapFragment
import com.briverex.briverex.applications.helpers.basket.FreeItemsList
import com.briverex.briverex.applications.helpers.ui.KeyboardHelper
import android.graphics.Color
import androidx.recyclerview.widget.DefaultItemAnimator
import com.briverex.briverex.applications.helpers.datetime.AppDateTimeHelper
import kotlinx.android.synthetic.main.activity_checkout_schedule.*
import android.text.Html
import android.widget.Switch
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.briverex.briverex.data.models.CheckoutRedeemClean
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.frequency.Frequency
import com.briverex.briverex.ui.adapters.CheckoutPaymentAdapter
import com.briverex.briverex.ui.adapters.items.frequency.ItemFrequency
import com.briverex.briverex.ui.views.behaviors.EventBus

/**
 * The lint suppression covers the whole activity, which sets many texts built by concatenation;
 * the class is also the map callback, and its onMapReady is what first loads the checkout data
 * into normalCheckoutViewModel.
 */
@SuppressLint("SetTextI18n")
class CheckoutScheduleActivity : BaseActivity(), OnMapReadyCallback {

    /**
     * The request codes here are passed to startActivityForResult and matched in onActivityResult;
     * the strings serve as intent extra keys and analytics labels. Many call sites in this class
     * use the same literal strings rather than these constants, so changing a value here does not
     * change those call sites.
     */
    companion object {
        const val COUNTRY_CODE_REQUEST = 1000
        const val ADDRESS_REQUEST = 3000
        const val PENDING_PAYMENT = 5000
        const val SOURCE_CHECKOUT = "Checkout"
        const val ITEMS = "isAddingItems"
        const val ONE_ORDER = "OneOrder"
        const val SCHEDULE = "schedule"
        const val SELECTED_LAUNDRY_BRANCH_ID = "selectedLaundryBranchId"
        const val SLOTS = "slots"
        const val CLEAN_ALONE = "cleanAlone"
        const val IS_FAST_SERVICE = "isFastService"
        const val IS_SET_NEW_LOCATION = "isSetNewLocation"
        const val IS_CHANGE_ADDRESS = "isChangeAddress"
        const val IS_EDIT_LOCATION = "isEditLocation"
        const val IS_REDEEM = "IS_REDEEM"
        const val PAYMENT_STATUS = "PAYMENT_STATUS"
        const val IS_ADD_ADDRESS_FROM_MAP = "isAddAddressFromMap"
        const val IS_PLACE_ORDER_FAILED = "IsPlaceOrderFailed"
        const val ADDRESS_EXISTING = "Existing"
        const val ADDRESS_NEW = "New"
        const val SOURCE = "before checkout to add address"
        /**
         * Has the same value as the request code that showOutstandingReceiptFailer uses for
         * OutstandingReceiptActivity and that onActivityResult matches as a literal 404.
         */
        const val TIME_NOT_AVAILABLE = 404
    }

    /**
     * Schedule side of the screen: laundry and branch, time slots, frequencies, promo code and the
     * priced payment lines.
     */
    val viewModel : CheckoutScheduleViewModel by viewModel()
    /**
     * Address, phone, blacklist and order-placement side; its LiveData fields are bound to views
     * by the observer helpers called from onCreate.
     */
    val normalCheckoutViewModel: CheckOutViewModel by viewModel()

    /**
     * Rows of the user's items; the same adapter instance is handed to itemsSheet below, and
     * initOrderItems refills it.
     */
    private val orderDetailsFastAdapter: FastItemAdapter<IItem<*, *>> = FastItemAdapter()
    /**
     * Filled from showOrderDetailsPaymentItems; a null or empty list leaves the previous rows in
     * place.
     */
    private val orderDetailsPaymentFastAdapter: FastItemAdapter<IItem<*, *>> = FastItemAdapter()
    /**
     * Frequency rows built in handleConfigSchedule; an index here matches the row position in
     * itemAdapter and is what selectedFrequencyPosition and the schedule extra refer to.
     */
    var items: ArrayList<IItem<*, *>> = arrayListOf()
    /**
     * Address list: addressesItemAdapter is plugged in at order 0 in onCreate, and the wrapper
     * carries the select and edit click hooks and selection.
     */
    private var addressesAreaFastItemAdapter: FastItemAdapter<IItem<*, *>> = FastItemAdapter()
    private var addressesItemAdapter: ItemAdapter<IItem<*, *>> = ItemAdapter()

    /**
     * Set to false by placeOrder.
     */
    private var isScheduleOrder = true
    /**
     * Cleared once an order goes through observePlaceOrder or an address sheet is opened.
     */
    var isAbandoned = true
    /**
     * Set false when the address form opens, and true when expandCloseAddressSheet collapses the
     * form or a map result arrives while the form is expanded.
     */
    private var shouldOpenSheet = true
    /**
     * True when the form was reached from the map or the address-details path, false when it came
     * from edit or add. The form's back button shows the dimming overlay only when it is false, so
     * the saved-address list stays dimmed behind it.
     */
    private var isCompleteAddressFirst = false
    /**
     * Position of the highlighted frequency row, -1 while none is chosen; addNewItem also forwards
     * it as the schedule extra.
     */
    private var selectedFrequencyPosition = -1

    /**
     * Set when a non-redeem payment result arrives in onActivityResult.
     */
    private var wasPending = false
    /**
     * Passed to showMap when the area name is tapped.
     */
    var isAreaLocationSelected = false
    /**
     * Guards the one-time normalCheckoutViewModel.init call in onMapReady.
     */
    private var isIntentCalled = false
    /**
     * Whether the clean-alone box is ticked and the amount it adds. Every toggle copies both into
     * checkoutRedeemClean, and currentCleanAloneAmount is reused when a promo code reprices the
     * order.
     */
    var cleanAloneService: Boolean = false
    var currentCleanAloneAmount: Float = 0f
    /**
     * sheetBehaviorAddress drives the address form sheet and
     * bottomSheetSelectAddressCheckOutBehavior the saved-address list. initView assigns both, and
     * reading either one earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var sheetBehaviorAddress: BottomSheetBehavior<LinearLayout>
    private lateinit var bottomSheetSelectAddressCheckOutBehavior: BottomSheetBehavior<LinearLayout>

    /**
     * The applied promo; null means no code. applyGetCheckoutItems reads its amount, discount type
     * and percentage, and its type decides free delivery.
     */
    var redeem: Redeem? = null
    /**
     * Built only in the PENDING_PAYMENT branch of onActivityResult, for non-redeem payments. Both
     * outstanding-receipt observers check isInitialized before using it.
     */
    lateinit var resultIntent: Intent
    /**
     * The app language chosen in LanguageSetting, which prices and currencies are shown in.
     */
    val locale: Locale
        get() = Locale(LanguageSetting.getLanguage())

    // Address
    var addressLatLangSelected: LatLng? = null
    /**
     * When true, the next checkout tap shows the verify-phone snack once and then clears the flag.
     */
    var shouldShowPhoneVerification: Boolean = false

    var phoneVerificationBottomSheet: PhoneVerificationBottomSheet? = null
    /**
     * The address being edited or selected. It is null while a new address is entered; saveAddress
     * passes it to createOrUpdate, and checkIfLastSelectedLocationWithData fills in coordinates
     * only in that null case.
     */
    var addressToSave: Address? = null
    /**
     * Created with the activity and shown from the My items row; its callback is addNewItem, so
     * adding from the sheet leaves this screen.
     */
    val itemsSheet = OrderItemsBottomSheet(orderDetailsFastAdapter) { addNewItem() }
    /**
     * Null until openAddressesSheet first builds it.
     */
    var addressesSheet: CheckoutAddressBottomSheet? = null
    var googleMap: GoogleMap? = null
    /**
     * initFrequencyScheduleRecycler creates itemAdapter and fastItemAdapter. handleConfigSchedule
     * registers its observer earlier in onCreate, which works because LiveData delivers to an
     * observer only once the activity is started.
     */
    lateinit var itemAdapter: ItemAdapter<IItem<*, *>>
    private lateinit var fastItemAdapter: FastAdapter<IItem<*, *>>

    /**
     * Created on first use; it shows the payment lines delivered to the observer in
     * applyGetCheckoutItems.
     */
    private val checkoutAdapter: CheckoutPaymentAdapter by lazy { CheckoutPaymentAdapter() }
    /**
     * Promo and clean-alone choices kept outside the activity; addNewItem sets addItem before
     * leaving, and applyCheckoutRedeemClean restores from it.
     */
    val checkoutRedeemClean: CheckoutRedeemClean by inject()
    val eventBus: EventBus by inject()

    /**
     * Attached to orderDetailsFastAdapter in initOrderItems.
     */
    private val updateItemEvent = UpdateItemEventHook(this)

    /**
     * Binds only to the text of the add-more-items row; for any other view holder onBind returns
     * null, so no click is registered there.
     */
    private val addItemsEvent = object : ClickEventHook<IItem<*, *>>() {
        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return if (viewHolder is ItemOrderAddMoreItems.ItemOrderAddMoreItemsViewHolder) {
                viewHolder.itemView.findViewById<TextView>(R.id.txtOrderAddMoreItems)

            } else {
                null
            }
        }

        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>
        ) {
            addNewItem()
        }
    }

    /**
     * A tap on the edit icon of an address row opens the address form filled with that address, in
     * edit mode.
     */
    private val editAddress: ClickEventHook<IItem<*, *>> = object : ClickEventHook<IItem<*, *>>() {
        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return if (viewHolder is ItemSheetChooseAddress.SheetChooseAreaViewHolder) {
                viewHolder.itemView.findViewById<ImageView>(R.id.btnEditAddress)
            } else {
                null
            }
        }

        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>
        ) {
            item as ItemSheetChooseAddress
            addressToSave = item.address
            addressToSave?.let {  showUpdateAddress(addressToSave!!) }
            // Opens the form in edit mode; with isCompleteAddressFirst false, the form's back
            // button brings the dimming overlay back.
            showCompleteAddress(true)
            isCompleteAddressFirst = false
            // Hides the saved-address list so only the form is on screen.
            bottomSheetSelectAddressCheckOutBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Single choice over the whole row: the previous selection is cleared and redrawn before the
     * new one is selected.
     */
    private val addressSelection = object : ClickEventHook<IItem<*, *>>() {
        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return viewHolder.itemView.findViewById<ConstraintLayout>(R.id.chooseAddressLayout)
        }

        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>
        ) {
            // For example, with row 2 selected, a tap on row 5 deselects everything, notifies row
            // 2 so it redraws unselected, then selects row 5; a tap on the row already selected
            // changes no selection.
            if (!item.isSelected) {
                val selections =
                    fastAdapter.selections
                if (selections.isNotEmpty()) {
                    val previousSelection = selections.iterator().next()
                    fastAdapter.deselect()
                    fastAdapter.notifyItemChanged(previousSelection)
                }
                fastAdapter.select(position)
            }
            // Any row tap enables the select button, including a tap on the row that was already
            // selected.
            val btnSelect = findViewById<Button>(R.id.btnSelectAddress)
            btnSelect.isEnabled = true

            // Only address rows carry an address; for other rows addressToSave keeps its previous
            // value.
            if (item is ItemSheetChooseAddress) {
                addressToSave = item.address
            }
            // Marks the choice as a click; selectAddress and saveAddress set the same flag back to
            // false.
            normalCheckoutViewModel.isAddressClicked = true
            normalCheckoutViewModel.mixPanelManager.logSelectAddress(ADDRESS_EXISTING, SOURCE_CHECKOUT)
            normalCheckoutViewModel.firebaseAnalyticsManager.logSelectAddress(ADDRESS_EXISTING, SOURCE_CHECKOUT)
        }
    }

    /**
     * A tap on a frequency chip moves the highlight and redraws the dates, whose upcoming values
     * depend on the frequency interval.
     */
    private val selectFrequency = object : ClickEventHook<IItem<*, *>>() {
        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return viewHolder.itemView.findViewById<ConstraintLayout>(R.id.layoutFrequency)
        }

        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>
        ) {
            handleConfigChangeClick(fastAdapter, position, item)
            // Throws when no default slot has loaded yet.
            updateTimeSlotValues(viewModel.defaultSelectedTime.value!!)
        }
    }

    /**
     * Order matters here. setContentView comes before any view lookup, and initViewModel before
     * the laundry is read. initView comes before setSheetStates because it assigns the sheet
     * behaviours, and applyCheckoutRedeemClean comes last so the clean-alone listener exists when
     * the saved state is restored.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout_schedule)
        // Starts an asynchronous remote-config fetch; the promotion text appears in textJcCredit
        // when the fetch completes.
        setPromotionMessage()

        // Express or normal delivery follows dataManager.isExpressService; openTimeSlotDialog
        // applies the same rule again after each slot choice.
        val serviceCategoryId = if (viewModel.dataManager.isExpressService) {
            Constants.DeliveryType.EXPRESS_DELIVERY.id
        } else {
            Constants.DeliveryType.NORMAL_DELIVERY.id
        }

        viewModel.tatServiceId = serviceCategoryId

        intent?.extras?.let {
            // Gets -1 when the extra is missing; the id is later handed to TimeSlotsDialog.
            viewModel.selectedLaundryBranchId = it.getInt("selectedLaundryBranchId", -1)
        }

        // Every read of viewModel.laundry below comes after this call.
        viewModel.initViewModel(intent)

        itemsSheet.laundryName = viewModel.laundry?.name?.get(LanguageSetting.getLanguage())

        // The repeated-order section stays only when the schedule_checkout flag is on and the
        // branch allows repeated orders; with the flag on, a null laundry throws here.
        if (Apptimize.isFeatureFlagOn("schedule_checkout")) {
            if (viewModel.laundry!!.laundryBranch.showRepeatedOrders == false)
                findViewById<ConstraintLayout>(R.id.layoutRepeatedOrder).gone()
        } else {
            findViewById<ConstraintLayout>(R.id.layoutRepeatedOrder).gone()
        }

        // Both laundry name labels use the name for the current app language, and both are hidden
        // when there is no laundry.
        viewModel.let {
            if (viewModel.laundry != null) {
                findViewById<TextView>(R.id.txtLaundryName).text = viewModel.laundry?.name!![LanguageSetting.getLanguage()]
                findViewById<TextView>(R.id.txtLaundryNameCollectionAndDelivery).text = viewModel.laundry?.name!![LanguageSetting.getLanguage()]
            } else {
                findViewById<TextView>(R.id.txtLaundryName).gone()
                findViewById<TextView>(R.id.txtLaundryNameCollectionAndDelivery).gone()
            }
        }

        // initOrderItems attaches the item hooks, handleConfigSchedule starts loading frequencies,
        // and observeTimeSlotChanges takes the slot from the intent or loads the default one.
        initOrderItems()
        initViews()
        handleConfigSchedule()
        initFrequencyScheduleRecycler()
        observeTimeSlotChanges()

        // The click hooks and selection of the address list are set before the list is attached to
        // its RecyclerView below.
        addressesAreaFastItemAdapter.addAdapter(0, addressesItemAdapter)
        addressesAreaFastItemAdapter.withEventHooks(
            arrayListOf(
                addressSelection,
                editAddress
            )
        )
        addressesAreaFastItemAdapter.withSelectable(true)

        // The collection row is shown only for laundry orders.
        if (viewModel.isLaundry) {
            findViewById<ConstraintLayout>(R.id.layoutCollectionTime).visible()
        } else {
            findViewById<ConstraintLayout>(R.id.layoutCollectionTime).gone()
        }

        findViewById<MaxHeightRecyclerView>(R.id.addressesList).apply {
            layoutManager = LinearLayoutManager(this@CheckoutScheduleActivity)
            adapter = addressesAreaFastItemAdapter
        }

        // initView assigns bottomSheetSelectAddressCheckOutBehavior, which setSheetStates needs;
        // setSheetStates also requests the map, whose callback runs the first
        // normalCheckoutViewModel.init.
        initView()
        setSheetStates(bottomSheetSelectAddressCheckOutBehavior)

        // Closing the list also removes the dimming overlay.
        findViewById<ImageView>(R.id.btnCloseSheet).setOnClickListener {
            bottomSheetSelectAddressCheckOutBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            findViewById<View>(R.id.viewDisableLayoutDate).gone()

        }

        // Does nothing while no location has been chosen.
        findViewById<TextView>(R.id.txtAreaName).setOnClickListener {
            addressLatLangSelected?.let { latLng -> showMap(latLng, isAreaLocationSelected) }
        }

        AddressHelper.hideSaveAddressButton(
            findViewById<CoordinatorLayout>(R.id.layoutRootScheduleCheckout),
            findViewById(R.id.btnSaveAddress),
            findViewById(R.id.svCountries)
        )

        // Localized labels for today and tomorrow are handed to the view model.
        normalCheckoutViewModel.setDeliveryTitle(
            getString(R.string.text_today),
            getString(R.string.text_tomorrow)
        )

        // Each collector runs only while the activity is resumed and is suspended while it is
        // paused.
        lifecycleScope.launchWhenResumed { collectJcCreditStatus() }
        lifecycleScope.launchWhenResumed { collectCheckoutPlaceOrder() }

        // Each call below registers an observer or listener, mostly on normalCheckoutViewModel
        // LiveData, so values the view model posts later reach the views.
        setOptionalBuilding()
        showLocation()
        showBHFields()
        showKWFields()
        showAddressCreatedOrdUpdated()
        showPhoneValid()
        showPhoneNotValid()
        showCountryCode()
        showBlackListUserBottomSheet()
        showSelectAddress()
        showPlaceOrderAlert()
        observePlaceOrder()
        showAddresses()
        showOutstandingReceipt()
        showOutstandingReceiptFailer()
        hideSheets()
        showAddressDetails()
        navigateToMapsActivity()
        hideCountryFields()
        isAdditionalInfoVisible()

        findViewById<View>(R.id.creditLayout)
            .setOnClickListener(JcCreditClickListener)

        // AddNoteClickListener receives the activity.
        findViewById<ConstraintLayout>(R.id.layoutNote).setOnClickListener(
            AddNoteClickListener(this)
        )

        // Clean-alone row: hidden when the cleanAlone flag is off, greyed with a not-available
        // text when the branch lacks the service, and otherwise a checkbox with its price.
        if (Apptimize.isFeatureFlagOn("cleanAlone")) {
            if (viewModel.laundry!!.laundryBranch.hasCleanAlone == true) {
                findViewById<TextView>(R.id.txtCleanAloneValue).visible()
                findViewById<CheckBox>(R.id.chkCleanAlone).visible()

                // A missing branch amount counts as 0. For example, null or 0 shows the free text,
                // while 1.5 shows "1.5" with the currency for the app language and the preferred
                // country code.
                val cleanAloneAmount =
                    if (viewModel.laundry!!.laundryBranch.cleanAloneAmount != null) viewModel.laundry!!.laundryBranch.cleanAloneAmount!!.toFloat() else 0.0f

                if (cleanAloneAmount == 0.0f) {
                    findViewById<TextView>(R.id.txtCleanAloneValue).text = getString(R.string.text_free)
                } else {
                    findViewById<TextView>(R.id.txtCleanAloneValue).text =
                        getString(R.string.clean_alone_amount,
                            cleanAloneAmount.toString(),
                            Locale(locale.language,
                                viewModel.dataManager.preferredCountry.countryCode).getCurrency())
                }
                findViewById<TextView>(R.id.txtCleanAloneNotAvailable).gone()
                findViewById<TextView>(R.id.txtCleanAloneTitle)
                    .setTextAppearance(R.style.BodyImportantBlack)
                findViewById<ConstraintLayout>(R.id.layoutCleanAlone).background =
                    ContextCompat.getDrawable(this, R.drawable.rounded_grey_timeslot)

                // Ticking adds the branch amount, and unticking reprices with 0. Both cases copy
                // the flag and the amount into checkoutRedeemClean, so a recreated screen restores
                // them.
                findViewById<CheckBox>(R.id.chkCleanAlone).setOnCheckedChangeListener { _, isChecked ->
                    cleanAloneService = isChecked
                    if (cleanAloneService) {
                        currentCleanAloneAmount = cleanAloneAmount
                        // Uses the local amount, which is 0.0 when the branch has none set.
                        applyCleanAlone(cleanAloneAmount)
                    } else {

                        currentCleanAloneAmount = 0.0f
                        applyCleanAlone()
                    }
                    checkoutRedeemClean.apply {
                        cleanAloneService = this@CheckoutScheduleActivity.cleanAloneService
                        this.cleanAloneAmount = this@CheckoutScheduleActivity.currentCleanAloneAmount
                    }
                }
            } else {
                findViewById<TextView>(R.id.txtCleanAloneValue).gone()
                findViewById<TextView>(R.id.txtCleanAloneNotAvailable).visible()
                findViewById<CheckBox>(R.id.chkCleanAlone).gone()

                findViewById<TextView>(R.id.txtCleanAloneTitle)
                    .setTextAppearance(R.style.BodyImportantGrey)
                findViewById<ConstraintLayout>(R.id.layoutCleanAlone).background =
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.rounded_grey_clean_alone_not_available
                    )
            }
        } else {
            findViewById<ConstraintLayout>(R.id.layoutCleanAlone).gone()
        }

        // The localized strings are pushed with postValue, so observers receive them on a later
        // main-thread pass.
        normalCheckoutViewModel.apply {
            timeNotFound.postValue(getString(R.string.text_time_not_found))
            returnedClothes.postValue(getString(R.string.text_returned_clothes))
            starchLevel.postValue(getString(R.string.text_starch_level))
            ironingType.postValue(getString(R.string.text_ghutra_ironing_type))
        }

        // With no preferred address, the saved-address list opens at once.
        if (viewModel.dataManager.preferredAddress.isEmpty()) {
            normalCheckoutViewModel.showSelectAddress.postValue(true)
        }

        // One promo sheet instance is created and shown again on each tap.
        val promoCodeSheet = BottomSheetPromoCode(viewModel)
        findViewById<ConstraintLayout>(R.id.layoutPromoCode).setOnClickListener {
            promoCodeSheet.show(supportFragmentManager, "dialog")
        }

        viewModel.showRedeemedSuccessfully.observe(
            this,
            CheckoutPromoCodeObserver<Boolean>(promoCodeSheet)
        )

        // Fires both for a code entered in the sheet and for the value that
        // applyCheckoutRedeemClean sets when it restores a saved code.
        viewModel.promoCodeResponse.observe(this) { redeem ->
            addPromoCode(redeem)
        }

        findViewById<RecyclerView>(R.id.recyclerPayments).apply {
            adapter = checkoutAdapter
            layoutManager = LinearLayoutManager(this@CheckoutScheduleActivity)
        }

        // A null or empty list keeps the current rows.
        viewModel.showOrderDetailsPaymentItems.observe(this) {
            if (!it.isNullOrEmpty()) {
                orderDetailsPaymentFastAdapter.setNewList(it)
            }
        }

        // The isVisible check keeps a second tap from showing the sheet twice.
        findViewById<ConstraintLayout>(R.id.layoutMyItems).setOnClickListener {
            if (!itemsSheet.isVisible) itemsSheet.show(supportFragmentManager, null)
        }

        // Runs after the checkbox listener is installed, so when that listener exists, restoring
        // the checked state also fires it.
        applyCheckoutRedeemClean()
    }

    /**
     * Restores or resets the promo and clean-alone state from checkoutRedeemClean and reprices.
     * The restore branch runs when a clean-alone choice or promo data is stored. Otherwise any
     * applied redeem is dropped, the box is unticked and prices are fetched with the stored
     * clean-alone amount and no free delivery.
     */
    private fun applyCheckoutRedeemClean() {
        if (checkoutRedeemClean.cleanAloneService || checkoutRedeemClean.promoCodeParams.data != null) {
            // showBar false keeps addPromoCode from showing the code-applied snack again for a
            // restored code.
            checkoutRedeemClean.showBar = false
            val chkCleanAlone = findViewById<CheckBox>(R.id.chkCleanAlone)
            chkCleanAlone.isChecked = checkoutRedeemClean.cleanAloneService
            viewModel.isCodeVoucher = checkoutRedeemClean.promoCodeParams
            currentCleanAloneAmount = checkoutRedeemClean.cleanAloneAmount
            // Setting the LiveData value triggers the promoCodeResponse observer, which calls
            // addPromoCode with the same redeem.
            viewModel.promoCodeResponse.value = checkoutRedeemClean.promoCodeParams.data
            redeem = checkoutRedeemClean.promoCodeParams.data
            // The type is compared ignoring case, and a null redeem gives false.
            viewModel.isFreeDelivery =
                redeem?.type.equals(Constants.DiscountType.FREE_DELIVERY.type, true)
            // The checkbox change above may already have run the listener's repricing; this call
            // prices with the stored amount.
            if (checkoutRedeemClean.cleanAloneService) applyCleanAlone(checkoutRedeemClean.cleanAloneAmount)
        } else {
            // Only when a code was applied: zero the stored amount, restore the promo label and
            // re-enable the promo row.
            if (redeem != null) {
                checkoutRedeemClean.cleanAloneAmount = 0.0f
                val txtPromoCodeValue = findViewById<TextView>(R.id.txtPromoCodeValue)
                txtPromoCodeValue.text = getString(R.string.apply_promo_code)
                val layoutPromoCode = findViewById<ConstraintLayout>(R.id.layoutPromoCode)
                layoutPromoCode.isEnabled = true
                val chkCleanAlone = findViewById<CheckBox>(R.id.chkCleanAlone)
                chkCleanAlone.isChecked = false
                redeem = null
            }
            val chkCleanAlone = findViewById<CheckBox>(R.id.chkCleanAlone)
            chkCleanAlone.isChecked = false
            viewModel.isFreeDelivery = false
            // Here checkoutRedeemClean.cleanAloneAmount is 0 if a redeem was just cleared, and
            // otherwise its stored value.
            applyGetCheckoutItems(checkoutRedeemClean.cleanAloneAmount, false)
        }
    }

    /**
     * Reprices with the given clean-alone amount, 0 by default; free delivery is on only when the
     * type of the applied redeem matches FREE_DELIVERY ignoring case.
     */
    private fun applyCleanAlone(amount: Float = 0.0f) {
        applyGetCheckoutItems(amount, redeem?.type.equals(Constants.DiscountType.FREE_DELIVERY.type, true))
    }

    /**
     * Wires the static controls: the two slot rows, the scroll separator, the pane switch between
     * parentLayout and container, the item count and the credit row.
     */
    private fun initViews() {
        // When started with isAddingItems, the screen opens on the container pane instead of the
        // schedule pane.
        if (intent.getBooleanExtra("isAddingItems", false)) {
            findViewById<ConstraintLayout>(R.id.parentLayout).gone()
            findViewById<ConstraintLayout>(R.id.container).visible()
        }

        findViewById<ImageView>(R.id.imgBackCollectionAndDelivery).setOnClickListener { onBackPressed() }

        // A null pickupAt marks the dialog as a collection choice.
        findViewById<ConstraintLayout>(R.id.layoutCollectionTime).setOnClickListener {
            viewModel.logCollectionClicked()
            openTimeSlotDialog(null)
        }
        findViewById<ConstraintLayout>(R.id.layoutDeliveryTime).setOnClickListener {
            viewModel.logDeliveryClicked()
            // Passing the current pickup start makes it a delivery choice; throws if no default
            // slot has loaded yet.
            openTimeSlotDialog(viewModel.defaultSelectedTime.value!!.pickupTime.start)
        }
        // The toolbar separator shows while the content is scrolled and is hidden again when the
        // view is back at the top.
        findViewById<ScrollView>(R.id.layoutScrollScheduler).setOnScrollChangeListener { _, _, _, _, _ ->
            findViewById<View>(R.id.viewSeparatorToolbar).visible()
            // Check if the ScrollView is at the bottom
            if (!findViewById<ScrollView>(R.id.layoutScrollScheduler).canScrollVertically(1)) {
                findViewById<View>(R.id.viewSeparatorToolbar).visible()
            }

            // Check if the ScrollView is at the top
            if (!findViewById<ScrollView>(R.id.layoutScrollScheduler).canScrollVertically(-1)) {
                findViewById<View>(R.id.viewSeparatorToolbar).invisible()
            }
        }


        // Leaving the summary pane clears the voucher and the stored promo and clean-alone state;
        // applyCheckoutRedeemClean then takes its reset branch and reprices.
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            applySlideEffect(false)
            findViewById<ConstraintLayout>(R.id.container).gone()
            findViewById<ConstraintLayout>(R.id.parentLayout).visible()
            viewModel.voucherCode = ""
            checkoutRedeemClean.reset()
            applyCheckoutRedeemClean()
        }

        // Stays disabled until removeShimmer runs after the first slot values are drawn.
        findViewById<JCButton>(R.id.btnCheckout).setButtonEnabled(false)
        findViewById<JCButton>(R.id.btnCheckout).setOnClickListener {
            // Without a preferred address, the tap opens address selection instead of moving on.
            if (viewModel.dataManager.preferredAddress.isEmpty()) normalCheckoutViewModel.showSelectAddress.postValue(
                true
            )
            else {
                // The verify-phone prompt shows at most once, because the flag is cleared right
                // after.
                if (shouldShowPhoneVerification) showPhoneVerification()
                shouldShowPhoneVerification = false
                viewModel.mixPanelEvents()
                // The transition is queued before the visibility changes so that those changes are
                // animated.
                applySlideEffect(true)
                findViewById<ConstraintLayout>(R.id.parentLayout).gone()
                findViewById<ConstraintLayout>(R.id.container).visible()
            }
        }

        // Zero shows the no-items text and the hint message; any other count uses the count
        // string.
        viewModel.itemsCount.observe(this, {
            findViewById<TextView>(R.id.txtMyItems).text =
                if (it == 0) {
                    findViewById<TextView>(R.id.itemsMessage).visible()
                    getString(R.string.no_items_added)
                } else {
                    findViewById<TextView>(R.id.itemsMessage).gone()
                    getString(R.string.my_item_count, it.toString())
                }
        })

        viewModel.user.observe(this, AuthenticatedUserObserver(this))
        // The credit row is shown only when both the preferred country and the laundry branch
        // support credit.
        if (viewModel.dataManager.preferredCountry.hasJcCredit && viewModel.laundry?.laundryBranch?.hasJcCredit() == true) findViewById<View>(
            R.id.creditLayout
        ).visible()
        else findViewById<View>(R.id.creditLayout).gone()
    }

    /**
     * Shows a purple snack whose action opens phone verification through
     * PhoneVerificationSheetLauncher.
     */
    private fun showPhoneVerification() {
        findViewById<CoordinatorLayout>(R.id.layoutRootScheduleCheckout).showSnack(
            getString(R.string.verify_phone_to_continue),
            getString(R.string.verify_phone_to_continue_message),
            style = SnackStyle.PURPLE,
            action = getString(R.string.verify_phone),
            clickAction = PhoneVerificationSheetLauncher(this)
        )
    }


    /**
     * Queues a fade-out followed by a slide on the root layout for the next layout change. isIn
     * true slides from the end side and false from the start side. Callers run it before changing
     * pane visibility.
     */
    private fun applySlideEffect(isIn: Boolean) {
        TransitionManager.beginDelayedTransition(
            findViewById(R.id.layoutRootScheduleCheckout),
            TransitionSet().setOrdering(TransitionSet.ORDERING_SEQUENTIAL).addTransition(Fade(Fade.OUT))
                .addTransition(
                    Slide(if (isIn) Gravity.END else Gravity.START)
                )
        )
    }

    /**
     * Applies a redeem returned for a code: stores it, records it in checkoutRedeemClean, shows it
     * and reprices. A null redeem does nothing.
     */
    fun addPromoCode(redeem: Redeem?) {
        redeem?.let {
            this.redeem = redeem
            checkoutRedeemClean.promoCodeParams =
                CheckoutScheduleViewModel.PromoCodeParams(false, it)
            // For the voucher type, the stored params are replaced by viewModel.isCodeVoucher, and
            // the row is locked and prices updated only when those params mark a voucher.
            if (redeem.type.equals(Constants.DiscountType.VOUCHER.type, true)) {
                checkoutRedeemClean.promoCodeParams = viewModel.isCodeVoucher
                if (viewModel.isCodeVoucher.isVoucher) {
                    findViewById<ConstraintLayout>(R.id.layoutPromoCode).isEnabled = false
                    findViewById<TextView>(R.id.txtPromoCodeValue).text = redeem.code
                    applyGetCheckoutItems(
                        currentCleanAloneAmount,
                        redeem.type.equals(Constants.DiscountType.FREE_DELIVERY.type, true)
                    )
                }
                findViewById<RecyclerView>(R.id.recyclerPayments).gone()
                findViewById<RecyclerView>(R.id.recyclerPayments).visible()
                // showBar is false for a restored code, so the success snack appears only for a
                // newly entered one.
                if (checkoutRedeemClean.showBar) {
                    // Gift codes show the server message. A percentage shows the amount as a whole
                    // number, so 15.0 becomes "15" before the percent sign. Any other type shows
                    // the amount formatted for the app language and the preferred country, with
                    // that locale's currency.
                    val message = when {
                        redeem.type == "Gift" -> redeem.message
                        redeem.discount_type == DiscountType.Percentage -> getString(
                            R.string.You_got_a_discount_percentage,
                            "${redeem.amount.toInt()}",
                            getString(R.string.perentage)
                        )
                        else -> getString(
                            R.string.You_got_a_discount,
                            redeem.amount.formatNumber(Locale(locale.language, viewModel.dataManager.preferredCountry.countryCode)),
                            Locale(locale.language, viewModel.dataManager.preferredCountry.countryCode).getCurrency()
                        )
                    }

                    findViewById<CoordinatorLayout>(R.id.layoutRootScheduleCheckout).showSnack(
                        getString(R.string.Wow_Code_applied),
                        message = message,
                        style = SnackStyle.GREEN
                    )
                }
                // The items sheet is redrawn so its rows reflect the code.
                itemsSheet.notifyAdapter()
            } else {
                // Every non-voucher type locks the promo row, shows the code and reprices with
                // freeDelivery set to true.
                findViewById<ConstraintLayout>(R.id.layoutPromoCode).isEnabled = false
                findViewById<TextView>(R.id.txtPromoCodeValue).text = redeem.code
                applyGetCheckoutItems(currentCleanAloneAmount, true)
                itemsSheet.notifyAdapter()
            }
        }
    }

    /**
     * Requests priced payment lines from the view model and shows them. The discount amount is the
     * redeem amount only when a redeem exists and freeDelivery is false: amount 5 gives 5, while
     * the same redeem with freeDelivery true, or no redeem at all, gives 0. Without a redeem, the
     * discount type is amount and the percentage 0. Each call observes a new LiveData from
     * getCheckoutItems, and every delivery replaces the adapter data and hides the payment
     * shimmer.
     */
    fun applyGetCheckoutItems(cleanAloneAmount: Float = 0.0f, freeDelivery: Boolean = false) {
        viewModel.getCheckoutItems(
            this,
            if (!freeDelivery && redeem != null) {
                redeem?.amount ?: 0.0f
            } else {
                0.0f
            },
            redeem?.discount_type ?: DiscountType.amount,
            redeem?.discount_percentage ?: 0.0f,
            cleanAloneAmount,
            freeDelivery
        )
            .observe(this) {
                checkoutAdapter.setData(it)
                removeShimmerPayment()
            }
    }

    /**
     * Opens the slot picker once a default slot exists. A null pickupAt means collection and a
     * non-null one means delivery; the fast-service option is passed only for a delivery choice on
     * a laundry whose branch has fast service.
     */
    private fun openTimeSlotDialog(pickupAt: String?) {

        // Any exception while building or showing the dialog ends the method with no dialog and no
        // error shown.
        try {
            if (viewModel.defaultSelectedTime.value != null) {
                val dialog = TimeSlotsDialog(
                    pickupAt,
                    viewModel.selectedLaundryBranchId,
                    viewModel.tatServiceId,
                    (pickupAt != null) && viewModel.laundry!!.laundryBranch.hasFastService && viewModel.isLaundry,
                    selectedFrequency = viewModel.selectedFrequency
                )

                dialog.setOnTimeSelectedListener(@SuppressLint("NotifyDataSetChanged")
                object : TimeSlotsDialog.OnTimeSelected {
                    override fun onTimeSelected(
                        pickupDate: String?,
                        selectedDay: Day,
                        selectedTime: Time,
                        id: Int?
                    ) {
                        // The service category is worked out again from
                        // dataManager.isExpressService before repricing.
                        viewModel.tatServiceId =
                            if (viewModel.dataManager.isExpressService)
                                Constants.DeliveryType.EXPRESS_DELIVERY.id
                            else
                                Constants.DeliveryType.NORMAL_DELIVERY.id

                        // The items are rebuilt from the view model before the adapters are
                        // notified.
                        viewModel.showOrderDetailsItems.value = viewModel.getOrderItem()

                        // Reprices with the default arguments, that is a clean-alone amount of 0
                        // and no free delivery.
                        applyGetCheckoutItems()
                        orderDetailsFastAdapter.notifyAdapterDataSetChanged()
                        itemsSheet.notifyAdapter()
                        orderDetailsPaymentFastAdapter.notifyAdapterDataSetChanged()
                        checkoutAdapter.notifyDataSetChanged()
                        // No pickup date means the collection slot was changed, otherwise the delivery slot
                        if (pickupDate == null) {
                            // A new collection keeps the current delivery pair, and
                            // getDefaultDeliveryDays is then asked for delivery days from the new
                            // pickup start.
                            viewModel.logRescheduleCollection()
                            viewModel.setNewDefaultTimes(
                                selectedDay,
                                selectedTime,
                                viewModel.defaultSelectedTime.value!!.deliveryDay,
                                viewModel.defaultSelectedTime.value!!.deliveryTime
                            )

                            viewModel.getDefaultDeliveryDays(selectedTime.start)
                        } else {
                            // A new delivery keeps the current collection pair.
                            viewModel.logRescheduleDelivery()
                            viewModel.setNewDefaultTimes(
                                viewModel.defaultSelectedTime.value!!.pickupDay,
                                viewModel.defaultSelectedTime.value!!.pickupTime,
                                selectedDay,
                                selectedTime
                            )
                        }
                        dialog.dismiss()
                    }
                })
                dialog.show(supportFragmentManager, "TimeSlotsDialog")
            }
        } catch (e: Exception) {
        }
    }


    /**
     * Assigns the two sheet behaviours and ties the saved-address list to the address form. While
     * the form is collapsed or hidden the list layout is shown; while it is in any other state the
     * list layout is gone.
     */
    private fun initView() {
        bottomSheetSelectAddressCheckOutBehavior =
            BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.bottomSheetSelectAddressCheckOut))
        sheetBehaviorAddress = BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.bottom_sheet_address))
        sheetBehaviorAddress.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // The numbers are BottomSheetBehavior states: 1 is dragging, 3 expanded, 4
                // collapsed and 5 hidden.
                when (newState) {
                    // A drag snaps the form back to expanded, so the user cannot swipe it away.
                    1 -> {
                        sheetBehaviorAddress.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                    4, 5 -> {
                        // When the form collapses or hides, the overlay is removed too; it returns
                        // only if the list sheet is expanded.
                        hideAddressPrompt()
                        findViewById<LinearLayout>(R.id.bottomSheetSelectAddressCheckOut).visible()
                        if (bottomSheetSelectAddressCheckOutBehavior.state == 3) {
                            findViewById<View>(R.id.viewDisableLayoutDate).visible()
                        }
                    }
                    else -> {
                        findViewById<LinearLayout>(R.id.bottomSheetSelectAddressCheckOut).gone()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    /**
     * ShowSelectAddressObserver reacts to showSelectAddress, which onCreate, the checkout button
     * and the address row post to.
     */
    private fun showSelectAddress() {
        normalCheckoutViewModel.showSelectAddress.observe(this, ShowSelectAddressObserver(this))
    }

    /**
     * When the additional-info field is not visible, the phone field is the last input, so its
     * keyboard action becomes Done.
     */
    private fun isAdditionalInfoVisible() {
        if (findViewById<TextInputLayout>(R.id.additionalInputLayout).visibility != View.VISIBLE) {
            val edtPhone = findViewById<TextInputEditText>(R.id.edtPhone)
            edtPhone.imeOptions = EditorInfo.IME_ACTION_DONE
            edtPhone.setImeActionLabel(getString(R.string.action_done), EditorInfo.IME_ACTION_DONE)
        }
    }

    private fun showBlackListUserBottomSheet() {
        normalCheckoutViewModel.showBlackListUserBottomSheet.observe(this, BlackListResponseObserver(this))
    }

    /**
     * A non-empty placeOrder value, for a user who is not blocked, marks the order as not
     * abandoned and clears the stored activity selection. It then passes the voucher and basket
     * items to normalCheckoutViewModel before checkBasketItem runs.
     */
    private fun observePlaceOrder() {
        normalCheckoutViewModel.placeOrder.observe(this) {
            if (!it.isNullOrEmpty() && !normalCheckoutViewModel.isBlockedUser) {
                isAbandoned = false
                viewModel.dataManager.removeActivitySelected()
                normalCheckoutViewModel.run {
                    voucherCode = viewModel.voucherCode
                    itemsList = viewModel.laundryItemsList
                    checkBasketItem()
                }
            }
        }
    }

    /**
     * A DeepLinkDateTime in the slots extra takes priority and is saved as the new default;
     * otherwise the view model loads the default slot. Either way, the observer below redraws the
     * slot texts on every change.
     */
    private fun observeTimeSlotChanges() {
        (intent.getSerializableExtra("slots") as? DeepLinkDateTime)?.let {
            viewModel.run {
                defaultSelectedTime.value = it
                saveNewDefaultTimes(it)
            }

        } ?: run {
            viewModel.getDefaultSelectedTime()
        }
        viewModel.defaultSelectedTime.observe(this, Observer {
            updateTimeSlotValues(it)
        })
    }

    /**
     * Attaches the item click hooks and refills the item rows from showOrderDetailsItems; a null
     * or empty list leaves the rows as they are.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun initOrderItems() {
        orderDetailsFastAdapter.withEventHooks(arrayListOf(updateItemEvent, addItemsEvent))
        viewModel.showOrderDetailsItems.observe(this) {
            if (!it.isNullOrEmpty()) {
                orderDetailsFastAdapter.clear()
                orderDetailsFastAdapter.setNewList(it)
            }
        }
    }

    /**
     * Only for laundry orders: goes to the laundry profile with the laundry, branch, basket,
     * current frequency position and slots. It uses the schedule and slots keys that this activity
     * reads in handleConfigSchedule and observeTimeSlotChanges. addItem is set in
     * checkoutRedeemClean and this screen finishes, so the promo and clean-alone state carry over
     * only through checkoutRedeemClean.
     */
    private fun addNewItem() {

        if (viewModel.isLaundry) {
            val extras = Intent().apply {
                putExtra("laundry_id", viewModel.laundry?.id)
                putExtra(Laundry::class.java.simpleName, viewModel.laundry)
                putExtra(
                    Laundry.LaundryBranch::class.java.simpleName,
                    viewModel.laundry?.laundryBranch
                )
                putExtra("laundry_branch_id", viewModel.laundry?.laundryBranch?.id)
                putExtra("trigger", OrderDetailsActivity::class.java.simpleName)
                putExtra(
                    "isFastService",
                    this@CheckoutScheduleActivity.intent.getBooleanExtra("isFastService", false)
                )
                putExtra(ItemsList::class.java.simpleName, viewModel.laundryItemsList)
                putExtra("isAddingItems", true)
                putExtra("schedule", selectedFrequencyPosition)
                putExtra("slots", viewModel.defaultSelectedTime.value)
            }
            checkoutRedeemClean.addItem = true
            startActivity(Intent(this, LaundryProfileActivity::class.java).putExtras(extras))
            finish()

        }

    }

    /**
     * A tap on the dimming overlay collapses the saved-address list, empties the form and hides
     * it.
     */
    private fun hideSheets() {
        findViewById<View>(R.id.viewDisableLayoutDate).setOnClickListener {
            bottomSheetSelectAddressCheckOutBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            clearFields()
            hideAddressPrompt()
        }
    }


    /**
     * BottomSheetBehavior.from returns the behaviour already attached to that view, the same one
     * held in sheetBehaviorAddress, so the callback set in initView also runs.
     */
    private fun hideAddressPrompt() {
        BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.bottom_sheet_address)).apply {
            state = BottomSheetBehavior.STATE_HIDDEN
        }
        findViewById<View>(R.id.viewDisableLayoutDate).gone()
    }

    /**
     * Throws if the preferred area has no name map.
     */
    private fun fillAddressForm() {
        findViewById<TextView>(R.id.txtAreaName).text =
            viewModel.dataManager.preferredArea.name!![LanguageSetting.getLanguage()]
    }

    /**
     * Opens the country picker for the phone prefix; the chosen country comes back in the
     * COUNTRY_CODE_REQUEST branch of onActivityResult.
     */
    fun openPhonesExt(view: View) {

        try {
            startActivityForResult(
                Intent(this, CountriesActivity::class.java),
                COUNTRY_CODE_REQUEST
            )
        } catch (e: IllegalArgumentException) {
            Logger.d(e)
        }

    }

    /**
     * A null or empty value leaves the prefix field unchanged.
     */
    private fun showCountryCode() {

        normalCheckoutViewModel.showCountryCode.observe(this) {

            if (!it.isNullOrEmpty()) {
                findViewById<AppCompatEditText>(R.id.edtPhoneExt).setText(it)
            }
        }
    }

    /**
     * Validates the address form and sends it to createOrUpdate. Every check runs before
     * returning, so all field errors show together. Any failure returns with the save button still
     * enabled; success disables the button before the request, so further taps have no effect
     * until checkMandatoryFields enables it again.
     */
    private fun saveAddress(editAddress: Boolean) {
        // The analytics label is Existing for an edit and New for a new address.
        if (editAddress) {
            normalCheckoutViewModel.mixPanelManager.logSaveAddress("Existing", "Checkout")
            normalCheckoutViewModel.firebaseAnalyticsManager.logSaveAddress(
                "Existing",
                "Checkout"
            )
        } else {
            normalCheckoutViewModel.mixPanelManager.logSaveAddress("New", "Checkout")
            normalCheckoutViewModel.firebaseAnalyticsManager.logSaveAddress("New", "Checkout")
        }

        normalCheckoutViewModel.isAddressClicked = false
        try {
            var isValid = true
            if (!edtNickname.validate(getString(R.string.prompt_empty))) {
                isValid = false
            }

            //Validate block if kuwait or bahrain
            run {
                // Block is required only for Kuwait and Bahrain; the country code is upper-cased
                // before the comparison.
                if (normalCheckoutViewModel.dataManager.preferredCountry.countryCode.toUpperCase() == Constants.Country.KUWAIT.code ||
                    normalCheckoutViewModel.dataManager.preferredCountry.countryCode.toUpperCase() == Constants.Country.BAHRAIN.code
                ) {
                    if (!edtBlock.validate(getString(R.string.prompt_empty))) {
                        isValid = false
                    }
                    // A block made only of spaces is also rejected as empty.
                    if ("${edtBlock.text}".trim().isEmpty()) {
                        (edtBlock.parent.parent as TextInputLayout).error =
                            getString(R.string.prompt_empty)
                        isValid = false
                    }
                }
            }

            if (!edtStreet.validate(getString(R.string.prompt_empty))) {
                isValid = false
            }

            // Validate phone number against the selected country
            if ("${edtPhone.text}".isNotEmpty() && "${edtPhoneExt.text}".isNotEmpty()) {
                // The number is checked against phoneLibCountry, while the error text is chosen by
                // the extension field, so the two can differ.
                if (!AppPhoneHelper().isValidNumber(
                        "${edtPhone.text}",
                        normalCheckoutViewModel.phoneLibCountry.code
                    )
                ) {
                    if ("${edtPhoneExt.text}" == Constants.CountryCode.KUWAIT.code) {
                        (edtPhone.parent.parent as TextInputLayout).error =
                            getString(R.string.text_phone_number_not_valid_kuwait)
                    } else if ("${edtPhoneExt.text}" == Constants.CountryCode.UAE.code) {
                        (edtPhone.parent.parent as TextInputLayout).error =
                            getString(R.string.text_phone_number_not_valid_uae)
                    } else if ("${edtPhoneExt.text}" == Constants.CountryCode.BAHRAIN.code) {
                        (edtPhone.parent.parent as TextInputLayout).error =
                            getString(R.string.text_phone_number_not_valid_bahrain)
                    } else if ("${edtPhoneExt.text}" == Constants.CountryCode.KSA.code) {
                        (edtPhone.parent.parent as TextInputLayout).error =
                            getString(R.string.text_phone_number_not_valid_ksa)
                    } else if ("${edtPhoneExt.text}" == Constants.CountryCode.QATAR.code) {
                        (edtPhone.parent.parent as TextInputLayout).error =
                            getString(R.string.text_phone_number_not_valid_qatar)
                    } else {
                        (edtPhone.parent.parent as TextInputLayout).error =
                            getString(R.string.text_phone_number_not_valid)
                    }
                    isValid = false
                } else {
                    // A valid number clears the phone error through the showPhoneValid observer.
                    normalCheckoutViewModel.showPhoneValid.postValue(true)
                }
            }

            // An empty phone is allowed and clears any earlier phone error.
            if ("${edtPhone.text}".isEmpty()) {
                normalCheckoutViewModel.showPhoneValid.postValue(true)
            }

            if ("${edtNickname.text}".trim().isEmpty()) {
                (edtNickname.parent.parent as TextInputLayout).error =
                    getString(R.string.prompt_empty)
                isValid = false
            }

            if ("${edtStreet.text}".trim().isEmpty()) {
                (edtStreet.parent.parent as TextInputLayout).error =
                    getString(R.string.prompt_empty)
                isValid = false
            }

            // Building is required only when the country shows full address details and does not
            // make building optional.
            if (normalCheckoutViewModel.dataManager.preferredCountry.showFullAddressDetails && !isBuildingOptional()) {
                if (!edtBuilding.validate(getString(R.string.prompt_empty))) {
                    isValid = false
                }
                if ("${edtBuilding.text}".trim().isEmpty()) {
                    (edtBuilding.parent.parent as TextInputLayout).error =
                        getString(R.string.prompt_empty)
                    isValid = false
                }
            }


            if (!isValid) {
                return
            }

            disableSaveAddress()

            // If building is optional, the building number comes from the optional building field
            val building = if (isBuildingOptional()) {
                "${edtOptionalBuilding.text}"
            } else {
                "${edtBuilding.text}"
            }

            // For a new address this may supply coordinates from the last stored location before
            // the request is built.
            checkIfLastSelectedLocationWithData()
            // A null addressToSave means a new address. Directions come from the additional field
            // under full address details and from the description field otherwise, and pathway is
            // always empty.
            normalCheckoutViewModel.createOrUpdate(
                addressToSave,
                addressName = "${edtNickname.text}",
                block = "${edtBlock.text}",
                street = "${edtStreet.text}",
                building = building,
                addressType = "${edtApartment.text}",
                floor = "${edtFloor.text}",
                avenue = "${edtAvenue.text}",
                phoneExt = "${edtPhoneExt.text}",
                phone = "${edtPhone.text}",
                directions = if (normalCheckoutViewModel.dataManager.preferredCountry.showFullAddressDetails) "${edtAdditional.text}" else "${edtDescription.text}",
                pathway = "",
                isEditAddress = editAddress
            )

        } catch (e: IllegalArgumentException) {
            Logger.d(e)
        }
    }

    /**
     * Copies the last stored location into addressLatLang, only for a new address and only when
     * both coordinates are above zero. For example, 29.3, 47.9 is used, while a zero or negative
     * latitude or longitude is ignored.
     */
    private fun checkIfLastSelectedLocationWithData() {
        val lastLocation = normalCheckoutViewModel.dataManager.lastLocation
        if (lastLocation != null  && lastLocation.latitude > 0 && lastLocation.longitude > 0) {
            if (addressToSave == null) {
                normalCheckoutViewModel.addressLatLang = (
                    LatLng(
                        lastLocation.latitude,
                        lastLocation.longitude
                    )
                )
            }
        }
    }

    /**
     * Shows the phone error whenever true is posted; false leaves the field as it is.
     */
    private fun showPhoneNotValid() {
        normalCheckoutViewModel.showPhoneNotValid.observe(
            this,
            Observer {
                if (it) {
                    findViewById<TextInputLayout>(R.id.mobileInputLayout).error = getString(R.string.prompt_phone)
                }
            }
        )

    }

    /**
     * True clears the phone error and removes its error space; false does nothing.
     */
    private fun showPhoneValid() {
        normalCheckoutViewModel.showPhoneValid.observe(
            this,
            Observer {
                if (it) {
                    findViewById<TextInputLayout>(R.id.mobileInputLayout).error = null
                    findViewById<TextInputLayout>(R.id.mobileInputLayout).isErrorEnabled = false
                }
            }
        )

    }

    /**
     * After a create or update, the list is refreshed, expandCloseAddressSheet toggles the form,
     * and the header address is redrawn.
     */
    private fun showAddressCreatedOrdUpdated() {
        normalCheckoutViewModel.showAddressCreatedOrdUpdated.observe(
            this,
            Observer {
                if (it) {
                    updateSelection()
                    setUserAddress()
                }
            }
        )
    }

    /**
     * Kuwait layout: avenue and block shown, the free-text description and its summary hidden.
     */
    private fun showKWFields() {
        normalCheckoutViewModel.showKWFields.observe(
            this,
            Observer {
                if (it) {
                    findViewById<TextInputLayout>(R.id.avenueInputLayout).visible()
                    findViewById<TextInputLayout>(R.id.blockInputLayout).visible()
                    findViewById<TextInputLayout>(R.id.descriptionInputLayout).gone()
                    findViewById<TextView>(R.id.text_location_details).gone()
                }
            }
        )
    }

    /**
     * Bahrain layout: hotel hints applied, block shown, description and summary hidden.
     */
    private fun showBHFields() {
        normalCheckoutViewModel.showBHFields.observe(
            this,
            Observer {
                if (it) {
                    checkHotelFields()
                    findViewById<TextInputLayout>(R.id.blockInputLayout).visible()
                    findViewById<TextInputLayout>(R.id.descriptionInputLayout).gone()
                    findViewById<TextView>(R.id.text_location_details).gone()
                }
            }
        )
    }

    /**
     * KSA layout: avenue and block hidden. checkCountryFields calls this directly rather than
     * through LiveData.
     */
    private fun showKSAFields() {
        findViewById<TextInputLayout>(R.id.avenueInputLayout).gone()
        findViewById<TextInputLayout>(R.id.blockInputLayout).gone()
    }

    /**
     * UAE and Qatar layout, posted by checkCountryFields: hotel hints applied, block and
     * description hidden.
     */
    private fun hideCountryFields() {
        normalCheckoutViewModel.hideCountryFields.observe(
            this,
            Observer {
                if (it) {
                    checkHotelFields()
                    findViewById<TextInputLayout>(R.id.blockInputLayout).gone()
                    findViewById<TextInputLayout>(R.id.descriptionInputLayout).gone()
                    findViewById<TextView>(R.id.text_location_details).gone()
                }
            }
        )
    }

    /**
     * With a hotel nickname, the avenue and apartment hints become hotel and suite, the avenue is
     * shown only with full address details, and the floor is hidden. Any other nickname hides the
     * avenue and returns without touching the floor.
     */
    private fun checkHotelFields() {

        val edtNickname = findViewById<TextInputEditText>(R.id.edtNickname)
        // The nickname is compared with two literal hotel values.
        if (edtNickname.text.toString() == "Hotel" || edtNickname.text.toString() == "\u0627\u0644\u0641\u0646\u062f\u0642") {
            val hotelName = getString(R.string.address_hotel)
            findViewById<TextInputLayout>(R.id.avenueInputLayout).hint = hotelName // hotel name
            findViewById<TextInputLayout>(R.id.apartmentInputLayout).hint = getString(R.string.address_suite) // room NO.
            if (normalCheckoutViewModel.dataManager.preferredCountry.showFullAddressDetails) {
                findViewById<TextInputLayout>(R.id.avenueInputLayout).visible()
            } else {
                findViewById<TextInputLayout>(R.id.avenueInputLayout).gone()
            }
        } else {
            findViewById<TextInputLayout>(R.id.avenueInputLayout).gone()
            return
        }

        findViewById<TextInputLayout>(R.id.floorInputLayout).gone()
    }

    /**
     * Short form for countries without full address details: every structured field is hidden, and
     * only the description and the location summary remain.
     */
    private fun showOnboardingMapFields() {
        findViewById<TextInputLayout>(R.id.avenueInputLayout).gone()
        findViewById<TextInputLayout>(R.id.blockInputLayout).gone()
        findViewById<TextInputLayout>(R.id.apartmentInputLayout).gone()
        findViewById<TextInputLayout>(R.id.buildingInputLayout).gone()
        findViewById<TextInputLayout>(R.id.floorInputLayout).gone()
        findViewById<TextInputLayout>(R.id.streetInputLayout).gone()
        findViewById<TextInputLayout>(R.id.additionalInputLayout).gone()

        findViewById<TextInputLayout>(R.id.descriptionInputLayout).visible()
        findViewById<TextView>(R.id.text_location_details).visible()
    }

    /**
     * The Home and Hotel presets fill in the nickname, so its field is hidden for them.
     */
    private fun hideOrShowNickname(isHide: Boolean) {
        if (isHide) {
            findViewById<TextInputLayout>(R.id.nicknameInputLayout).gone()
        } else {
            findViewById<TextInputLayout>(R.id.nicknameInputLayout).visible()
        }
    }

    /**
     * The enabled state also gets the primary tint, and disableSaveAddress below restores the
     * unselected tint.
     */
    private fun enableSaveAddress() {
        findViewById<Button>(R.id.btnSaveAddress).isEnabled = true
        findViewById<Button>(R.id.btnSaveAddress).backgroundTintList = ContextCompat.getColorStateList(this, R.color.colorPrimaryDark)
    }

    private fun disableSaveAddress() {
        findViewById<Button>(R.id.btnSaveAddress).isEnabled = false
        findViewById<Button>(R.id.btnSaveAddress).backgroundTintList =
            ContextCompat.getColorStateList(this, R.color.colorNextUnselected)
    }

    /**
     * Decides whether the save button may be enabled. Kuwait and Bahrain need nickname, street,
     * block and a building unless building is optional. Other full-detail countries need nickname,
     * street and building on the same terms, and the short form needs nickname and description.
     * Fields holding only spaces count as filled here, while saveAddress trims them.
     */
    private fun isMandatoryFieldsFilled(): Boolean {
        var isBuildingEmpty = false
        isBuildingEmpty = if (isBuildingOptional()) {
            false
        } else {
            findViewById<TextInputEditText>(R.id.edtBuilding).text.isNullOrEmpty()
        }

        val edtNickname = findViewById<TextInputEditText>(R.id.edtNickname)
        if (normalCheckoutViewModel.dataManager.preferredCountry.countryCode.toUpperCase() == Constants.Country.KUWAIT.code || normalCheckoutViewModel.dataManager.preferredCountry.countryCode.toUpperCase() == Constants.Country.BAHRAIN.code) {
            return !edtNickname.text.isNullOrEmpty() && !findViewById<TextInputEditText>(R.id.edtStreet).text.isNullOrEmpty() && !findViewById<TextInputEditText>(R.id.edtBlock).text.isNullOrEmpty() && !isBuildingEmpty
        } else if (normalCheckoutViewModel.dataManager.preferredCountry.showFullAddressDetails) {
            return !edtNickname.text.isNullOrEmpty() && !findViewById<TextInputEditText>(R.id.edtStreet).text.isNullOrEmpty() && !isBuildingEmpty
        } else {
            return !edtNickname.text.isNullOrEmpty() && !findViewById<TextInputEditText>(R.id.edtDescription).text.isNullOrEmpty()
        }
    }

    /**
     * Both country flags must be set, so a country without full address details never treats
     * building as optional.
     */
    private fun isBuildingOptional(): Boolean {
        return normalCheckoutViewModel.dataManager.preferredCountry.isBuildingOptional && normalCheckoutViewModel.dataManager.preferredCountry.showFullAddressDetails
    }

    /**
     * Called from each text watcher and whenever the form opens or is filled.
     */
    private fun checkMandatoryFields() {
        if (isMandatoryFieldsFilled()) {
            enableSaveAddress()
        } else {
            disableSaveAddress()
        }
    }

    /**
     * Fills the form from a saved address, with removeUndefined applied to each value. The house
     * number goes to the optional or the normal building field depending on isBuildingOptional,
     * and directions fill both the additional and the description fields so either layout shows
     * them. checkMandatoryFields runs before the fields are filled, and showCompleteAddress checks
     * again right after in both edit paths.
     */
    @SuppressLint("SetTextI18n")
    private fun showUpdateAddress(address: Address) {

        checkMandatoryFields()

        findViewById<TextInputEditText>(R.id.edtNickname).setText(removeUndefined(address.name))
        findViewById<TextInputEditText>(R.id.edtBlock).setText(removeUndefined(address.block))
        findViewById<TextInputEditText>(R.id.edtStreet).setText(removeUndefined(address.street))

        if (isBuildingOptional()) {
            findViewById<TextInputEditText>(R.id.edtOptionalBuilding).setText(removeUndefined(address.houseNo))
        } else {
            findViewById<TextInputEditText>(R.id.edtBuilding).setText(removeUndefined(address.houseNo))
        }
        findViewById<TextInputEditText>(R.id.edtApartment).setText(removeUndefined(address.apartmentNo))
        findViewById<TextInputEditText>(R.id.edtFloor).setText(removeUndefined(address.floor))
        findViewById<TextInputEditText>(R.id.edtAvenue).setText(removeUndefined(address.avenue))
        findViewById<TextInputEditText>(R.id.edtPhone).setText(removeUndefined(address.phone))
        findViewById<AppCompatEditText>(R.id.edtPhoneExt).setText(removeUndefined(address.phoneExt))
        findViewById<TextInputEditText>(R.id.edtAdditional).setText(removeUndefined(address.directions))
        findViewById<TextInputEditText>(R.id.edtDescription).setText(removeUndefined(address.directions))

        // The location summary is built from the same address.
        findViewById<TextView>(R.id.text_location_details).text = setAddress(address)

        // showSelected then moves the map and highlights the nickname preset.
        showSelected(address)
    }

    // Builds the one-line address summary; without a building number only the street is shown
    private fun setAddress(address: Address): String {
        // Each part is passed to showIfNotEmpty as its label, its value and a trailing ", ",
        // together with its raw value. Hotel nicknames swap the avenue and apartment labels for
        // hotel and suite, and the street label is used only with full address details. The
        // trimmed result then goes through removeLastChar.
        return if (removeUndefined(address.houseNo).isNullOrEmpty()) {
            removeUndefined(address.street)
        } else {
            val addressList = String.format(
                getString(R.string.text_address_list_all_sub_title),
                "${
                    showIfNotEmpty(
                        (getString(R.string.text_address_block) + " "
                                + removeUndefined(address.block) + ", "),
                        removeUndefined(address.block)
                    )
                }${
                    showIfNotEmpty(
                        (if (normalCheckoutViewModel.dataManager.preferredCountry.showFullAddressDetails)
                            getString(R.string.text_address_street) else "") + " "
                                + removeUndefined(address.street) + ", ",
                        removeUndefined(address.street)
                    )
                }${
                    showIfNotEmpty(
                        ((if (removeUndefined(address.name)
                                != "Hotel" && removeUndefined(address.name)
                                != "الفندق"
                        )
                            getString(R.string.text_address_jada)
                        else getString(R.string.address_hotel))
                            + " " + removeUndefined(address.avenue) + ", "),
                        removeUndefined(address.avenue)
                    )
                }${
                    showIfNotEmpty(
                        (getString(R.string.text_address_building) + " "
                                + removeUndefined(address.houseNo) + ", "),
                        removeUndefined(address.houseNo)
                    )
                }${
                    showIfNotEmpty(
                        (getString(R.string.text_address_floor) + " "
                                + removeUndefined(address.floor) + ", "),
                        removeUndefined(address.floor)
                    )
                }${
                    showIfNotEmpty(
                        ((if (removeUndefined(address.name)
                                != "Hotel" && removeUndefined(address.name)
                                != "الفندق"
                        )
                            getString(R.string.text_address_apartment)
                        else getString(R.string.address_suite))
                            + " " + removeUndefined(address.apartmentNo) + ", "),
                        removeUndefined(address.apartmentNo)
                    )
                }"
            )
            removeLastChar(addressList.trim())
        }
    }

    /**
     * Empties the form, then fills block, street and additional info from the location picked on
     * the map; missing parts become empty text.
     */
    private fun showSavedAddressDetails() {
        clearFields()
        findViewById<TextInputEditText>(R.id.edtBlock).setText(normalCheckoutViewModel.dataManager.getPickedLocationData().subThoroughfare ?: "")
        findViewById<TextInputEditText>(R.id.edtStreet).setText(normalCheckoutViewModel.dataManager.getPickedLocationData().thoroughfare ?: "")
        findViewById<TextInputEditText>(R.id.edtAdditional).setText(normalCheckoutViewModel.dataManager.getPickedLocationData().featureName ?: "")
    }

    /**
     * Posts the address coordinates to showLocation, applies hotel hints and country fields, and
     * highlights the Home, Hotel or custom preset from the address name. Only the custom preset
     * shows the nickname field. Drawable tints need API 23, so older devices get only the text
     * colours.
     */
    @SuppressLint("NewApi")
    private fun showSelected(address: Address) {
        normalCheckoutViewModel.showLocation.postValue(
            CheckOutViewModel.ShowLocationParams(
                LatLng(
                    address.latitude,
                    address.longitude
                ), false
            )
        )

        showHotelFields()

        when (removeUndefined(address.name)) {
            "الفندق", "Hotel" -> {
                findViewById<TextView>(R.id.textHome).setTextColor(resources.getColor(R.color.primary_black))
                findViewById<TextView>(R.id.textHotel).setTextColor(resources.getColor(R.color.colorPrimary))
                findViewById<TextView>(R.id.textCustom).setTextColor(resources.getColor(R.color.primary_black))

                setMediumFont(this, findViewById<TextView>(R.id.textHotel))
                setRegularFont(this, findViewById<TextView>(R.id.textHome), findViewById<TextView>(R.id.textCustom))

                hideOrShowNickname(true)
            }
            "المنزل", "Home" -> {
                findViewById<TextView>(R.id.textHome).setTextColor(resources.getColor(R.color.colorPrimary))
                findViewById<TextView>(R.id.textHotel).setTextColor(resources.getColor(R.color.primary_black))
                findViewById<TextView>(R.id.textCustom).setTextColor(resources.getColor(R.color.primary_black))

                setMediumFont(this, findViewById<TextView>(R.id.textHome))
                setRegularFont(this, findViewById<TextView>(R.id.textCustom), findViewById<TextView>(R.id.textHotel))

                hideOrShowNickname(true)
            }
            else -> {
                findViewById<TextView>(R.id.textHome).setTextColor(resources.getColor(R.color.primary_black))
                findViewById<TextView>(R.id.textHotel).setTextColor(resources.getColor(R.color.primary_black))
                findViewById<TextView>(R.id.textCustom).setTextColor(resources.getColor(R.color.colorPrimary))

                setMediumFont(this, findViewById<TextView>(R.id.textCustom))
                setRegularFont(this, findViewById<TextView>(R.id.textHome), findViewById<TextView>(R.id.textHotel))

                hideOrShowNickname(false)
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            when (removeUndefined(address.name)) {
                "الفندق", "Hotel" -> {
                    findViewById<TextView>(R.id.textHome).compoundDrawableTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.primary_black))
                    findViewById<TextView>(R.id.textHotel).compoundDrawableTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.colorPrimary))
                    findViewById<TextView>(R.id.textCustom).compoundDrawableTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.primary_black))
                }
                "المنزل", "Home" -> {
                    findViewById<TextView>(R.id.textHome).compoundDrawableTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.colorPrimary))
                    findViewById<TextView>(R.id.textHotel).compoundDrawableTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.primary_black))
                    findViewById<TextView>(R.id.textCustom).compoundDrawableTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.primary_black))
                }
                else -> {
                    findViewById<TextView>(R.id.textHome).compoundDrawableTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.primary_black))
                    findViewById<TextView>(R.id.textHotel).compoundDrawableTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.primary_black))
                    findViewById<TextView>(R.id.textCustom).compoundDrawableTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.colorPrimary))
                }
            }
        }
    }

    /**
     * Resets the presets to custom with the nickname field visible; used when the form opens for a
     * new address.
     */
    @SuppressLint("NewApi")
    private fun showDefaultSelected() {
        showHotelFields()
        findViewById<TextView>(R.id.textHome).setTextColor(resources.getColor(R.color.primary_black))
        findViewById<TextView>(R.id.textHotel).setTextColor(resources.getColor(R.color.primary_black))
        findViewById<TextView>(R.id.textCustom).setTextColor(resources.getColor(R.color.colorPrimary))
        hideOrShowNickname(false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<TextView>(R.id.textHome).compoundDrawableTintList =
                ColorStateList.valueOf(resources.getColor(R.color.primary_black))
            findViewById<TextView>(R.id.textHotel).compoundDrawableTintList =
                ColorStateList.valueOf(resources.getColor(R.color.primary_black))
            findViewById<TextView>(R.id.textCustom).compoundDrawableTintList =
                ColorStateList.valueOf(resources.getColor(R.color.colorPrimary))
        }
    }

    /**
     * On a non-empty list, if there is a preferred address, the address of the first row becomes
     * addressToSave. The list adapters are then refilled and the rows converted to AddressItem for
     * the sheet. Every row is cast to ItemSheetChooseAddress.
     */
    private fun showAddresses() {
        normalCheckoutViewModel?.showAddresses?.observe(this, Observer {
            if (!it.isNullOrEmpty()) {
                when {
                    normalCheckoutViewModel.dataManager.preferredAddress.isEmpty() -> {
                    }
                    else -> {
                        addressToSave = (it[0] as ItemSheetChooseAddress).address
                    }
                }

                addressesAreaFastItemAdapter.clear()
                addressesItemAdapter.clear()
                addressesItemAdapter.add(it)
                it.forEach { item ->
                    if ((item as ItemSheetChooseAddress).address != null) {
                        val id = item.address!!.id
                        val id1 = normalCheckoutViewModel.dataManager.preferredAddress.id
                    } else {
                        item.isNewAddress
                    }
                }
                val items: List<AddressItem> = it.map { item ->
                    AddressItem(
                        (item as ItemSheetChooseAddress).shouldSelect,
                        item.isEditable,
                        item.addressName,
                        item.addressInfo,
                        item.isNewAddress,
                        item.areaName,
                        item.preferredAddress,
                        item.address,
                        item.country
                    )
                }
                openAddressesSheet(items.toMutableList())
            }
        })
    }

    /**
     * Marks as selected the item whose address id equals the preferred address id, then either
     * builds and shows a sheet or updates the existing one.
     */
    private fun openAddressesSheet(items: MutableList<AddressItem>) {
        items.forEach {
            it.isSelected = viewModel.dataManager.preferredAddress.id == it.address?.id
        }
        addressesSheet?.apply {
            // A sheet without a dialog is recreated; a live one only gets the new items
            if (dialog?.isShowing == null) {
                isAbandoned = false
                addressesSheet =
                    CheckoutAddressBottomSheet(
                        items,
                        { this@CheckoutScheduleActivity.addNewAddress() },
                        { this@CheckoutScheduleActivity.editAddress(it) },
                        { this@CheckoutScheduleActivity.selectAddress(it) }
                    )
                addressesSheet?.show(supportFragmentManager, "tag")
            } else {
                // A sheet whose dialog exists, showing or not, only gets the new list.
                updateAddress(items)
            }
        } ?: kotlin.run {
            // First use: the sheet is created with callbacks for add, edit and select.
            isAbandoned = false
            addressesSheet =
                CheckoutAddressBottomSheet(
                    items,
                    { addNewAddress() },
                    { editAddress(it) },
                    { selectAddress(it) }
                )
            addressesSheet?.show(supportFragmentManager, null)
        }
    }

    /**
     * Opening the map goes through the navigateToMapsActivity LiveData rather than a direct call.
     */
    internal fun addNewAddress() {
        normalCheckoutViewModel.mixPanelManager.logSetNewLocationOnMap("Checkout")
        normalCheckoutViewModel.firebaseAnalyticsManager?.logSetNewLocationOnMap("Checkout")
        isCompleteAddressFirst = false
        normalCheckoutViewModel.navigateToMapsActivity.postValue(true)
    }

    /**
     * Fills and opens the form for the chosen address in edit mode and closes the list sheet.
     */
    internal fun editAddress(item: AddressItem) {
        addressToSave = item.address
        addressToSave?.let {
            showUpdateAddress(it)
        }
        showCompleteAddress(true)
        isCompleteAddressFirst = false
        addressesSheet?.dismiss()
    }


    /**
     * With an address, it becomes the preferred address and area, the pending address call is
     * flagged to cancel, and updateItem refreshes. Without one, the map opens if the view model
     * has no address line, and otherwise the form opens for a new address. The header and the
     * sheet are updated in both cases.
     */
    internal fun selectAddress(item: AddressItem) {
        addressToSave = item.address
        normalCheckoutViewModel.run {
            mixPanelManager.logSelectAddress("Existing", "Checkout")
            firebaseAnalyticsManager?.logSelectAddress("Existing", "Checkout")
            isAddressClicked = false
        }
        addressToSave?.let {
            normalCheckoutViewModel.dataManager.apply {
                preferredAddress = it
                preferredArea = it.area
            }
            normalCheckoutViewModel.run {
                cancelAddressCall = true
                updateItem()
            }

        } ?: kotlin.run {
            if (normalCheckoutViewModel.addressLine.isNullOrEmpty()) {
                normalCheckoutViewModel.navigateToMapsActivity.postValue(true)
            } else {
                showCompleteAddress(false)
            }
        }
        setUserAddress()
        addressesSheet?.dismiss()
    }

    /**
     * On true: closes the list dialog, sets isCompleteAddressFirst, and starts MapsActivity for
     * ADDRESS_REQUEST with the new-location flags, so the result arrives in onActivityResult. The
     * trigger extra of the caller is passed on, or empty text when it is missing.
     */
    private fun navigateToMapsActivity() {
        normalCheckoutViewModel?.navigateToMapsActivity?.observe(this, Observer {
            if (it) {
                addressesSheet?.dialog?.dismiss()
                isCompleteAddressFirst = true
                normalCheckoutViewModel.run {
                    mixPanelManager.logViewMap("before checkout to add address")
                    firebaseAnalyticsManager?.logViewMap("before checkout to add address")
                }
                Intent(this, MapsActivity::class.java)
                    .putExtra("trigger", intent.extras?.getString("trigger", "") ?: "")
                    .putExtra("isOrderCycle", true)
                    .putExtra("isChangeAddress", true)
                    .putExtra("isAddAddressFromMap", true)
                    .putExtra("isSetNewLocation", true)
                    .also {
                        startActivityForResult(it, ADDRESS_REQUEST)
                    }
                overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
                normalCheckoutViewModel?.isAddressClicked = true
            }
        })
    }

    /**
     * On true, the form opens for a new address and the saved-address list is hidden.
     */
    private fun showAddressDetails() {
        normalCheckoutViewModel?.showAddressDetails?.observe(this, Observer {
            if (it) {
                isCompleteAddressFirst = true
                showCompleteAddress(false)
                bottomSheetSelectAddressCheckOutBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
        })
    }

    /**
     * Opens the address form. Edit mode sets the edit header only for an address with a non-zero
     * id, logs the edit and applies hotel hints; new mode logs, resets the presets and may fill
     * fields from the picked location. It then installs the back, preset, text-watcher and save
     * handlers. Watchers are added on every call and earlier ones stay attached, each calling
     * checkMandatoryFields.
     */
    private fun showCompleteAddress(isEditAddress: Boolean) {
        if (isEditAddress && addressToSave != null && addressToSave!!.id != 0) {
            txtHeaderAddressSheet.text = getString(R.string.edit_address)
        }

        normalCheckoutViewModel.isNewLocationPicked = false
        hideAddressSelectionPrompt()
        checkMandatoryFields()
        shouldOpenSheet = false
        // Expanding triggers the callback from initView, which hides the saved-address list
        // layout.
        sheetBehaviorAddress.state = BottomSheetBehavior.STATE_EXPANDED
        fillAddressForm()
        if (isEditAddress) {
            normalCheckoutViewModel.mixPanelManager.logEditAddress("Checkout")
            normalCheckoutViewModel.firebaseAnalyticsManager.logEditAddress("Checkout")
            showHotelFields()

        } else {
            normalCheckoutViewModel.mixPanelManager.logViewAddressDetails("New", "Checkout")
            normalCheckoutViewModel.firebaseAnalyticsManager.logViewAddressDetails("New", "Checkout")
            showDefaultSelected()
            //For any country's that we have its polylines
            if (edtStreet.text.isNullOrEmpty() && addressLatLangSelected != null && !normalCheckoutViewModel.dataManager.getPreferredCountry().polylines.isNullOrEmpty()) {
                fillFieldsFromGoogle()
            }
        }

        // Back empties the form and toggles the sheet. The overlay returns when the form did not
        // come from the map path, and an OK result carrying the basket is set.
        imgBack.setOnClickListener {
            clearFields()
            expandCloseAddressSheet()
            if (!isCompleteAddressFirst)
                viewDisableLayoutDate.visible()
            sendIntentDataToLaundry()
        }

        // Home preset: the nickname is set to the home string, the avenue and apartment hints
        // return to normal, and the country fields are applied again.
        textHome.setOnClickListener {
            hideOrShowNickname(true)
            textHome.setTextColor(resources.getColor(R.color.colorPrimary))
            textHotel.setTextColor(resources.getColor(R.color.primary_black))
            textCustom.setTextColor(resources.getColor(R.color.primary_black))
            edtNickname.setText(getString(R.string.address_home))
            setRegularFont(textCustom, textHotel)
            setMediumFont(textHome)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textHome.setCompoundDrawableTintList(ColorStateList.valueOf(resources.getColor(R.color.colorPrimary)))
                textHotel.setCompoundDrawableTintList(ColorStateList.valueOf(resources.getColor(R.color.primary_black)))
                textCustom.setCompoundDrawableTintList(ColorStateList.valueOf(resources.getColor(R.color.primary_black)))
            }
            avenueInputLayout.hint = getString(R.string.text_address_jada)
            apartmentInputLayout.hint = getString(R.string.text_address_apartment)
            checkCountryFields()
        }

        // Hotel preset: the nickname is set to the hotel string, showHotelFields applies hotel
        // hints, the floor is hidden, and the avenue is hidden without full address details.
        textHotel.setOnClickListener {
            hideOrShowNickname(true)
            textHome.setTextColor(resources.getColor(R.color.primary_black))
            textHotel.setTextColor(resources.getColor(R.color.colorPrimary))
            textCustom.setTextColor(resources.getColor(R.color.primary_black))
            edtNickname.setText(getString(R.string.address_hotel))

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textHome.setCompoundDrawableTintList(ColorStateList.valueOf(resources.getColor(R.color.primary_black)))
                textHotel.setCompoundDrawableTintList(ColorStateList.valueOf(resources.getColor(R.color.colorPrimary)))
                textCustom.setCompoundDrawableTintList(ColorStateList.valueOf(resources.getColor(R.color.primary_black)))
            }

            showHotelFields()

            setRegularFont(textHome, textCustom)
            setMediumFont(textHotel)

            //hide floor
            floorInputLayout.gone()

            // hide the avenue field unless full address details are shown
            if (!normalCheckoutViewModel.dataManager.getPreferredCountry().showFullAddressDetails)
                avenueInputLayout.gone()
        }

        // Custom preset: the nickname is emptied and shown for typing, the hints return to normal,
        // and the country fields are applied again.
        textCustom.setOnClickListener {
            hideOrShowNickname(false)
            textHome.setTextColor(resources.getColor(R.color.primary_black))
            textHotel.setTextColor(resources.getColor(R.color.primary_black))
            textCustom.setTextColor(resources.getColor(R.color.colorPrimary))
            edtNickname.setText(null)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textHome.setCompoundDrawableTintList(ColorStateList.valueOf(resources.getColor(R.color.primary_black)))
                textHotel.setCompoundDrawableTintList(ColorStateList.valueOf(resources.getColor(R.color.primary_black)))
                textCustom.setCompoundDrawableTintList(ColorStateList.valueOf(resources.getColor(R.color.colorPrimary)))
            }
            avenueInputLayout.hint = getString(R.string.text_address_jada)
            apartmentInputLayout.hint = getString(R.string.text_address_apartment)
            checkCountryFields()

            if (!normalCheckoutViewModel.dataManager.getPreferredCountry().showFullAddressDetails)
                avenueInputLayout.gone()

            setRegularFont(textHome, textHotel)
            setMediumFont(textCustom)
        }

        edtNickname.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkMandatoryFields()
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        edtStreet.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkMandatoryFields()
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        edtBlock.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkMandatoryFields()
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        // An optional building does not affect the button, so no watcher is added for it.
        if (!isBuildingOptional()) {
            edtBuilding.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    checkMandatoryFields()
                }

                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
            })
        }

        // Emptying the phone clears its error, since an empty phone is allowed.
        edtPhone.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (edtPhone.text.toString().isEmpty()) {
                    normalCheckoutViewModel.showPhoneValid.postValue(true)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

        })

        edtDescription.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkMandatoryFields()
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        // setUserAddress runs even when validation fails and saveAddress returns early.
        btnSaveAddress.setOnClickListener {
            saveAddress(isEditAddress)
            hideKeyboard()
            setUserAddress()
        }
        if (!normalCheckoutViewModel.dataManager.getPreferredCountry().showFullAddressDetails)
            avenueInputLayout.gone()
    }

    /**
     * Picks the field set for the preferred country. Kuwait, UAE and Qatar, and Bahrain are
     * switched through posted LiveData, so their observers run later on the main thread, while KSA
     * is applied at once. The floor is shown for every full-detail country, and countries without
     * full details get the short form.
     */
    private fun checkCountryFields() {
        if (normalCheckoutViewModel.dataManager.preferredCountry.showFullAddressDetails) {
            when (normalCheckoutViewModel.dataManager.preferredCountry.countryCode.toUpperCase()) {
                Constants.Country.KUWAIT.code.toUpperCase() -> {
                    normalCheckoutViewModel.showKWFields.postValue(true)
                }
                Constants.Country.UAE.code.toUpperCase(),
                Constants.Country.QATAR.code.toUpperCase() -> {
                    normalCheckoutViewModel.hideCountryFields.postValue(true)
                }
                Constants.Country.BAHRAIN.code.toUpperCase() -> {

                    normalCheckoutViewModel.showBHFields.postValue(true)
                }
                Constants.Country.KSA.code.toUpperCase() -> {
                    showKSAFields()
                }
            }
            visible(floorInputLayout)
        } else {
            showOnboardingMapFields()
        }

    }

    /**
     * Sets hotel or normal hints from the nickname, applies the country fields again, then makes
     * the avenue visible whichever branch ran. The country observers posted by checkCountryFields
     * run afterwards and may change the fields again.
     */
    private fun showHotelFields() {
        if ((edtNickname.text.toString() == "Hotel" || edtNickname.text.toString() == "الفندق")) {
            avenueInputLayout.hint = getString(R.string.address_hotel)
            apartmentInputLayout.hint = getString(R.string.address_suite)

            if (normalCheckoutViewModel.dataManager.preferredCountry.showFullAddressDetails) {
                visible(avenueInputLayout)
            } else {
                gone(avenueInputLayout)
            }

            gone(floorInputLayout)
        } else {
            avenueInputLayout.hint = getString(R.string.text_address_jada)
            apartmentInputLayout.hint = getString(R.string.text_address_apartment)
        }

        checkCountryFields()
        visible(avenueInputLayout)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled, and any such result makes the save-address button visible.
        if (resultCode == RESULT_OK) {
            visible(btnSaveAddress)
            when (requestCode) {
                // back from the outstanding receipt screen
                404 -> {
                    // showOutstandingReceiptFailer starts the receipt screen with this code; on
                    // return, updateItem refreshes.
                    normalCheckoutViewModel.updateItem()
                }
                // phone country picked
                COUNTRY_CODE_REQUEST -> {
                    // The picker has to return a PhoneLibCountry under its simple class name. A
                    // missing extra or null data throws at this point.
                    val code = data!!.getSerializableExtra(PhoneLibCountry::class.java.simpleName) as PhoneLibCountry
                    val countryCode = code.dialCode
                    normalCheckoutViewModel.withPhoneLibCountry(code)
                    edtPhoneExt.setText(countryCode)
                }
                // Request code 2000 also refreshes through updateItem.
                2000 -> {
                    normalCheckoutViewModel.updateItem()
                }
                // location picked on the map
                ADDRESS_REQUEST -> {
                    // The picked location is read from the result, or from this activity's intent
                    // when the result has no data.
                    normalCheckoutViewModel.getSelectedLocation(data ?: intent)
                    // A new address from the map fills the form from the picked location and opens
                    // it for a new address.
                    if (data?.getBooleanExtra("isAddAddressFromMap", false) == true) {

                        showSavedAddressDetails()

                        showCompleteAddress(false)
                    }
                    // Runs for every map result, after the optional form fill above.
                    fillFieldsFromGoogle()
                    normalCheckoutViewModel.updateItem()
                    // hide the address selection sheet while the address sheet is expanded
                    if (sheetBehaviorAddress.state == BottomSheetBehavior.STATE_EXPANDED) {
                        shouldOpenSheet = true
                        bottomSheetSelectAddressCheckOutBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                    }
                }
                // payment finished
                PENDING_PAYMENT -> {
                    // Throws on a null result intent; extras must be present for anything to
                    // happen.
                    if (data!!.extras != null) {
                        normalCheckoutViewModel.isBlockedUser = false
                        CheckOutHelperObject.IS_CHECK_OUT = ""
                        resultIntent = Intent()
                        // For a non-redeem payment, resultIntent is built with trigger, price,
                        // payment type, a success status and the payment transaction if one came
                        // back. A redeem result leaves resultIntent unset, so the
                        // outstanding-receipt observers skip it.
                        if (!data.getBooleanExtra("IS_REDEEM", false)) {
                            resultIntent.putExtra("trigger", data.getStringExtra("trigger"))
                            resultIntent.putExtra("checkout", "checkout")
                            resultIntent.putExtra("price", data.getStringExtra("price"))

                            resultIntent.putExtra(
                                "paymentType",
                                data.getStringExtra("paymentType")
                            )

                            resultIntent.putExtra("PAYMENT_STATUS", true)

                            // The transaction is stored under its class simple name, the same key
                            // it was read with.
                            val payApiResponseData = TapPaymentTransaction::class.java.simpleName
                            val paymentApiResponseObj = if (data.getSerializableExtra(
                                    TapPaymentTransaction::class.java.simpleName
                                ) != null
                            ) {
                                data.getSerializableExtra(
                                    TapPaymentTransaction::class.java.simpleName
                                ) as TapPaymentTransaction
                            } else {
                                null
                            }

                            resultIntent.putExtra(payApiResponseData, paymentApiResponseObj)

                            wasPending = true

                        }

                        // Runs for both redeem and non-redeem payments.
                        normalCheckoutViewModel.checkPlacingOrder()
                        normalCheckoutViewModel.isBlockedUser = false

                    }

                }
            }
        }
    }

    /**
     * With full address details, only non-empty parts of the picked location overwrite block,
     * street and additional info, so a missing street keeps what was typed. Otherwise the
     * secondary fields are cleared, and the whole address line fills both the street and the shown
     * summary.
     */
    private fun fillFieldsFromGoogle() {
        if (normalCheckoutViewModel.dataManager.preferredCountry.showFullAddressDetails) {
            if (!normalCheckoutViewModel.dataManager.pickedLocationData.subThoroughfare.isNullOrEmpty()) {
                edtBlock.setText(normalCheckoutViewModel.dataManager.pickedLocationData.subThoroughfare)
            }
            if (!normalCheckoutViewModel.dataManager.pickedLocationData.thoroughfare.isNullOrEmpty()) {
                edtStreet.setText(normalCheckoutViewModel.dataManager.pickedLocationData.thoroughfare)
            }
            if (!normalCheckoutViewModel.dataManager.pickedLocationData.featureName.isNullOrEmpty()) {
                edtAdditional.setText(normalCheckoutViewModel.dataManager.pickedLocationData.featureName)
            }
        } else {
            clearKSAFields()
            if (!normalCheckoutViewModel.dataManager.pickedLocationData.addressLine.isNullOrEmpty()) {
                edtStreet.setText(normalCheckoutViewModel.dataManager.pickedLocationData.addressLine)
                text_location_details.text = normalCheckoutViewModel.dataManager.pickedLocationData.addressLine!!
                visible(text_location_details)
            }
        }
    }

    /**
     * Refreshes the items, checks the button again and toggles the form, which collapses it when
     * it is expanded.
     */
    private fun updateSelection() {
        normalCheckoutViewModel.updateItem()
        checkMandatoryFields()
        expandCloseAddressSheet()
    }

    /**
     * When the placed order arrives and resultIntent exists, the order is added to it and it is
     * set as this activity's result. It is then forwarded to OutstandingReceiptActivity, and this
     * screen finishes.
     */
    private fun showOutstandingReceipt() {
        normalCheckoutViewModel.showOutstandingReceipt.observe(
            this,
            Observer {
                if (it != null && ::resultIntent.isInitialized)  {
                    resultIntent.putExtra(
                        PlacedOrder::class.java.simpleName,
                        it as Serializable
                    )
                    setResult(RESULT_OK, resultIntent)
                    val intent = Intent(this, OutstandingReceiptActivity::class.java)
                        .putExtras(resultIntent)
                    startActivity(intent)
                    finish()
                }
            }
        )
    }

    /**
     * On failure the result is marked failed and OutstandingReceiptActivity starts for result with
     * code 404, handled in onActivityResult; this screen stays open.
     */
    private fun showOutstandingReceiptFailer() {
        normalCheckoutViewModel.showOutstandingReceiptFailer.observe(
            this,
            Observer {
                if (it && ::resultIntent.isInitialized) {
                    resultIntent.putExtra("IsPlaceOrderFailed", true)
                    setResult(RESULT_OK, resultIntent)
                    startActivityForResult(
                        Intent(this, OutstandingReceiptActivity::class.java).putExtras(
                            resultIntent
                        ), 404
                    )
                }
            }
        )
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        // The checkout data from the intent is loaded only once, on the first map callback
        if (!isIntentCalled) {
            // normalCheckoutViewModel.init receives this activity's intent.
            normalCheckoutViewModel.init(intent)
            isIntentCalled = true
        }
    }

    /**
     * Dims the rest of the screen with viewDisableLayoutDate while the sheet is open, and logs a
     * view of the saved addresses when the sheet is the list sheet. It also requests the map,
     * whose onMapReady loads the checkout data, and finally hides the address form.
     */
    private fun setSheetStates(sheetBehavior: BottomSheetBehavior<LinearLayout>) {
        sheetBehavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Any state other than hidden or collapsed counts as open.
                if (newState != BottomSheetBehavior.STATE_HIDDEN && newState != BottomSheetBehavior.STATE_COLLAPSED) {
                    findViewById<View>(R.id.viewDisableLayoutDate).visible()
                    if (sheetBehavior == bottomSheetSelectAddressCheckOutBehavior) {
                        viewModel.mixPanelManager.logViewMyAddresses("Checkout")
                        viewModel.firebaseAnalyticsManager.logViewMyAddresses("Checkout")
                    }
                } else {
                    findViewById<View>(R.id.viewDisableLayoutDate).gone()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The overlay alpha follows the slide offset, so the overlay fades in as the sheet
                // rises.
                findViewById<View>(R.id.viewDisableLayoutDate).visible()
                findViewById<View>(R.id.viewDisableLayoutDate).alpha = slideOffset
            }
        })
        val mapBeforeAddress =
            supportFragmentManager.findFragmentById(R.id.google_map) as SupportMapFragment
        mapBeforeAddress.getMapAsync(this)
        hideAddressPrompt()
    }

    /**
     * Starts placing the order: the user is first checked against the blacklist, and the
     * place-order button is disabled.
     */
    fun placeOrder() {
        Log.d("ededed","edeeded")
        isScheduleOrder = false
        normalCheckoutViewModel.getBlackListUser("OneOrder")
        findViewById<Button>(R.id.btnPlaceOrder).isEnabled = false
    }

    // Expands the address sheet, or collapses it and hides the keyboard when it is already expanded
    private fun expandCloseAddressSheet() {

        if (sheetBehaviorAddress.state != BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehaviorAddress.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            // shouldOpenSheet is set again when the form collapses.
            shouldOpenSheet = true
            sheetBehaviorAddress.state = BottomSheetBehavior.STATE_COLLAPSED
            KeyboardHelper.hideSoftKeyboard(
                this,
                findViewById<LinearLayout>(R.id.bottomSheetSelectAddressCheckOut)
            )
        }
    }

    /**
     * Hides the saved-address list sheet through the behaviour attached to its view.
     */
    private fun hideAddressSelectionPrompt() {
        val bottomSheetBehavior =
            BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.bottomSheetSelectAddressCheckOut))
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * PlaceOrderAlertObserver receives the activity.
     */
    private fun showPlaceOrderAlert() {
        normalCheckoutViewModel.showPlaceOrderAlert.observe(
            this,
            PlaceOrderAlertObserver(this)
        )
    }

    /**
     * Draws the address header. An id above 0 means a saved address: the header shows name and
     * city, or only the city for an empty address, plus a formatted description; otherwise the
     * add-your-address prompt shows. For example, name Home and city X give "Home, X". The row
     * click always opens address selection.
     */
    private fun setUserAddress() {
        if (viewModel.dataManager.preferredAddress.id > 0) {
            // Throws if the preferred area has no name map; a missing entry for the language gives
            // empty text.
            val preferredArea = viewModel.dataManager.preferredArea.name!!
            val city =
                preferredArea[LanguageSetting.getLanguage()] ?: ""
            val name =
                if (!viewModel.dataManager.preferredAddress.isEmpty()) viewModel.dataManager.preferredAddress.name else ""
            val address =
                viewModel.dataManager.preferredAddress
            findViewById<TextView>(R.id.txtArea).text =
                if (viewModel.dataManager.preferredAddress.isEmpty()) "$city" else name + ", " + city
            if (address != null && !viewModel.dataManager.preferredAddress.isEmpty()) {
                findViewById<TextView>(R.id.txtAreaDescription).text =
                    AddressHelper.formatAddress(
                        this,
                        address,
                        viewModel.dataManager.preferredCountry
                    )
            }
            findViewById<ShimmerFrameLayout>(R.id.shimmerAddressName).visible()
            findViewById<ShimmerFrameLayout>(R.id.shimmerAddressDetails).visible()

            findViewById<TextView>(R.id.addYourAddress).gone()

        } else {
            findViewById<ShimmerFrameLayout>(R.id.shimmerAddressName).gone()
            findViewById<ShimmerFrameLayout>(R.id.shimmerAddressDetails).gone()

            findViewById<TextView>(R.id.addYourAddress).visible()
        }

        // Set again on every call, and the newest listener replaces the previous one.
        findViewById<ConstraintLayout>(R.id.layoutAddress).setOnClickListener {

            viewModel.firebaseAnalyticsManager.logAddressClickedCheckout()
            normalCheckoutViewModel.isAddressClicked = true
            normalCheckoutViewModel.addressClicked()
            normalCheckoutViewModel.showSelectAddress.postValue(true)
        }
    }

    /**
     * Only one of the two building fields is visible, matching the field that saveAddress reads.
     */
    private fun setOptionalBuilding() {
        if (isBuildingOptional()) {
            findViewById<TextInputLayout>(R.id.optionalBuildingInputLayout).visible()
            findViewById<TextInputLayout>(R.id.buildingInputLayout).gone()
        } else {
            findViewById<TextInputLayout>(R.id.optionalBuildingInputLayout).gone()
            findViewById<TextInputLayout>(R.id.buildingInputLayout).visible()
        }
    }

    /**
     * Clears only the secondary fields; nickname, description, phone and street keep their text.
     */
    private fun clearKSAFields() {
        findViewById<TextInputEditText>(R.id.edtAdditional).setText(null)
        findViewById<TextInputEditText>(R.id.edtApartment).setText(null)
        findViewById<TextInputEditText>(R.id.edtAvenue).setText(null)
        findViewById<TextInputEditText>(R.id.edtBlock).setText(null)
        if (isBuildingOptional()) {
            findViewById<TextInputEditText>(R.id.edtOptionalBuilding).setText(null)
        } else {
            findViewById<TextInputEditText>(R.id.edtBuilding).setText(null)
        }
        findViewById<TextInputEditText>(R.id.edtFloor).setText(null)
    }

    /**
     * Empties the whole form, including whichever building field is in use, and calls
     * normalCheckoutViewModel.getCountryCode before the phone is cleared.
     */
    private fun clearFields() {
        findViewById<TextInputEditText>(R.id.edtNickname).setText(null)
        findViewById<TextInputEditText>(R.id.edtAdditional).setText(null)
        findViewById<TextInputEditText>(R.id.edtDescription).setText(null)
        findViewById<TextInputEditText>(R.id.edtApartment).setText(null)
        findViewById<TextInputEditText>(R.id.edtAvenue).setText(null)
        findViewById<TextInputEditText>(R.id.edtBlock).setText(null)
        if (isBuildingOptional()) {
            findViewById<TextInputEditText>(R.id.edtOptionalBuilding).setText(null)
        } else {
            findViewById<TextInputEditText>(R.id.edtBuilding).setText(null)
        }
        findViewById<TextInputEditText>(R.id.edtFloor).setText(null)
        normalCheckoutViewModel.getCountryCode()
        findViewById<TextInputEditText>(R.id.edtPhone).setText(null)
        findViewById<TextInputEditText>(R.id.edtStreet).setText(null)
    }

    /**
     * Sets an OK result carrying the basket and free items under their class simple names, and
     * clears the stored activity selection.
     */
    private fun sendIntentDataToLaundry() {
        val intent = Intent()
        intent.putExtra(
            ItemsList::class.java.simpleName,
            normalCheckoutViewModel.itemsList as Serializable?
        )
        intent.putExtra(
            FreeItemsList::class.java.simpleName,
            normalCheckoutViewModel.freeItemsList as Serializable?
        )
        setResult(Activity.RESULT_OK, intent)
        viewModel.dataManager.removeActivitySelected()
    }

    /**
     * ShowLocationObserver receives each posted location, including the one showSelected posts.
     */
    private fun showLocation() {
        normalCheckoutViewModel.showLocation.observe(
            this,
            ShowLocationObserver(this)
        )
    }

    /**
     * Opens the map at the given location for ADDRESS_REQUEST, passing the area flag and the
     * address being edited.
     */
    internal fun showMap(addressLatLang: LatLng?, isAreaLocation: Boolean) {
        viewModel.mixPanelManager.logViewMap("before checkout to add address")
        viewModel.firebaseAnalyticsManager.logViewMap("before checkout to add address")
        val intent = Intent(this, MapsActivity::class.java)
            .putExtra("trigger", this.intent.extras?.getString("trigger", "") ?: "")
            .putExtra("isOrderCycle", true)
            .putExtra("isChangeAddress", true)
            .putExtra(LatLng::class.java.simpleName, addressLatLang)
            .putExtra("isAreaLocation", isAreaLocation)
            .putExtra(Address::class.java.simpleName, addressToSave as Serializable?)
        startActivityForResult(intent, ADDRESS_REQUEST)
        overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
    }

    /**
     * Ends the slot and address loading placeholders, redraws the address header and enables
     * checkout; updateTimeSlotValues calls it on every slot change.
     */
    private fun removeShimmer() {
        collectionShimmer.hideShimmer()
        deliveryShimmer.hideShimmer()
        shimmerAddressName.hideShimmer()
        shimmerAddressDetails.hideShimmer()
        shimmerItemCode.setBackgroundResource(0)
        txtDeliveryDayAndTime.setBackgroundColor(Color.TRANSPARENT)
        txtArea.setBackgroundColor(Color.TRANSPARENT)
        txtAreaDescription.setBackgroundColor(Color.TRANSPARENT)
        setUserAddress()
        btnCheckout.setButtonEnabled(true)
    }

    /**
     * Ends the payment placeholders once the first prices arrive.
     */
    private fun removeShimmerPayment() {
        collectionShimmerPaymentSection.hideShimmer()
        shimmerItemOne.gone()
        shimmerItemTwo.setBackgroundColor(Color.TRANSPARENT)
        shimmerItemThree.setBackgroundColor(Color.TRANSPARENT)
        shimmerItemTwo.gone()
        shimmerItemThree.gone()
    }

    /**
     * Formats the collection and delivery texts from a slot: the day name as E, the date as dd MMM
     * and the time range as h a. Empty delivery parts give empty text.
     */
    private fun updateTimeSlotValues(defaultSelectedTimeSlot: DeepLinkDateTime) {

        val pickupDay = defaultSelectedTimeSlot.pickupDay
        val deliveryDay = defaultSelectedTimeSlot.deliveryDay
        val pickupTime = defaultSelectedTimeSlot.pickupTime
        val deliveryTime = defaultSelectedTimeSlot.deliveryTime

        val pickupDayName = AppDateTimeHelper.getHumanDateTime("E", pickupDay.date)
        val deliveryDayName = if (deliveryDay.isEmpty()) "" else AppDateTimeHelper.getHumanDateTime("E", deliveryDay.date)
        var pickupDate = AppDateTimeHelper.getHumanDateTime("dd MMM", pickupDay.date)
        var deliveryDate = if (deliveryDay.isEmpty()) "" else AppDateTimeHelper.getHumanDateTime("dd MMM", deliveryDay.date)
        val pickupRangeDate = AppDateTimeHelper.getStartEndDate(pickupTime.start, pickupTime.end, "h a")
        val deliveryRangeDate = if (deliveryTime.isEmpty()) "" else AppDateTimeHelper.getStartEndDate(deliveryTime.start, deliveryTime.end, "h a")

        // With a frequency selected, the upcoming dates move forward by its interval in minutes;
        // an interval of 10080 moves each shown date seven days later. Collection counts from the
        // pickup start and delivery from the delivery end.
        viewModel.selectedFrequency?.intervalBetweenOrders?.let { intervalBetweenOrders ->
            val newCollectionDate = AppDateTimeHelper.getDateTimeFromDate(pickupTime.start).plusMinutes(intervalBetweenOrders)
            pickupDate = AppDateTimeHelper.getHumanDateTime("dd MMM", newCollectionDate)

            val newDeliveryDate = AppDateTimeHelper.getDateTimeFromDate(deliveryTime.end).plusMinutes(intervalBetweenOrders)
            deliveryDate = AppDateTimeHelper.getHumanDateTime("dd MMM", newDeliveryDate)
        }

        removeShimmer()

        // The switch is wired only when the flag is on and the branch shows repeated orders; with
        // the flag on, a null laundry throws here.
        if (Apptimize.isFeatureFlagOn("schedule_checkout") && viewModel.laundry?.laundryBranch!!.showRepeatedOrders) {
            handleRepeatedOrder()
            swRepeatedOrder.isEnabled = true
        }

        // Unticked, the texts are for a single order, with day name, date and range. Ticked, the
        // frequency keyword takes the place of the day name, the dates move into the upcoming
        // descriptions, and selectedFrequency must be set.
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

    /**
     * Replaces any previous listener, so repeated calls leave just one.
     */
    private fun handleRepeatedOrder() {
        swRepeatedOrder.setOnCheckedChangeListener { _, isChecked ->
            switchCheckListener(isChecked)
        }
    }

    /**
     * Ticked: highlights the last chosen frequency, or the first one, and shows the frequency
     * panel. Unticked: hides the panel and clears the frequency, so the dates return to
     * single-order form. Any exception, such as one from an empty frequency list, is caught, and
     * the redraw is skipped.
     */
    private fun switchCheckListener(isChecked: Boolean) {
        try {
            TransitionManager.beginDelayedTransition(parentLayout)
            recyclerFrequencies.scrollToPosition(0)
            if (isChecked) {
                val lastItemChecked = if (selectedFrequencyPosition > -1) selectedFrequencyPosition else 0
                val item = items[lastItemChecked]
                highlightFrequencyItem(fastItemAdapter, lastItemChecked, item)
                layoutFrequencySelected.visible()
            } else {
                layoutFrequencySelected.gone()
                viewModel.selectedFrequency = null
            }

            updateTimeSlotValues(viewModel.defaultSelectedTime.value!!)
        } catch (e: Exception) { }

    }

    /**
     * Frequency chips scroll horizontally; the select hook is attached to fastItemAdapter, which
     * wraps itemAdapter.
     */
    private fun initFrequencyScheduleRecycler() {
        itemAdapter = ItemAdapter()
        fastItemAdapter = FastAdapter.with(itemAdapter)

        val eventHooks = arrayListOf(selectFrequency)
        fastItemAdapter.withEventHooks(eventHooks)
        recyclerFrequencies.apply {
            itemAnimator = DefaultItemAnimator()
            adapter = fastItemAdapter
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)
        }
    }

    /**
     * On success, rebuilds the frequency rows in the order received, with the unselected style. A
     * schedule extra other than -1 ticks the switch with its listener detached, so
     * switchCheckListener does not run, highlights that row, and then reattaches the listener. The
     * extra must be a valid row index.
     */
    private fun handleConfigSchedule() {
        viewModel.getScheduleOrderConfig().observe(this@CheckoutScheduleActivity, { ir: Resource<List<Frequency>> ->

            if (ir is Resource.Success) {

                items = arrayListOf()
                itemAdapter.clear()

                ir.result.map {
                    items.add(
                        ItemFrequency()
                            .withFrequency(it)
                            .withFrequencyName(it.name!![LanguageSetting.getLanguage()] ?: "")
                            .withFrequencyStyle(R.style.BodyImportantBlack)
                            .withFrequencyBackground(R.drawable.rounded_white_frequency)
                    )
                }

                itemAdapter.add(items)

                // A frequency chosen earlier may be passed in by the caller
                selectedFrequencyPosition = intent.getIntExtra(
                    "schedule",
                    -1
                )

                if (selectedFrequencyPosition != -1) {

                    findViewById<Switch>(R.id.swRepeatedOrder).setOnCheckedChangeListener(null)
                    findViewById<Switch>(R.id.swRepeatedOrder).setChecked(true)

                    val position =
                        if (selectedFrequencyPosition > -1) selectedFrequencyPosition else 0

                    highlightFrequencyItem(
                        fastItemAdapter,
                        position,
                        items[position] as IItem<*, *>
                    )

                    findViewById<ConstraintLayout>(R.id.layoutFrequencySelected).visible()

                    handleRepeatedOrder()
                }
            }
        })

    }

    /**
     * Moves the highlight from selectedFrequencyPosition to the tapped row; tapping the
     * highlighted row does nothing. Requires selectedFrequencyPosition to point at a loaded row,
     * which highlightFrequencyItem sets.
     */
    private fun handleConfigChangeClick(
        fastAdapter: FastAdapter<IItem<*, *>>,
        position: Int,
        item: IItem<*, *>
    ) {

        var previousFrequencyItem = fastAdapter.getItem(
            selectedFrequencyPosition
        )

        previousFrequencyItem = previousFrequencyItem as ItemFrequency

        if (selectedFrequencyPosition != position) {

            previousFrequencyItem
                .withFrequencyStyle(R.style.BodyImportantBlack)
                .withFrequencyBackground(R.drawable.rounded_white_frequency)

            // The old row is notified so its style redraws.
            fastAdapter.notifyAdapterItemChanged(selectedFrequencyPosition)

            highlightFrequencyItem(fastAdapter, position, item)

        }
    }

    /**
     * Records the position and the frequency, restyles the row white on black, and shows its
     * description with the laundry name filled in. Throws if the frequency or its description map
     * is null.
     */
    private fun highlightFrequencyItem(
        fastAdapter: FastAdapter<IItem<*, *>>,
        position: Int,
        item: IItem<*, *>
    ) {
        selectedFrequencyPosition = position
        val selectedFrequencyItem = item as ItemFrequency

        selectedFrequencyItem
            .withFrequencyStyle(R.style.BodyImportantWhite)
            .withFrequencyBackground(R.drawable.rounded_black_frequency)

        fastAdapter.notifyAdapterItemChanged(selectedFrequencyPosition)

        viewModel.selectedFrequency = selectedFrequencyItem.frequency

        findViewById<TextView>(R.id.txtFrequencyDescription).text = getDescription(
            selectedFrequencyItem
                .frequency!!.description!![
                    LanguageSetting.getLanguage()
                ]
        )
    }

    /**
     * Replaces each {{laundry_name}} with the laundry's name for the app language, or with empty
     * text; a null input gives null. For example, "Every week at {{laundry_name}}" with name X
     * gives "Every week at X".
     */
    private fun getDescription(descriptionVal: String?): String? {

        return if (descriptionVal != null) {

            // Fill in the laundry name placeholder
            var description = descriptionVal.replace(
                "{{laundry_name}}",
                viewModel.laundry!!.name[LanguageSetting.getLanguage()] ?: ""
            )

            description
        } else null
    }

    /**
     * Back always resets the stored promo and clean-alone state and reprices first. From the
     * summary pane it returns to the schedule pane. For a laundry, it restarts
     * LaundryProfileActivity in a new, cleared task with the laundry, branch, basket and
     * fast-service flag; otherwise the default back runs.
     */
    override fun onBackPressed() {

        checkoutRedeemClean.reset()
        viewModel.voucherCode = ""
        applyCheckoutRedeemClean()

        if (findViewById<ConstraintLayout>(R.id.container).visibility == View.VISIBLE) {

            applySlideEffect(false)

            findViewById<ConstraintLayout>(R.id.container).gone()
            findViewById<ConstraintLayout>(R.id.parentLayout).visible()

        } else if (viewModel.isLaundry) {

            val intent = Intent().apply {
                putExtra(Laundry::class.java.simpleName, viewModel.laundry as Serializable?)

                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            intent.putExtra(
                "laundry_id",
                viewModel.laundry?.id as Serializable?
            )
            intent.putExtra(
                Laundry::class.java.simpleName,
                viewModel.laundry as Serializable?
            )
            intent.putExtra(
                Laundry.LaundryBranch::class.java.simpleName,
                viewModel.laundry?.laundryBranch as Serializable?
            )
            intent.putExtra(
                "laundry_branch_id",
                viewModel.laundry?.laundryBranch?.id as Serializable?
            )
            intent.putExtra(
                "trigger",
                OrderDetailsActivity::class.java.simpleName
            )
            intent.putExtra(
                ItemsList::class.java.simpleName,
                viewModel.laundryItemsList as Serializable?
            )

            intent.putExtra(
                "isFastService",
                getIntent().getBooleanExtra("isFastService", false)
            )

            // This second trigger value replaces the one put above, since a later putExtra on the
            // same key overwrites it.
            intent.putExtra(
                "trigger",
                CheckoutScheduleActivity::class.java.simpleName
            )

            // putExtras copies the extras of the helper intent, and addFlags copies its flags.
            startActivity(
                Intent(
                    this@CheckoutScheduleActivity,
                    LaundryProfileActivity::class.java
                ).putExtras(intent).addFlags(intent.flags)
            )

            finish()
        } else {

            super.onBackPressed()
        }
    }

    /**
     * Fetches remote config with a cache age of 0 and, on success, activates it and shows the
     * promotion text in textJcCredit. The key depends on the language and on whether the preferred
     * country id is 2. Braces in the value become bold tags before Html.fromHtml, so "Get {10%}
     * off" becomes "Get  <b>10% </b> off".
     */
    private fun setPromotionMessage() {

        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        val configSettings = FirebaseRemoteConfigSettings.Builder().build()
        mFirebaseRemoteConfig.setConfigSettings(configSettings)

        mFirebaseRemoteConfig.fetch(0)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {

                    mFirebaseRemoteConfig.activateFetched()

                    // Country id 2 gets the UAE promotion texts
                    val value =
                        if (LanguageSetting.getLanguage() == Constants.LanguageSelected.ENGLISH.code)
                            mFirebaseRemoteConfig.getString(
                                if (viewModel.dataManager.preferredCountry.id == 2)
                                    Constants.PromotionsConfigLink.UAE_ENGLISH.flag
                                else
                                    Constants.PromotionsConfigLink.DEFAULT_ENGLISH.flag
                            )
                        else
                            mFirebaseRemoteConfig.getString(
                                if (viewModel.dataManager.preferredCountry.id == 2)
                                    Constants.PromotionsConfigLink.UAE_ARABIC.flag
                                else
                                    Constants.PromotionsConfigLink.DEFAULT_ARABIC.flag
                            )

                    findViewById<TextView>(R.id.textJcCredit).text = Html.fromHtml(
                        value.replace("{", " <b>")
                            .replace("}", " </b>")
                    )
                }
            }
    }
}

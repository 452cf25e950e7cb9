package com.briverex.briverex.ui.activities.checkoutschedules

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.apptimize.Apptimize
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.AddressHelper
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.ktx.getCurrency
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.user.redeem.Redeem
import com.briverex.briverex.ui.activities.checkoutschedules.sheets.BottomSheetPromoCode
import com.briverex.briverex.ui.base.BaseActivity
import com.briverex.briverex.ui.dialogs.orderitems.OrderItemsBottomSheet
import com.briverex.briverex.ui.views.behaviors.MaxHeightRecyclerView
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import java.util.Locale

class CheckoutScheduleActivity : BaseActivity(), OnMapReadyCallback {
    // Redeem
    private var redeem: Redeem? = null

    // Bottom Sheets
    private lateinit var bottomSheetSelectAddressCheckOutBehavior: BottomSheetBehavior<LinearLayout>

    // Address
    private val editAddress = EditAddressHook()
    var addressLatLangSelected: LatLng? = null
    var isAreaLocationSelected = false
    private val addressSelection = AddressSelectionHook()
    private var addressesAreaFastItemAdapter = FastItemAdapter<IItem<*,*>>()
    private var addressesItemAdapter: ItemAdapter<IItem<*, *>>? = null

    //Order Details
    private val orderDetailsPaymentFastAdapter = FastItemAdapter<IItem<*, *>>()
    val itemsSheet = OrderItemsBottomSheet()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout_schedule)
        setPromotionMessage()

        val serviceCategoryId = if (viewModel.dataManager.isExpressService) {
            Constants.DeliveryType.EXPRESS_DELIVERY.id
        } else {
            Constants.DeliveryType.NORMAL_DELIVERY.id
        }

        viewModel.setTatServiceId(serviceCategoryId)

        // A missing extra yields -1 rather than leaving the branch id unset; with no extras at
        // all, the id is not set here.
        intent?.extras?.let {
            viewModel.setSelectedLaundryBranchId(it.getInt("selectedLaundryBranchId", -1))
        }

        // Runs after the delivery type and branch id are set, and before anything below reads
        // viewModel.laundry.
        viewModel.initViewModel(intent)

        itemsSheet.laundryName = viewModel.laundry?.name?.get(LanguageSetting.getLanguage())

        if (Apptimize.isFeatureFlagOn("schedule_checkout")) {
            // Throws if laundry is null while the "schedule_checkout" flag is on, even though the
            // block below allows a null laundry.
            if (viewModel.laundry!!.laundryBranch.showRepeatedOrders == false)
                findViewById<ConstraintLayout>(R.id.layoutRepeatedOrder).gone()
        } else {
            findViewById<ConstraintLayout>(R.id.layoutRepeatedOrder).gone()
        }

        viewModel.let {
            if (viewModel.laundry != null) {
                findViewById<TextView>(R.id.txtLaundryName).text = viewModel.laundry?.name!![LanguageSetting.getLanguage()]
                findViewById<TextView>(R.id.txtLaundryNameCollectionAndDelivery).text = viewModel.laundry?.name!![LanguageSetting.getLanguage()]
            } else {
                findViewById<TextView>(R.id.txtLaundryName).gone()
                findViewById<TextView>(R.id.txtLaundryNameCollectionAndDelivery).gone()
            }
        }

        initOrderItems()
        initViews()
        handleConfigSchedule()
        initFrequencyScheduleRecycler()
        observeTimeSlotChanges()

        // The item adapter must be attached before the adapter is given to the addresses list
        // below.
        addressesAreaFastItemAdapter.addAdapter(0, addressesItemAdapter)
        // Both hooks must be registered here, before the adapter reaches a RecyclerView, so the
        // item clicks reach them.
        addressesAreaFastItemAdapter.withEventHooks(
            arrayListOf(
                addressSelection,
                editAddress
            )
        )
        addressesAreaFastItemAdapter.withSelectable(true)

        if (viewModel.isLaundry()) {
            findViewById<ConstraintLayout>(R.id.layoutCollectionTime).visible()
        } else {
            findViewById<ConstraintLayout>(R.id.layoutCollectionTime).gone()
        }

        findViewById<MaxHeightRecyclerView>(R.id.addressesList).apply {
            layoutManager = LinearLayoutManager(this@CheckoutScheduleActivity)
            adapter = addressesAreaFastItemAdapter
        }

        initView()
        // bottomSheetSelectAddressCheckOutBehavior is lateinit and is read here, so initView()
        // must have set it first.
        setSheetStates(bottomSheetSelectAddressCheckOutBehavior)

        findViewById<ImageView>(R.id.btnCloseSheet).setOnClickListener {
            // Closing the sheet also hides the overlay over the date layout, so the schedule is
            // usable again.
            bottomSheetSelectAddressCheckOutBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            findViewById<View>(R.id.viewDisableLayoutDate).gone()

        }

        findViewById<TextView>(R.id.txtAreaName).setOnClickListener {
            // Does nothing until an address location has been picked.
            addressLatLangSelected?.let { latLng -> showMap(latLng, isAreaLocationSelected) }
        }

        AddressHelper.hideSaveAddressButton(
            findViewById<CoordinatorLayout>(R.id.layoutRootScheduleCheckout),
            findViewById(R.id.btnSaveAddress),
            findViewById(R.id.svCountries)
        )

        normalCheckoutViewModel.setDeliveryTitle(
            getString(R.string.text_today),
            getString(R.string.text_tomorrow)
        )

        // Both tasks start only once the activity is resumed and are tied to its lifecycle scope.
        lifecycleScope.launchWhenResumed(CheckoutScheduleActivityResumeTaskOne(this))
        lifecycleScope.launchWhenResumed(CheckoutScheduleActivityResumeTaskTwo(this))

        // Each of these registers its observers once, after the views they touch have been set up
        // above.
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
            .setOnClickListener(CreditLayoutClick)

        findViewById<ConstraintLayout>(R.id.layoutNote).setOnClickListener(
            CheckoutScheduleActivityNoteClick(this)
        )

        // With the "cleanAlone" flag off, the whole clean alone row is hidden; with it on, a
        // branch without the option sees it greyed out and disabled.
        if (Apptimize.isFeatureFlagOn("cleanAlone")) {
            if (viewModel.laundry!!.laundryBranch.hasCleanAlone == true) {
                findViewById<TextView>(R.id.txtCleanAloneValue).visible()
                findViewById<CheckBox>(R.id.chkCleanAlone).visible()

                // A null amount counts as 0.0, which is then shown as free.
                val cleanAloneAmount =
                    if (viewModel.laundry!!.laundryBranch.cleanAloneAmount != null) viewModel.laundry!!.laundryBranch.cleanAloneAmount!!.toFloat() else 0.0f

                if (cleanAloneAmount == 0.0f) {
                    findViewById<TextView>(R.id.txtCleanAloneValue).text = getString(R.string.text_free)
                } else {
                    findViewById<TextView>(R.id.txtCleanAloneValue).text =
                        getString(R.string.clean_alone_amount,
                            cleanAloneAmount.toString(),
                            Locale(getLocale().language,
                                viewModel.dataManager.preferredCountry.countryCode).getCurrency())
                }
                findViewById<TextView>(R.id.txtCleanAloneNotAvailable).gone()
                findViewById<TextView>(R.id.txtCleanAloneTitle)
                    .setTextAppearance(R.style.BodyImportantBlack)
                findViewById<ConstraintLayout>(R.id.layoutCleanAlone).background =
                    ContextCompat.getDrawable(this, R.drawable.rounded_grey_timeslot)

                // Toggling keeps currentCleanAloneAmount and checkoutRedeemClean in step: checked
                // stores the branch amount, unchecked resets it to 0.0.
                findViewById<CheckBox>(R.id.chkCleanAlone).setOnCheckedChangeListener { _, isChecked ->
                    cleanAloneService = isChecked
                    if (cleanAloneService) {
                        currentCleanAloneAmount = cleanAloneAmount
                        // Throws if cleanAloneAmount is null, which happens when the box is
                        // checked on a free branch.
                        applyCleanAlone(viewModel.laundry!!.laundryBranch.cleanAloneAmount!!)
                    } else {

                        currentCleanAloneAmount = 0.0f
                        applyCleanAlone()
                    }
                    checkoutRedeemClean.apply {
                        setCleanAloneService(this@CheckoutScheduleActivity.cleanAloneService)
                        setCleanAloneAmount(this@CheckoutScheduleActivity.currentCleanAloneAmount)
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

        // postValue is used so the localized texts arrive through LiveData rather than being set
        // directly.
        normalCheckoutViewModel.apply {
            timeNotFound.postValue(getString(R.string.text_time_not_found))
            returnedClothes.postValue(getString(R.string.text_returned_clothes))
            starchLevel.postValue(getString(R.string.text_starch_level))
            ironingType.postValue(getString(R.string.text_ghutra_ironing_type))
        }

        // With no preferred address stored, the address picker opens at once.
        if (viewModel.dataManager.preferredAddress.isEmpty()) {
            normalCheckoutViewModel.showSelectAddress.postValue(true)
        }

        // A single sheet instance is kept so the redeemed observer below can act on the same sheet
        // the user opened.
        val promoCodeSheet = BottomSheetPromoCode(viewModel)
        findViewById<ConstraintLayout>(R.id.layoutPromoCode).setOnClickListener {
            promoCodeSheet.show(supportFragmentManager, "dialog")
        }

        viewModel.showRedeemedSuccessfully.observe(
            this,
            CheckoutScheduleActivityRedeemedObserver(promoCodeSheet)
        )

        viewModel.promoCodeResponse.observe(this) { redeem ->
            addPromoCode(redeem)
        }

        findViewById<RecyclerView>(R.id.recyclerPayments).apply {
            adapter = checkoutAdapter
            layoutManager = LinearLayoutManager(this@CheckoutScheduleActivity)
        }

        viewModel.showOrderDetailsPaymentItems.observe(this) {
            // A null or empty list keeps the items already shown instead of clearing them.
            if (!it.isNullOrEmpty()) {
                orderDetailsPaymentFastAdapter.setNewList(it)
            }
        }

        findViewById<ConstraintLayout>(R.id.layoutMyItems).setOnClickListener {
            // The check stops a second show of the same fragment on quick repeated taps.
            if (!itemsSheet.isVisible) itemsSheet.show(supportFragmentManager, null)
        }

        applyCheckoutRedeemClean()
    }
}

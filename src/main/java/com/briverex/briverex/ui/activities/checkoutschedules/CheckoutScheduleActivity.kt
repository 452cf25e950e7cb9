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

class CheckoutScheduleActivity : BaseActivity(), OnMapReadyCallback {

    companion object {
        /**
         * Request codes for activity results. They must stay distinct so each result can be
         * matched to its request.
         */
        const val COUNTRY_CODE_REQUEST = 1000
        const val ADDRESS_REQUEST = 3000
        const val PENDING_PAYMENT = 5000
        const val SOURCE_CHECKOUT = "Checkout"
        /**
         * Intent extra keys. The sender and this activity must use the same strings.
         */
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
        /**
         * These values name the address source for the analytics events logged on selection.
         */
        const val ADDRESS_EXISTING = "Existing"
        const val ADDRESS_NEW = "New"
        const val SOURCE = "before checkout to add address"
        /**
         * An HTTP-style status code that this screen treats as the chosen time slot no longer
         * being available.
         */
        const val TIME_NOT_AVAILABLE = 404
    }

    val viewModel : CheckoutScheduleViewModel by viewModel()
    val normalCheckoutViewModel: CheckOutViewModel by viewModel()

    private val orderDetailsFastAdapter: FastItemAdapter<IItem<*, *>> = FastItemAdapter()
    private val orderDetailsPaymentFastAdapter: FastItemAdapter<IItem<*, *>> = FastItemAdapter()
    var items: ArrayList<IItem<*, *>> = arrayListOf()
    private var addressesAreaFastItemAdapter: FastItemAdapter<IItem<*, *>> = FastItemAdapter()
    private var addressesItemAdapter: ItemAdapter<IItem<*, *>> = ItemAdapter()

    private var isScheduleOrder = true
    var isAbandoned = true
    private var shouldOpenSheet = true
    private var isCompleteAddressFirst = false
    /**
     * -1 means no frequency position has been chosen yet.
     */
    private var selectedFrequencyPosition = -1

    private var wasPending = false
    var isAreaLocationSelected = false
    private var isIntentCalled = false
    var cleanAloneService: Boolean = false
    var currentCleanAloneAmount: Float = 0f
    private lateinit var sheetBehaviorAddress: BottomSheetBehavior<LinearLayout>
    private lateinit var bottomSheetSelectAddressCheckOutBehavior: BottomSheetBehavior<LinearLayout>

    var redeem: Redeem? = null
    lateinit var resultIntent: Intent
    lateinit var addressLatLangSelected: LatLng
    var shouldShowPhoneVerification: Boolean = false

    var phoneVerificationBottomSheet: PhoneVerificationBottomSheet? = null
    var addressToSave: Address? = null
    /**
     * The items sheet shares orderDetailsFastAdapter with this activity, so changes to that
     * adapter also show up in the sheet.
     */
    val itemsSheet = OrderItemsBottomSheet(orderDetailsFastAdapter) { addNewItem() }
    var addressesSheet: CheckoutAddressBottomSheet? = null
    lateinit var googleMap: GoogleMap
    lateinit var itemAdapter: ItemAdapter<IItem<*, *>>
    private lateinit var fastItemAdapter: FastAdapter<IItem<*, *>>

    private val checkoutAdapter by lazy { FastItemAdapter<IItem<*, *>>() }
    private val checkoutRedeemClean: CheckoutRedeemClean by inject()
    private val eventBus: EventBus by inject()

    private val updateItemEvent = UpdateItemEvent(this)

    private val addItemsEvent = object : ClickEventHook<IItem<*, *>>() {
        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            // Only the "add more items" row gets this click handler; onBind returns null for every
            // other row, so they get no handler.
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
            // This hook binds only to SheetChooseAddress view holders, so the item reaching
            // onClick is expected to be an ItemSheetChooseAddress and the cast relies on that.
            item as ItemSheetChooseAddress
            addressToSave = item.address
            addressToSave?.let {  showUpdateAddress(addressToSave!!) }
            showCompleteAddress(true)
            // Editing an existing address clears this flag, unlike the path where the address has
            // to be completed first.
            isCompleteAddressFirst = false
            // The address list sheet is hidden so that only the complete-address form stays
            // visible while an existing address is edited.
            bottomSheetSelectAddressCheckOutBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    private val addressSelection = object : ClickEventHook<IItem<*, *>>() {
        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            // Unlike the other hooks, this one does not check the view holder type, so any row
            // whose layout contains chooseAddressLayout is treated as an address row.
            return viewHolder.itemView.findViewById<ConstraintLayout>(R.id.chooseAddressLayout)
        }

        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>
        ) {
            // Tapping an already selected address skips reselection, but the select button, the
            // stored address and the analytics events below still run on every tap.
            if (!item.isSelected) {
                val selections =
                    fastAdapter.selections
                if (selections.isNotEmpty()) {
                    // Only one address is meant to be selected at a time: the previous selection
                    // is read before deselect() clears it, so its row can still be redrawn to drop
                    // its highlight.
                    val previousSelection = selections.iterator().next()
                    fastAdapter.deselect()
                    fastAdapter.notifyItemChanged(previousSelection)
                }
                fastAdapter.select(position)
            }
            // The select button is enabled only after a tap on an address row, so no address can
            // be confirmed before one is picked.
            val btnSelect = findViewById<Button>(R.id.btnSelectAddress)
            btnSelect.isEnabled = true

            if (item is ItemSheetChooseAddress) {
                addressToSave = item.address
            }
            normalCheckoutViewModel.setAddressClicked(true)
            normalCheckoutViewModel.mixPanelManager.logSelectAddress(ADDRESS_EXISTING, SOURCE_CHECKOUT)
            normalCheckoutViewModel.firebaseAnalyticsManager.logSelectAddress(ADDRESS_EXISTING, SOURCE_CHECKOUT)
        }
    }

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
            // defaultSelectedTime must already hold a value when a frequency row is tapped; a null
            // value throws here.
            updateTimeSlotValues(viewModel.defaultSelectedTime.value!!)
        }
    }
}

package com.briverex.briverex.ui.activities.checkoutschedules

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import com.akexorcist.localizationactivity.LanguageSetting
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.models.laundry.timeslots.Day
import com.briverex.briverex.data.network.models.laundry.timeslots.DeepLinkDateTime
import com.briverex.briverex.data.network.models.laundry.timeslots.Time
import com.briverex.briverex.data.network.models.user.redeem.DiscountType
import com.briverex.briverex.data.network.models.user.redeem.Redeem
import com.briverex.briverex.ui.activities.countries.CountriesActivity
import com.briverex.briverex.ui.activities.laundry.LaundryProfileActivity
import com.briverex.briverex.ui.activities.order.OrderDetailsActivity
import com.briverex.briverex.ui.base.BaseActivity
import com.briverex.briverex.ui.dialogs.orderitems.OrderItemsBottomSheet
import com.briverex.briverex.ui.dialogs.timeslot.TimeSlotsDialog
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.orhanobut.logger.Logger

// Checkout schedule screen: the checkout item loading, the time slot dialog, the address
// bottom sheet, the order item list, the add-item flow, and the phone and country code observers.
// Members declared elsewhere in the class that this code uses:
//   private fun clearFields()
//   private fun removeShimmerPayment()
//   private fun updateTimeSlotValues(defaultSelectedTimeSlot: DeepLinkDateTime)
//   private val checkoutAdapter: CheckoutPaymentAdapter
//   val normalCheckoutViewModel: CheckOutViewModel
//   val viewModel: CheckoutScheduleViewModel
//   val checkoutRedeemClean: CheckoutRedeemClean
@SuppressLint("SetTextI18n")
class CheckoutScheduleActivity :
    BaseActivity(), OnMapReadyCallback {
    private lateinit var bottomSheetSelectAddressCheckOutBehavior: BottomSheetBehavior<LinearLayout>
    private var redeem: Redeem? = null
    private lateinit var sheetBehaviorAddress: BottomSheetBehavior<LinearLayout>
    private val orderDetailsFastAdapter = FastItemAdapter<IItem<*, *>>()
    private val orderDetailsPaymentFastAdapter = FastItemAdapter<IItem<*, *>>()
    var isAbandoned = false
    private var selectedFrequencyPosition = 0
    val itemsSheet = OrderItemsBottomSheet()
    private val updateItemEvent = UpdateItemEvent(this)
    private val addItemsEvent = AddItemsEvent(this)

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

    private fun openTimeSlotDialog(pickupAt: String?) {

        try {
            // The dialog opens only once a default slot exists, because the listener below
            // dereferences defaultSelectedTime.value with !! for the side that is kept unchanged.
            if (viewModel.defaultSelectedTime.value != null) {
                val dialog = TimeSlotsDialog(
                    pickupAt,
                    viewModel.selectedLaundryBranchId,
                    viewModel.tatServiceId,
                    (pickupAt != null) && viewModel.laundry!!.laundryBranch.hasFastService && viewModel.isLaundry,
                    frequency = viewModel.selectedFrequency
                )

                dialog.setOnTimeSelectedListener(@SuppressLint("NotifyDataSetChanged")
                object : TimeSlotsDialog.OnTimeSelected {
                    override fun onTimeSelected(
                        pickupDate: String?,
                        selectedDay: Day,
                        selectedTime: Time,
                        id: Int?
                    ) {
                        // The service id is recomputed from the stored express flag on every
                        // selection, so the checkout totals requested just below use the current
                        // delivery type.
                        viewModel.tatServiceId =
                            if (viewModel.dataManager.isExpressService)
                                Constants.DeliveryType.EXPRESS_DELIVERY.id
                            else
                                Constants.DeliveryType.NORMAL_DELIVERY.id

                        viewModel.showOrderDetailsItems.value = viewModel.orderItem

                        // Totals are refetched before the adapters refresh so the payment list
                        // reflects the newly chosen delivery type.
                        applyGetCheckoutItems()
                        orderDetailsFastAdapter.notifyAdapterDataSetChanged()
                        itemsSheet.notifyAdapter()
                        orderDetailsPaymentFastAdapter.notifyAdapterDataSetChanged()
                        checkoutAdapter.notifyDataSetChanged()
                        // No pickup date means the collection slot was changed, otherwise the delivery slot
                        if (pickupDate == null) {
                            viewModel.logRescheduleCollection()
                            // Only the pickup half is replaced; the current delivery day and time
                            // are carried over unchanged.
                            viewModel.setNewDefaultTimes(
                                selectedDay,
                                selectedTime,
                                viewModel.defaultSelectedTime.value!!.deliveryDay,
                                viewModel.defaultSelectedTime.value!!.deliveryTime
                            )

                            // Delivery days depend on the new pickup start, so they are reloaded
                            // after a collection change.
                            viewModel.getDefaultDeliveryDays(selectedTime.start)
                        } else {
                            viewModel.logRescheduleDelivery()
                            // Only the delivery half is replaced; the pickup day and time are
                            // kept.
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


    private fun initView() {
        bottomSheetSelectAddressCheckOutBehavior =
            BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.bottomSheetSelectAddressCheckOut))
        sheetBehaviorAddress = BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.bottom_sheet_address))
        sheetBehaviorAddress.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // State 1 is STATE_DRAGGING; forcing STATE_EXPANDED stops the user from
                    // dragging the address sheet partly closed.
                    1 -> {
                        sheetBehaviorAddress.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                    // States 4 and 5 are STATE_COLLAPSED and STATE_HIDDEN: the address prompt is
                    // dismissed and the address selector shown again.
                    4, 5 -> {
                        hideAddressPrompt()
                        findViewById<LinearLayout>(R.id.bottomSheetSelectAddressCheckOut).visible()
                        // State 3 is STATE_EXPANDED; the disabling overlay returns only when the
                        // selector sheet is still open over the form.
                        if (bottomSheetSelectAddressCheckOutBehavior.state == 3) {
                            findViewById<View>(R.id.viewDisableLayoutDate).visible()
                        }
                    }
                    else -> {
                        // While the address sheet is in any other state, the selector sheet is
                        // removed so the two never show together.
                        findViewById<LinearLayout>(R.id.bottomSheetSelectAddressCheckOut).gone()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    private fun showSelectAddress() {
        normalCheckoutViewModel.showSelectAddress.observe(this, ShowSelectAddressObserver(this))
    }

    private fun isAdditionalInfoVisible() {
        // When the additional info field is hidden, the phone field is the last input, so its
        // keyboard action becomes Done instead of moving to a hidden field.
        if (findViewById<TextInputLayout>(R.id.additionalInputLayout).visibility != View.VISIBLE) {
            val edtPhone = findViewById<TextInputEditText>(R.id.edtPhone)
            edtPhone.imeOptions = EditorInfo.IME_ACTION_DONE
            edtPhone.setImeActionLabel(getString(R.string.action_done), EditorInfo.IME_ACTION_DONE)
        }
    }

    private fun showBlackListUserBottomSheet() {
        normalCheckoutViewModel.showBlackListUserBottomSheet.observe(this, ShowBlackListUserBottomSheetObserver(this))
    }

    private fun observePlaceOrder() {
        normalCheckoutViewModel.placeOrder.observe(this) {
            // An empty order result or a blocked user places nothing; otherwise the order is no
            // longer treated as abandoned.
            if (!it.isNullOrEmpty() && !normalCheckoutViewModel.isBlockedUser) {
                isAbandoned = false
                viewModel.dataManager.removeActivitySelected()
                normalCheckoutViewModel.run {
                    // The voucher and basket are copied from this screen's view model before
                    // checkBasketItem so the check uses the current selection.
                    voucherCode = viewModel.voucherCode
                    itemsList = viewModel.laundryItemsList
                    checkBasketItem()
                }
            }
        }
    }

    private fun observeTimeSlotChanges() {
        (intent.getSerializableExtra("slots") as? DeepLinkDateTime)?.let {
            viewModel.run {
                defaultSelectedTime.value = it
                saveNewDefaultTimes(it)
            }

        } ?: run {
            viewModel.getDefaultSelectedTime_2()
        }
        // Registered after the value is set, so the observer still receives the current slot on
        // start.
        viewModel.defaultSelectedTime.observe(this, Observer {
            updateTimeSlotValues(it)
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initOrderItems() {
        orderDetailsFastAdapter.withEventHooks(arrayListOf(updateItemEvent, addItemsEvent))
        viewModel.showOrderDetailsItems.observe(this) {
            // Empty or null lists are ignored, leaving the previous items shown rather than
            // clearing the list.
            if (!it.isNullOrEmpty()) {
                orderDetailsFastAdapter.clear()
                orderDetailsFastAdapter.setNewList(it)
            }
        }
    }

    private fun addNewItem() {

        // Adding items is only supported for a laundry; otherwise nothing happens.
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
                    getBooleanExtra("isFastService", false)
                )
                putExtra(ItemsList::class.java.simpleName, viewModel.laundryItemsList)
                putExtra("isAddingItems", true)
                putExtra("schedule", selectedFrequencyPosition)
                // The current slot is handed on so the profile screen can restore it when checkout
                // is reopened.
                putExtra("slots", viewModel.defaultSelectedTime.value)
            }
            checkoutRedeemClean.isAddItem = true
            startActivity(Intent(this, LaundryProfileActivity::class.java).putExtras(extras))
            // This screen is closed so returning goes through the profile screen, which carries
            // the updated basket.
            finish()

        }

    }

    private fun hideSheets() {
        findViewById<View>(R.id.viewDisableLayoutDate).setOnClickListener {
            bottomSheetSelectAddressCheckOutBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            clearFields()
            hideAddressPrompt()
        }
    }


    private fun hideAddressPrompt() {
        BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.bottom_sheet_address)).apply {
            state = BottomSheetBehavior.STATE_HIDDEN
        }
        findViewById<View>(R.id.viewDisableLayoutDate).gone()
    }

    private fun fillAddressForm() {
        findViewById<TextView>(R.id.txtAreaName).text =
            viewModel.dataManager.preferredArea.name!![LanguageSetting.getLanguage()]
    }

    fun openPhonesExt(view: View) {

        try {
            // Request code 1000 identifies the country picker result.
            startActivityForResult(
                Intent(this, CountriesActivity::class.java),
                1000
            )
        } catch (e: IllegalArgumentException) {
            Logger.d(e)
        }

    }

    private fun showCountryCode() {

        normalCheckoutViewModel.showCountryCode.observe(this) {

            // Null or empty codes are skipped so an already entered extension is not cleared.
            if (!it.isNullOrEmpty()) {
                findViewById<AppCompatEditText>(R.id.edtPhoneExt).setText(it)
            }
        }
    }

}

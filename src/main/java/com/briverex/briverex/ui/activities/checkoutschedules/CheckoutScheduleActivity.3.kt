package com.briverex.briverex.ui.activities.checkoutschedules

import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.google.android.gms.maps.OnMapReadyCallback
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.ktx.formatNumber
import com.briverex.briverex.applications.helpers.ktx.getCurrency
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.invisible
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.user.redeem.DiscountType
import com.briverex.briverex.data.network.models.user.redeem.Redeem
import com.briverex.briverex.ui.base.BaseActivity
import com.briverex.briverex.ui.dialogs.orderitems.OrderItemsBottomSheet
import com.briverex.briverex.ui.views.widgets.SnackStyle
import com.briverex.briverex.ui.views.widgets.showSnack
import com.briverex.uikit.atoms.JCButton
import java.util.Locale

class CheckoutScheduleActivity : BaseActivity(), OnMapReadyCallback {

    private var redeem: Redeem? = null
    private var currentCleanAloneAmount = 0.0f
    private val itemsSheet = OrderItemsBottomSheet()

    private fun applyCheckoutRedeemClean() {
        // Restores promo and clean-alone state when either is present, for example after returning
        // from another screen. The success bar is turned off first so the code is not announced a
        // second time.
        if (checkoutRedeemClean.cleanAloneService || checkoutRedeemClean.promoCodeParams.data != null) {
            checkoutRedeemClean.showBar = false
            val chkCleanAlone = findViewById<CheckBox>(R.id.chkCleanAlone)
            chkCleanAlone.isChecked = checkoutRedeemClean.cleanAloneService
            viewModel.setCodeVoucher(checkoutRedeemClean.promoCodeParams)
            currentCleanAloneAmount = checkoutRedeemClean.cleanAloneAmount
            viewModel.promoCodeResponse.value = checkoutRedeemClean.promoCodeParams.data
            redeem = checkoutRedeemClean.promoCodeParams.data
            // Free delivery is derived from the redeem type, compared ignoring case. With a null
            // redeem the safe call gives null, and equals on null returns false.
            viewModel.freeDelivery =
                redeem?.type.equals(Constants.DiscountType.FREE_DELIVERY.type, true)
            // Only reapplied when clean-alone was chosen. Otherwise the checkout items were
            // already refreshed through the view model state set above.
            if (checkoutRedeemClean.cleanAloneService) applyCleanAlone(checkoutRedeemClean.cleanAloneAmount)
        } else {
            // A previously applied code is cleared here: the label goes back to "apply promo code"
            // and the row is re-enabled so a new code can be entered.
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
            viewModel.freeDelivery = false
            // Always refreshes the items without free delivery. The clean-alone amount was reset
            // to 0 above whenever a redeem had been active.
            applyGetCheckoutItems(checkoutRedeemClean.cleanAloneAmount, false)
        }
    }

    private fun applyCleanAlone(amount: Float = 0.0f) {
        // Free delivery follows the current redeem. When there is no redeem it is false.
        applyGetCheckoutItems(amount, redeem?.type.equals(Constants.DiscountType.FREE_DELIVERY.type, true))
    }

    private fun initViews() {
        // Opening with isAddingItems skips the schedule page and shows the container page
        // directly.
        if (intent.getBooleanExtra("isAddingItems", false)) {
            findViewById<ConstraintLayout>(R.id.parentLayout).gone()
            findViewById<ConstraintLayout>(R.id.container).visible()
        }

        findViewById<ImageView>(R.id.imgBackCollectionAndDelivery).setOnClickListener { onBackPressed() }

        findViewById<ConstraintLayout>(R.id.layoutCollectionTime).setOnClickListener {
            viewModel.logCollectionClicked()
            openTimeSlotDialog(null)
        }
        findViewById<ConstraintLayout>(R.id.layoutDeliveryTime).setOnClickListener {
            viewModel.logDeliveryClicked()
            // Non-null assertion: delivery can only be picked once a default collection time
            // exists. Its start is passed so delivery slots are chosen relative to it.
            openTimeSlotDialog(viewModel.defaultSelectedTime.value!!.pickupTime.start)
        }
        findViewById<ScrollView>(R.id.layoutScrollScheduler).setOnScrollChangeListener { _, _, _, _, _ ->
            findViewById<View>(R.id.viewSeparatorToolbar).visible()
            // Check if the ScrollView is at the bottom
            if (!findViewById<ScrollView>(R.id.layoutScrollScheduler).canScrollVertically(1)) {
                findViewById<View>(R.id.viewSeparatorToolbar).visible()
            }

            // Check if the ScrollView is at the top
            if (!findViewById<ScrollView>(R.id.layoutScrollScheduler).canScrollVertically(-1)) {
                // At the very top the separator is hidden again, undoing the visible call made on
                // every scroll.
                findViewById<View>(R.id.viewSeparatorToolbar).invisible()
            }
        }


        // Closing the container drops the voucher and resets the redeem state.
        // applyCheckoutRedeemClean then takes its else branch and recalculates the items without
        // any discount.
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            applySlideEffect(false)
            findViewById<ConstraintLayout>(R.id.container).gone()
            findViewById<ConstraintLayout>(R.id.parentLayout).visible()
            viewModel.setVoucherCode("")
            checkoutRedeemClean.reset()
            applyCheckoutRedeemClean()
        }

        // Checkout stays disabled until something else enables it.
        findViewById<JCButton>(R.id.btnCheckout).setButtonEnabled(false)
        findViewById<JCButton>(R.id.btnCheckout).setOnClickListener {
            // With no preferred address the user is asked to pick one, and the page does not
            // advance.
            if (viewModel.dataManager.preferredAddress.isEmpty()) normalCheckoutViewModel.showSelectAddress.postValue(
                true
            )
            else {
                // The phone verification prompt is shown at most once per activity. The flag is
                // cleared even though the flow continues to the container.
                if (shouldShowPhoneVerification) showPhoneVerification()
                shouldShowPhoneVerification = false
                viewModel.mixPanelEvents()
                applySlideEffect(true)
                findViewById<ConstraintLayout>(R.id.parentLayout).gone()
                findViewById<ConstraintLayout>(R.id.container).visible()
            }
        }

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

        viewModel.user.observe(this, UserObserver(this))
        // The credit row needs JC credit enabled for both the preferred country and the laundry
        // branch. A null laundry or branch hides it.
        if (viewModel.dataManager.preferredCountry.hasJcCredit && viewModel.laundry?.laundryBranch?.hasJcCredit() == true) findViewById<View>(
            R.id.creditLayout
        ).visible()
        else findViewById<View>(R.id.creditLayout).gone()
    }

    private fun showPhoneVerification() {
        findViewById<CoordinatorLayout>(R.id.layoutRootScheduleCheckout).showSnack(
            getString(R.string.verify_phone_to_continue),
            getString(R.string.verify_phone_to_continue_message),
            style = SnackStyle.PURPLE,
            actionTitle = getString(R.string.verify_phone),
            clickListener = PhoneVerificationAction(this)
        )
    }


    private fun applySlideEffect(isIn: Boolean) {
        // Fade then slide, played in sequence. Sliding from END is used when moving into the
        // container and from START when coming back.
        TransitionManager.beginDelayedTransition(
            findViewById(R.id.layoutRootScheduleCheckout),
            TransitionSet().setOrdering(TransitionSet.ORDERING_SEQUENTIAL).addTransition(Fade(Fade.OUT))
                .addTransition(
                    Slide(if (isIn) Gravity.END else Gravity.START)
                )
        )
    }

    fun addPromoCode(redeem: Redeem?) {
        // A null redeem is ignored.
        redeem?.let {
            this.redeem = redeem
            checkoutRedeemClean.promoCodeParams =
                CheckoutScheduleViewModel.PromoCodeParams(false, it)
            // Voucher codes go through the view model check, which replaces the plain params set
            // just above.
            if (redeem.type.equals(Constants.DiscountType.VOUCHER.type, true)) {
                checkoutRedeemClean.promoCodeParams = viewModel.isCodeVoucher()
                if (viewModel.isCodeVoucher().isVoucher) {
                    findViewById<ConstraintLayout>(R.id.layoutPromoCode).isEnabled = false
                    findViewById<TextView>(R.id.txtPromoCodeValue).text = redeem.code
                    applyGetCheckoutItems(
                        currentCleanAloneAmount,
                        redeem.type.equals(Constants.DiscountType.FREE_DELIVERY.type, true)
                    )
                }
                // Toggling gone then visible forces the payments list to be laid out again.
                findViewById<RecyclerView>(R.id.recyclerPayments).gone()
                findViewById<RecyclerView>(R.id.recyclerPayments).visible()
                // showBar is false when the state is being restored, so the success message
                // appears only for a newly applied code.
                if (checkoutRedeemClean.showBar) {
                    val message = when {
                        // Gift codes show their own message. Percentage discounts show the amount
                        // truncated, e.g. 15.7 becomes "15". Other discounts show a formatted
                        // amount with the currency for the preferred country.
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
                itemsSheet.notifyAdapter()
            } else {
                findViewById<ConstraintLayout>(R.id.layoutPromoCode).isEnabled = false
                findViewById<TextView>(R.id.txtPromoCodeValue).text = redeem.code
                applyGetCheckoutItems(currentCleanAloneAmount, true)
                itemsSheet.notifyAdapter()
            }
        }
    }
}

package com.briverex.briverex.ui.activities.order

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.checkout.android_sdk.PaymentForm
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.formatPriceWithoutCurrency
import com.briverex.briverex.applications.helpers.ktx.getCurrency
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.data.network.models.order.payments.PaymentTransaction
import com.briverex.briverex.data.network.models.order.payments.TapPaymentTransaction
import com.briverex.briverex.data.network.models.order.place.AllBasketItemsList
import com.briverex.briverex.ui.activities.outstandingreceipt.OutstandingReceiptActivity
import com.briverex.briverex.ui.adapters.items.category.ItemLaundryService
import com.briverex.briverex.ui.base.BasePayments
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.listeners.ClickEventHook

class OrderDetailsActivity : BasePayments(), SwipeRefreshLayout.OnRefreshListener {

    private val activity = this

    private lateinit var bottomSheetPromoCodeBehavior: BottomSheetBehavior<ConstraintLayout>
    private lateinit var bottomSheetAddItemBehavior: BottomSheetBehavior<View>

    internal lateinit var bottomSheetOrderActionsBehavior: BottomSheetBehavior<View>
    var updatedOrderItem: ItemLaundryService? = null
    var allItemPrices = 0F
    var itemBasketFreeQty = 0

    val plusItemEvent: ClickEventHook<IItem<*, *>>? = null
    val minusItemEvent: ClickEventHook<IItem<*, *>>? = null

    // Opens the order actions sheet when any timed action is still available, otherwise starts the chat
    private fun startChatOrOpenOrderActionsSheet(){
        // With no order loaded, neither the sheet nor the chat opens.
        getViewModel().order?.let { order ->

            if(((order.cancelTimer != null && isTimeAvailable(order.cancelTimer))
                || (order.pickupTimer != null && isTimeAvailable(order.pickupTimer))
                || (order.deliveryTimer != null && isTimeAvailable(order.deliveryTimer)))
                && !order.pendingCancellation){

                // Within the sheet, each action row whose timer is missing or expired is hidden;
                // the sheet opens only when at least one row stays visible.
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


    fun closePromoSheet(view: View){
        closePromoCodeSheet()
    }

    private fun closePromoCodeSheet(){
        bottomSheetPromoCodeBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    fun applyPromoCode(view: View){

        val text = findViewById<TextInputEditText>(R.id.edtPromoCode).text.toString()

        // An empty code is never sent; the button stays disabled until the view model reports an
        // error or the text changes.
        if(text.isNotEmpty()){
            getViewModel().applyPromoCode(text)
            findViewById<Button>(R.id.btnPromoCode).isEnabled = false
        }
    }

    private fun showHideLoading() {
        // The observer does nothing, so progress changes are subscribed to but have no visible
        // effect.
        getViewModel().showProgress.observe(activity, Observer { })
    }

    private fun showPromoMessage() {
        getViewModel().showMessageError.observe(activity, object : Observer<String>{
            override fun onChanged(t: String?) {
                // Errors reach the promo field only while the promo sheet is expanded, and the
                // apply button is re-enabled so the code can be retried.
                if (!t.isNullOrEmpty() && bottomSheetPromoCodeBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    findViewById<TextInputLayout>(R.id.inputPromoCode).error = t
                    findViewById<Button>(R.id.btnPromoCode).isEnabled = true
                }
            }
        })

        getViewModel().handleError.observe(activity, object : Observer<String>{
            override fun onChanged(t: String?) {

                // Errors go first to the promo sheet, then to the add-item sheet; with neither
                // expanded, the error is shown and the order is refreshed.
                if(!t.isNullOrEmpty() && bottomSheetPromoCodeBehavior.state == BottomSheetBehavior.STATE_EXPANDED){
                    findViewById<TextInputLayout>(R.id.inputPromoCode).error = t

                }else if(!t.isNullOrEmpty() && bottomSheetAddItemBehavior.state == BottomSheetBehavior.STATE_EXPANDED){
                    showToast(t)
                    findViewById<ConstraintLayout>(R.id.btnAddToBasket).isEnabled = true
                }else {
                    // This branch is also reached with a null or empty message, so a null value
                    // here throws.
                    showToast(t!!)
                    onRefresh()
                }
            }
        })

        getViewModel().showMessageInfo.observe(activity, object : Observer<String> {
            override fun onChanged(t: String?) {

                if(!t.isNullOrEmpty()) {
                    showToast(t)
                }
            }
        })


        getViewModel().showRedeemedSuccessfully.observe(activity, object : Observer<Boolean>{
            override fun onChanged(t: Boolean) {

                if(t){
                    closePromoCodeSheet()
                    findViewById<SwipeRefreshLayout>(R.id.layoutSwipe).isRefreshing = true
                    // The order id falls back to 0 when no order is loaded; the true argument is
                    // passed on to the payment request unchanged.
                    paymentViewModel.getOrderPayment(getViewModel().order?.id ?: 0,true)
                }
            }
        })

        paymentViewModel.isPaymentRefreshed.observe(activity, object : Observer<Boolean>{
            override fun onChanged(t: Boolean) {

                if(t){

                    // Both view models are rebuilt from the launch intent before the label is
                    // built, so the pay button shows the remaining amount after the refresh.
                    getViewModel().initViewModel(intent)
                    paymentViewModel.initViewModel(intent)

                    // If billAmountRemaining is null, the label contains the text "null" followed
                    // by the currency.
                    val text = getString(R.string.btn_pay_now) + " (" +getViewModel().order?.billAmountRemaining?.formatPriceWithoutCurrency(getViewModel().local)+ getViewModel().local.getCurrency() + ")"
                    findViewById<Button>(R.id.btnOrderPayNow).text = text
                }

            }
        })
    }

    private fun promoCodeTextListener() {
        findViewById<TextInputEditText>(R.id.edtPromoCode).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                findViewById<TextInputLayout>(R.id.inputPromoCode).error = null
                // Any edit clears the previous error and enables the button only while the field
                // holds text.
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

        // Only successful results are handled; a cancelled or failed child activity leaves the
        // screen as it was, so the refresh below does not run either.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {

            1000 -> {
                if (data != null) {

                    // The result may carry either a PaymentTransaction or a TapPaymentTransaction
                    // under its class simple name; when both are present, only the
                    // PaymentTransaction is reported.
                    val payment = if (data.getSerializableExtra(PaymentTransaction::class.java.simpleName) != null)
                        data.getSerializableExtra(PaymentTransaction::class.java.simpleName) as PaymentTransaction
                    else null

                    val knetPayment = if (data.getSerializableExtra(TapPaymentTransaction::class.java.simpleName) != null)
                        data.getSerializableExtra(TapPaymentTransaction::class.java.simpleName) as TapPaymentTransaction
                    else null

                    if (payment != null) {

                        // Analytics are skipped for Ishtirakat payments; both trackers record
                        // "Paid" only when the result equals "captured", ignoring case, and
                        // "Failed" for anything else.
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

                    // All extras from the payment result are forwarded to the receipt screen, with
                    // the order id added; the id may be null if the view model holds no order.
                    val intent = Intent(this, OutstandingReceiptActivity::class.java)
                        .putExtras(data)
                        .putExtra("orderId", getViewModel().order?.id)

                    startActivity(intent)
                }

                // These steps run even when data is null, so the card form and spinner are hidden
                // and the order reloads after any successful return from the payment flow.
                findViewById<PaymentForm>(R.id.checkoutCardForm).gone()
                findViewById<SwipeRefreshLayout>(R.id.layoutSwipe).isRefreshing = true
                findViewById<LinearLayout>(R.id.progressLoading).gone()

                // This is the activity's own launch intent, not the local receipt intent declared
                // inside the data block.
                getViewModel().initViewModel(intent)
            }

            1100 -> {

                getViewModel().addOrderRated()
                getViewModel().laundryItemsList.clear()

                // Clearing the items list before recreate() means the rebuilt screen starts from
                // an empty list.
                recreate()

            }

            2020 -> {

                getViewModel().laundryItemsList.clear()

                recreate()

                // The shared basket is cleared only after recreate() is requested; recreate() only
                // schedules the rebuild, so this call still runs first.
                AllBasketItemsList.clearAllItems()
            }
        }
    }
}

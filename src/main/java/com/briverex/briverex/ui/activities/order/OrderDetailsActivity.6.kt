package com.briverex.briverex.ui.activities.order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.checkout.android_sdk.PaymentForm
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.NavigationRoute
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.models.order.payments.CreditCardInfo
import com.briverex.briverex.data.network.models.order.payments.TapPaymentTransaction
import com.briverex.briverex.ui.activities.credit.CreditActivity
import com.briverex.briverex.ui.activities.outstandingreceipt.OutstandingReceiptActivity
import com.briverex.briverex.ui.activities.payment.PaymentViewModel
import com.briverex.briverex.ui.activities.web.WebActivity
import com.briverex.briverex.ui.activities.web.WebViewModel
import com.briverex.briverex.ui.base.BasePayments
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter

class OrderDetailsActivity : BasePayments(), SwipeRefreshLayout.OnRefreshListener {

    private val activity: OrderDetailsActivity = this

    private val paymentMethodsAdapter = FastItemAdapter<IItem<*, *>>()

    private lateinit var bottomSheetPaymentBehavior: BottomSheetBehavior<View>

    private val radioButtonClickEvent = RadioButtonClickEvent(this)

    private val timer = OrderTimer(this)

    private fun setPaymentForTapReceipt() {
        hideKeyboard()
        findViewById<View>(R.id.viewDisableLayout).gone()
        disableButtons()


        //reset payment selection
        paymentMethodsAdapter.selections.apply {
            // Selection is single, so only the first selected position is read; deselect() clears
            // the selection and notifyItemChanged redraws that row so its radio button turns off.
            if (!isNullOrEmpty()) {
                val index = iterator().next()
                paymentMethodsAdapter.deselect()
                paymentMethodsAdapter.notifyItemChanged(index)
            }
        }

        // With no method chosen yet, the URL is requested for the Checkout credit card method.
        val methodId = paymentViewModel.method?.id ?: Constants.Payment.CHECKOUT_CREDIT_CARD.id

        // Nothing is requested when the view model holds no order, so the payment URL and any
        // screen that follows it never appear.
        paymentViewModel.order?.let {

            // Only the unpaid remainder of the bill is charged, not the full order total.
            val orderAmount = it.billAmountRemaining

            paymentViewModel.getPaymentURL(
                    PaymentViewModel.PaymentUrlRequest(
                            methodId,
                            "order", orderAmount,
                            isSaveCard, paymentViewModel.order!!.id,
                            0, getToken(), "",
                            "",
                    ""
            )
            )
        }
    }

    private fun showReceiptTap() {
        paymentViewModel.showReceiptTap.observe(this, Observer { params: WebViewModel.ShowReceiptTapParams? ->
            params?.data?.let {
                startActivity(
                        Intent(this, OutstandingReceiptActivity::class.java)
                                .putExtra("price", params.price)
                                .putExtra("paymentType", "order")
                                .putExtra(TapPaymentTransaction::class.java.simpleName, params.data)
                )
                // This screen is closed once the receipt opens, so going back from the receipt
                // does not return to an order that is already paid.
                finish()
            }
        })
    }

    private fun tapRedirection() {
        paymentViewModel.tapRedirection.observe(this, Observer { url: String? ->
            if (!url.isNullOrEmpty()) {
                val methodId = paymentViewModel.method?.id ?: Constants.Payment.CHECKOUT_CREDIT_CARD.id
                // Request code 1000 is shared with the subscriptions screen, so both results come
                // back through the same code.
                startActivityForResult(Intent(this, WebActivity::class.java)
                        .putExtra(Order::class.java.simpleName, paymentViewModel.order)
                        .putExtra(CreditCardInfo::class.java.simpleName, paymentViewModel.creditCardInfo)
                        .putExtra("paymentMethodId", methodId)
                        .putExtra("tapUrl", url),
                        1000
                )
            }
        })
    }

    override fun onBackPressed() {
        // While the Checkout card form is showing, back asks the user to confirm leaving instead
        // of closing the screen.
        if (isCheckoutPayment) showPromptPayment()
        else {
            // This has no effect because the flag is already false on this branch.
            isCheckoutPayment = false
            setResult(Activity.RESULT_OK)
            super.onBackPressed()
        }
    }

    private fun hideScreen() {
        paymentViewModel.hideScreen.observe(this, Observer {
            // The refresh spinner shows while the order is reloaded from the intent, and the
            // full-screen loader is hidden so only one progress indicator is visible.
            findViewById<SwipeRefreshLayout>(R.id.layoutSwipe).isRefreshing = true
            getViewModel().initViewModel(intent)
            findViewById<LinearLayout>(R.id.progressLoading).gone()
        })
    }

    override fun onDestroy() {
        paymentViewModel.onDetach()
        super.onDestroy()
    }

    fun actionPay(view: View) {
        // The payment sheet is hidden before pay() so it does not cover the result or redirect
        // that follows.
        bottomSheetPaymentBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        paymentViewModel.pay()
    }

    fun actionSubscriptions(view: View) {
        // The flag is set before the credit screen starts so the view model knows the payment goes
        // through subscriptions when the result returns.
        paymentViewModel.payWithIshtirakat = true
        startActivityForResult(Intent(this, CreditActivity::class.java).putExtra("orderId", paymentViewModel.selectedOrderId), 1000)
    }

    private fun tapErrorDialog() {
        paymentViewModel.tapErrorDialog.observe(this, TapErrorDialogObserver(this))
    }

    private fun showPaymentMessage() {
        paymentViewModel.showPaymentMessage.observe(this, ShowPaymentMessageObserver(this))
    }

    private fun resetOTP() {
        paymentViewModel.resetOTP.observe(this, Observer { success ->
            if (success) {
                findViewById<TextInputLayout>(R.id.input_otp).visible()
                findViewById<TextView>(R.id.resendOtp).visible()
                // The OTP field, resend link and countdown appear together, and the confirm button
                // stays disabled until it is enabled again.
                timer.start()
                findViewById<Button>(R.id.btnConfirm).text = getString(R.string.btn_pay_now)
                disableOoredooPayButton()
                findViewById<ProgressBar>(R.id.ooredooLoader).gone()
            }
        })
    }

    private fun showCheckoutForm() {
        paymentViewModel.showCheckoutForm.observe(this, Observer { success ->
            if (success) {
                // The flag is set before the form opens so that back presses show the leave prompt
                // from then on.
                isCheckoutPayment = true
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

    private fun enableButtons() {
        findViewById<Button>(R.id.btnPay).isEnabled = true
    }

    fun disableButtons() {
        findViewById<Button>(R.id.btnPay).isEnabled = false
    }

    fun enableOoredooPayButton() {
        // The value is posted before the observer is added; LiveData delivers the latest value on
        // registration, so the button is enabled even without an emission from the view model.
        paymentViewModel.enableOoredooPayButton.postValue(true)
        // Each call adds another observer bound to this activity, so repeated calls run the same
        // update more than once.
        paymentViewModel.enableOoredooPayButton.observe(this, Observer { success ->
            if (success) {
                findViewById<Button>(R.id.btnConfirm).isEnabled = true
                findViewById<Button>(R.id.btnConfirm).setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorGreen))
            }
        })
    }

    private fun disableOoredooPayButton() {
        // Same post-then-observe order as enableOoredooPayButton, so the button is disabled at
        // once.
        paymentViewModel.disableOoredooPayButton.postValue(true)
        paymentViewModel.disableOoredooPayButton.observe(this, Observer { success ->
            if (success) {
                findViewById<Button>(R.id.btnConfirm).isEnabled = false
                findViewById<Button>(R.id.btnConfirm).setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorLightTeal))
            }
        })
    }

    private fun setPaymentSheet() {

        paymentMethodsAdapter.withEventHook(radioButtonClickEvent)
        paymentMethodsAdapter.withSelectable(true)

        bottomSheetPaymentBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottomSheetPayment))
        // The sheet must be hideable for actionPay to set STATE_HIDDEN.
        bottomSheetPaymentBehavior.isHideable = true
        bottomSheetPaymentBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onStateChanged(bottomSheet: View, newState: Int) {

                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> findViewById<View>(R.id.viewDisableLayout).gone()
                    BottomSheetBehavior.STATE_HIDDEN -> findViewById<View>(R.id.viewDisableLayout).gone()
                }
            }

            // The dimming overlay's alpha follows slideOffset, which runs 0 to 1 between collapsed
            // and expanded, so the background darkens as the sheet opens; it is hidden again once
            // the sheet collapses or hides.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                findViewById<View>(R.id.viewDisableLayout).visible()
                findViewById<View>(R.id.viewDisableLayout).alpha = slideOffset
            }
        })
    }

    private fun showItems() {
        paymentViewModel.showItems.observe(this, Observer { items ->
            if (!items.isNullOrEmpty()) {
                // The payment screen opens only when there are items, and it is given the
                // remaining bill amount, not the order total.
                NavigationRoute.go(NavigationRoute.openPaymentActivity()
                        .putExtra("type", "order")
                        .putExtra("order", getViewModel().order)
                        .putExtra("amount", getViewModel().order?.billAmountRemaining))
            }
        })
    }
}

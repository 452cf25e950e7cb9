/*
 * Keeps the state of one card payment across the Checkout form's callbacks.
 * initCheckoutPaymentForm must run first: it sets the public key, clears any old token and wires
 * the callbacks. On submit a progress dialog opens. When a token arrives, its callback records the
 * token and the save-card tick, builds a CreditCardInfo, and payWithToken flags the right view
 * model. On failure it posts and toasts the message. dismissCheckoutForm and showPromptPayment
 * close the form again.
 */
package com.briverex.briverex.ui.base

import android.app.AlertDialog
import android.widget.CheckBox
import androidx.lifecycle.MutableLiveData
import com.checkout.android_sdk.PaymentForm
import com.checkout.android_sdk.Response.CardTokenisationFail
import com.checkout.android_sdk.Response.CardTokenisationResponse
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.applications.helpers.payments.CheckoutHelper
import com.briverex.briverex.data.network.models.order.payments.CreditCardInfo
import com.briverex.briverex.data.network.models.order.payments.PaymentConfig
import com.briverex.briverex.ui.activities.credit.CreditViewModel
import com.briverex.briverex.ui.activities.payment.PaymentViewModel
import com.briverex.briverex.ui.activities.payments.PaymentsViewModel
import com.briverex.briverex.ui.dialogs.progress.ProgressDialog
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Base of every screen that can take a payment: it holds the Checkout card form flow. The form
 * turns the typed card into a token; the token and the "save card" choice are kept here and the
 * screen's own view model is told to pay (its payByWebView), which builds the charge request with
 * getToken() and isSaveCard().
 */
open class BasePayments : BaseActivity() {

    // The view models are resolved through Koin from this activity's store, so a screen that
    // declares the same type with `by viewModel()` gets the same instance.
    val paymentViewModel: PaymentViewModel by viewModel()
    /**
     * Kept as a Lazy rather than a delegate, so payWithToken can ask isInitialized without
     * creating the view model.
     */
    private val paymentsViewModelLazy = viewModel<PaymentsViewModel>()
    private val creditViewModelLazy = viewModel<CreditViewModel>()

    // Posted with the error message when the card form fails to make a token.
    val onCreditError = MutableLiveData<String>()

    /**
     * Defaults to PAYMENT, so a screen that never calls setPaymentScreenType pays through
     * PaymentViewModel.
     */
    private var paymentScreenType = Constants.PaymentScreen.PAYMENT.type
    /**
     * Whether the card form flow is active; only callers set it, and dismissCheckoutForm clears
     * it.
     */
    private var checkoutPayment = false
    private var saveCard = false
    private var token = ""
    private var checkoutForm: PaymentForm? = null

    fun getPaymentsViewModel(): PaymentsViewModel = paymentsViewModelLazy.value

    fun getCreditViewModel(): CreditViewModel = creditViewModelLazy.value

    /** PaymentScreen.PAYMENT pays an order (PaymentViewModel); CREDIT buys credit or pays outstanding. */
    fun setPaymentScreenType(type: String) {
        paymentScreenType = type
    }

    fun isCheckoutPayment(): Boolean = checkoutPayment

    fun setCheckoutPayment(isCheckoutPayment: Boolean) {
        checkoutPayment = isCheckoutPayment
    }

    fun isSaveCard(): Boolean = saveCard

    fun getToken(): String = token

    fun initCheckoutPaymentForm(form: PaymentForm, config: PaymentConfig?) {
        checkoutForm = form
        // Cleared on each setup, so getToken does not return an earlier form's token before a new
        // one arrives.
        token = ""
        form.setKey(config?.pKey ?: "")
        form.setFormListener(object : PaymentForm.PaymentFormCallback {
            override fun onFormSubmit() {
                hideKeyboard()
                // Kept in a static field of CheckoutHelper so the later token and error callbacks
                // can dismiss this same dialog.
                CheckoutHelper.mProgressDialog = ProgressDialog.newInstance(getString(R.string.text_message_please_wait))
                CheckoutHelper.mProgressDialog?.show(supportFragmentManager, ProgressDialog.TAG)
            }

            override fun onTokenGenerated(response: CardTokenisationResponse) {
                CheckoutHelper.mProgressDialog?.dismiss()
                token = response.token
                // Read from the screen's own layout when the token arrives; a screen without that
                // checkbox gives false.
                saveCard = findViewById<CheckBox>(R.id.checkSaveCard)?.isChecked ?: false
                val card = response.card
                // The expiry goes in both as month and year joined by a slash and as the two
                // separate fields; saveCard is the tick read above.
                val cardInfo = CreditCardInfo(
                    "", card.bin, card.cardCategory, card.cardType,
                    "${card.expiryMonth}/${card.expiryYear}", card.expiryMonth, card.expiryYear,
                    card.issuer, card.issuerCountry, card.last4, card.productId, card.productType,
                    card.scheme, card.cardType, saveCard, 0
                )
                payWithToken(cardInfo)
            }

            override fun onError(response: CardTokenisationFail) {
                CheckoutHelper.mProgressDialog?.dismiss()
                // Posted for observers before the toast, with the form left open for another try.
                onCreditError.postValue(response.message)
                showToast(response.message)
            }

            override fun onBackPressed() {
                showPromptPayment()
            }
        })
        // Shown only once the key and listener are set, so a submit cannot reach a form without
        // callbacks.
        form.visible()
    }

    /** The token goes to the view model of the screen that showed the form. */
    private fun payWithToken(cardInfo: CreditCardInfo) {
        when {
            // Checked in order. A PAYMENT screen uses PaymentViewModel. Otherwise
            // PaymentsViewModel is used, but only if the screen already fetched it through
            // getPaymentsViewModel. Failing both, CreditViewModel is used and is created here if
            // needed. For example, a credit screen that never touched PaymentsViewModel lands in
            // the last branch.
            paymentScreenType == Constants.PaymentScreen.PAYMENT.type -> {
                paymentViewModel.creditCardInfo = cardInfo
                paymentViewModel.payByWebView.postValue(true)
            }
            paymentsViewModelLazy.isInitialized() -> {
                getPaymentsViewModel().creditCardInfo = cardInfo
                getPaymentsViewModel().payByWebView.postValue(true)
            }
            else -> {
                getCreditViewModel().creditCardInfo = cardInfo
                getCreditViewModel().payByWebView.postValue(true)
            }
        }
    }

    fun dismissCheckoutForm() {
        checkoutPayment = false
        // Cleared before hiding, so typed card details are gone when the form is shown again.
        checkoutForm?.clearForm()
        checkoutForm?.gone()
    }

    /** Asks before leaving the card form; yes closes the form, no keeps it. */
    fun showPromptPayment() {
        AlertDialog.Builder(this)
            .setTitle(R.string.prompt_cancel_payment_title)
            .setMessage(R.string.prompt_cancel_payment_text)
            .setCancelable(false)
            .setPositiveButton(R.string.yes) { dialog, _ ->
                hideKeyboard()
                dialog.dismiss()
                dismissCheckoutForm()
            }
            .setNegativeButton(R.string.no) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}

/*
 * Runs a payment screen. It reads the amount, order, trigger and payment type from the launching
 * intent, then asks the shared PaymentsViewModel for saved cards, payment methods and payment
 * config. It reacts to the view model's LiveData by swapping shimmer placeholders for real
 * content, showing or hiding the card form, and opening web, receipt or order screens. Picking an
 * item in either adapter sets otherPaymentSelected, paymentMethod or savedCard on the view model,
 * and payAction starts the payment. The view model then signals payByWebView, payByRest or
 * tapRedirection to choose the route. Web payments come back through onActivityResult, keyed by
 * request code, and are forwarded to the caller, a receipt screen or the event bus.
 */
package com.briverex.briverex.ui.activities.payments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.checkout.android_sdk.PaymentForm
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.CheckOutHelperObject
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.NavigationRoute
import com.briverex.briverex.applications.helpers.ktx.format
import com.briverex.briverex.applications.helpers.ktx.formatNumber
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.applications.helpers.payments.CheckoutHelper
import com.briverex.briverex.data.models.CheckoutRedeemClean
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.models.order.payments.CreditCardInfo
import com.briverex.briverex.data.network.models.order.payments.PaymentTransaction
import com.briverex.briverex.data.network.models.order.payments.TapPaymentTransaction
import com.briverex.briverex.databinding.ActivityPaymentLayoutBinding
import com.briverex.briverex.ui.activities.credit.CreditViewModel
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.orders.OrderListActivity
import com.briverex.briverex.ui.activities.outstandingreceipt.OutstandingReceiptActivity
import com.briverex.briverex.ui.activities.web.WebActivity
import com.briverex.briverex.ui.base.BasePayments
import com.briverex.briverex.ui.views.behaviors.EventBus
import java.io.Serializable
import kotlin.math.abs
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class PaymentsActivity : BasePayments() {
    private lateinit var viewBinding: ActivityPaymentLayoutBinding

    /**
     * Absolute total taken from the "amount" extra. It is replaced later by userOrdersTotalAmount.
     * A value of 0 means no amount was passed, and the outstanding amount is fetched instead.
     */
    private var amount = 0f
    /**
     * Starts from the "orderId" extra and is overridden by the id of a serialized Order. When it
     * is 0, showReceiptTap leaves the orderId extra off the receipt intent.
     */
    var orderId = 0
    /**
     * Sent to WebActivity and in jcCredit-type requests. In a 2000 result, a non-zero value
     * combined with trigger "checkout" reloads the outstanding amount instead of forwarding the
     * result.
     */
    var jcCreditId = 0
    /**
     * Filled from the "order_ids" int array. It is passed as orderIds in every request that
     * setPaymentForTapReceipt builds, whatever the payment type.
     */
    var outStandingOrdersIds: ArrayList<Int> = arrayListOf()
    var order: Order? = null
    /**
     * Forwarded to later screens as the "checkout" extra. In a 2000 result, the value "checkout"
     * decides whether the outstanding amount is reloaded.
     */
    var trigger = ""
    /**
     * Defaults to OUTSTANDING. It is compared against the OUTSTANDING, jcCredit and ORDER types to
     * choose request fields, WebActivity extras and how results are handled.
     */
    var paymentType = Constants.PaymentType.OUTSTANDING.type
    /**
     * Set to true by payAction. It is reset to false when the user picks another card or method,
     * taps addNewCard, or the card form is hidden.
     */
    internal var isPayPendingOrder = false

    val eventBus by inject<EventBus>()
    val checkoutRedeemClean: CheckoutRedeemClean by inject()

    /**
     * Keeps the last non-null data returned under request code 2000.
     */
    private var dataBundle: Intent = Intent()

    /*
     * This property used to check if user sent to jc credit page from checkout or not
     * */
    var jcFromCheckout = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be inflated before any findViewById call below and before paymentVm is
        // assigned.
        viewBinding = DataBindingUtil.setContentView(this, R.layout.activity_payment_layout)

        // Runs on every creation, including the recreate() that follows a 3000 result.
        checkoutRedeemClean.reset()

        // Stored in a companion field, so every PaymentsViewModel instance sees the same language.
        PaymentsViewModel.currentLang = LanguageSetting.getLanguage()

        // Loading starts before the observers are attached. LiveData hands the latest value to an
        // observer once it becomes active, so a result that arrives early is still delivered to
        // savedUserCards.
        getPaymentsViewModel().getSavedCards()

        // Reading these adapters creates the lazy instances and their selection callbacks.
        findViewById<RecyclerView>(R.id.paymentsRcv).adapter = paymentMethodsAdapter
        findViewById<RecyclerView>(R.id.savedCardsRcv).adapter = userSavedCardsAdapter
        viewBinding.paymentVm = getPaymentsViewModel()
        // Runs before the config fetch and the observers, so amount, orderId and paymentType are
        // already set on the activity and view model when results arrive.
        getIntentData()
        /*
        * Get Payment type config
        * */
        getPaymentsViewModel().getPaymentConfig()

        observableActions()

        /*
        * action when user click back button
        * */
        findViewById<ImageView>(R.id.imgClosePayment).setOnClickListener {
            onBackPressed()
        }

        findViewById<View>(R.id.jcCredit).setOnClickListener {
            NavigationRoute.go(NavigationRoute.openJcCreditActivity())
        }
        // Fills the credit banner text asynchronously from remote config.
        setPromotionMessage()

    }

    /**
     * Reads the launch extras into fields and the view model, then shows the formatted total.
     * Every extra is optional; with no extras at all, the amount stays 0 and the total displays as
     * zero.
     */
    private fun getIntentData() {
        intent.extras?.run {
            // The jc pay option is always hidden when the preferred country's hasJcCredit is false
            // or null. Otherwise the "HIDE_JAC_PAY" extra decides.
            if (getPaymentsViewModel().getDataManager().preferredCountry.hasJcCredit == true) {
                val hidePay = getBoolean("HIDE_JAC_PAY", false)
                getPaymentsViewModel().hideJcPay.set(hidePay)
            } else getPaymentsViewModel().hideJcPay.set(true)

            jcFromCheckout = getBoolean("JCFROMCHECKOUT")

            /*
            * get total amount
            * */
            amount = abs(getFloat("amount", 0f))

            // With no amount, the total shimmer stays until userOrdersTotalAmount or an emptyData
            // value of "jc" arrives.
            if (amount == 0f) getPaymentsViewModel().getOutstandingJcPay()
            else {
                getPaymentsViewModel().amount = amount
                removeTotalAmountShimmer()
            }

            trigger = getString("trigger", "")

            orderId = getInt("orderId",0)

            (getSerializable("order"))?.run {
                if (this is Order) {
                    order = this
                    orderId = order!!.id
                    getPaymentsViewModel().orderId = orderId
                }
            }

            getString("trigger")?.let { trigger = it }

            getString("type")?.let {
                paymentType = it
                if (getPaymentsViewModel().getDataManager().preferredCountry.hasJcCredit == true)
                    // When a "type" extra is present, this recomputes hideJcPay and overrides the
                    // HIDE_JAC_PAY value set above. For example, type ORDER in a country with jc
                    // credit hides the option even if HIDE_JAC_PAY was false.
                    getPaymentsViewModel().hideJcPay.set((it == Constants.PaymentType.jcCredit.type
                            || it == Constants.PaymentType.ORDER.type
                            || getBoolean("hideJc")))
                else getPaymentsViewModel().hideJcPay.set(true)

            }

            getIntArray("order_ids")?.run {
                outStandingOrdersIds = ArrayList(this.toList())
            }

            jcCreditId = getInt("jc_credit_id", 0)
        }

        // Uses amount even when it is still 0 while the outstanding total loads. The pay button
        // text is rewritten later by the userOrdersTotalAmount observer.
        getPaymentsViewModel().userOrdersTotal.set(formatNumber(abs(amount), getPaymentsViewModel().local))
        getPaymentsViewModel().payBtnFormat.set(format(abs(amount), getPaymentsViewModel().local))

    }

    override fun onStop() {
        // Dismisses the progress dialog whenever the screen stops, including when WebActivity
        // opens on top of it.
        hideProgressDialog()
        super.onStop()
    }

    /**
     * Attaches every LiveData observer to this activity's lifecycle. The last six calls register
     * the routing observers for web, REST and Tap payment flows.
     */
    private fun observableActions() {

        /*
        * Show available payment methods
        * */
        getPaymentsViewModel().paymentMethods.observe(this, { methods ->
            paymentMethodsAdapter.methods = methods
            // The methods shimmer is removed here, and also when emptyData reports "methods".
            removeOtherPayments()
        })

        // Cash payment shows the loader before the view model call. The success and error
        // observers below hide it again.
        getPaymentsViewModel().payCash.observe(this, {
            findViewById<ProgressBar>(R.id.paymentLoader).visible()
            getPaymentsViewModel().makePayment()
        })

        getPaymentsViewModel().payCashSuccess.observe(this, {
            findViewById<ProgressBar>(R.id.paymentLoader).gone()
            Toast.makeText(this, getString(R.string.successful_payment), Toast.LENGTH_SHORT).show()

            // The refresh event is sent in lifecycleScope, and finish() runs straight after
            // launching it.
            lifecycleScope.launch {
                eventBus.sendRefreshOrder()
            }
            finish()
        })

        getPaymentsViewModel().payCashError.observe(this, {
            findViewById<ProgressBar>(R.id.paymentLoader).gone()
            Toast.makeText(this, getString(R.string.payment_failed), Toast.LENGTH_SHORT).show()
        })

        // The string key selects which placeholder to clear: "jc" clears the total, "methods"
        // clears payment methods, and any other value clears saved cards.
        getPaymentsViewModel().emptyData.observe(this, {
            when (it) {
                "jc" -> removeTotalAmountShimmer()
                "methods" -> removeOtherPayments()
                else -> removeUserCardsShimmer()
            }
        })

        getPaymentsViewModel().savedUserCards.observe(this, {
            removeUserCardsShimmer()
            userSavedCardsAdapter.cards = it
            // Filtering uses whatever method list the adapter holds at this moment, so the result
            // depends on which LiveData arrived first.
            getPaymentsViewModel().filterPaymentMethods(paymentMethodsAdapter.methods)
        })

        getPaymentsViewModel().userOrdersTotalAmount.observe(this, {
            removeTotalAmountShimmer()
            // A null total is stored as 0 and becomes the amount used in later requests and
            // WebActivity extras.
            amount = it ?: 0f
            findViewById<Button>(R.id.btnPayAmount).text = getString(R.string.pay_amount, format(it, getPaymentsViewModel().local))
        })

        onCreditError.observe(this, {
            getPaymentsViewModel().showProgressBar.set(false)
        })

        getPaymentsViewModel().paymentError.observe(this, {
            showError(it ?: "")
        })

        getPaymentsViewModel().showCheckoutForm.observe(this, {
            hideProgressDialog()
            getPaymentsViewModel().showProgressBar.set(false)
            // A true value initialises and shows the card form. A false value clears and hides it.
            // Both paths turn the progress bar off first.
            if (it) {
                showCheckOutForm()
                findViewById<PaymentForm>(R.id.payment_checkout_card_form).visible()

            } else {
                getPaymentsViewModel().showProgressBar.set(false)
                isPayPendingOrder = false
                // Any exception raised while clearing or hiding the form is ignored, so the
                // remaining state updates have already been applied.
                try {
                    findViewById<PaymentForm>(R.id.payment_checkout_card_form).clearForm()
                    findViewById<PaymentForm>(R.id.payment_checkout_card_form).gone()
                } catch (error: Exception) {
                }
            }
        })

        payByWebView()
        showMyOrders()
        payByRest()
        tapRedirection()
        showReceiptTap()
        tapErrorDialog()
    }

    /**
     * Stops the shimmer and swaps the placeholder text view for the real total view.
     */
    private fun removeTotalAmountShimmer() {
        findViewById<ShimmerFrameLayout>(R.id.shimmerTotalAmountValue).hideShimmer()
        findViewById<TextView>(R.id.shimmerTxtTotalAmountValue).setBackgroundColor(Color.TRANSPARENT)
        findViewById<TextView>(R.id.shimmerTxtTotalAmountValue).gone()
        findViewById<TextView>(R.id.txtTotalAmountValue).visible()
    }

    fun removeUserCardsShimmer() {
        findViewById<ShimmerFrameLayout>(R.id.shimmerAddCredit).hideShimmer()
        findViewById<View>(R.id.shimmerAddCredit).gone()
    }

    fun removeOtherPayments() {
        findViewById<ShimmerFrameLayout>(R.id.shimmerOtherPayment).hideShimmer()
        findViewById<View>(R.id.shimmerOtherPayment).gone()
    }

    /**
     * Called with a View, as a layout click handler. Disabling the button blocks repeat taps until
     * a selection handler or addNewCard sets isPayEnable back to true.
     */
    fun payAction(view: View) {
        getPaymentsViewModel().isPayEnable.set(false)
        getPaymentsViewModel().pay()
        getPaymentsViewModel().showProgressBar.set(true)
        isPayPendingOrder = true
    }

    /**
     * when add new card button clicked this method called to show add card form again
     */
    fun addNewCard(view: View) {
        // Clearing this flag makes setPaymentForTapReceipt and openWebActivity use savedMethodId
        // instead of the selected method.
        getPaymentsViewModel().otherPaymentSelected = false
        isPayPendingOrder = false
        setPaymentScreenType(Constants.PaymentScreen.CREDIT.type)
        getPaymentsViewModel().isPayEnable.set(true)
        showCheckOutForm()
    }

    /**
     * Re-initialises the form with the view model's current checkoutConfig on every call, not only
     * the first.
     */
    fun showCheckOutForm() {
        val form = findViewById<PaymentForm>(R.id.payment_checkout_card_form)
        initCheckoutPaymentForm(form, getPaymentsViewModel().checkoutConfig)
    }

    /**
     * Builds the payment URL request for the current paymentType. The branches differ only in the
     * ids they send: OUTSTANDING sends neither, jcCredit sends jcCreditId, ORDER sends orderId,
     * and any other type sends neither. Every branch sends the absolute amount, isSaveCard(), the
     * token and outStandingOrdersIds.
     */
    fun setPaymentForTapReceipt() {
        hideKeyboard()

        val jc: CreditViewModel.PaymentUrlRequestJC = when {
            (paymentType == Constants.PaymentType.OUTSTANDING.type) ->
                CreditViewModel.PaymentUrlRequestJC(
                    paymentMethodId = if (getPaymentsViewModel().otherPaymentSelected) {
                        // In the OUTSTANDING branch a missing paymentMethod falls back to id 0.
                        // The other branches require paymentMethod to be set whenever
                        // otherPaymentSelected is true.
                        getPaymentsViewModel().paymentMethod?.id
                            ?: 0
                    } else getPaymentsViewModel().savedMethodId,
                    type = paymentType,
                    amount = abs(amount),
                    saveCard = isSaveCard(),
                    orderId = 0,
                    jcCreditId = 0,
                    tokenId = this.getToken(),
                    "",
                    "",
                    "",
                    orderIds = outStandingOrdersIds
                )

            (paymentType == Constants.PaymentType.jcCredit.type) ->
                CreditViewModel.PaymentUrlRequestJC(
                    paymentMethodId = if (getPaymentsViewModel().otherPaymentSelected) {
                        getPaymentsViewModel().paymentMethod!!.id
                    } else getPaymentsViewModel().savedMethodId,
                    type = paymentType,
                    amount = abs(amount),
                    saveCard = isSaveCard(),
                    orderId = 0,
                    jcCreditId = jcCreditId,
                    tokenId = this.getToken(),
                    "",
                    "",
                    "",
                    orderIds = outStandingOrdersIds,
                )
            (paymentType == Constants.PaymentType.ORDER.type) ->
                CreditViewModel.PaymentUrlRequestJC(
                    paymentMethodId = if (getPaymentsViewModel().otherPaymentSelected) {
                        getPaymentsViewModel().paymentMethod!!.id
                    } else getPaymentsViewModel().savedMethodId,
                    type = paymentType,
                    amount = abs(amount),
                    saveCard = isSaveCard(),
                    orderId = orderId,
                    jcCreditId = 0,
                    tokenId = this.getToken(),
                    "",
                    "",
                    "",
                    orderIds = outStandingOrdersIds
                )
            else -> CreditViewModel.PaymentUrlRequestJC(
                paymentMethodId = if (getPaymentsViewModel().otherPaymentSelected) {
                    getPaymentsViewModel().paymentMethod!!.id
                } else getPaymentsViewModel().savedMethodId,
                type = paymentType,
                amount = abs(amount),
                saveCard = isSaveCard(),
                orderId = 0,
                jcCreditId = 0,
                tokenId = this.getToken(),
                "",
                "",
                "",
                orderIds = outStandingOrdersIds,
            )
        }

        // The second argument is true when a saved card is being paid with rather than another
        // method.
        getPaymentsViewModel().getPaymentURL(jc,!getPaymentsViewModel().otherPaymentSelected)
    }

    /**
     * Handles a tap on a payment method. An integrationType of "sdk", compared case-insensitively
     * (so "SDK" also matches), selects the CREDIT card-form screen; any other value selects
     * PAYMENT. For a null method, the flags are set but the screen does not change and pay stays
     * disabled.
     */
    private val paymentMethodsAdapter by lazy {
        PaymentAdapter { paymentMethod ->
                this.isPayPendingOrder = false

                getPaymentsViewModel().otherPaymentSelected = true
                getPaymentsViewModel().paymentMethod = paymentMethod
                paymentMethod?.let {
                    val screenType = when {
                        it.integrationType.equals("sdk", true) -> Constants.PaymentScreen.CREDIT
                        else -> Constants.PaymentScreen.PAYMENT
                    }
                    setPaymentScreenType(screenType.type)
                    getPaymentsViewModel().isPayEnable.set(true)
                }
        }
    }

    private val userSavedCardsAdapter by lazy {
        // Handles a tap on a saved card. It always selects the CREDIT screen, stores the card and
        // enables pay. otherPaymentSelected becomes false, so savedMethodId is used.
        UserCardAdapter { savedCard ->
                getPaymentsViewModel().otherPaymentSelected = false
               isPayPendingOrder = false

                setPaymentScreenType(Constants.PaymentScreen.CREDIT.type)
                getPaymentsViewModel().savedCard = savedCard
                getPaymentsViewModel().isPayEnable.set(true)
        }
    }

    internal fun showMyOrders(){
        // Clears the task and starts HomeActivity with OrderListActivity on top, so leaving the
        // order list lands on home.
        getPaymentsViewModel().showMyOrders.observe(this, Observer {
            if (it){
                startActivities(arrayOf(
                            Intent(this, HomeActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK),
                            Intent(this, OrderListActivity::class.java))
                )
            }
        })

        getPaymentsViewModel().showMessage.observe(this, Observer {
            showToast(it ?: "")
        })
    }

    private fun showReceiptTap() {
        // Acts only when the transaction data is non-null. Both branches set RESULT_OK, open the
        // receipt with paymentType fixed to "jc-credit", and then finish. They differ only in
        // whether orderId is added, which happens when it is non-zero.
        getPaymentsViewModel().showReceiptTap.observe(this, Observer {
            getPaymentsViewModel().showProgressBar.set(false)
            if (it?.data != null) {
                if (orderId == 0) {
                    setResult(Activity.RESULT_OK)
                    startActivity(Intent(this, OutstandingReceiptActivity::class.java)
                            .putExtra("price", it.price)
                            .putExtra("paymentType", "jc-credit")
                            .putExtra("checkout", trigger)
                            .putExtra("JCFROMCHECKOUT", jcFromCheckout)
                            .putExtra(TapPaymentTransaction::class.java.simpleName, it.data as Serializable))
                } else {
                    setResult(Activity.RESULT_OK)
                    startActivity(Intent(this, OutstandingReceiptActivity::class.java)
                            .putExtra("price", it.price)
                            .putExtra("paymentType", "jc-credit")
                            .putExtra("checkout", trigger)
                            .putExtra("orderId", orderId)
                            .putExtra("JCFROMCHECKOUT", jcFromCheckout)
                            .putExtra(TapPaymentTransaction::class.java.simpleName, it.data as Serializable))
                }
                finish()
            }
        })
    }

    private fun tapErrorDialog() {
        // The dialog cannot be cancelled, so the only way out is OK, which resets the task to home
        // with the order list on top.
        getPaymentsViewModel().tapErrorDialog.observe(this, Observer {
            if (it) {
                val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.title_activity_payment)
                        .setMessage(getString(R.string.prompt_transaction))
                        .setCancelable(false)
                        .setPositiveButton(
                                android.R.string.ok
                        ) { dialog, _ ->
                            dialog.dismiss()
                            startActivities(arrayOf(
                                    Intent(this, HomeActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK),
                                    Intent(this, OrderListActivity::class.java))
                            )
                        }
                builder.show()
            }
        })
    }

    private fun payByRest() {
        getPaymentsViewModel().payByRest.observe(this, Observer {
            if (it) {
                // Dismisses the progress dialog held in the shared CheckoutHelper object before
                // leaving for WebActivity.
                CheckoutHelper.mProgressDialog?.dismiss()

                // OUTSTANDING and ORDER use request code 2000 with a fixed paymentMethodId of 2.
                // jcCredit uses 5000 with the selected method's id, which requires paymentMethod
                // to be set. For any other type nothing is launched.
                if (paymentType == Constants.PaymentType.OUTSTANDING.type) {
                    startActivityForResult(Intent(this, WebActivity::class.java)
                            .putExtra("trigger", "JC Credit")
                            .putExtra("checkout", trigger)
                            .putExtra("amount", abs(amount))
                            .putExtra("jc_credit_id", jcCreditId)
                            .putExtra("type", paymentType)
                            .putExtra("JCFROMCHECKOUT", jcFromCheckout)
                            .putExtra("paymentMethodId", 2), 2000)
                } else if (paymentType == Constants.PaymentType.ORDER.type) {
                    startActivityForResult(Intent(this, WebActivity::class.java)
                            .putExtra("trigger", "Payment")
                            .putExtra("checkout", trigger)
                            .putExtra("jc_credit_id", jcCreditId)
                            .putExtra("paymentMethodId", 2)
                            .putExtra("amount", abs(amount))
                            .putExtra("type", paymentType)
                            .putExtra("JCFROMCHECKOUT", jcFromCheckout)
                            .putExtra("orderId", orderId), 2000)
                } else if (paymentType == Constants.PaymentType.jcCredit.type) {
                    startActivityForResult(Intent(this, WebActivity::class.java)
                            .putExtra("trigger", trigger)
                            .putExtra("amount", abs(amount))
                            .putExtra("type", paymentType)
                            .putExtra("JCFROMCHECKOUT", jcFromCheckout)
                            .putExtra("paymentMethodId", getPaymentsViewModel().paymentMethod!!.id)
                            , 5000)

                }
            }
            // Runs for both true and false values, so the progress bar is always turned off.
            getPaymentsViewModel().showProgressBar.set(false)
        })
    }

    private fun tapRedirection() {
        getPaymentsViewModel().tapRedirection.observe(this, Observer {
            openWebActivity(it)
        })
    }

    /**
     * Posting false hides the card form on a later main-thread pass, after which the URL request
     * is built from the current selection.
     */
    private fun payByWebView() {
        getPaymentsViewModel().payByWebView.observe(this, Observer {
            if (it) {
                getPaymentsViewModel().showCheckoutForm.postValue(false)
                hideProgressDialog()
                setPaymentForTapReceipt()
            }
        })
    }

    /**
     * Opens WebActivity with the Tap URL. Every branch uses request code 2000, so jcCredit results
     * here go through the 2000 handler, unlike payByRest, which uses 5000. For any other payment
     * type nothing is launched. methodId can be null when another method was chosen but
     * paymentMethod is unset.
     */
    private fun openWebActivity(url: String) {
        val methodId: Int? = if (getPaymentsViewModel().otherPaymentSelected)
            getPaymentsViewModel().paymentMethod?.id
        else getPaymentsViewModel().savedMethodId

        when {
            (paymentType == Constants.PaymentType.OUTSTANDING.type) -> run {
                startActivityForResult(
                        Intent(this, WebActivity::class.java)
                                .putExtra("trigger", "JC Credit")
                                .putExtra("jc_credit_id", jcCreditId)
                                .putExtra(CreditCardInfo::class.java.simpleName, getPaymentsViewModel().creditCardInfo as Serializable?)
                                .putExtra("checkout", trigger)
                                .putExtra("amount", abs(amount))
                                .putExtra("type", paymentType)
                                .putExtra("JCFROMCHECKOUT", jcFromCheckout)
                                .putExtra("paymentMethodId", methodId)
                                .putExtra("tapUrl", url)
                        , 2000)
            }
            (paymentType == Constants.PaymentType.jcCredit.type) ->
                startActivityForResult(Intent(this, WebActivity::class.java)
                        .putExtra("trigger", "Payment")
                        .putExtra("checkout", trigger)
                        .putExtra("jc_credit_id", jcCreditId)
                        .putExtra(CreditCardInfo::class.java.simpleName, getPaymentsViewModel().creditCardInfo as Serializable?)
                        .putExtra("paymentMethodId", methodId)
                        .putExtra("tapUrl", url)
                        .putExtra("amount", abs(amount))
                        .putExtra("type", paymentType)
                        .putExtra("JCFROMCHECKOUT", jcFromCheckout)
                        .putExtra("orderId", orderId)
                    , 2000)
            (paymentType == Constants.PaymentType.ORDER.type) ->
                startActivityForResult(Intent(this, WebActivity::class.java)
                        .putExtra("trigger", "Payment")
                        .putExtra("checkout", trigger)
                        .putExtra("jc_credit_id", jcCreditId)
                        .putExtra("type", paymentType)
                        .putExtra(CreditCardInfo::class.java.simpleName, getPaymentsViewModel().creditCardInfo as Serializable?)
                        .putExtra("paymentMethodId", methodId)
                        .putExtra("tapUrl", url)
                        .putExtra("JCFROMCHECKOUT", jcFromCheckout)
                        .putExtra("amount", abs(amount))
                        .putExtra("orderId", orderId)
                    , 2000)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The progress UI is cleared for every result, including cancelled ones, before non-OK
        // results are dropped.
        getPaymentsViewModel().showProgressBar.set(false)
        CheckoutHelper.mProgressDialog?.dismiss()
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            2000 -> {
                // finish() does not stop this method, so the rest of the 2000 handling still runs
                // after it.
                if (this.jcFromCheckout && paymentType == Constants.PaymentType.OUTSTANDING.type) {
                    this.finish()
                }

                if (data != null) dataBundle = data

                // When a credit id and trigger "checkout" are both present, the screen stays open
                // and reloads the outstanding amount instead of forwarding the result.
                if (jcCreditId != 0 && trigger == "checkout") getPaymentsViewModel().getOutstandingJcPay()

                else {
                    // Copies trigger, price, paymentType and the Tap transaction into a fresh
                    // intent with "checkout" fixed, but only when data is non-null. Outside
                    // checkout a receipt opens on top of this screen; from checkout,
                    // transactionStatus runs and the screen finishes.
                    val checkoutIntent = Intent()
                    data?.let {
                        checkoutIntent.putExtra("trigger", it.getStringExtra("trigger"))
                        checkoutIntent.putExtra("checkout", "checkout")
                        checkoutIntent.putExtra("price", it.getStringExtra("price"))
                        checkoutIntent.putExtra("paymentType", it.getStringExtra("paymentType"))
                        checkoutIntent.putExtra(
                                TapPaymentTransaction::class.java.simpleName,
                                it.getSerializableExtra(TapPaymentTransaction::class.java.simpleName) as TapPaymentTransaction?)
                        setResult(Activity.RESULT_OK, checkoutIntent)
                        if (!this.jcFromCheckout)
                            startActivity(Intent(this, OutstandingReceiptActivity::class.java)
                                    .putExtras(checkoutIntent)
                            )
                        else {
                            transactionStatus(checkoutIntent)
                            finish()
                        }
                        CheckoutHelper.mProgressDialog?.dismiss()
                    }
                }

            }

            // Rebuilds the activity, which runs onCreate again, including the reset and all
            // fetches.
            3000 -> {
                recreate()
            }
            // Returns without setting a result when the data has no extras.
            5000 -> {
                //Check JCCredit from checkout
                if (data == null || data.extras == null) return

                val checkoutIntent = Intent()
                checkoutIntent.putExtra("trigger", data.getStringExtra("trigger"))
                checkoutIntent.putExtra("price", data.getStringExtra("price"))
                checkoutIntent.putExtra("paymentType", data.getStringExtra("paymentType"))
                checkoutIntent.putExtra(
                        TapPaymentTransaction::class.java.simpleName,
                        data.getSerializableExtra(TapPaymentTransaction::class.java.simpleName) as TapPaymentTransaction?)


                /*
                 * check if user buy cleaning from checkout than pass result checkout back to checkout page
                 * to do the purchase
                 * */

                setResult(Activity.RESULT_OK, checkoutIntent)
                // A receipt opens only when neither the returned trigger nor
                // CheckOutHelperObject.IS_CHECK_OUT equals "checkout". Either way the screen
                // finishes with RESULT_OK and the copied extras.
                if (data.getStringExtra("trigger") != "checkout"
                        && CheckOutHelperObject.IS_CHECK_OUT != "checkout") {
                    setResult(Activity.RESULT_OK, checkoutIntent)
                    startActivity(Intent(this, OutstandingReceiptActivity::class.java)
                            .putExtras(checkoutIntent))
                    this.finish()
                } else this.finish()
            }
            7000 -> {
                getPaymentsViewModel().getOutstandingJcPay()
            }
            6000 -> {
                getPaymentsViewModel().getOutstandingJcPay()
            }
        }
    }

    /**
     * Turns a returned transaction into an event-bus message or a receipt screen, with the bus
     * calls made inside lifecycleScope.launch. A Tap result takes priority over a
     * PaymentTransaction result. The intent built in the 2000 handler carries neither
     * PAYMENT_STATUS nor IsPlaceOrderFailed, so on that path success depends only on the Tap
     * result.
     */
    fun transactionStatus(intent: Intent) {
        lifecycleScope.launch {
            val transactionPayment = intent.getSerializableExtra(PaymentTransaction::class.java.simpleName) as PaymentTransaction?
            val tapTransactionPayment = intent.getSerializableExtra(TapPaymentTransaction::class.java.simpleName) as TapPaymentTransaction?

            val transaction: String? = tapTransactionPayment?.result ?: transactionPayment?.result
            /**
             * Payment status flag passed along with the result
             * */
            val isSuccessPayment = intent.extras?.getBoolean("PAYMENT_STATUS", false) ?: false

            // "Captured", "Authorized" or a PAYMENT_STATUS of true counts as success. For example,
            // "Captured" with type jcCredit and an amount of 120 sends sendJcCreditStatus(120f).
            if (transaction == "Captured"
                    || transaction == "Authorized"
                    || isSuccessPayment) {
                // A success paired with IsPlaceOrderFailed is handled like a failure: OUTSTANDING
                // shows the receipt, and other types send a status of 0.
                if ((intent.extras != null) && intent.extras!!.getBoolean("IsPlaceOrderFailed", false)) {
                    if (paymentType == Constants.PaymentType.OUTSTANDING.type) {
                        startActivity(Intent(this@PaymentsActivity, OutstandingReceiptActivity::class.java).putExtras(intent))
                    } else eventBus.sendJcCreditStatus(0f)
                } else {
                    if (paymentType == Constants.PaymentType.OUTSTANDING.type) eventBus.sendFromCheckout()
                    else eventBus.sendJcCreditStatus(amount)
                }
            } else {
                // On failure, OUTSTANDING shows the receipt with the same extras, and every other
                // type reports 0 to the event bus.
                if (paymentType == Constants.PaymentType.OUTSTANDING.type)
                    startActivity(Intent(this@PaymentsActivity, OutstandingReceiptActivity::class.java).putExtras(intent))
                else eventBus.sendJcCreditStatus(0f)
            }
        }
    }

    /**
     * Fetches remote config with a cache expiration of 0 on every creation. The listener is tied
     * to this activity. A failed fetch leaves the banner text unchanged.
     */
    private fun setPromotionMessage() {
        val config = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder().build()
        config.setConfigSettings(configSettings)
        config.fetch(0)
                .addOnCompleteListener(
                        this
                ) { task ->
                    if (task.isSuccessful) {
                        config.activateFetched()

                        // English selects the English keys and any other language selects the
                        // Arabic ones. Country id 2 uses the UAE_* keys, and every other country
                        // uses the DEFAULT_* keys.
                        val jcMessage: String = if (LanguageSetting.getLanguage() == Constants.LanguageSelected.ENGLISH.code) {
                            if (getPaymentsViewModel().dataManager.preferredCountry.id == 2) config.getString(Constants.PromotionsConfigLink.UAE_ENGLISH.flag)
                            else config.getString(Constants.PromotionsConfigLink.DEFAULT_ENGLISH.flag)
                        } else {
                            if (getPaymentsViewModel().dataManager.preferredCountry.id == 2) config.getString(Constants.PromotionsConfigLink.UAE_ARABIC.flag)
                            else config.getString(Constants.PromotionsConfigLink.DEFAULT_ARABIC.flag)
                        }
                        // Braces become bold tags before HTML parsing, so "Get {10%} off" becomes
                        // "Get  <b>10% </b> off" and renders 10% in bold.
                        viewBinding.jcCredit.textJcCredit.text = Html.fromHtml(jcMessage.replace("{", " <b>").replace("}", " </b>"))

                    }
                }
    }


}

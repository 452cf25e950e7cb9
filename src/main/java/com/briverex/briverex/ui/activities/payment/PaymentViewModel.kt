/*
 * Drives the payment screen for one order. It resolves the order id from the launching intent,
 * loads the gateway configs and the order's payment summary, and, when a Checkout card method is
 * offered, the user's saved cards; then it publishes a list of selectable methods. The user's
 * choice is held as either a PaymentMethod or a saved card, never both, and pay() turns it into
 * one LiveData signal for the view. Card and Ooredoo charges go through getPaymentURL, which sends
 * the transactionId stored by getOTP and then either redirects or looks up the transaction to save
 * the card and show a receipt. Voucher codes typed into a watched field are redeemed against the
 * selected order.
 */
package com.briverex.briverex.ui.activities.payment

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.MutableLiveData
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants.DiscountType
import com.briverex.briverex.applications.helpers.Constants.IntegrationType
import com.briverex.briverex.applications.helpers.Constants.Payment.CASH_ON_DELIVERY
import com.briverex.briverex.applications.helpers.Constants.Payment.CHECKOUT_CREDIT_CARD
import com.briverex.briverex.applications.helpers.Constants.Payment.CHECKOUT_MADA
import com.briverex.briverex.applications.helpers.Constants.Payment.CREDIT_CARD
import com.briverex.briverex.applications.helpers.Constants.Payment.JC_CREDIT
import com.briverex.briverex.applications.helpers.Constants.Payment.MADA
import com.briverex.briverex.applications.helpers.Constants.Payment.PAY_BY_OOREDOO
import com.briverex.briverex.applications.helpers.Constants.PaymentGateway
import com.briverex.briverex.applications.helpers.ktx.formatPrice
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.models.order.payments.CreditCardInfo
import com.briverex.briverex.data.network.models.order.payments.OrderPayment
import com.briverex.briverex.data.network.models.order.payments.PaymentConfig
import com.briverex.briverex.data.network.models.order.payments.PaymentMethod
import com.briverex.briverex.data.network.models.order.payments.TapPaymentTransaction
import com.briverex.briverex.data.network.models.order.payments.UserCards
import com.briverex.briverex.data.network.models.order.payments.requests.ChargeRequest
import com.briverex.briverex.data.network.models.order.payments.requests.OoredooOtpRequest
import com.briverex.briverex.data.network.models.order.payments.requests.OrderPayRequest
import com.briverex.briverex.data.network.models.user.redeem.RedeemRequest
import com.briverex.briverex.data.network.repositories.OrdersRepository
import com.briverex.briverex.data.network.repositories.OthersRepository
import com.briverex.briverex.data.network.repositories.PaymentsRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.activities.payment.items.ItemPaymentMethod
import com.briverex.briverex.ui.activities.web.WebViewModel
import com.briverex.briverex.ui.adapters.items.app.ItemTextHeader
import com.briverex.briverex.ui.adapters.items.order.ItemSavedCard
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem
import com.orhanobut.logger.Logger

/**
 * Registered as a TextWatcher so the voucher input feeds voucherCode directly; the other two
 * watcher callbacks do nothing.
 */
class PaymentViewModel(
    private val othersRepository: OthersRepository,
    private val usersRepository: UsersRepository,
    private val ordersRepository: OrdersRepository,
    private val paymentsRepository: PaymentsRepository
) : BaseViewModel(), TextWatcher {

    /**
     * When set before initViewModel, its id is used instead of the intent's id; otherwise
     * initViewModel fetches it asynchronously.
     */
    var order: Order? = null
    /**
     * Stays 0 when no id can be resolved, and that 0 is still sent to the payment and redeem
     * requests.
     */
    var selectedOrderId = 0
    /**
     * Kept mutually exclusive with method by setPaymentMethod and setSavedCard, so pay() sees at
     * most one of them.
     */
    private var savedCard: UserCards? = null
    var method: PaymentMethod? = null
    /**
     * Assigned only in showPaymentDetails; makePayment reads it, so calling makePayment before the
     * payment summary arrives throws UninitializedPropertyAccessException.
     */
    private lateinit var orderPayment: OrderPayment
    /**
     * When non-null, getPaymentURL stamps it with the save flag and method id and reads its bin;
     * after a captured or authorized Tap transaction it is sent to createUserCard.
     */
    var creditCardInfo: CreditCardInfo? = null
    /**
     * Empty until getOTP succeeds; the stored value is then sent with later OTP requests and with
     * the charge request.
     */
    private var transactionId: String = ""
    var errorPromoCode = false
    var payWithIshtirakat = false
    private var tapConfig: PaymentConfig? = null
    var checkoutConfig: PaymentConfig? = null
    /**
     * Set either from the order's freeDeliveryOrder or from a redeemed free-delivery voucher,
     * whichever runs last.
     */
    private var freeDeliveryAmount = 0f
    private var isFreeDelivery = false
    /**
     * Holds the full current text of the voucher field, replaced on every change by onTextChanged.
     */
    private var voucherCode: String = ""
    private var mIntent = Intent()
    private var savedCards: List<UserCards>? = null

    /**
     * Each LiveData below is a signal the view observes; most carry only true, and the calls that
     * set them from a callback with value rather than postValue assume they run on the main
     * thread.
     */
    var showReceiptTap: MutableLiveData<WebViewModel.ShowReceiptTapParams> = MutableLiveData()
    var showVoucherMessage: MutableLiveData<ShowVoucherParams> = MutableLiveData()
    var showItems: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()
    var disableOoredooPayButton: MutableLiveData<Boolean> = MutableLiveData()
    var enableOoredooPayButton: MutableLiveData<Boolean> = MutableLiveData()
    var hideLoadingOoredoo: MutableLiveData<Boolean> = MutableLiveData()
    var showOoredooPayment: MutableLiveData<Boolean> = MutableLiveData()
    var showLoadingOoredoo: MutableLiveData<Boolean> = MutableLiveData()
    var clearCheckoutForm: MutableLiveData<Boolean> = MutableLiveData()
    var showPaymentLoader: MutableLiveData<Boolean> = MutableLiveData()
    var isPaymentRefreshed: MutableLiveData<Boolean> = MutableLiveData()
    var showPaymentMessage: MutableLiveData<String> = MutableLiveData()
    var showSelectPayment: MutableLiveData<Boolean> = MutableLiveData()
    var showCheckoutForm: MutableLiveData<Boolean> = MutableLiveData()
    var areaNotSelected: MutableLiveData<Boolean> = MutableLiveData()
    var tapErrorDialog: MutableLiveData<Boolean> = MutableLiveData()
    var tapRedirection: MutableLiveData<String> = MutableLiveData()
    var showMyOrders: MutableLiveData<Boolean> = MutableLiveData()
    var showJcButton: MutableLiveData<Boolean> = MutableLiveData()
    var hideJcButton: MutableLiveData<Boolean> = MutableLiveData()
    var hideScreen: MutableLiveData<Boolean> = MutableLiveData()
    var payByRest:MutableLiveData<Boolean> = MutableLiveData()
    var payByCash:MutableLiveData<Boolean> = MutableLiveData()
    var resetOTP:MutableLiveData<Boolean> = MutableLiveData()
    var payByWebView:MutableLiveData<Boolean> = MutableLiveData()
    var disablePaymentButtons:MutableLiveData<Boolean> = MutableLiveData()
    var resetPaymentMethods:MutableLiveData<Boolean> = MutableLiveData()
    var updatePaymentSelection:MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Taken from the tapConfig inside the order's payment summary, not from the separate config
     * fetched by getPaymentConfig.
     */
    var merchantId: String = ""
    /**
     * Sent as-is in each RedeemRequest.
     */
    var redeemPage : Int = 1

    /**
     * Needs a logged-in user; otherwise only showMyOrders fires. The order id comes from an
     * existing order, then the intent data's last path segment, then the "orderId" extra; for
     * example a data path ending in "/125" gives 125.
     */
    fun initViewModel(intent: Intent) {
        dataManager.setBannerAd(false)
        mIntent = intent
        try {
            if (dataManager.user.isLogged) {
                selectedOrderId = if (order == null) {
                    if (intent.data == null) {
                        intent.getIntExtra("orderId", 0)
                    } else {
                        // A non-numeric path segment also yields 0.
                        intent.data?.lastPathSegment?.let { if (it.isEmpty()) 0 else it.toIntOrNull() ?: 0 } ?: 0
                    }
                } else order!!.id
                // The config and payment requests are started together, so their results may
                // arrive in either order.
                getPaymentConfig()
                getOrderPayment(selectedOrderId)
                // The screen pays, resends and reloads for this order, so it is loaded here.
                if (order == null) launch({ usersRepository.fetchOrderDetails(selectedOrderId.toString()) }, { order = it.data })

            } else showMyOrders.postValue(true)
        } catch (e: KotlinNullPointerException) {
            Logger.d(e)
        }
        dataManager.setBannerAd(false)
       mixPanelManager.payOrderTime()
    }


    /**
     * Scans every config entry; if two entries name the same gateway, the later one wins, and a
     * null or empty list leaves both configs untouched.
     */
    fun getPaymentConfig() {
        launch({
            paymentsRepository.fetchPaymentConfig()
        }, { model ->
            if (model.data.isNullOrEmpty()) {
            } else {
                for (config in model.data) {
                    if (config.paymentGateway == PaymentGateway.TAP.gatewayName) tapConfig = config
                    if (config.paymentGateway == PaymentGateway.CHECKOUT.gatewayName) checkoutConfig = config
                }
            }
        })
    }

    /**
     * Offering the Checkout credit card decides whether saved cards are fetched before the list is
     * built. isPaymentRefreshed is raised in the result callback, which runs as soon as this
     * dispatch finishes, before the saved-card request has returned.
     */
    fun getOrderPayment(orderId: Int, isForVoucherDeduction: Boolean = false) {
        launch({
            ordersRepository.orderPayment(orderId.toString())
        }, { model ->
            if (model.checkStatus()) return@launch
            val checkoutCardMethod =  model.data.paymentMethods.firstOrNull { it.id == CHECKOUT_CREDIT_CARD.id }
            if(checkoutCardMethod == null) showPaymentDetails(model.data) else getUserCards(model.data)
            if (isForVoucherDeduction) isPaymentRefreshed.value = true
        })
    }

    /**
     * The list is one header, then one item per method except JC credit, then one item per saved
     * card; JC credit instead toggles a separate button.
     */
    private fun showPaymentDetails(
        info: OrderPayment,
    ) {
        // Stored first because addEventsForPaidOrder and pay-time code read this field.
        orderPayment = info
        orderPayment.tapConfig?.let {
            merchantId = it.merchantId
        }
        // Copies the remaining bill into the order so getPaymentTransactions formats the current
        // amount as the receipt price.
        order?.apply {
            billAmountRemaining = orderPayment.billAmountRemaining
            freeDeliveryOrder?.let {
                isFreeDelivery = true
                freeDeliveryAmount = it.deductedDeliveryCharge
            }
        }

        addEventsForPaidOrder()

        val items = ArrayList<IItem<*, *>>()
        items.add(ItemTextHeader().withText(R.string.text_select_payment_method))
        // A method name is a map keyed by language; a method with no entry for the current
        // language gets an empty title.
        orderPayment.paymentMethods.forEachIndexed { _, method ->
            if(method.id != JC_CREDIT.id) items.add(
                ItemPaymentMethod().withSelectable(true).withMethod(method)
                    .withTitle(
                        if (method.name.isNullOrEmpty()) "" else
                            method.name!![LanguageSetting.getLanguage()] ?: ""
                    )
            )
        }
        savedCards?.forEach { items.add(ItemSavedCard().withSelectable(true).withMethod(it)) }
        if(orderPayment.paymentMethods.any{ it.id == JC_CREDIT.id}) showJcButton.postValue(true)
        else hideJcButton.postValue(true)
        showItems.postValue(items)
    }

    /**
     * Acts only when the summary says the order is already paid: it logs the event and asks the
     * view to close.
     */
    private fun addEventsForPaidOrder() {
        if(orderPayment.isPaid){
            mixPanelManager.payOrder(trigger, "JC Credit", if(orderPayment.isPaid) "Paid" else "Failed")
            firebaseAnalyticsManager.logPaymentClicked(trigger, "JC Credit", "In progress", if(orderPayment.isPaid) "Paid" else "Failed")
            hideScreen.postValue(true)
        }
    }

    fun setPaymentMethod(method: PaymentMethod) {
        savedCard = null
        this.method = method
    }

    fun setSavedCard(savedCard: UserCards) {
        this.method = null
        this.savedCard = savedCard
    }

    /**
     * Checks run in order. A Tap or Checkout method with WEBVIEW integration opens the web view
     * even when its id would otherwise open the card form. Then fixed ids map to cash, Ooredoo,
     * the error dialog or the Checkout form, and any other id falls back to payByRest.
     */
    fun pay() {

        when {
            method != null -> method?.apply{
                when {
                    (paymentGateway == PaymentGateway.CHECKOUT.gatewayName || paymentGateway == PaymentGateway.TAP.gatewayName) && integrationType == IntegrationType.WEBVIEW.type ->
                        payByWebView.postValue(true)
                    id == CASH_ON_DELIVERY.id -> payByCash.postValue(true)
                    id == PAY_BY_OOREDOO.id -> showOoredooPayment.postValue(true)
                    id == CREDIT_CARD.id -> tapErrorDialog.value = true
                    id == MADA.id -> tapErrorDialog.value = true
                    id == CHECKOUT_CREDIT_CARD.id -> showCheckoutForm.postValue(true)
                    id == CHECKOUT_MADA.id -> showCheckoutForm.postValue(true)
                    else -> payByRest.postValue(true)
                }
            }

            // A saved card always pays through the web view; with neither a method nor a card
            // selected, the user is asked to choose one.
            savedCard != null -> payByWebView.postValue(true)
            else -> showSelectPayment.postValue(true)
        }
    }

    /**
     * Pays the whole remaining bill with the selected method in one request; only a response that
     * reports the order as paid logs the event and closes the screen.
     */
    fun makePayment() {
        showProgress.postValue(true)
        // The local copy lets the null check smart-cast the mutable property.
        val order: Order? = order
        if (order != null && method != null) {
            val request = OrderPayRequest(method!!.id, order.id, orderPayment.billAmountRemaining)
            launch({
                ordersRepository.makePayment(request)
            }, { model ->
                if (model.checkStatus()) return@launch
                if(model.data.isPaid){
                    mixPanelManager.payOrder(trigger, "COD", if(model.data.isPaid) "Paid" else "Failed")
                    firebaseAnalyticsManager.logPaymentClicked(trigger, "COD", "In progress", if(model.data.isPaid) "Paid" else "Failed")
                    hideScreen.postValue(true)
                }
            }
            )
        } else {
            // Uses value, so this branch must run on the main thread.
            showMessage.value = mContext.getString(R.string.some_error)
        }
    }

    /**
     * Builds a ChargeRequest from the form data plus the saved card's uid (null when a method was
     * chosen), the stored transactionId and the card bin.
     */
    fun getPaymentURL(paymentUrlRequest: PaymentUrlRequest) {
        // method 7 uses the Ooredoo loader instead of the general progress
        if (paymentUrlRequest.paymentMethodId == 7 ) showLoadingOoredoo.postValue(true)
        else showProgress.postValue(true)
        val cardId: String? = savedCard?.uid
        // Runs before the request is built so the card info carries this request's save flag and
        // method id.
        setCreditCardInfo(paymentUrlRequest)
        val request = ChargeRequest(
            paymentUrlRequest.paymentMethodId,
            paymentUrlRequest.type,
            paymentUrlRequest.amount,
            paymentUrlRequest.saveCard, paymentUrlRequest.orderId,
            paymentUrlRequest.jcCreditId,
            paymentUrlRequest.tokenId, paymentUrlRequest.phoneExt,
            paymentUrlRequest.phone,
            paymentUrlRequest.phoneOtp,
            transactionId,
            cardId,
            bin = creditCardInfo?.bin
        )
        launch({
            paymentsRepository.chargeRequest(request)
        }, { model ->
            val url = model.data.redirectURL
            // Success needs both a redirect URL and a code from 200 to 203. A URL on that host is
            // resolved here through the transaction lookup; any other URL is handed to the view to
            // open.
            if (url != null && model.code in 200..203) {
                if (url.contains("user-api.example"))
                    getPaymentTransactions(url, paymentUrlRequest.type) else tapRedirection.postValue(url)
            } else showPaymentMessage.postValue(model.message)

            // For a Checkout method with SDK integration, the card form is cleared after any
            // response, successful or not.
            if (method?.let { it.paymentGateway == PaymentGateway.CHECKOUT.gatewayName && it.integrationType == IntegrationType.SDK.type } == true)
                clearCheckoutForm.postValue(true)

        },{
            // The third lambda given to launch clears the form and stops the Ooredoo loader.
            clearCheckoutForm.postValue(true)
            hideLoadingOoredoo.postValue(true)
        })
    }

    /**
     * Does nothing when no card info has been set.
     */
    private fun setCreditCardInfo(paymentUrlRequest: PaymentUrlRequest) {
        creditCardInfo?.apply {
            saved = paymentUrlRequest.saveCard
            paymentMethodId = paymentUrlRequest.paymentMethodId
        }
    }

    /**
     * Turns a transaction URL into a receipt. A captured or authorized transaction with card info
     * first saves the card under the transaction's saved card id; any other result goes straight
     * to the receipt, and missing data or a failed call opens the Tap error dialog.
     */
    private fun getPaymentTransactions(url: String, type: String) {

        launch({
            othersRepository.tapPaymentTransaction(url)
        }, { data ->
            val price = if (order != null) formatPrice(order!!.billAmountRemaining, local) else ""
            if (data.data != null) {
                val cardInfo = creditCardInfo
                val tapPaymentTransaction = data.data
                if (cardInfo != null && (tapPaymentTransaction.result == "Captured" || tapPaymentTransaction.result == "Authorized")) {
                    cardInfo.uid = tapPaymentTransaction.savedCardId
                    saveCardDetails(cardInfo, tapPaymentTransaction, price, type)
                } else showReceiptTap.postValue(
                    WebViewModel.ShowReceiptTapParams(
                        tapPaymentTransaction, price,
                        0, type
                    )
                )
            } else tapErrorDialog.postValue(true)
        }, {
            tapErrorDialog.postValue(true)
        })
    }

    /**
     * Locks the Ooredoo pay button and shows its loader for the request; the third lambda hides
     * the loader and unlocks the button again.
     */
    fun getOTP(amount: Float, phone: String, phoneOtp: String, resend: Boolean) {
        disableOoredooPayButton.postValue(true)
        showLoadingOoredoo.postValue(true)
        // The current transactionId is sent, empty on the first request.
        val request = OoredooOtpRequest(phoneOtp,phone,amount,resend,transactionId)
        launch({
            paymentsRepository.ooredooOtp(request)
        }, { model ->
            if (200 > model.code || 203 < model.code) showPaymentMessage.postValue(model.message)
            else{
                transactionId = model.data.transactionId
                resetOTP.postValue(true)
            }
        },{
            hideLoadingOoredoo.postValue(true)
            enableOoredooPayButton.postValue(true)
        })
    }

    data class ShowVoucherParams(val message: String, val isError: Boolean)

    data class PaymentUrlRequest(
        val paymentMethodId: Int,
        val type: String,
        val amount: Float,
        val saveCard: Boolean,
        val orderId: Int,
        val jcCreditId: Int,
        val tokenId: String,
        val phoneExt: String,
        val phone: String,
        val phoneOtp: String
    )

    /**
     * Does nothing for a logged-out user. It sends the typed code, redeemPage and selectedOrderId;
     * the page loader is hidden before the response is checked.
     */
    fun redeemVoucher() {
        if (dataManager.user.isLogged) {
            showPaymentLoader.postValue(true)
            val request = RedeemRequest(voucherCode, redeemPage,selectedOrderId, 0, 0)
            launch({
                othersRepository.redeemCode(request)
            },{ model ->
                showPaymentLoader.postValue(false)
                // A transport failure ends here, with no message shown and errorPromoCode
                // unchanged.
                if(model.isTransportFailure()) return@launch
                mixPanelManager.claimPromo(model.status)
                // Any code outside 200 to 203 is reported as an error with the server message, or
                // an empty one when there is none.
                if (200 > model.code || 203 < model.code){
                    errorPromoCode = true
                    showVoucherMessage.postValue(ShowVoucherParams(model.message?: "", errorPromoCode))
                }else {
                    errorPromoCode = false
                    // Only a free-delivery voucher updates the free delivery state; other discount
                    // types just show their message.
                    if(model.data.type == DiscountType.FREE_DELIVERY.type) {
                        isFreeDelivery = true
                        freeDeliveryAmount = model.data.amount
                    }
                    showVoucherMessage.postValue(ShowVoucherParams(model.data.message, errorPromoCode))
                }
            },{
                errorPromoCode = true
                showPaymentLoader.postValue(false)
            })
        }
    }

    /**
     * Builds the payment list whether the card request succeeds or fails. An empty or null result
     * keeps any previously stored cards.
     */
    private fun getUserCards(orderPayment: OrderPayment): List<UserCards>? {
        launch({
            usersRepository.fetchUserCards(true)
        }, { model ->
            if (!model.data.isNullOrEmpty()) savedCards = model.data
            showPaymentDetails(orderPayment)
        },{
            showPaymentDetails(orderPayment)
        })
        // The request above runs asynchronously, so this returns whatever savedCards held before
        // it.
        return savedCards
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * A null sequence becomes the text "null", because Kotlin's toString on a nullable value
     * returns that string.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        voucherCode = s.toString()
    }

    /**
     * Saves the card, then shows the same receipt whether saving succeeds or fails, so a failed
     * save never blocks the receipt. The progress updates use value and expect the main thread.
     */
    private fun saveCardDetails(creditCardInfo: CreditCardInfo, tapPaymentTransaction: TapPaymentTransaction, price: String, paymentType:String) {
        creditCardInfo.apply {
            showProgress.value = true
            launch({
                usersRepository.createUserCard(creditCardInfo)
            }, { model ->
                showProgress.value = false
                showReceiptTap.postValue(
                    WebViewModel.ShowReceiptTapParams(
                        tapPaymentTransaction, price,
                        0, paymentType
                    )
                )
            }, {
                showProgress.value = false
                showReceiptTap.postValue(
                    WebViewModel.ShowReceiptTapParams(
                        tapPaymentTransaction, price,
                        0, paymentType
                    )
                )
            })
        }
    }
}

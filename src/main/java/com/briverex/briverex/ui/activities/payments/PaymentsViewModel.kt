/*
 * Runs a payment screen. On creation it sets the currency label and the pay-button text and loads
 * the gateway configs. getSavedCards then loads the user's cards and, in every outcome, goes on to
 * load and filter the payment methods. pay() picks a path from the selected method and signals the
 * UI through LiveData. getPaymentURL builds a ChargeRequest whose response either posts a redirect
 * URL or fetches the transaction, saves the card when possible and shows a receipt; makePayment
 * sends an order payment request. The public state (paymentMethod, orderId, savedCard,
 * creditCardInfo, transactionId, amount) is never set in this class and is read when requests are
 * built.
 */
package com.briverex.briverex.ui.activities.payments

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.ktx.format
import com.briverex.briverex.applications.helpers.ktx.formatNumber
import com.briverex.briverex.applications.helpers.ktx.getCurrency
import com.briverex.briverex.data.network.models.order.payments.CreditCardInfo
import com.briverex.briverex.data.network.models.order.payments.Paid
import com.briverex.briverex.data.network.models.order.payments.PaymentConfig
import com.briverex.briverex.data.network.models.order.payments.PaymentMethod
import com.briverex.briverex.data.network.models.order.payments.TapPaymentTransaction
import com.briverex.briverex.data.network.models.order.payments.UserCards
import com.briverex.briverex.data.network.models.order.payments.requests.ChargeRequest
import com.briverex.briverex.data.network.models.order.payments.requests.OrderPayRequest
import com.briverex.briverex.data.network.repositories.OrdersRepository
import com.briverex.briverex.data.network.repositories.OthersRepository
import com.briverex.briverex.data.network.repositories.PaymentsRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.activities.credit.CreditViewModel
import com.briverex.briverex.ui.activities.web.WebViewModel
import com.briverex.briverex.ui.base.BaseViewModel
import java.util.Locale

class PaymentsViewModel(
    val paymentsRepository: PaymentsRepository,
    val usersRepository: UsersRepository,
    val ordersRepository: OrdersRepository,
    val othersRepository: OthersRepository
) : BaseViewModel() {

    companion object {
        var currentLang = "en"
    }

    /**
     * Only getPaymentURL reads this; when it is called with isCard true, the card's uid becomes
     * the request's userCardId.
     */
    var savedCard: UserCards? = null
    var checkoutConfig: PaymentConfig? = null
    var tapConfig: PaymentConfig? = null
    var paymentMethod: PaymentMethod? = null
    /**
     * A non-null value makes getNormalPaymentsMethods fetch the methods for this order;
     * makePayment sends 0 when it is null.
     */
    var orderId: Int? = null
    /**
     * Together with a non-null paymentMethod, this sends pay() into the method-based branch
     * instead of the saved-card fallback.
     */
    var otherPaymentSelected = false
    var amount = 0.0f
    /**
     * Holds the id of the last Checkout SDK credit-card method seen by filterPaymentMethods; it
     * keeps its previous value when none matches.
     */
    var savedMethodId = 0

    /**
     * getPaymentURL overwrites saved and paymentMethodId and sends bin. A successful transaction
     * sets uid, and then the object is sent to createUserCard. While it is null, no card is ever
     * saved.
     */
    var creditCardInfo: CreditCardInfo? = null

    /**
     * Copied unchanged into every ChargeRequest built by getPaymentURL.
     */
    var transactionId = ""

    //Amount formatted into the pay button label
    private var userOrdersAmount: Float = 0f

    val paymentMethods = MutableLiveData<ArrayList<PaymentMethod>>()
    val savedUserCards = MutableLiveData<ArrayList<UserCards>>()
    /**
     * Set with value rather than postValue, only from the chargeRequest error handler.
     */
    val paymentError = MutableLiveData<String>()

    val showProgressBar = ObservableBoolean()
    val hasUserCards = ObservableBoolean()
    val userOrdersTotal = ObservableField<String>()
    val currentCurrency = ObservableField<String>()
    val userOrdersTotalAmount = MutableLiveData<Float>()
    val payBtnFormat = ObservableField<String>()
    val isPayEnable = ObservableBoolean()
    val hideJcPay = ObservableBoolean()
    val hideCards = ObservableBoolean()
    var showCheckoutForm = MutableLiveData<Boolean>()
    var payByWebView = MutableLiveData<Boolean>()
    var showSelectPayment = MutableLiveData<Boolean>()

    val showMyOrders = MutableLiveData<Boolean>()
    var tapErrorDialog = MutableLiveData<Boolean>()
    val payByRest = MutableLiveData<Boolean>()

    var showPaymentMessage = MutableLiveData<String>()
    var showReceiptTap = MutableLiveData<WebViewModel.ShowReceiptTapParams>()
    var tapRedirection = MutableLiveData<String>()
    /**
     * One observer tells the empty cases apart by string: "cards" when no saved cards came back,
     * "methods" when the method list is empty and "jc" when fetching methods failed.
     */
    var emptyData = MutableLiveData<String>()

    val payCash = MutableLiveData<Boolean>()
    val payCashError = MutableLiveData<String>()
    val payCashSuccess = MutableLiveData<Paid>()

    /**
     * Pairs the app language with the preferred country code to pick the currency symbol. The
     * button label starts from a zero amount, and the gateway configs stay null until
     * getPaymentConfig returns.
     */
    init {
        currentCurrency.set(
            getCurrency(
                Locale(
                    getLocal().language,
                    getDataManager().preferredCountry.countryCode
                )
            )
        )
        payBtnFormat.set(format(userOrdersAmount, getLocal()))
        getPaymentConfig()
    }

    /**
     * For a known order the methods come from the order's payment endpoint; otherwise they come
     * from the repository's general method list. Both results go through paymentSuccess.
     */
    fun getNormalPaymentsMethods() {
        if (orderId != null) {
            launch(
                {
                    ordersRepository.orderPayment(orderId.toString())
                }, {
                    val listTemp = ArrayList<PaymentMethod>()

                    // for an existing order, leave out the payment method with id 3
                    it.data.paymentMethods.forEach { paymentMethod ->
                        if (paymentMethod.id != 3) {
                            listTemp.add(paymentMethod)
                        }
                    }
                    // If id 3 was the only method returned, the list is now empty and
                    // paymentSuccess reports "methods".
                    paymentSuccess(listTemp)
                }, {
                    emptyData.postValue("jc")
                }
            )
        } else {
            launch(
                {
                    paymentsRepository.fetchIshtirakatMethods()
                }, {
                    paymentSuccess(it.data.paymentMethods)
                }, {
                    emptyData.postValue("jc")
                }
            )
        }
    }

    /**
     * Branches on the list size: an empty list only posts "methods", and any other list is
     * filtered and published.
     */
    fun paymentSuccess(paymentMethods: List<PaymentMethod>) {
        if (paymentMethods.isEmpty()) {
            emptyData.postValue("methods")
        } else {
            filterPaymentMethods(paymentMethods)
        }
    }

    /**
     * Each outcome (cards, no cards, failure) ends by calling getNormalPaymentsMethods, so the
     * method list is always requested after the card lookup. On failure, savedUserCards and
     * hasUserCards are left untouched.
     */
    fun getSavedCards(isSaved: Boolean = true) {
        launch(
            {
                usersRepository.fetchUserCards(isSaved)
            }, {
                if (it.data.isNullOrEmpty()) {
                    hideCards.set(true)
                    emptyData.postValue("cards")
                } else {
                    savedUserCards.postValue(it.data)
                    hasUserCards.set(true)
                    hideCards.set(false)
                }
                getNormalPaymentsMethods()
            }, {
                hideCards.set(true)
                getNormalPaymentsMethods()
            }
        )
    }

    /**
     * There is no error handler here, so a failed request leaves the total, the label and the
     * button text at their previous values.
     */
    fun getOutstandingJcPay() {
        launch(
            {
                ordersRepository.fetchOutstandingJcPay()
            }, {
                userOrdersTotalAmount.value = it.data.outstandingBalance
                // This formatted text is read back by getPaymentTransactions and parsed to a float
                // to price the receipt.
                userOrdersTotal.set(formatNumber(it.data.outstandingBalance, getLocal()))
                // The button label is formatted from the balance that was just fetched.
                userOrdersAmount = it.data.outstandingBalance
                payBtnFormat.set(format(userOrdersAmount, getLocal()))
            }
        )
    }

    /**
     * Matches, ignoring case, methods whose gateway is "Checkout", whose integration type is "sdk"
     * and whose English name is "Credit Card". A missing English name never matches.
     */
    fun filterPaymentMethods(paymentMethodsList: List<PaymentMethod>) {
        val savedMethodData = paymentMethodsList.filter {
            it.paymentGateway.equals("Checkout", true) &&
                    it.integrationType.equals("sdk", true) &&
                    it.name["en"].equals("Credit Card", true)
        }
        try {
            // Takes the last match. With no match, the index is -1 and the exception is swallowed,
            // so savedMethodId stays unchanged. For example, matches with ids 5 and 9 give 9.
            savedMethodId = savedMethodData[savedMethodData.size-1].id
        } catch (e: Exception) {
        }


        // Publishes every method except the matched ones. Because subtract returns a set,
        // duplicates collapse while the order is kept. For example, [A, B, C] with B matched gives
        // [A, C].
        paymentMethods.postValue(ArrayList(paymentMethodsList.subtract(savedMethodData)))

    }

    /**
     * Codes 200 to 203 count as success and carry a redirect URL. Every other code only posts the
     * response message.
     */
    fun chargeRequest(chargeRequest: ChargeRequest, type: String) {
        launch(
            {
                paymentsRepository.chargeRequest(chargeRequest)
            },
            {
                when (it.code) {
                    in 200..203 -> {
                        // A redirect URL containing "user-api.briverex" means the result can be
                        // fetched directly, so the transaction is loaded here. Any other URL goes
                        // to the UI, which opens it for the user.
                        if (it.data.redirectURL.contains("user-api.briverex")) {
                            getPaymentTransactions(it.data.redirectURL, type)
                        } else {
                            tapRedirection.postValue(it.data.redirectURL)
                        }
                    }
                    in 400..504 -> {
                        showPaymentMessage.postValue(it.message)
                    }
                    else -> {
                        showPaymentMessage.postValue(it.message)

                    }
                }
                // After any response, whatever its code, a selected Checkout SDK method has its
                // form hidden.
                if (paymentMethod != null &&
                    paymentMethod!!.paymentGateway == Constants.PaymentGateway.CHECKOUT.gatewayName &&
                    paymentMethod!!.integrationType == Constants.IntegrationType.SDK.type
                ) {
                    showCheckoutForm.postValue(false)
                }
            },
            {
                // A failed request always hides the checkout form, whatever the method, and
                // reports the error message.
                showCheckoutForm.postValue(false)
                paymentError.value = it.message
            }
        )
    }

    /**
     * Keeps one config per gateway. When several entries share a gateway, the last one wins.
     * Failure has no handler, so both configs stay null.
     */
    fun getPaymentConfig() {
        launch(
            {
                paymentsRepository.fetchPaymentConfig()
            },
            {
                if (it.data.isNotEmpty()) {
                    it.data.forEach { config ->
                        if (config.paymentGateway == Constants.PaymentGateway.TAP.gatewayName)
                            tapConfig = config
                        if (config.paymentGateway == Constants.PaymentGateway.CHECKOUT.gatewayName) checkoutConfig =
                            config
                    }
                }
            }
        )
    }

    fun getPaymentURL(paymentUrlRequest: CreditViewModel.PaymentUrlRequestJC, isCard: Boolean) {
        // Equivalent to savedCard?.uid; it is only sent when the caller says the payment uses a
        // card.
        val tokenId = if (savedCard == null) null else savedCard?.uid

        // Copies saveCard and paymentMethodId into creditCardInfo, so a later saveCardDetails
        // stores the flags of this request.
        setCreditCardInfo(paymentUrlRequest)

        // Two token fields travel together: tokenId comes from the request, and userCardId comes
        // from the saved card only when isCard is true.
        val chargeRequest = ChargeRequest(
            paymentMethodId = paymentUrlRequest.paymentMethodId,
            type = paymentUrlRequest.type,
            amount = paymentUrlRequest.amount,
            saveCard = paymentUrlRequest.saveCard,
            orderId = paymentUrlRequest.orderId,
            jcCreditId = paymentUrlRequest.jcCreditId,
            tokenId = paymentUrlRequest.tokenId,
            phoneExt = paymentUrlRequest.phoneExt,
            phone = paymentUrlRequest.phone,
            phoneOtp = paymentUrlRequest.phoneOtp,
            transactionId = transactionId,
            userCardId = if (isCard) tokenId else null,
            orderIds = paymentUrlRequest.orderIds,
            bin = creditCardInfo?.bin
        )
        // The type is carried through so that the receipt shown later is labelled with it.
        chargeRequest(chargeRequest, paymentUrlRequest.type)
    }

    /**
     * Does nothing while creditCardInfo is null.
     */
    private fun setCreditCardInfo(paymentUrlRequest: CreditViewModel.PaymentUrlRequestJC) {
        creditCardInfo?.saved = paymentUrlRequest.saveCard
        creditCardInfo?.paymentMethodId = paymentUrlRequest.paymentMethodId
    }

    private fun getPaymentTransactions(url: String, type: String) {
        launch(
            {
                othersRepository.tapPaymentTransaction(url)
            }, {
                val price = userOrdersTotal.get()
                // The receipt price is re-formatted from the outstanding total text, and becomes
                // empty if getOutstandingJcPay never filled it.
                val priceFormat = if (price == null) "" else format(price.toFloat(), getLocal())
                val paymentData = it.data
                if (paymentData != null) {
                    // The card is saved only for a "Captured" or "Authorized" result with card
                    // info present. Any other result, or missing info, shows the receipt straight
                    // away.
                    if (creditCardInfo != null && (paymentData.result == "Captured" || paymentData.result == "Authorized")) {
                        // The id returned by the transaction becomes the card's uid, so the stored
                        // card refers to what the gateway kept.
                        creditCardInfo!!.uid = paymentData.savedCardId
                        saveCardDetails(
                            creditCardInfo!!,
                            paymentData,
                            priceFormat ?: "",
                            type
                        )
                    } else {
                        showReceiptTap.postValue(
                            WebViewModel.ShowReceiptTapParams(
                                paymentData,
                                priceFormat ?: "",
                                paymentType = type
                            )
                        )
                    }
                } else {
                    // A response without transaction data is treated like a failed request and
                    // opens the error dialog.
                    tapErrorDialog.postValue(true)

                }
            }, {
                tapErrorDialog.postValue(true)

            }
        )
    }

    /**
     * Shows progress while the card is stored and hides it in both outcomes.
     */
    private fun saveCardDetails(
        creditCardInfo: CreditCardInfo,
        tapPaymentTransaction: TapPaymentTransaction,
        price: String,
        paymentType: String
    ) {
        getShowProgress().value = true
        launch(
            {
                usersRepository.createUserCard(creditCardInfo)
            }, {
                getShowProgress().value = false
                // The receipt is shown whether the card was saved or not, as the payment went
                // through.
                showReceiptTap.postValue(
                    WebViewModel.ShowReceiptTapParams(
                        tapPaymentTransaction,
                        price,
                        paymentType = paymentType
                    )
                )
            }, {
                // Saving the card failed, but the receipt is still shown with the same data.
                getShowProgress().value = false
                showReceiptTap.postValue(
                    WebViewModel.ShowReceiptTapParams(
                        tapPaymentTransaction,
                        price,
                        paymentType = paymentType
                    )
                )
            }
        )
    }

    /**
     * Decides the next UI step from the selected method. A webview gateway wins first, then the
     * method id is checked, and anything unmatched falls through to payByRest.
     */
    fun pay() {
        if (paymentMethod != null && otherPaymentSelected) {
            // Checkout or Tap with webview integration opens the web view and returns before any
            // id is checked.
            if ((paymentMethod!!.paymentGateway == Constants.PaymentGateway.CHECKOUT.gatewayName ||
                        paymentMethod!!.paymentGateway == Constants.PaymentGateway.TAP.gatewayName) &&
                paymentMethod!!.integrationType == Constants.IntegrationType.WEBVIEW.type
            ) {
                payByWebView.postValue(true)
                return
            }
            when {
                (paymentMethod!!.id == Constants.Payment.CREDIT_CARD.id) -> {
                    // These two ids open the error dialog instead of starting a payment.
                    tapErrorDialog.value = true
                }
                (paymentMethod!!.id == Constants.Payment.MADA.id) -> {
                    tapErrorDialog.value = true

                }
                (paymentMethod!!.id == Constants.Payment.CHECKOUT_CREDIT_CARD.id) -> {
                    // Both Checkout ids show the card form; chargeRequest later hides it again for
                    // Checkout SDK methods.
                    showCheckoutForm.postValue(true)
                }
                (paymentMethod!!.id == Constants.Payment.CHECKOUT_MADA.id) -> {
                    showCheckoutForm.postValue(true)
                }
                (paymentMethod!!.id == Constants.Payment.CASH_ON_DELIVERY.id) -> {
                    payCash.postValue(true)
                }
                else -> {
                    payByRest.postValue(true)
                }
            }
        } else {
            // savedUserCards is only posted when the list is non-empty, so a loaded card list
            // sends the user to the web view. Otherwise they are asked to pick a method.
            if (savedUserCards.value != null) {
                payByWebView.postValue(true)
            } else {
                showSelectPayment.postValue(true)
            }
        }
    }

    /**
     * A missing method or order id is sent as 0. The request amount is the amount field, not the
     * fetched outstanding balance.
     */
    fun makePayment() {
        getShowProgress().postValue(true)
        val orderPayRequest = OrderPayRequest(
            paymentMethodId = paymentMethod?.id ?: 0,
            orderId = orderId ?: 0,
            amount = amount
        )
        launch(
            {
                ordersRepository.makePayment(orderPayRequest)
            },
            {

                // The result is posted before checkStatus runs, so observers get it even when
                // checkStatus makes the handler return early and skip analytics.
                payCashSuccess.postValue(it.data)
                if (checkStatus(it)) return@launch

                // Analytics are recorded only for a paid order, tagged as "COD" with the current
                // trigger.
                if (it.data.isPaid) {
                    getMixPanelManager().payOrder(
                        trigger,
                        paymentType = "COD",
                        if (it.data.isPaid) "Paid" else "Failed"
                    )
                    getFirebaseAnalyticsManager().logPaymentClicked(
                        trigger,
                        "COD",
                        "In progress",
                        if (!it.data.isPaid) "Failed" else "Paid"
                    )
                }
            },
            {
                // A null error message is posted as an empty string.
                payCashError.postValue(it.message ?: "")
            }
        )


    }

    /**
     * Re-fetches the outstanding balance. A non-zero balance, such as 12.5, updates
     * userOrdersTotalAmount only, leaving the labels unchanged. A balance of exactly 0.0 shows the
     * checkout form instead, and a null result does nothing.
     */
    fun fetchRemainingOutstandingBalanceRedeem() {
        launch(
            {
                ordersRepository.fetchOutstandingJcPay()
            },
            {
                it.data?.let { amount ->
                    if (amount.outstandingBalance != 0.0f) {
                        userOrdersTotalAmount.value = amount.outstandingBalance
                    } else {
                        showCheckoutForm.postValue(true)
                    }
                }
            }
        )
    }
}

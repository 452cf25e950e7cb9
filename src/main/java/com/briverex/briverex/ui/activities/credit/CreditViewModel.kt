/*
 * Backs a credit and wallet screen. It loads the "ishtirakat" credit bundles, the wallet balance
 * or an outstanding debt, payment configs, saved cards, payment methods and the first page of
 * pending orders, and publishes each result as LiveData for the view to render. setPaymentMethod
 * and setSavedCard keep just one of a PaymentMethod or a saved card as the user's choice, and pay
 * or payPendingOrders turns that choice into one UI signal. getPaymentURL then builds a
 * ChargeRequest and follows the returned redirect, or fetches the transaction, stores the card and
 * posts a receipt. Loaders update shared fields such as savedCards, merchantId and page that later
 * calls read.
 */
package com.briverex.briverex.ui.activities.credit

import android.content.Intent

import androidx.lifecycle.MutableLiveData

import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants.IntegrationType
import com.briverex.briverex.applications.helpers.Constants.Payment
import com.briverex.briverex.applications.helpers.Constants.PaymentGateway
import com.briverex.briverex.applications.helpers.ktx.formatPrice
import com.briverex.briverex.applications.helpers.ktx.formatPriceWithoutCurrencyWallet
import com.briverex.briverex.applications.helpers.ktx.formatShortPrice
import com.briverex.briverex.applications.helpers.ktx.getCurrency
import com.briverex.briverex.data.network.models.credits.JcCredit
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.models.order.payments.CreditCardInfo
import com.briverex.briverex.data.network.models.order.payments.OrderPayment
import com.briverex.briverex.data.network.models.order.payments.PaymentConfig
import com.briverex.briverex.data.network.models.order.payments.PaymentMethod
import com.briverex.briverex.data.network.models.order.payments.TapPaymentTransaction
import com.briverex.briverex.data.network.models.order.payments.UserCards
import com.briverex.briverex.data.network.models.order.payments.requests.ChargeRequest
import com.briverex.briverex.data.network.models.order.payments.requests.OrderPayRequest
import com.briverex.briverex.data.network.repositories.OffersRepository
import com.briverex.briverex.data.network.repositories.OrdersRepository
import com.briverex.briverex.data.network.repositories.OthersRepository
import com.briverex.briverex.data.network.repositories.PaymentsRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.activities.payment.items.ItemPaymentMethod
import com.briverex.briverex.ui.activities.web.WebViewModel
import com.briverex.briverex.ui.adapters.items.app.ItemTextHeader
import com.briverex.briverex.ui.adapters.items.order.ItemSavedCard
import com.briverex.briverex.ui.adapters.items.subscriptions.ItemBalance
import com.briverex.briverex.ui.adapters.items.subscriptions.ItemCredit
import com.briverex.briverex.ui.adapters.items.subscriptions.ItemPendingOrders
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem
import com.orhanobut.logger.Logger

import java.text.DecimalFormat

import kotlin.KotlinNullPointerException

class CreditViewModel(private val usersRepository: UsersRepository, private val ordersRepository: OrdersRepository, private val paymentsRepository: PaymentsRepository, private val offersRepository: OffersRepository, private val othersRepository: OthersRepository) : BaseViewModel() {

    private lateinit var orderPayment: OrderPayment
    /**
     * Set to true only when a logged-in user gets an empty bundle list; fetchBalance then titles
     * the balance as available balance instead of the credit title.
     */
    private var isNoPackage: Boolean = false
    private var jcAmount: String?= null
    private var jcBundle: JcCredit?= null
    /**
     * Replaced only by a non-empty fetched list, so an empty or failed card fetch keeps the
     * previous cards.
     */
    private var savedCards: List<UserCards>? = null
    /**
     * setPaymentMethod and setSavedCard each clear the other's selection, so after either call pay
     * sees at most one of savedCard and method.
     */
    private var savedCard: UserCards? = null
    var checkoutConfig: PaymentConfig? = null
    var tapConfig: PaymentConfig? = null
    /**
     * Assigning this directly, without setPaymentMethod, leaves any savedCard in place; pay and
     * payPendingOrders check method first, so the method then wins.
     */
    var method: PaymentMethod? = null
    var isPayPendingOrder = false
    var showPendingOrders = MutableLiveData<ArrayList<IItem<*, *>>>()
    var getOrdersIds = MutableLiveData<ArrayList<Order>>()
    var showItems = MutableLiveData<ArrayList<IItem<*, *>>>()
    var showBalance = MutableLiveData<IItem<*, *>>()
    var showUserNotLogged = MutableLiveData<Boolean>()
    var showCheckoutForm = MutableLiveData<Boolean>()
    var showNoCredits = MutableLiveData<Boolean>()
    var hideWalletItems = MutableLiveData<Boolean>()
    var showSelectPayment = MutableLiveData<Boolean>()
    var hideScreen = MutableLiveData<Boolean>()
    var payByWebView = MutableLiveData<Boolean>()
    var payByRest = MutableLiveData<Boolean>()
    var payByCash = MutableLiveData<Boolean>()
    var tapErrorDialog = MutableLiveData<Boolean>()
    var showOoredooPayment = MutableLiveData<Boolean>()
    var clearCheckoutForm = MutableLiveData<Boolean>()
    var refreshJcData = MutableLiveData<Boolean>()
    var showNewJcReceipt = MutableLiveData<Boolean>()
    var reloadWallet = MutableLiveData<Boolean>()
    var showCheckoutPage = MutableLiveData<Boolean>()
    var showEmptyPendingOrders = MutableLiveData<Boolean>()
    var showPaymentLoader = MutableLiveData<Boolean>()
    var disablePaymentButtons = MutableLiveData<Boolean>()
    var resetPayment = MutableLiveData<Boolean>()
    var resetPaymentMethods = MutableLiveData<Boolean>()
    var updatePaymentSelection = MutableLiveData<Boolean>()
    var tapRedirection = MutableLiveData<String>()
    var showPaymentMessage = MutableLiveData<String>()
    var getOutStandingAmount = MutableLiveData<Float>()
    var showReceiptTap = MutableLiveData<WebViewModel.ShowReceiptTapParams>()
    var buyJc = MutableLiveData<BuyJcParams>()
    var showCredits = MutableLiveData<ArrayList<IItem<*, *>>>()
    private var transactionId = ""
    var creditCardInfo: CreditCardInfo? = null
    var order: Order? = null
    var baseAmount = ""
    var outStandingAmount = ""
    var merchantId = ""
    /**
     * Next page for getOrders to fetch; 0 means the last page was reached, and getOrders then
     * requests nothing.
     */
    var page = 1
    /**
     * True while the last handled order page reported a nextPage.
     */
    var canLoadMore = false

    /**
     * A logged-in user gets the outstanding-balance, bundle, config, card and order loads, and the
     * intent's "trigger" extra is passed to setTrigger, or an empty string when the extra is
     * missing. A guest only gets the bundle list.
     */
    fun initViewModel(intent: Intent) {
        if (dataManager.user.isLogged) {
            fetchOutstandingJcPay(false)
            fetchJcCredit()
            getPaymentConfig()
            savedCards = getUserCards()
            getOrders()
            try {
                val trigger = intent.getStringExtra("trigger")
                setTrigger(trigger ?: "")
                getPaymentConfig()
                savedCards = getUserCards()
            } catch (e: KotlinNullPointerException) {
                Logger.d(e)
            }


        } else fetchJcCredit()

        (if (!dataManager.preferredArea.isEmpty()) null else null)
    }

    /**
     * Remembers the bundle and its short-formatted base amount for the purchase flow. A guest gets
     * showUserNotLogged instead of buyJc; that one uses setValue, so this must run on the main
     * thread.
     */
    fun buy(jcCredit: JcCredit) {
        jcBundle = jcCredit
        jcAmount = jcCredit.baseAmount.formatShortPrice(getLocal())
        if (dataManager.user.isLogged) buyJc.postValue(BuyJcParams(jcCredit, jcCredit.baseAmount.formatShortPrice(getLocal())))
        else showUserNotLogged.value = true
    }

    private fun fetchJcCredit() {
        // Each bundle becomes one ItemCredit whose price is its baseAmount and whose total is its
        // freeCredit, both passed through getPrice.
        launch({ offersRepository.fetchOffers("ishtirakat") }, { model ->
            checkStatus(model)
            val items = ArrayList<IItem<*, *>>()
            model.data?.forEach { jcCredit ->
                items.add(ItemCredit().withJcCredit(jcCredit).withPrice(getPrice(jcCredit.baseAmount))
                        .withCurrency(getCurrency(getLocal())).withTotal(getPrice(jcCredit.freeCredit)))
            }
            // For a logged-in user this also refetches cards, whose callback rebuilds the
            // payment-method list.
            if (dataManager.user.isLogged) savedCards = getUserCards()
            when {
                // Empty list: a guest sees the no-credits state, while a logged-in user has wallet
                // items hidden and the balance later titled as available.
                model.data.isEmpty() -> {
                    if (!dataManager.user.isLogged) showNoCredits.postValue(true)
                    else {
                        isNoPackage = true
                        hideWalletItems.postValue(true)
                    }
                }
                else -> showCredits.postValue(items)
            }
        })
    }

    /**
     * Shows the loading item first, then replaces it with the sum of ishtirakatBalance and
     * giftBalance, e.g. 40 plus 10 shows 50 formatted without currency. The title reflects
     * isNoPackage at the moment the response is handled. A guest is left with the loading item.
     */
    private fun fetchBalance() {
        showLoadingItemBalance()
        if (dataManager.user.isLogged) {
            launch({ usersRepository.fetchBalance() }, {
                if (checkStatus(it)) return@launch
                showBalance.postValue(ItemBalance().withTextBalance(((it.data.ishtirakatBalance + it.data.giftBalance).formatPriceWithoutCurrencyWallet(getLocal())))
                        .withRedeemGift(true).withTransaction(true).withTitle(if (isNoPackage) R.string.available_balance else R.string.my_jc_credit).withCurrency(getCurrency(getLocal())))
            })
        }
    }

    /**
     * Placeholder balance item posted before a balance request, so the view has a row while the
     * response is pending.
     */
    private fun showLoadingItemBalance() {
        showBalance.postValue(ItemBalance().withTextBalance(R.string.text_loading).withRedeemGift(true)
                .withTransaction(true).withTitle(R.string.text_your_ishtirakat_balance))
    }

    /**
     * Builds the selection list in fixed order: header, each method from the response, then each
     * card in savedCards as held when the response is handled. The tapConfig merchantId is stored
     * when present.
     */
    private fun getPaymentMethods() {
        launch({ paymentsRepository.fetchIshtirakatMethods() }, { model ->
            if (checkStatus(model)) return@launch
            model.data.tapConfig?.let { merchantId = it.merchantId }
            val items = ArrayList<IItem<*, *>>()
            items.add(ItemTextHeader().withText(R.string.text_select_payment_method))
            // A method without a name in the current language gets an empty title.
            model.data.paymentMethods.forEach { method -> items.add(ItemPaymentMethod().withSelectable(true).withMethod(method).withTitle(method.name[LanguageSetting.getLanguage()] ?: "")) }
            savedCards?.forEach { cards -> items.add(ItemSavedCard().withSelectable(true).withMethod(cards)) }
            showItems.postValue(items)
        })
    }

    fun setPaymentMethod(method: PaymentMethod) {
        savedCard = null
        this.method = method
    }

    fun setSavedCard(savedCard: UserCards) {
        method = null
        this.savedCard = savedCard
    }

    /**
     * A chosen method with WEBVIEW integration on either gateway opens the web view; every other
     * case is decided by id alone. The two card ids show the error dialog, the two checkout ids
     * open the card form and any other id pays by REST. Without a method, a saved card goes to the
     * web view, and no choice asks the user to pick one. E.g. a CHECKOUT method with SDK
     * integration and id CHECKOUT_MADA posts showCheckoutForm.
     */
    fun pay() {
        if (method != null) {
            if (method!!.paymentGateway == PaymentGateway.CHECKOUT.gatewayName || method!!.paymentGateway == PaymentGateway.TAP.gatewayName) {
                if (method!!.integrationType == IntegrationType.WEBVIEW.type) {
                    payByWebView.postValue(true)
                } else {
                    when (method!!.id) {
                        // tapErrorDialog is set with setValue, so this branch needs the main
                        // thread, unlike the postValue branches.
                        Payment.CREDIT_CARD.id -> tapErrorDialog.setValue(true)
                        Payment.MADA.id -> tapErrorDialog.setValue(true)
                        Payment.CHECKOUT_CREDIT_CARD.id -> showCheckoutForm.postValue(true)
                        Payment.CHECKOUT_MADA.id -> showCheckoutForm.postValue(true)
                        else -> payByRest.postValue(true)
                    }
                }
            } else {
                when (method!!.id) {
                    Payment.CREDIT_CARD.id -> tapErrorDialog.setValue(true)
                    Payment.MADA.id -> tapErrorDialog.setValue(true)
                    Payment.CHECKOUT_CREDIT_CARD.id -> showCheckoutForm.postValue(true)
                    Payment.CHECKOUT_MADA.id -> showCheckoutForm.postValue(true)
                    else -> payByRest.postValue(true)
                }
            }
        } else {
            if (savedCard != null) payByWebView.postValue(true)
            else showSelectPayment.postValue(true)
        }
    }

    /**
     * Same routing as pay, except that CASH_ON_DELIVERY posts payByCash and one more Payment id
     * opens its own dedicated payment dialog, both checked before the card ids.
     */
    fun payPendingOrders() {
        if (method != null) {
            if (method!!.paymentGateway == PaymentGateway.CHECKOUT.gatewayName || method!!.paymentGateway == PaymentGateway.TAP.gatewayName) {
                if (method!!.integrationType == IntegrationType.WEBVIEW.type) {
                    payByWebView.postValue(true)
                } else {
                    when (method!!.id) {
                        Payment.CASH_ON_DELIVERY.id -> payByCash.postValue(true)
                        Payment.PAY_BY_OOREDOO.id -> showOoredooPayment.postValue(true)
                        Payment.CREDIT_CARD.id -> tapErrorDialog.setValue(true)
                        Payment.MADA.id -> tapErrorDialog.setValue(true)
                        Payment.CHECKOUT_CREDIT_CARD.id -> showCheckoutForm.postValue(true)
                        Payment.CHECKOUT_MADA.id -> showCheckoutForm.postValue(true)
                        else -> payByRest.postValue(true)
                    }
                }
            } else {
                when (method!!.id) {
                    Payment.CASH_ON_DELIVERY.id -> payByCash.postValue(true)
                    Payment.PAY_BY_OOREDOO.id -> showOoredooPayment.postValue(true)
                    Payment.CREDIT_CARD.id -> tapErrorDialog.setValue(true)
                    Payment.MADA.id -> tapErrorDialog.setValue(true)
                    Payment.CHECKOUT_CREDIT_CARD.id -> showCheckoutForm.postValue(true)
                    Payment.CHECKOUT_MADA.id -> showCheckoutForm.postValue(true)
                    else -> payByRest.postValue(true)
                }
            }
        } else if (savedCard != null) payByWebView.postValue(true)
        else showSelectPayment.postValue(true)

    }

    /**
     * Pays the chosen method against the order's remaining bill amount. method, order and
     * orderPayment must all be set beforehand, since the !! and lateinit reads throw otherwise.
     */
    fun makePayment() {
        showProgress.postValue(true)
        val orderRequest = OrderPayRequest(method!!.id, order!!.id, orderPayment.billAmountRemaining)
        launch({ ordersRepository.makePayment(orderRequest) }, { model ->
            showProgress.postValue(false)
            // Progress is cleared before the status check, so an error status still hides it; the
            // screen hides only when the response marks the order paid.
            if (checkStatus(model)) return@launch
            if (model.data.isPaid) hideScreen.postValue(true)
        })
    }

    fun getPaymentURL(paymentUrlRequestJC: PaymentUrlRequestJC) {
        val params: ChargeRequest
        val uid = savedCard?.uid
        // When creditCardInfo exists it takes the save flag and method id here, so a later
        // saveCardDetails stores the card with these values.
        creditCardInfo?.saved = paymentUrlRequestJC.saveCard
        creditCardInfo?.paymentMethodId = paymentUrlRequestJC.paymentMethodId
        // A non-empty orderIds list sends orderId 0 plus the list; otherwise the single orderId is
        // sent without a list. E.g. orderIds [7, 9] with orderId 5 sends 0 and [7, 9].
        params = if (paymentUrlRequestJC.orderIds != null) {
            if (paymentUrlRequestJC.orderIds.size > 0) {
                ChargeRequest(paymentUrlRequestJC.paymentMethodId, paymentUrlRequestJC.type, paymentUrlRequestJC.amount, paymentUrlRequestJC.saveCard, 0, paymentUrlRequestJC.jcCreditId, paymentUrlRequestJC.tokenId,
                        paymentUrlRequestJC.phoneExt, paymentUrlRequestJC.phone, paymentUrlRequestJC.phoneOtp, transactionId, uid, paymentUrlRequestJC.orderIds, creditCardInfo?.bin)
            } else ChargeRequest(paymentUrlRequestJC.paymentMethodId, paymentUrlRequestJC.type, paymentUrlRequestJC.amount, paymentUrlRequestJC.saveCard, paymentUrlRequestJC.orderId, paymentUrlRequestJC.jcCreditId, paymentUrlRequestJC.tokenId,
                    paymentUrlRequestJC.phoneExt, paymentUrlRequestJC.phone, paymentUrlRequestJC.phoneOtp, transactionId, uid, bin = creditCardInfo?.bin)
        } else ChargeRequest(paymentUrlRequestJC.paymentMethodId, paymentUrlRequestJC.type, paymentUrlRequestJC.amount, paymentUrlRequestJC.saveCard, paymentUrlRequestJC.orderId, paymentUrlRequestJC.jcCreditId, paymentUrlRequestJC.tokenId,
                paymentUrlRequestJC.phoneExt, paymentUrlRequestJC.phone, paymentUrlRequestJC.phoneOtp, transactionId, uid, bin = creditCardInfo?.bin)

        launch({ paymentsRepository.chargeRequest(params) }, { model ->
            val s = model.data.redirectURL
            // Only codes 200 to 203 with a non-null redirect follow it; every other response,
            // including a success without a redirect, shows the server message.
            if (s != null && model.code in 200..203) {
                // Redirects back to the own API are resolved directly instead of opening the gateway page
                if (s.contains("user-api.appservice.example")) getTapPaymentTransactions(s, paymentUrlRequestJC.amount, paymentUrlRequestJC.type)
                else tapRedirection.postValue(s)
            } else if (s != null && model.code in 400..504) showPaymentMessage.postValue(model.message)
            else showPaymentMessage.postValue(model.message)

            // Whatever the outcome, a CHECKOUT method with SDK integration has its form cleared by
            // the view.
            if (method != null && method!!.paymentGateway == PaymentGateway.CHECKOUT.gatewayName) {
                if (method!!.integrationType == IntegrationType.SDK.type) clearCheckoutForm.postValue(true)
            }
        }, {
            // A failed call clears the form for any method.
            clearCheckoutForm.postValue(true)
        })
    }

    /**
     * A Captured or Authorized result with card info present stores the card first, and the
     * receipt is posted after that save, whether it succeeds or not. Any other result goes
     * straight to the receipt. A null result or a failed call shows the error dialog.
     */
    private fun getTapPaymentTransactions(redirectURL: String, amount: Float, type: String) {
        launch({ othersRepository.tapPaymentTransaction(redirectURL) }, {
            // The receipt amount is the requested amount formatted for the current locale, not a
            // value read from the transaction.
            val price = amount.formatPrice(getLocal())

            if (it.data != null) {
                val creditCardInfo = creditCardInfo
                if (creditCardInfo != null) {
                    if (it.data.result == "Captured" || it.data.result == "Authorized") {
                        // The card id returned by the gateway becomes creditCardInfo.uid before
                        // the card is stored.
                        creditCardInfo.uid = it.data.savedCardId
                        saveCardDetails(creditCardInfo, it.data, price, type)
                    } else
                        showReceiptTap.postValue(WebViewModel.ShowReceiptTapParams(it.data, price, 0, type))
                } else showReceiptTap.postValue(WebViewModel.ShowReceiptTapParams(it.data, price, 0, type))
            } else tapErrorDialog.postValue(true)
        }, {
            tapErrorDialog.postValue(true)
        })
    }

    /**
     * Keeps the TAP and CHECKOUT entries of the config list. If several share a gateway the last
     * one wins, and a null or empty list leaves both fields unchanged.
     */
    private fun getPaymentConfig() {
        launch({ paymentsRepository.fetchPaymentConfig() }, {
            val array = it.data
            if (array != null && !array.isEmpty()) {
                array.forEach { config ->
                    if (config.paymentGateway == PaymentGateway.TAP.gatewayName) tapConfig = config
                    if (config.paymentGateway == PaymentGateway.CHECKOUT.gatewayName) checkoutConfig = config
                }
            }
        })
    }

    /**
     * Success and failure both rebuild the payment-method list. The returned value is whatever
     * savedCards holds when this returns; fresh cards are written to savedCards in the callback.
     */
    private fun getUserCards(): List<UserCards>? {
        launch({ usersRepository.fetchUserCards(true) }, {
            val cards = it.data
            if (cards != null && !cards.isEmpty()) savedCards = it.data
            getPaymentMethods()
        }, { getPaymentMethods() })
        return savedCards
    }


    /**
     * Progress wraps the card save, and the receipt is posted from both the success and failure
     * callbacks. For a guest neither the save nor a receipt happens.
     */
    private fun saveCardDetails(creditCardInfo: CreditCardInfo, tapPaymentTransaction: TapPaymentTransaction, price: String, paymentType: String) {
        if (dataManager.user.isLogged) {
            showProgress.postValue(true)
            launch({ usersRepository.createUserCard(creditCardInfo) }, {
                showProgress.postValue(false)
                showReceiptTap.postValue(WebViewModel.ShowReceiptTapParams(tapPaymentTransaction, price, 0, paymentType))
            }, {
                showProgress.postValue(false)
                showReceiptTap.postValue(WebViewModel.ShowReceiptTapParams(tapPaymentTransaction, price, 0, paymentType))
            })
        }
    }

    /**
     * Fetches one page of pending orders; a response whose currentPage differs from page is
     * ignored. Only page 1 is rendered and its orders published to getOrdersIds. E.g. page 1 with
     * nextPage 2 sets canLoadMore true and page to 2; a later response with nextPage null sets
     * page to 0. An empty page shows the empty state and leaves page unchanged.
     */
    fun getOrders() {
        if (page == 1) showProgress.postValue(true)
        if (page != 0) {
            launch({ usersRepository.fetchUserOrders(page.toString(), true) }, {
                showProgress.postValue(false)
                if (checkStatus(it)) return@launch
                if (page == it.pageInfo.currentPage) {
                    if (it.data.isEmpty()) {
                        showEmptyPendingOrders.postValue(true)
                        return@launch
                    }
                    if (page == 1) {
                        val items = ArrayList<IItem<*, *>>()
                        setPendingOrdersItems(it.data, items)
                        showPendingOrders.postValue(items)
                        getOrdersIds.postValue(it.data)
                    }
                    canLoadMore = it.pageInfo.nextPage != null
                    page = it.pageInfo.nextPage ?: 0
                }

            })
        }
    }

    /**
     * Each order becomes one row with its remaining bill amount, its laundry name in the current
     * language and "#" before its id, e.g. id 512 shows #512.
     */
    private fun setPendingOrdersItems(data: ArrayList<Order>, items: ArrayList<IItem<*, *>>) {
        data.forEach { order ->
            items.add(ItemPendingOrders().withCurrency(getCurrency(getLocal()))
                    .withLaundryName(order.laundry.name[LanguageSetting.getLanguage()].toString())
                    .withOrderNumber("#" + order.id)
                    .withPaymentValue(order.billAmountRemaining.formatPriceWithoutCurrencyWallet(getLocal())))
        }
    }

    /**
     * A nonzero outstanding balance is published and shown as a negative amount titled outstanding
     * balance, e.g. 25 shows "-" followed by 25 formatted without currency. Zero falls back to
     * fetchBalance. With isNeedToRefreshOrder true, getOrders runs with the current page after
     * either branch.
     */
    fun fetchOutstandingJcPay(isNeedToRefreshOrder: Boolean) {
        showLoadingItemBalance()
        launch({ ordersRepository.fetchOutstandingJcPay() }, { amount ->

            if (amount.data.outstandingBalance != 0f) {
                getOutStandingAmount.postValue(amount.data.outstandingBalance)
                showBalance.postValue(ItemBalance().withTextBalance("-" + amount.data.outstandingBalance.formatPriceWithoutCurrencyWallet(getLocal()))
                        .withRedeemGift(true).withTransaction(true).withTitle(R.string.outstanding_balance).withCurrency(getCurrency(getLocal())))
            } else fetchBalance()
            if (isNeedToRefreshOrder) getOrders()


        })
    }

    /**
     * A remaining nonzero balance asks the view to refresh its data; zero shows the new receipt.
     */
    fun fetchRemainingOutstandingBalance() {
        launch({ ordersRepository.fetchOutstandingJcPay() }, { amount ->
            if (amount.data.outstandingBalance != 0f) refreshJcData.postValue(true)
            else showNewJcReceipt.postValue(true)
        })

    }

    /**
     * Same check for the redeem flow, choosing between reloading the wallet and the checkout page;
     * null data posts nothing.
     */
    fun fetchRemainingOutstandingBalanceRedeem() {
        launch({ ordersRepository.fetchOutstandingJcPay() }, { amount ->
            amount.data?.let {
                if (it.outstandingBalance != 0f) reloadWallet.postValue(true)
                else showCheckoutPage.postValue(true)
            }
        })

    }

    /**
     * Formats with at most one decimal place, the default locale's symbols and half-even rounding:
     * 10.0 gives "10", 7.46 gives "7.5".
     */
    private fun getPrice(price: Float): String = DecimalFormat("0.#").format(price)

    /**
     * jcAmount is the bundle's baseAmount in short price format, as computed in buy.
     */
    data class BuyJcParams(val jcCredit: JcCredit, val jcAmount: String)

    /**
     * When orderIds is non-empty, getPaymentURL sends it and sends 0 in place of orderId.
     */
    data class PaymentUrlRequestJC(val paymentMethodId: Int,
                                   val type: String,
                                   val amount: Float,
                                   val saveCard: Boolean,
                                   val orderId: Int,
                                   val jcCreditId: Int,
                                   val tokenId: String,
                                   val phoneExt: String,
                                   val phone: String,
                                   val phoneOtp: String,
                                   val orderIds: ArrayList<Int>)
}

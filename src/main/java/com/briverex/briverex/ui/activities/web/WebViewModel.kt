/*
 * Runs an in-app payment web page: it reads the payment request from the launching Intent, picks
 * the page to open, then checks each loaded URL to detect the payment result, fetch the
 * transaction and choose the next screen. initViewModel must run first, because it fills the
 * private fields (method, order id, amount, credit id, type, card) that onPageLoaded and the later
 * helpers read. Results reach the observing screen mostly through the MutableLiveData fields. Knet
 * results go through paymentTransaction. Other methods go through tapPaymentTransaction, an
 * optional card save and an outstanding-balance check before the receipt or checkout page is
 * chosen.
 */
package com.briverex.briverex.ui.activities.web

import android.content.Intent
import android.os.SystemClock
import android.util.Patterns
import androidx.lifecycle.MutableLiveData
import com.briverex.briverex.applications.helpers.CheckOutHelperObject
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.ktx.format
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.models.order.payments.CreditCardInfo
import com.briverex.briverex.data.network.models.order.payments.PaymentTransaction
import com.briverex.briverex.data.network.models.order.payments.TapPaymentTransaction
import com.briverex.briverex.data.network.repositories.OrdersRepository
import com.briverex.briverex.data.network.repositories.OthersRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.base.BaseViewModel
import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLEncoder

@Suppress("EXPERIMENTAL_API_USAGE", "EXPERIMENTAL_OVERRIDE")
class WebViewModel(
    private val usersRepository: UsersRepository,
    private val ordersRepository: OrdersRepository,
    private val othersRepository: OthersRepository
) : BaseViewModel() {

    /**
     * Read from the Intent extras with 0 as default; 0 and any value other than 2 take the Tap
     * branches in both initViewModel and onPageLoaded.
     */
    private var paymentMethodId: Int = 0
    private var orderId: Int = 0
    private var tapUrl = ""

    private var amount: Float = 0.0f
    var creditCardInfo: CreditCardInfo? = null
    /**
     * A value above 0 changes the price choice in onPageLoaded. With a non-zero amount, it also
     * sends a Tap result without a saved card to fetchOutstandingJcPayForDeductionTap.
     */
    private var jcCreditId: Int = 0
    var order: Order? = null
    /**
     * Set once the first Tap result URL starts its transaction request, so later result URLs don't
     * fetch or route the transaction again. It is set straight after launch is called, not when
     * the request succeeds.
     */
    private var isCharged: Boolean = false
    private var paymentType: String = ""

    /**
     * Carries the fixed Knet page url and the form-encoded body from getOrderUrl or getJcUrl, as
     * bytes.
     */
    data class LoadPageWithDataParams(val pageUrl: String, val data: ByteArray)

    /**
     * orderId and paymentType keep their defaults of 0 and empty unless the caller passes them;
     * showOutstandingReceipt gets neither.
     */
    data class ShowReceiptParams(
        val data: PaymentTransaction,
        val price: String,
        val orderId: Int = 0,
        val paymentType: String = ""
    )

    data class ShowReceiptTapParams(
        val data: TapPaymentTransaction,
        val price: String,
        val orderId: Int = 0,
        val paymentType: String = ""
    )

    var loadPageWithDate: MutableLiveData<LoadPageWithDataParams> = MutableLiveData()
    var showOutstandingReceipt: MutableLiveData<ShowReceiptParams> = MutableLiveData()
    var showReceiptTap: MutableLiveData<ShowReceiptTapParams> = MutableLiveData()
    /**
     * Uses the same params type as showReceiptTap; the outstanding-balance and trigger checks
     * below decide which of the two is set.
     */
    var checkOutPage: MutableLiveData<ShowReceiptTapParams> = MutableLiveData()

    var showReceipt: MutableLiveData<ShowReceiptParams> = MutableLiveData()

    var loadWebPage: MutableLiveData<String> = MutableLiveData()
    var showPageMessage: MutableLiveData<String> = MutableLiveData()
    var hideContent: MutableLiveData<Boolean> = MutableLiveData()
    var showContent: MutableLiveData<Boolean> = MutableLiveData()
    var tapErrorDialog: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Does nothing unless the user is logged in, so a logged-out user gets no page. Missing extras
     * fall back to 0, 0F or empty strings. A missing CreditCardInfo leaves creditCardInfo
     * unchanged rather than clearing it.
     */
    fun initViewModel(intent: Intent) {
        if (dataManager.user.isLogged) {
            dataManager.bannerAd=false
            intent.run {
                extras?.apply {
                    paymentMethodId = getInt("paymentMethodId", 0)
                    orderId = getInt("orderId", 0)
                    tapUrl = getString("tapUrl", "")
                    amount = getFloat("amount", 0F)
                    jcCreditId = getInt("jc_credit_id", 0)
                    paymentType = getString("type", "")
                }
                var isCreditCard: CreditCardInfo? = null

                // The card is a Serializable extra keyed by the CreditCardInfo class simple name;
                // the extra is read again for the assignment below.
                if (getSerializableExtra(CreditCardInfo::class.java.simpleName) != null)
                    isCreditCard =
                        getSerializableExtra(CreditCardInfo::class.java.simpleName) as CreditCardInfo

                if (isCreditCard != null) {
                    creditCardInfo =
                        if (getSerializableExtra(CreditCardInfo::class.java.simpleName) != null)
                            getSerializableExtra(CreditCardInfo::class.java.simpleName) as CreditCardInfo
                        else
                            null
                }
                // trigger falls back to empty when extras or the key is missing; onPageLoaded and
                // saveCardDetails compare it with "checkout".
                trigger = extras?.getString("trigger", "") ?: ""

                // payment method 2 is Knet, posted to the payment page; any other method opens the Tap url
                when (paymentType) {

                    // A payment type matching none of the three constants loads no page at all.
                    Constants.PaymentType.jcCredit.type -> {
                        when (paymentMethodId) {
                            2 -> {
                                val pageUrl = "https://knet.laundry-app.example/live/payment.php"
                                val updateData = getJcUrl(jcCreditId, amount)

                                // The !! throws if getJcUrl returned null, which happens only when
                                // its UTF-8 encoding throws.
                                loadPageWithDate.value =
                                    LoadPageWithDataParams(pageUrl, updateData!!.toByteArray())
                            }
                            else -> {
                                loadWebPage.value = tapUrl
                                //TapPayment
                            }

                        }

                    }
                    Constants.PaymentType.ORDER.type ->
                        //Knet
                        when (paymentMethodId) {
                            2 -> {
                                val pageUrl = "https://knet.laundry-app.example/live/payment.php"
                                val jcCredit = getOrderUrl(orderId, amount)
                                loadPageWithDate.value =
                                    LoadPageWithDataParams(pageUrl, jcCredit!!.toByteArray())
                            }
                            else -> loadWebPage.value = tapUrl

                        }


                    Constants.PaymentType.OUTSTANDING.type ->
                        when (paymentMethodId) {
                            2 -> {
                                // Knet
                                val pageUrl = "https://knet.laundry-app.example/live/payment.php"
                                // Outstanding Knet payments reuse the JC credit body from getJcUrl
                                // rather than an order body.
                                val updateData = getJcUrl(jcCreditId, amount)
                                loadPageWithDate.value =
                                    LoadPageWithDataParams(pageUrl, updateData!!.toByteArray())

                            }
                            else -> {
                                // Tap
                                if (amount != 0.0f)
                                    // With a non-zero amount the Tap url extra is loaded. With
                                    // amount 0 the address comes from the extra keyed by the URL
                                    // class simple name.
                                    loadWebPage.value = tapUrl
                                else {
                                    if (intent.extras != null) {
                                        var endPoint = extras?.getString(URL::class.java.simpleName, "").orEmpty()
                                        // An address that fails the WEB_URL pattern loads nothing.
                                        if (Patterns.WEB_URL.matcher(endPoint).matches())
                                            loadWebPage.value = endPoint
                                    }
                                }
                            }
                        }
                }
            }

        }

    }


    /**
     * Called for each loaded URL; only the first matching branch runs. Example: a url containing
     * "success" but also "errorURL=" skips the result branch and is judged by the later ones.
     */
    fun onPageLoaded(url: String) {
        when {
            (url.contains("success") or url.contains("error") or url.contains("failure")) and !url.contains(
                "errorURL=" // a url that only carries an errorURL parameter is not a result page
            ) -> {
                // Content is hidden and progress shown before the transaction request, so the
                // result page itself stays hidden.
                hideContent.value = true
                showProgress.setValue(true)
                when (paymentMethodId) {
                    2 -> launch(tryBlock = {
                        othersRepository.paymentTransaction(url)
                    }, handleSuccess = ({

                        // Price takes the first true case: the remaining bill of a set order, else
                        // the amount when a JC credit id is set, else a non-zero amount, else
                        // empty. Example: order null, jcCreditId 0 and amount 5.5 give format(5.5,
                        // local).
                        val price = when {
                           order != null -> format(order!!.billAmountRemaining, local)
                            jcCreditId > 0 -> format(this@WebViewModel.amount, local)
                            this@WebViewModel.amount != 0F-> format(this@WebViewModel.amount, local)
                            else -> ""
                        }
                        // A non-zero amount shows the outstanding receipt without orderId; amount
                        // 0 shows the normal receipt carrying orderId.
                        if (this@WebViewModel.amount != 0.0f) {
                            showOutstandingReceipt.value =
                                ShowReceiptParams(data = it.data, price = price)
                        } else {
                            showReceipt.value = ShowReceiptParams(
                                data = it.data, price = price, orderId = orderId
                            )
                        }
                    })
                    )
                    else -> {
                        if (!isCharged) {
                            // A failed request raises tapErrorDialog instead of a receipt.
                            launch(tryBlock = {
                                othersRepository.tapPaymentTransaction(url)
                            }, handleSuccess = ({


                                val price = when {
                                                order != null -> format(order!!.billAmountRemaining, local)
                                                jcCreditId > 0 -> format(this@WebViewModel.amount, local)
                                                this@WebViewModel.amount != 0F-> format(this@WebViewModel.amount, local)
                                                else -> ""
                                            }


                                // The card is saved only when one came with the Intent and Tap
                                // reports Captured or Authorized. Tap's saved card id is copied
                                // into its uid first.
                                if (creditCardInfo != null &&
                                    (it.data.result == "Captured" || it.data.result == "Authorized")
                                ) {
                                    creditCardInfo!!.uid = it.data.savedCardId
                                    saveCardDetails(
                                        creditCardInfo!!,
                                        it.data!!,
                                        price,
                                        paymentType,
                                        orderId
                                    )
                                } else {
                                    // Without a saved card there are three routes. A non-zero
                                    // amount with a JC credit id goes to checkOutPage after the
                                    // outstanding fetch. A checkout trigger, from this view model
                                    // or the shared CheckOutHelperObject flag, goes through the
                                    // balance check. Anything else shows the Tap receipt.
                                    if (amount != 0.0f && jcCreditId > 0)
                                        fetchOutstandingJcPayForDeductionTap(
                                            it.data,
                                            price,
                                            paymentType
                                        )
                                    else if(trigger=="checkout" || CheckOutHelperObject.IS_CHECK_OUT=="checkout")
                                        fetchOutstandingJcPayForDeductionJCTap(
                                            it.data,
                                            price,
                                            paymentType,
                                            orderId
                                        )
                                    else {
                                        showReceiptTap.value = ShowReceiptTapParams(
                                            data = it.data, price = price, orderId = orderId,
                                            paymentType = paymentType
                                        )
                                    }

                                }
                            }),handleError = { tapErrorDialog.value = true })

                            isCharged = true
                        }

                    }
                }
            }
            // Tap hosted, redirect and completion pages stay hidden behind the progress indicator.
            url.contains("tap.company") ||
                    url.contains("/redirect/") ||
                    url.contains("/complete/") -> {
                hideContent.value = true
                showProgress.setValue(true)
            }
            // URLs containing "mastercard" are hidden behind progress in the same way.
            url.contains("mastercard") -> {
                hideContent.value = true
                showProgress.setValue(true)
            }
            // Any other URL makes the content visible; hideContent is not reset here.
            !url.contains("tap.company") -> {

                showContent.value = true
            }
        }

    }

    /**
     * Stores the card, then on success routes like the no-card path in onPageLoaded. It checks
     * only this view model's trigger, not the CheckOutHelperObject flag.
     */
    fun saveCardDetails(
        creditCardInfo: CreditCardInfo,
        tapPaymentTransaction: TapPaymentTransaction,
        price: String,
        paymentType: String,
        orderId: Int
    ) {
        // The progress indicator is shown before the card request; the receipt or checkout
        // screen is chosen whether the card was saved or not, as the payment went through.
        showProgress.setValue(true)
        launch(tryBlock = {
            usersRepository.createUserCard(creditCardInfo)
        }, handleSuccess = (launch@{
            // The receipt is shown directly unless the trigger is checkout, or both a non-zero
            // amount and a JC credit id are set; those cases go through the outstanding balance
            // check. Example: an empty trigger with amount 0 shows the receipt.
            if ((trigger!="checkout") && (this@WebViewModel.amount == 0.0f || jcCreditId <= 0) ){
                showReceiptTap.value = ShowReceiptTapParams(
                    data = tapPaymentTransaction, price = price, orderId = orderId,
                    paymentType = paymentType
                )
            }
            else {

                fetchOutstandingJcPayForDeductionJCTap(
                    tapPaymentTransaction,
                    price,
                    paymentType,
                    orderId
                )
            }
        })
        )
    }

    /**
     * Builds the form body posted to the Knet page for an order. Each value is URL-encoded as
     * UTF-8 and joined as key=value pairs with &. Example: orderId 42 and amount 5.5 give
     * "PaymentType=Order&Amount=5.5&OrderId=42&UserUID=…". Returns null only if the encoding
     * throws, and callers apply !! to the result.
     */
    private fun getOrderUrl(orderId: Int, amount: Float): String? {
        var jcCreditUrl: String? = null
        try {
            jcCreditUrl = "PaymentType=" + URLEncoder.encode("Order", "UTF-8") +
                    "&Amount=" + URLEncoder.encode(amount.toString(), "UTF-8") +
                    "&OrderId=" + URLEncoder.encode(orderId.toString(), "UTF-8") +
                    "&UserUID=" + URLEncoder.encode(dataManager.user.uid, "UTF-8") +
                    "&UserEmail=" + URLEncoder.encode(dataManager.user.email, "UTF-8") +
                    "&referenceKey=" + URLEncoder.encode("123", "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return jcCreditUrl
    }

    /**
     * Same layout as getOrderUrl, with JCCredit as the type and JCCreditId in place of OrderId.
     * Amount 10 is written as "10.0" by Float.toString.
     */
    private fun getJcUrl(jcId: Int, amount: Float): String? {
        var jcCreditUrl: String? = null
        try {
            // referenceKey is the current thread's CPU time in milliseconds from SystemClock, so
            // it varies between calls rather than being a fixed value.
            jcCreditUrl = "PaymentType=" + URLEncoder.encode("JCCredit", "UTF-8") +
                    "&Amount=" + URLEncoder.encode(amount.toString(), "UTF-8") +
                    "&JCCreditId=" + URLEncoder.encode(jcId.toString(), "UTF-8") +
                    "&UserUID=" + URLEncoder.encode(dataManager.user.uid, "UTF-8") +
                    "&UserEmail=" + URLEncoder.encode(dataManager.user.email, "UTF-8") +
                    "&referenceKey=" + URLEncoder.encode(
                SystemClock.currentThreadTimeMillis().toString(),
                "UTF-8"
            )
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return jcCreditUrl
    }

    /**
     * On a successful outstanding-payment fetch, ignores the result and opens checkOutPage, with
     * orderId left at its default of 0.
     */
    private fun fetchOutstandingJcPayForDeductionTap(
        data: TapPaymentTransaction,
        price: String,
        paymentType: String
    ) {
        launch(tryBlock = {
            ordersRepository.fetchOutstandingJcPay()
        }, handleSuccess = ({
            checkOutPage.value =
                ShowReceiptTapParams(data = data, price = price,paymentType=paymentType)
        }))
    }

    /**
     * Fetches the outstanding payment and uses its balance to choose the next screen. A balance
     * above 0 shows the Tap receipt; 0 or less opens checkOutPage with the same params.
     */
    private fun fetchOutstandingJcPayForDeductionJCTap(
        data: TapPaymentTransaction,
        price: String,
        paymentType: String,
        orderId: Int
    ) {
        launch(tryBlock = {
            ordersRepository.fetchOutstandingJcPay()
        }, handleSuccess = ({

                val showTapParams = ShowReceiptTapParams(
                    data = data, price = price,
                    paymentType = paymentType
                )
                if (it.data.outstandingBalance > 0) {
                    showReceiptTap.value = showTapParams
                } else {

                    checkOutPage.value = showTapParams
                }


        }))
    }
}

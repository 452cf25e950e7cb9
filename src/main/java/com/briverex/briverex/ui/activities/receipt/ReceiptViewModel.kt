/*
 * Builds the rows of a payment receipt screen from a transaction passed in an Intent, and checks
 * the outstanding balance to decide whether an order may be placed. getData reads either a
 * PaymentTransaction or a TapPaymentTransaction extra, turns its fields into header and
 * title/description list items, and posts them to showReceipt. If the Intent also carries a
 * non-zero "orderId", it fetches that order's payment in the background and logs analytics when
 * the order is paid. fetchOutstandingJcPay posts its decision to shouldPlaceOrder. The screen
 * receives results only through these two LiveData fields.
 */
package com.briverex.briverex.ui.activities.receipt

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.formatPrice
import com.briverex.briverex.data.network.models.Model
import com.briverex.briverex.data.network.models.credits.OutStandingResponse
import com.briverex.briverex.data.network.models.order.payments.OrderPayment
import com.briverex.briverex.data.network.models.order.payments.PaymentTransaction
import com.briverex.briverex.data.network.models.order.payments.TapPaymentTransaction
import com.briverex.briverex.data.network.repositories.OrdersRepository
import com.briverex.briverex.ui.adapters.items.receipt.ItemReceipt
import com.briverex.briverex.ui.adapters.items.receipt.ItemReceiptHeader
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem

class ReceiptViewModel(private val ordersRepository: OrdersRepository) :
    BaseViewModel() {

    /**
     * Holds the whole receipt list; it is assigned once per getData call, after every row has been
     * added.
     */
    var showReceipt: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()

    /**
     * Result of fetchOutstandingJcPay: isPlaceOrder is true with an empty amount when nothing is
     * owed, and false with the balance as text otherwise.
     */
    var shouldPlaceOrder: MutableLiveData<ShouldPlaceOrderParams> = MutableLiveData()

    data class ShouldPlaceOrderParams(val isPlaceOrder: Boolean ,val amount:String)

    fun getData(intent: Intent) {
        dataManager.setBannerAd(false)

        var paymentTransaction: PaymentTransaction? = null
        var tapPaymentTransaction: TapPaymentTransaction? = null

        // Extras are keyed by the class simple name, so the sender must use the same key; each
        // extra is read once for the null check and again for the cast.
        if (intent.getSerializableExtra(PaymentTransaction::class.java.simpleName) != null) {
            paymentTransaction =
                intent.getSerializableExtra(PaymentTransaction::class.java.simpleName) as PaymentTransaction
        }

        if (intent.getSerializableExtra(TapPaymentTransaction::class.java.simpleName) != null) {
            tapPaymentTransaction =
                intent.getSerializableExtra(TapPaymentTransaction::class.java.simpleName) as TapPaymentTransaction
        }


        val data = ArrayList<IItem<*, *>>()

        // PaymentTransaction is tested first, so if both extras are present only the KNET rows are
        // built; if neither is present, an empty list is still posted.
        when {
            // Items related to KNET receipt
            paymentTransaction != null -> {
                data.add(ItemReceiptHeader().withPaymentText(R.string.text_payment_status))

                data.add(ItemReceiptHeader().withPaymentIcon(R.string.text_thank_you))

                // Total Amount
                val totalAmount = ItemReceipt().withTitle(R.string.text_total_amount)
                    .withDescription(intent.getStringExtra("price"))

                // Payment Method
                val paymentMethod = ItemReceipt().withTitle(R.string.text_payment_method)
                    .withDescription(R.string.text_k_net)

                // Payment Status
                val paymentStatus = ItemReceipt().withTitle(R.string.text_payment_status)
                    .withDescription(paymentTransaction.result)

                // Reference ID
                val referenceId = ItemReceipt().withTitle(R.string.text_reference_id)
                    .withDescription(paymentTransaction.ref)

                // Payment ID
                val paymentId = ItemReceipt().withTitle(R.string.text_payment_id)
                    .withDescription(paymentTransaction.paymentID)

                // In this branch the total comes straight from the "price" string extra rather
                // than from the transaction, so it shows whatever text the sender formatted.
                data.add(totalAmount)
                data.add(paymentMethod)
                data.add(paymentStatus)
                data.add(referenceId)
                data.add(paymentId)
            }

            // Items related to Tap receipt
            tapPaymentTransaction != null -> {

                // The extra Ooredoo info line appears only when the payment-method name map has
                // the key "Ooredoo" and the status equals exactly "success"; any other case gets
                // the plain status header.
                if (
                    tapPaymentTransaction
                        .paymentMethodName
                        .containsKey("Ooredoo") &&
                    tapPaymentTransaction.status == "success"

                )
                    data.add(
                        ItemReceiptHeader()
                            .withPaymentText(R.string.text_payment_status)
                            .withPaymentInfo(R.string.text_ooredoo_success)
                    )
                else
                    data.add(ItemReceiptHeader().withPaymentText(R.string.text_payment_status))

                data.add(ItemReceiptHeader().withPaymentIcon(R.string.text_thank_you))

                // Laundry Name and Order ID
                if (intent.getStringExtra("paymentType") == "order") {
                    // These order rows are added only when the "paymentType" extra is "order". The
                    // laundry row is skipped for a null or empty name map; otherwise it shows the
                    // name for the current language, or an empty string if that language is
                    // missing.
                    if (!tapPaymentTransaction.laundryName.isNullOrEmpty()) {
                        // Laundry Name
                        val laundryName = ItemReceipt().withTitle(R.string.text_laundry)
                            .withDescription(tapPaymentTransaction.laundryName[LanguageSetting.getLanguage()]
                                ?: "")

                        data.add(laundryName)
                    }

                    // Order Id
                    val orderId = ItemReceipt().withTitle(R.string.text_order_number)
                        .withDescription((tapPaymentTransaction.orderId ?: "").toString())

                    // A null orderId is shown as an empty string rather than the text "null".
                    data.add(orderId)
                }


                // Total Amount
                val totalAmount = ItemReceipt().withTitle(R.string.text_total_amount)
                    .withTextPrice(tapPaymentTransaction.amount.formatPrice(local))

                // Payment Method
                val paymentMethod = ItemReceipt().withTitle(R.string.text_payment_method)
                    .withDescription(tapPaymentTransaction.paymentMethodName[LanguageSetting.getLanguage()]
                        ?: "")

                // Payment Status
                val paymentStatus = ItemReceipt().withTitle(R.string.text_payment_status)
                    .withDescription(tapPaymentTransaction.result)

                // Row order matters for display: amount, method, status, then the optional
                // reference and payment IDs. The method name is looked up by current language and
                // is blank when absent.
                data.add(totalAmount)
                data.add(paymentMethod)
                data.add(paymentStatus)

                // Reference and payment ID rows are added only when the transaction has those
                // values.
                tapPaymentTransaction.referenceId?.let {
                    // Reference ID
                    val referenceId = ItemReceipt().withTitle(R.string.text_reference_id)
                        .withDescription(it)

                    data.add(referenceId)
                }


                tapPaymentTransaction.paymentId?.let {
                    // Payment ID
                    val paymentId = ItemReceipt().withTitle(R.string.text_payment_id)
                        .withDescription(it)

                    data.add(paymentId)
                }
            }
        }

        // The extra defaults to 0, so 0 means no lookup; the fetch is asynchronous and never
        // changes the rows posted below.
        if (intent.getIntExtra("orderId", 0) != 0)
            getOrderPayment(intent.getIntExtra("orderId", 0))

        // Assigning value is only allowed on the main thread, so getData must be called from
        // there.
        showReceipt.value = data

    }


    /**
     * The order ID is sent as a string. If checkStatus returns true, handling stops. Events are
     * logged only for paid orders, so both calls record the "Paid" outcome.
     */
    private fun getOrderPayment(orderId: Int) {
        launch(
            {
                ordersRepository.orderPayment(orderId.toString())
            },
            { order: Model<OrderPayment> ->
                if (checkStatus(order)) return@launch

                if (order.data.isPaid) {
                    mixPanelManager.payOrder(
                        "Order Detail",
                        "JC Credit",
                        if (order.data.isPaid) "Paid" else "Failed"
                    )
                    firebaseAnalyticsManager.logPaymentClicked(
                        "Order Detail",
                        "JC Credit",
                        "In progress",
                        if (!order.data.isPaid) "Failed" else "Paid"
                    )
                }
            }
        )
    }

    /**
     * The float balance is compared exactly with 0f. For example, 12.5f posts (false, "12.5"),
     * while 0f posts (true, "").
     */
    fun fetchOutstandingJcPay() {
        launch(
            {
                ordersRepository.fetchOutstandingJcPay()
            },
            { amount: Model<OutStandingResponse> ->
                if (amount.data.outstandingBalance != 0f) {
                    val data = ShouldPlaceOrderParams(false, amount.data.outstandingBalance.toString())
                    shouldPlaceOrder.value = data
                } else {
                    val data = ShouldPlaceOrderParams(true, "")
                    shouldPlaceOrder.value = data
                }

                // The loading indicator is hidden here, after the decision has been posted.
                hideLoadingProgress()
            }
        )
    }
}

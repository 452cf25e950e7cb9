/*
 * Shows a payment receipt. It reads either a PaymentTransaction or a TapPaymentTransaction from
 * the launching Intent, turns its fields into key/value rows in a list, and marks the payment as
 * successful or failed. onCreate asks the view model for the outstanding JcPay fetch and builds
 * the Locale used to format prices. It then calls setListData, which fills items and wires the
 * buttons, and finally hands items to the adapter. The checkout, IsPlaceOrderFailed and
 * paymentType extras choose which follow-up button appears. Each button and the back key either
 * finishes with a result for the caller or starts HomeActivity.
 */
package com.briverex.briverex.ui.activities.outstandingreceipt

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.CheckOutHelperObject
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.ktx.formatPrice
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.order.payments.PaymentTransaction
import com.briverex.briverex.data.network.models.order.payments.TapPaymentTransaction
import com.briverex.briverex.data.network.models.order.place.PlacedOrder
import com.briverex.briverex.ui.activities.confirmations.OrderConfirmationActivity
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.orders.OrderListActivity
import com.briverex.briverex.ui.adapters.items.subscriptions.ItemPaymentReceipt
import com.briverex.briverex.ui.base.BaseActivity
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter

import kotlinx.android.synthetic.main.outstanding_receipt_activity.*

import org.koin.androidx.viewmodel.ext.android.viewModel

import java.util.Locale

/**
 * State is filled once per onCreate from the launching Intent, and the screen is not updated again
 * afterwards.
 */
class OutstandingReceiptActivity : BaseActivity() {
    private val viewModel: OutstandingReceiptViewModel by viewModel()
    /**
     * Renders the rows collected in items; it is attached to receiptList in onCreate and fed once
     * by showReceipt.
     */
    var fastItemAdapter: FastItemAdapter<IItem<*, *>> = FastItemAdapter()
    /**
     * Must be set before setListData runs, because the Tap branch formats the amount with it.
     * Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var local: Locale
    /**
     * Receipt rows in display order. PaymentTransaction always adds five rows, and
     * TapPaymentTransaction adds three to five, depending on which ids are present.
     */
    val items = ArrayList<IItem<*, *>>()
    /**
     * Read from the PAYMENT_STATUS extra. When true, it forces the success path even if status is
     * not a success value.
     */
    var paymentStatus = false

    /**
     * Holds the gateway result string and stays empty when neither transaction extra is present.
     * In that case only paymentStatus can lead to the success path.
     */
    var status: String = ""
    /**
     * Defaults to an empty string when the extra is missing. That matches neither ORDER nor
     * jcCredit, so a checkout success then falls through to the plain startOrderBtn branch.
     */
    var paymentType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.outstanding_receipt_activity)
        // Runs each time onCreate runs, including when the activity is recreated, so the fetch can
        // repeat for the same screen.
        viewModel.fetchOutstandingJcPayForDeduction()
        viewModel.setLanguageAndCountry()
        local = Locale(
            viewModel.dataManager.getPreferredLanguage().isoCode,
            viewModel.dataManager.getPreferredCountry().countryCode.toUpperCase()
        )
        // Must come after local is built and before showReceipt, since it both uses local and
        // fills items.
        setListData(intent = intent)

        // The adapter is attached after items is filled; the rows reach it only through
        // showReceipt below.
        with(receiptList) {
            adapter = fastItemAdapter
            layoutManager = LinearLayoutManager(this@OutstandingReceiptActivity)
        }

        showReceipt(items)
    }

    /**
     * Builds the receipt rows and sets up the status views and listeners in one pass. When intent
     * is null, nothing is shown and no listener is set.
     */
    private fun setListData(intent: Intent?) {
        if (intent != null) {
            // PaymentTransaction is checked first. If both transaction extras are present, the Tap
            // one is ignored.
            val transaction =
                if (intent.getSerializableExtra(
                        PaymentTransaction::class.java.simpleName
                    ) != null
                ) intent.getSerializableExtra(PaymentTransaction::class.java.simpleName) as PaymentTransaction else null
            val tapPayment =
                if (intent.getSerializableExtra(TapPaymentTransaction::class.java.simpleName) != null) intent.getSerializableExtra(
                    TapPaymentTransaction::class.java.simpleName
                ) as TapPaymentTransaction else null
            paymentType = intent.extras?.getString("paymentType", "") ?: ""
            if (transaction != null) {
                // For this transaction type, the total is the raw "price" string extra and is
                // shown unformatted. The method row is fixed to the K-Net label.
                status = transaction.result
                items.add(
                    ItemPaymentReceipt().withKeyText(getString(R.string.text_total_amount))
                        .withValueText(intent.getStringExtra("price"))
                )
                items.add(
                    ItemPaymentReceipt().withKeyText(getString(R.string.text_payment_method))
                        .withValueText(getString(R.string.text_k_net))
                )
                items.add(
                    ItemPaymentReceipt().withKeyText(getString(R.string.text_payment_status))
                        .withValueText(transaction.result)
                )
                items.add(
                    ItemPaymentReceipt().withKeyText(getString(R.string.text_reference_id))
                        .withValueText(transaction.ref)
                )
                items.add(
                    ItemPaymentReceipt().withKeyText(getString(R.string.text_payment_id))
                        .withValueText(transaction.paymentID)
                )

            } else if (tapPayment != null) {
                // Unlike the other branch, the amount here comes from the transaction and is
                // formatted with local.
                status = tapPayment.result
                items.add(
                    ItemPaymentReceipt().withKeyText(getString(R.string.text_total_amount))
                        .withValueText(tapPayment.amount.formatPrice(local))
                )
                // A paymentMethodName without an entry for the current app language shows empty.
                items.add(
                    ItemPaymentReceipt().withKeyText(getString(R.string.text_payment_method))
                        .withValueText(tapPayment.paymentMethodName[LanguageSetting.getLanguage()] ?: "")
                )
                items.add(
                    ItemPaymentReceipt().withKeyText(getString(R.string.text_payment_status))
                        .withValueText(tapPayment.result)
                )
                // Reference and payment id rows appear only when the gateway supplied them, so a
                // Tap receipt can have as few as three rows.
                if (tapPayment.referenceId != null) {
                    items.add(
                        ItemPaymentReceipt().withKeyText(getString(R.string.text_reference_id))
                            .withValueText(tapPayment.referenceId)
                    )
                }

                if (tapPayment.paymentId != null) {
                    items.add(
                        ItemPaymentReceipt().withKeyText(getString(R.string.text_payment_id))
                            .withValueText(tapPayment.paymentId)
                    )
                }
            }
            // Example: a Tap result of "Declined" with PAYMENT_STATUS true still shows the success
            // layout, because the test below is an OR.
            paymentStatus = intent.extras?.getBoolean("PAYMENT_STATUS", false) ?: false
            // When there are no extras at all, neither the success nor the failure views are
            // configured, and the layout keeps its defaults.
            if (intent.extras != null) {
                if (status == "Captured" || status == "Authorized" || paymentStatus) {
                    val checkOutOrderPlace: String? =
                        intent.extras?.getString("checkout", "")
                    // This is a nullable Boolean, so only an explicit true selects the
                    // failed-order layout; a missing extra counts as not failed.
                    val orderIsFailed = intent.extras?.getBoolean("IsPlaceOrderFailed", false)
                    paymentStatusTxt.text = getString(R.string.successful_payment)
                    imgPaymentStatusSuccess.visible()
                    // Only the exact string "checkout" enters this branch. A missing extra gives
                    // an empty string or null and goes to the plain start-order button.
                    if (checkOutOrderPlace == "checkout") {
                        if (orderIsFailed == true) {
                            orderFailedActionLayout.visible()
                            heartEmoji.visible()
                            // The payment succeeded but placing the order failed, so the screen
                            // returns RESULT_OK and the caller can retry from checkout.
                            backToCheckout.setOnClickListener {
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        } else {
                            if (paymentType == Constants.PaymentType.ORDER.type) {
                                paymentStatusMsgTxt.text = getString(R.string.paid_order_success)
                                heartEmoji.visible()
                                orderActionLayout.visible()
                                seeOrderBtn.setOnClickListener {
                                    // The PlacedOrder extra is read at click time, not in
                                    // onCreate. Without it, the user is sent to the order list
                                    // instead of the confirmation screen.
                                    if (intent.getSerializableExtra(PlacedOrder::class.java.simpleName) != null) {
                                        val extra: PlacedOrder =
                                            intent.getSerializableExtra(PlacedOrder::class.java.simpleName) as PlacedOrder
                                        // Clears the task and stacks HomeActivity under
                                        // OrderConfirmationActivity, so back from the confirmation
                                        // lands on home.
                                        startActivities(
                                            arrayOf(
                                                Intent(
                                                    this,
                                                    HomeActivity::class.java
                                                ).setFlags(
                                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                                            or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                ), Intent(
                                                    this,
                                                    OrderConfirmationActivity::class.java
                                                ).putExtra(
                                                    PlacedOrder::class.java.simpleName, extra
                                                )
                                            )
                                        )
                                        // The checkout flag is reset only in this path; the
                                        // OrderListActivity path below leaves it unchanged.
                                        CheckOutHelperObject.IS_CHECK_OUT = ""
                                        finish()
                                    } else {
                                        startActivities(
                                            arrayOf(
                                                Intent(
                                                    this,
                                                    HomeActivity::class.java
                                                ).setFlags(
                                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                                            or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                ), Intent(
                                                    this,
                                                    OrderListActivity::class.java
                                                )
                                            )
                                        )
                                        finish()
                                    }
                                }
                            } else if (paymentType == Constants.PaymentType.jcCredit.type) {
                                // The jcCredit case and the default case below set the same button
                                // behaviour.
                                startOrderBtn.visible()
                                startOrderBtn.setOnClickListener {
                                    // The CLEAR_TOP flag is set on an empty Intent and then merged
                                    // with putExtras. putExtras copies only extras, so the
                                    // flags are copied with addFlags, and HomeActivity starts
                                    // with CLEAR_TOP.
                                    val intent =
                                        Intent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    startActivity(
                                        Intent(
                                            this,
                                            HomeActivity::class.java
                                        ).putExtras(intent).addFlags(intent.flags)
                                    )
                                    finish()
                                }
                            } else {
                                startOrderBtn.visible()
                                startOrderBtn.setOnClickListener {
                                    val intent =
                                        Intent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    startActivity(
                                        Intent(
                                            this,
                                            HomeActivity::class.java
                                        ).putExtras(intent).addFlags(intent.flags)
                                    )
                                    finish()
                                }
                            }
                        }
                    } else {
                        // A successful payment outside checkout offers only the start-order
                        // button.
                        startOrderBtn.visible()
                        startOrderBtn.setOnClickListener {
                            val intent =
                                Intent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(
                                Intent(
                                    this,
                                    HomeActivity::class.java
                                ).putExtras(intent).addFlags(intent.flags)
                            )
                            finish()
                        }
                    }
                } else {
                    // cancelAnimation stops the failure animation, which leaves the failure image
                    // showing without playing.
                    imgPaymentStatusFailed.visible()
                    imgPaymentStatusFailed.cancelAnimation()
                    paymentFailActionLayout.visible()
                    paymentStatusTxt.text = getString(R.string.payment_failed)
                    paymentStatusMsgTxt.text = getString(R.string.please_try_again)
                    // Both buttons return RESULT_CANCELED, so the caller cannot tell a cancel from
                    // a request to choose another method by the result code.
                    cancelPaymentTxt.setOnClickListener {
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                    selectPaymentMethodsBtn.setOnClickListener {
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * finish runs even if starting HomeActivity throws. As in the button handlers, CLEAR_TOP is
     * copied from the merged Intent onto the started one.
     */
    override fun onBackPressed() {
        try {
            val intent = Intent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(Intent(this, HomeActivity::class.java).putExtras(intent).addFlags(intent.flags))
        } finally {
            finish()
        }
    }

    /**
     * Adds rows without clearing the adapter, so calling this again would duplicate the receipt
     * rows.
     */
    private fun showReceipt(itemReceipts: List<IItem<*, *>>) {
        fastItemAdapter.add(itemReceipts)
    }

}

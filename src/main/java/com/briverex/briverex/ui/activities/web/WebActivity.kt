/*
 * Hosts a payment page in an AdvancedWebView and turns what WebViewModel reports about that page
 * into results for the calling screen. onCreate reads the launch extras and hands the intent to
 * the view model. It then subscribes to the view model's LiveData streams, and the page callbacks
 * pass each finished URL back through onPageLoaded. Receipt, outstanding-receipt and checkout
 * events each set a result and close the screen. Message and error events open dialogs that cannot
 * be cancelled. The extras stored in fields shape those results and how the back button is
 * handled.
 */
package com.briverex.briverex.ui.activities.web

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.briverex.briverex.R
import com.briverex.briverex.applications.communication.HttpStatus
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.data.network.models.order.payments.PaymentTransaction
import com.briverex.briverex.data.network.models.order.payments.TapPaymentTransaction
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.orders.OrderListActivity
import com.briverex.briverex.ui.activities.outstandingreceipt.OutstandingReceiptActivity
import com.briverex.briverex.ui.base.BaseActivity
import com.vlonjatg.progressactivity.ProgressConstraintLayout

import im.delight.android.webview.AdvancedWebView

import org.koin.androidx.viewmodel.ext.android.getViewModel

class WebActivity : BaseActivity(), AdvancedWebView.Listener {

    /**
     * Resolved through Koin on first access, which happens in onCreate before any observer is
     * registered.
     */
    private val viewModel by lazy { getViewModel<WebViewModel>() }

    /**
     * Stays 0 when the extra is absent; onBackPressed compares it with the credit-card payment id.
     */
    private var paymentMethodId = 0
    /**
     * Set after a back press steps back in the web history; any later showContent event then
     * finishes the activity.
     */
    private var isBackPressed = false
    private var trigger = ""
    /**
     * A String, copied unchanged from the "checkout" extra into the receipt results.
     */
    private var isCheckout = ""
    /**
     * Guards loadWebPage so only one URL is ever loaded. For example, the first non-empty URL
     * loads and sets this flag, and a second URL emitted later is dropped for the life of this
     * instance.
     */
    private var isCharged = false
    /**
     * Decides in showReceiptTap whether to just return to the caller or to open
     * OutstandingReceiptActivity.
     */
    private var jcFromCheckout = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_web)

        setTitle(R.string.title_activity_payment)
        showBack(true)

        findViewById<AdvancedWebView>(R.id.webView).setListener(this, this)

        // The view model gets the whole intent before any observer exists. The trigger is also
        // passed on separately, but only when it equals "checkout".
        viewModel.initViewModel(intent)

        intent.extras?.run {
            paymentMethodId = getInt("paymentMethodId", 0)

            trigger = getString("trigger", "")
            isCheckout = getString("checkout", "")
            jcFromCheckout = getBoolean("JCFROMCHECKOUT")

            if (trigger == "checkout") {
                viewModel.setTrigger(trigger)
            }
        }

        // Observers are registered after the extras are read, so their callbacks see the launch
        // values of trigger, isCheckout and jcFromCheckout.
        showContent()
        hideContent()
        showProgressLoading()
        loadPageWithDate()
        loadWebPage()
        showReceipt()
        showReceiptTap()
        showOutstandingReceipt()
        checkOutPage()
        tapErrorDialog()
        showWebMessage()
    }

    /**
     * Progress show loading
     */
    private fun showProgressLoading() {
        // Only true shows the loader; false is ignored, because onPageFinished switches the layout
        // back to content.
        viewModel.showProgress.observe(this, Observer { if (it) findViewById<ProgressConstraintLayout>(R.id.progressLayout).showLoading() })
    }

    /**
     * Show Content
     *
     */
    private fun showContent() {
        viewModel.showContent.observe(this, Observer {
            if (it) findViewById<AdvancedWebView>(R.id.webView).visible()
            // This check runs on every emission, true or false, so a showContent event after a web
            // back step always closes the screen.
            if (isBackPressed) finish()
        })
    }

    /**
     * Hide Content
     *
     */
    private fun hideContent() {
        viewModel.hideContent.observe(this, Observer { if (it) findViewById<AdvancedWebView>(R.id.webView).gone() })
    }

    /**
     * Load page with data
     *
     */
    private fun loadPageWithDate() {
        viewModel.loadPageWithDate.observe(this, Observer {
            // A null payload is skipped; otherwise data is sent as the POST body to pageUrl.
            if (it?.data != null) {
                findViewById<AdvancedWebView>(R.id.webView).postUrl(it.pageUrl, it.data)
            }
        })
    }

    /**
     * Load web page
     */
    private fun loadWebPage() {
        viewModel.loadWebPage.observe(this, Observer {
            // A null or empty URL is skipped without setting the flag, so a later valid URL can
            // still load.
            if (!it.isNullOrEmpty() && !isCharged) {
                findViewById<AdvancedWebView>(R.id.webView).loadUrl(it)
                isCharged = true
            }
        })
    }

    /**
     * Shows the content and passes the loaded url to the view model.
     */
    override fun onPageFinished(url: String?) {

        findViewById<ProgressConstraintLayout>(R.id.progressLayout).showContent()

        // The !! throws if the web view reports a finished page with a null URL.
        viewModel.onPageLoaded(url!!)
    }

    /**
     * Show receipt
     */
    private fun showReceipt() {
        viewModel.showReceipt.observe(this, Observer {

            if (it?.data != null) {
                // paymentType is always empty here. The transaction is stored under its class's
                // simple name, so the caller can read it back with the same key.
                setResult(RESULT_OK, Intent()
                        .putExtra("price", it.price)
                        .putExtra("paymentType", "")
                        .putExtra("orderId", it.orderId)
                        .putExtra("checkout", isCheckout)
                        .putExtra(PaymentTransaction::class.java.simpleName, it.data))
                finish()
            }
        })
    }

    private fun showReceiptTap() {
        viewModel.showReceiptTap.observe(this, Observer {

            if (it?.data != null) {

                // Both branches return RESULT_OK with no data intent. Only the else branch also
                // opens the receipt screen before finishing.
                if (jcFromCheckout) {
                    setResult(RESULT_OK)
                    finish()
                } else {
                    setResult(RESULT_OK)
                    // Nullable price and paymentType become empty strings before being put into
                    // the extras.
                    startActivity(Intent(this, OutstandingReceiptActivity::class.java)
                            .putExtra("price", it.price ?: "")
                            .putExtra("paymentType", it.paymentType ?: "")
                            .putExtra("orderId", it.orderId)
                            .putExtra("checkout", isCheckout)
                            .putExtra("JCFROMCHECKOUT", jcFromCheckout)
                            .putExtra(TapPaymentTransaction::class.java.simpleName, it.data))
                    finish()
                }
            }
        })
    }

    /**
     * Show receipt
     */
    private fun showOutstandingReceipt() {
        viewModel.showOutstandingReceipt.observe(this, Observer {
            if (it?.data != null) {
                // Unlike showReceipt, this result carries the trigger and leaves out orderId and
                // checkout.
                setResult(RESULT_OK, Intent()
                        .putExtra("trigger", trigger)
                        .putExtra("price", it.price)
                        .putExtra("paymentType", "")
                        .putExtra(PaymentTransaction::class.java.simpleName, it.data))
                finish()
            }
        })
    }

    private fun checkOutPage() {
        viewModel.checkOutPage.observe(this, Observer {
            if (it?.data != null) {
                // The transaction key here is the TapPaymentTransaction simple name, not the
                // PaymentTransaction one used by the non-Tap receipts.
                setResult(RESULT_OK, Intent().apply {
                    putExtra("trigger", trigger)
                    putExtra("price", it.price)
                    putExtra("paymentType", it.paymentType)
                    putExtra(TapPaymentTransaction::class.java.simpleName, it.data)
                })
                finish()
            }
        })
    }

    /**
     * Show error message
     *
     */
    private fun showWebMessage() {
        viewModel.showPageMessage.observe(this, Observer {
            if (!it.isNullOrEmpty()) {
                // Null or empty messages are ignored.
                showCustomDialog(it)
            }
        })
    }

    /**
     * Show can't close dialog
     */
    private fun doNotCloseDialog() {
        // The dialog cannot be cancelled, and OK only dismisses it, so the user stays on the
        // payment page.
        val builder = AlertDialog.Builder(this)

        //Setting message manually and performing action on button click
        builder.setTitle(R.string.title_activity_payment)
                .setMessage(getString(R.string.prompt_transaction_close))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }

        //Creating dialog box
        builder.show()
    }

    /**
     * Show dialog
     *
     */
    private fun showCustomDialog(message: String) {

        // The generic transaction prompt goes through the base class's showMessage before the
        // dialog with the page's own message is built.
        super.showMessage(getString(R.string.prompt_transaction))

        val builder = AlertDialog.Builder(this)

        //Setting message manually and performing action on button click
        builder.setTitle(R.string.title_activity_payment)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                    // Dismissing also finishes the activity, so any page message ends the payment
                    // screen.
                    finish()
                }

        //Creating dialog box
        builder.show()
    }

    /**
     * tap pay has error
     */
    private fun tapErrorDialog() {
        viewModel.tapErrorDialog.observe(this, Observer {
            // False is ignored. On true, OK leads to the order list through showMyOrders.
            if (it) {
                val builder = AlertDialog.Builder(this)

                //Setting message manually and performing action on button click
                builder.setTitle(R.string.title_activity_payment)
                        .setMessage(getString(R.string.prompt_transaction))
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok) { dialog, _ ->
                            dialog.run {
                                dismiss()
                                showMyOrders()
                            }
                        }

                //Creating dialog box
                builder.show()
            }
        })
    }

    internal fun showMyOrders() {
        // Two activities are launched together: a new HomeActivity task root that clears the
        // current task, with OrderListActivity stacked on top of it.
        startActivities(arrayOf(Intent(this, HomeActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
                Intent(this, OrderListActivity::class.java)))
    }

    /**
     * Handle page error and show message
     */
    override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {
        // The WebView error code is looked up in HttpStatus to give the error title, and
        // description becomes the body text.
        findViewById<ProgressConstraintLayout>(R.id.progressLayout).showError(
                ContextCompat.getDrawable(this, R.drawable.ic_icon),
                HttpStatus.valueOf(errorCode).reasonPhrase,
                description,
                getString(R.string.action_refresh),
                View.OnClickListener {
                }
        )
    }

    override fun onDownloadRequested(url: String?, suggestedFilename: String?, mimeType: String?, contentLength: Long, contentDisposition: String?, userAgent: String?) {
    }

    override fun onExternalPageRequest(url: String?) {
    }

    /**
     * Show progress view
     */
    override fun onPageStarted(url: String?, favicon: Bitmap?) {
        // Pairs with onPageFinished, which switches the layout back to content, so every page load
        // shows the loader in between.
        findViewById<ProgressConstraintLayout>(R.id.progressLayout).showLoading()
    }

    /**
     * Blocks back navigation for credit card payments with a dialog.
     * Otherwise goes back in the web view, or closes the page when there is no history.
     */
    override fun onBackPressed() {
        // RESULT_OK is set before any branch, so the caller receives it however the back press is
        // handled.
        setResult(RESULT_OK)
        // For credit-card payments, back never navigates or closes the screen; it only shows the
        // dialog.
        if (paymentMethodId != Constants.Payment.CREDIT_CARD.id) {
            if (findViewById<AdvancedWebView>(R.id.webView).canGoBack()) {
                findViewById<AdvancedWebView>(R.id.webView).goBack()
                // Setting the flag after goBack means the next showContent emission finishes the
                // activity.
                isBackPressed = true

            } else super.onBackPressed()

        } else doNotCloseDialog()
    }

    companion object {
        /**
         * These are the same strings as the literal extra keys used in the intents above.
         */
        const val ORDER_ID = "orderId"
        const val PRICE = "price"
        const val PAYMENT_TYPE = "paymentType"
    }

}

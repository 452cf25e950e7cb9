/*
 * Shows an order receipt as a list built by ReceiptViewModel and lets the user continue to the
 * home screen or the order list. With the "checkout" extra, the screen starts in its loading
 * state, asks the view model for the outstanding payment and hides both navigation buttons.
 * Otherwise it wires those buttons to navigation. The observers then fill the list, switch the
 * progress layout and set up a button with one of two roles. It either returns RESULT_OK with
 * "IsJcOrderConfirmation" to the caller or shows the unpaid balance and closes. Back press follows
 * the same choice by checking which text the button shows.
 */
package com.briverex.briverex.ui.activities.receipt

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.getCurrency
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.orders.OrderListActivity
import com.briverex.briverex.ui.base.BaseActivity
import com.briverex.briverex.ui.views.widgets.DividerVertical
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import kotlinx.android.synthetic.main.activity_receipt.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class ReceiptActivity : BaseActivity() {

    private val viewModel by viewModel<ReceiptViewModel>()

    /**
     * This field starts false in every new instance, so `getData` runs once for each created
     * activity, including one recreated after a configuration change.
     */
    private var isCharged = false

    var fastItemAdapter = FastItemAdapter<IItem<*, *>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receipt)
        setTitle(R.string.title_activity_receipt)
        showBack(true)

        listReceipt.also {
            it.adapter = fastItemAdapter
            it.layoutManager = LinearLayoutManager(this)
            it.addItemDecoration(DividerVertical(this).withMargin(true))
        }

        // Only the exact extra value "checkout" selects checkout mode. A missing extra gives null
        // and falls to the normal branch.
        if (intent.getStringExtra("checkout") == "checkout") {
            progressLayout.showLoading()
            viewModel.fetchOutstandingJcPay()
            btnHome.gone()
            btnOrders.gone()
        } else {
            btnHome.visible()
            btnOrders.visible()
            btnHome.setOnClickListener {
                showMainScreen()
            }
            btnOrders.setOnClickListener {
                showMyOrders()
            }
        }

        if (!isCharged) {
            viewModel.getData(intent)
            isCharged = true
        }

        showReceipt()
        shouldPlaceOrder()
        showHideLoadingDialog()

        btnDone.setOnClickListener { showMyOrders() }
    }

    /**
     * A null or empty list is ignored and the loading state stays on screen. `add` appends, so
     * each later emission adds rows to the ones already shown.
     */
    private fun showReceipt() = viewModel.showReceipt.observe(this, Observer {
        if (it != null && it.isNotEmpty()) {
            progressLayout.showContent()
            fastItemAdapter.add(it)
        }
    })

    /**
     * The two flags clear the whole task, so HomeActivity becomes the only screen in the back
     * stack.
     */
    private fun showMainScreen() {
        val customIntent = Intent(this, HomeActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(customIntent)
    }

    /**
     * This starts a fresh task with HomeActivity at the bottom and OrderListActivity on top, so
     * pressing back from the orders lands on home.
     */
    private fun showMyOrders() {
        startActivities(
            arrayOf(
                Intent(this, HomeActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
                Intent(this, OrderListActivity::class.java)
            )
        )
    }

    private fun shouldPlaceOrder() = viewModel.shouldPlaceOrder.observe(this, Observer {
        it?.let {
            goToJcWalletBtn.visible()
            // The button has two roles. As order confirmation it reports success to the caller. As
            // the unpaid-balance button it only closes the screen and shows the amount owed.
            if (it.isPlaceOrder) {
                goToJcWalletBtn.text = getString(R.string.order_confirmation)
                goToJcWalletBtn.setOnClickListener {
                    setResult(Activity.RESULT_OK, Intent().putExtra("IsJcOrderConfirmation", true))
                    finish()
                }
            } else {
                goToJcWalletBtn.text = getString(R.string.unpaid_balance)
                // The amount is shown with a leading minus and the currency from the view model's
                // locale data. For example, 12.5 appears as "-12.5  " followed by the currency.
                outstandingAmountTxt.text = "-${it.amount}  ${viewModel.local.getCurrency()}"
                outstandingAmountTxt.visible()
                outstandingPaymentTxt.visible()
                goToJcWalletBtn.setOnClickListener {
                    finish()
                }
            }
        }
    })

    private fun showHideLoadingDialog() = viewModel.showProgress.observe(this, Observer {
        if (it) progressLayout.showLoading() else progressLayout.showContent()
    })

    override fun onBackPressed() {
        // Checks the button's visible text, not stored state, to tell whether the screen is in
        // confirmation mode, so this check must stay in step with the text set in
        // `shouldPlaceOrder`.
        if (goToJcWalletBtn.isVisible && goToJcWalletBtn.text == getString(R.string.order_confirmation)) {
            setResult(Activity.RESULT_OK, Intent().putExtra("IsJcOrderConfirmation", true))
            finish()
        } else {
            // After the default back handling closes this screen, a new task is still opened with
            // home and the order list.
            super.onBackPressed()
            showMyOrders()
        }
    }

    override fun onDestroy() {
        // `onDetach` is called before the base class cleanup.
        viewModel.onDetach()
        super.onDestroy()
    }
}

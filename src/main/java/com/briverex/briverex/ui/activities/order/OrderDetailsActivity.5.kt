package com.briverex.briverex.ui.activities.order

import android.app.AlertDialog
import android.content.Intent
import android.text.Editable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputEditText
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.ui.activities.web.WebActivity
import com.briverex.briverex.ui.base.BasePayments
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import zendesk.chat.ChatEngine
import zendesk.messaging.MessagingActivity

class OrderDetailsActivity : BasePayments(), SwipeRefreshLayout.OnRefreshListener
{


    // region Parts

    private val activity: OrderDetailsActivity = this

    // endregion

    // region Fields

    private var paymentMethodsAdapter = FastItemAdapter<IItem<*, *>>()
    private lateinit var bottomSheetPaymentBehavior: BottomSheetBehavior<View>
    private lateinit var bottomSheetAddItemBehavior: BottomSheetBehavior<View>
    internal lateinit var bottomSheetOrderActionsBehavior: BottomSheetBehavior<View>
    private lateinit var bottomSheetCancelOrderBehavior: BottomSheetBehavior<View>
    // endregion

    // region Helper Methods

    private fun showPaymentPrompt() {
        // The payment spinner is hidden before the prompt because the dialog is not cancelable and
        // the user must answer it first.
        val paymentLoader = findViewById<ProgressBar>(R.id.paymentLoader)
        paymentLoader.gone()

        val builder = AlertDialog.Builder(this)
        //set title for alert dialog
        builder.setTitle(R.string.prompt_cancel_payment_title)
                .setMessage(R.string.prompt_cancel_payment_text)
                .setCancelable(false)
                .setPositiveButton(R.string.yes) { dialog, _ ->
                    hideKeyboard()
                    dialog.dismiss()
                    // Declining to cancel re-expands this same sheet in the negative branch, so
                    // accepting must hide it and drop the dimming overlay, or the screen stays
                    // blocked.
                    bottomSheetPaymentBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                    findViewById<View>(R.id.viewDisableLayout).gone()
                    // The amount is cleared here so a later opening of the payment sheet does not
                    // show the figure from the abandoned attempt.
                    findViewById<TextView>(R.id.text_amount).text = ""

                    val selections = paymentMethodsAdapter.selections
                    if (selections.isNotEmpty()) {
                        // Read the selected position before deselect() clears the selection set;
                        // afterwards there is no index left to pass to notifyItemChanged, so the
                        // row would keep showing as selected.
                        val deselectedPaymentMethodIndex = selections.iterator().next()
                        paymentMethodsAdapter.deselect()
                        paymentMethodsAdapter.notifyItemChanged(deselectedPaymentMethodIndex)
                    }
                }

                .setNegativeButton(R.string.no) { dialog, which ->
                    dialog.dismiss()
                    bottomSheetPaymentBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    findViewById<View>(R.id.viewDisableLayout).visible()
                }

        //create an alert dialog
        val alertDialog = builder.create()
        //set the alert dialog to show
        alertDialog.show()

    }

    private fun setPaymentViewModel() {
        // The order must be copied across before initViewModel runs, since the payment view model
        // works on that order when it starts.
        paymentViewModel.order = viewModel.order
        paymentViewModel.initViewModel(intent)
    }

    // endregion

    // region  ViewModel

    private fun observeLiveChat() {
        viewModel.showLiveChat.observe(this, Observer {
            MessagingActivity.builder()
                    .withEngines(ChatEngine.engine())
                    .show(this, it)
        })
    }

    private fun actionSheetsClicks() {
        findViewById<ImageView>(R.id.imgHelp).setOnClickListener {
            startChatOrOpenOrderActionsSheet()
        }

        findViewById<TextView>(R.id.txtStartChat).setOnClickListener {
            startChat()
        }

        findViewById<TextView>(R.id.txtReScheduleCollection).setOnClickListener(ReScheduleCollectionClickListener(this))

        findViewById<TextView>(R.id.txtReScheduleDelivery).setOnClickListener(ReScheduleDeliveryClickListener(this))


        findViewById<TextView>(R.id.txtCancelOrder).setOnClickListener {

            // Only one sheet is open at a time: the actions sheet closes before the cancel-order
            // sheet expands.
            bottomSheetOrderActionsBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            bottomSheetCancelOrderBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        findViewById<ImageView>(R.id.imgTracking).setOnClickListener {
            startTracking()
        }

        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
    }

    private fun backToOrders() {
        // Only a true value closes the screen; false is ignored, so the same LiveData can be reset
        // without finishing.
        viewModel.showMyOrders.observe(this, Observer {
            if (it)
                this.finish()
        })
    }

    private fun setAddItemSheetBehavior() {
        bottomSheetAddItemBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheetAddItem))
    }

    // The callback is attached here, so only the order actions sheet drives the overlay through
    // setSheetsCallBack; the other sheets handle the overlay themselves.
    private fun settOrderActionsSheetBehavior() {
        bottomSheetOrderActionsBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheetOrderActions))
        setSheetsCallBack(bottomSheetOrderActionsBehavior)
        setUSerNameMessage()
    }

    private fun setUSerNameMessage() {
        findViewById<TextView>(R.id.txtUserNameMessage).text = getString(R.string.text_need_help)
    }

    private fun settCancelOrderSheetBehavior() {
        bottomSheetCancelOrderBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheetCancelOrder))
    }

// endregion

    // region  Helper Methods

    private fun setSheetsCallBack(sheetBehavior: BottomSheetBehavior<View>) {
        sheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Collapsed and hidden both count as closed: the overlay goes away and the
                // keyboard is dismissed together, so no input stays focused behind a hidden sheet.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                    findViewById<View>(R.id.viewDisableLayout).gone()
                    hideKeyboard()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // slideOffset is used directly as alpha, so the overlay fades with the drag: 1.0
                // fully expanded, 0.0 collapsed. Below collapsed the offset turns negative and the
                // alpha setter clamps it.
                findViewById<View>(R.id.viewDisableLayout).visible()
                findViewById<View>(R.id.viewDisableLayout).alpha = slideOffset
            }
        })
    }

    private fun showProgressLoading() {
        paymentViewModel.showProgress.observe(this, Observer {
            if (it)
                findViewById<LinearLayout>(R.id.progressLoading).visible()
            else
                findViewById<LinearLayout>(R.id.progressLoading).gone()

        })

        // The same flag drives both the cancel-order and add-item spinners, because either request
        // goes through this view model's progress state.
        viewModel.showProgress.observe(this, Observer {
            if (it) {
                findViewById<ProgressBar>(R.id.progressBarCancelOrder).visible()
                findViewById<ProgressBar>(R.id.addItemLoader).visible()

            } else {
                findViewById<ProgressBar>(R.id.progressBarCancelOrder).gone()
                findViewById<ProgressBar>(R.id.addItemLoader).gone()

            }
        })


        // After the order is cancelled, close the sheets and reload the order
        viewModel.hideCancelOrderSheet.observe(this, Observer {
            if (it) {
                hideKeyboard()
                bottomSheetCancelOrderBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                bottomSheetOrderActionsBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                // The swipe spinner shows while initViewModel reloads the order, and the
                // full-screen loader is hidden so only one loading indicator is visible.
                findViewById<SwipeRefreshLayout>(R.id.layoutSwipe).isRefreshing = true
                findViewById<LinearLayout>(R.id.progressLoading).gone()
                // Reloading from the launching intent fetches the order again so its cancelled
                // state is shown.
                viewModel.initViewModel(intent)
                // The flag is reset after handling so this block runs once per cancellation rather
                // than again when the observer re-attaches and receives the last value.
                viewModel.hideCancelOrderSheet.value = false
            }
        })

        viewModel.itemAddedSuccessfully.observe(this, Observer {
            if (it) {
                hideKeyboard()
                bottomSheetAddItemBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                findViewById<LinearLayout>(R.id.progressLoading).gone()
                // After an item is added, onRefresh reloads the order so totals and item lists
                // match the server.
                onRefresh()
            }
        })
    }


    private fun showPaymentLoader() {
        paymentViewModel.showPaymentLoader.observe(this, Observer { show ->
            if (show) {
                findViewById<ProgressBar>(R.id.paymentLoader).visible()
            } else {
                findViewById<ProgressBar>(R.id.paymentLoader).gone()
            }
        })
    }

    private fun showLoadingOoredoo() {
        paymentViewModel.showLoadingOoredoo.observe(this, Observer { show ->
            if (show) {
                findViewById<ProgressBar>(R.id.ooredooLoader).visible()
                // bringToFront keeps this spinner above the payment sheet it sits next to in the
                // layout.
                findViewById<ProgressBar>(R.id.ooredooLoader).bringToFront()
            }
        })
    }

    private fun hideLoadingOoredoo() {
        paymentViewModel.hideLoadingOoredoo.observe(this, Observer { hide ->
            if (hide) {
                findViewById<ProgressBar>(R.id.ooredooLoader).gone()
            }
        })
    }

    private fun payByCash() {
        paymentViewModel.payByCash.observe(this, Observer { isCash ->
            if (isCash) {
                findViewById<FrameLayout>(R.id.fl_ooredoo_payment).gone()
                paymentViewModel.makePayment()
            }
        })
    }

    private fun payByRest() {
        paymentViewModel.payByRest.observe(this, Observer { payByRest ->
            if (payByRest) {
                findViewById<FrameLayout>(R.id.fl_ooredoo_payment).gone()
                // The web payment result returns to onActivityResult with request code 1000.
                startActivityForResult(Intent(this, WebActivity::class.java)
                        .putExtra(Order::class.java.simpleName, paymentViewModel.order)
                        .putExtra("paymentMethodId", paymentViewModel.method!!.id), 1000)
            }
        })
    }


    private fun showOoredooPayment() {
        paymentViewModel.showOoredooPayment.observe(this, Observer { show ->
            if (show) {
                findViewById<View>(R.id.viewDisableLayout).visible()
                findViewById<FrameLayout>(R.id.fl_ooredoo_payment).visible()
                val bottomSheetOoredoo = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.fl_ooredoo_payment))
                bottomSheetOoredoo.state = BottomSheetBehavior.STATE_EXPANDED
                // The mobile field is prefilled with the stored user phone each time the sheet
                // opens, replacing anything typed before.
                findViewById<TextInputEditText>(R.id.edtMobileNo).text = Editable.Factory.getInstance().newEditable(paymentViewModel.dataManager.user.phone)
            }
        })
    }

    private fun payByWebView() {
        paymentViewModel.payByWebView.observe(this, Observer {
            if (it) {
                setPaymentForTapReceipt()
            }
        })
    }
}

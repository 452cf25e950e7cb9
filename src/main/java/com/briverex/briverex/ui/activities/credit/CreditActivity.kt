/*
 * Shows the user's wallet: a balance header, a row of credit packages to buy and a list of pending
 * orders. It also drives payment, either for one package or for all outstanding orders. onCreate
 * wires the lists and registers one observer per CreditViewModel LiveData; the view model emits
 * values and each observer turns them into a UI change, a navigation or a finish. Two flags,
 * isJcClicked and isPayPendingOrder, record which kind of payment is under way and choose the
 * branch in the pay button, the WebActivity launchers and the result handling. The chosen payment
 * method comes from a bottom sheet, a payment page runs in WebActivity for a result, and
 * onActivityResult sends the outcome back to the caller or to OutstandingReceiptActivity.
 */
package com.briverex.briverex.ui.activities.credit

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.CheckOutHelperObject
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.NavigationRoute
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.models.CheckoutRedeemClean
import com.briverex.briverex.data.network.models.credits.JcCredit
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.models.order.payments.CreditCardInfo
import com.briverex.briverex.data.network.models.order.payments.TapPaymentTransaction
import com.briverex.briverex.ui.activities.outstandingreceipt.OutstandingReceiptActivity
import com.briverex.briverex.ui.activities.payment.items.ItemPaymentMethod
import com.briverex.briverex.ui.activities.redeem.RedeemCodeActivity
import com.briverex.briverex.ui.activities.transaction.TransactionHistoryActivity
import com.briverex.briverex.ui.activities.web.WebActivity
import com.briverex.briverex.ui.activities.web.WebViewModel
import com.briverex.briverex.ui.adapters.items.app.ItemTextHeaderWallet
import com.briverex.briverex.ui.adapters.items.order.ItemSavedCard
import com.briverex.briverex.ui.adapters.items.subscriptions.ItemBalance
import com.briverex.briverex.ui.adapters.items.subscriptions.ItemCredit
import com.briverex.briverex.ui.base.BaseNavigationDrawer
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_credit.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class CreditActivity : BaseNavigationDrawer() {

    /**
     * Outer adapter of listSubscriptions. headerAdapter is added at index 0, so the balance row
     * and the optional pending orders heading reach the list through it, and the transaction
     * history click hook is attached here.
     */
    private var fastItemAdapter = FastItemAdapter<IItem<*, *>>()
    /**
     * Adapter of the horizontal package list. Its only sub-adapter is subscriptionsAdapter, and
     * taps on a package row go to onPackageCreditClicked.
     */
    private var creditListFastAdapter = FastItemAdapter<IItem<*, *>>()
    /**
     * Adapter of pendingOrdersList. showPendingOrders clears the inner pendingOrdersAdapter before
     * replacing the outer list.
     */
    private var pendingFastAdapter = FastItemAdapter<IItem<*, *>>()
    private var pendingOrdersAdapter = ItemAdapter<IItem<*, *>>()
    private var subscriptionsAdapter = ItemAdapter<IItem<*, *>>()
    private var headerAdapter = ItemAdapter<IItem<*, *>>()
    /**
     * Payment choices shown in the fl_payment bottom sheet. It is selectable, and
     * radioButtonClickEvent keeps at most one item selected, so code elsewhere reads only the
     * first index of selections.
     */
    private var paymentMethodsAdapter = FastItemAdapter<IItem<*, *>>()
    private val viewModel: CreditViewModel by viewModel()
    /**
     * Injected shared object that is reset at the start of every onCreate, including the ones
     * caused by recreate().
     */
    val checkoutRedeemClean: CheckoutRedeemClean by inject()

    /**
     * Ids from the latest non-empty pending orders emission. They are sent with outstanding
     * payments, and showBalance reads them to decide whether to add the pending orders heading.
     */
    private var pendingOrdersIds = arrayListOf<Int>()
    /**
     * Starts from the intent extra "orderId" and is replaced by the first pending order's id. 0
     * means no order, and payByRest, tapRedirection and showReceiptTap branch on that value.
     */
    private var orderId: Int = 0
    /**
     * Last amount received from getOutStandingAmount; it stays 0f until the first non-null
     * emission.
     */
    private var outStandingAmount: Float = 0f
    /**
     * Set to true when the pay button starts a pending orders payment. It routes WebActivity
     * launches to PENDING_PAYMENT instead of REFRESH.
     */
    private var isPayPendingOrder: Boolean = false
    /**
     * Assigned only when a package row is tapped. The JC payment paths read it, so they need that
     * tap first; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var creditSelected: JcCredit
    /**
     * True after a package tap. The pay button then calls pay() instead of payPendingOrders(). The
     * cancel prompt and resetPayment set it back to false.
     */
    private var isJcClicked: Boolean = false
    /**
     * The intent "trigger" extra. The value "checkout" changes the redeem request code, the
     * REFRESH result handling and whether showNewJcReceipt finishes.
     */
    var trigger: String = ""

    companion object {
        /**
         * Intent extra keys used when results and receipts are passed on.
         */
        const val PRICE = "price"
        const val PAYMENT_TYPE = "paymentType"
        const val IS_JC_ORDER_CONFIRMATION = "IsJcOrderConfirmation"
        //request codes
        const val REFRESH = 2000
        const val LOGIN = 3000
        const val PENDING_PAYMENT = 5000
        const val REDEEM_PENDING_PAYMENT = 6000
        const val REFRESH_FOR_REDEEM = 7000
        /**
         * Extra key under which outStandingAmount is passed to WebActivity.
         */
        const val OUTSTANDING_AMOUNT = "outstandingAmount"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit)
        // Runs before anything else reads the shared redeem state, so every recreate() starts it
        // over.
        checkoutRedeemClean.reset()
        setPaymentScreenType(Constants.PaymentScreen.CREDIT.type)
        selectedMenuItem = 2

        // Missing extras leave orderId at 0 and trigger at "".
        intent.extras?.let { bundle ->
            orderId = bundle.getInt("orderId", 0)
            trigger = bundle.getString("trigger", "")
        }
        // Logged-in users get the balance and pending order lists; guests get those views hidden.
        // The package list further down is wired in both cases.
        if (viewModel.dataManager.user.isLogged()) {
            if (topOfWalletTxt != null) {
                topOfWalletTxt.visible()
            }
            promoCodeTxt.visible()
            redeemCodeTxt.visible()
            listSubscriptions.visible()
            pendingOrdersList.visible()

            // Index 0 puts the header rows before any other content of fastItemAdapter.
            fastItemAdapter.addAdapter(0, headerAdapter)
            fastItemAdapter.withEventHooks(arrayListOf(onTransactionsHistoryClicked))
            pendingFastAdapter.addAdapter(0, pendingOrdersAdapter)

            listSubscriptions.layoutManager = LinearLayoutManager(this)
            listSubscriptions.adapter = fastItemAdapter
            pendingOrdersList.layoutManager = LinearLayoutManager(this)
            pendingOrdersList.adapter = pendingFastAdapter

        } else {
            homeGoToPaymentBtn.gone()
            topOfWalletTxt.gone()
            promoCodeTxt.gone()
            redeemCodeTxt.gone()
            listSubscriptions.gone()
            pendingOrdersList.gone()
        }
        creditListFastAdapter.addAdapter(0, subscriptionsAdapter)
        creditListFastAdapter.withEventHooks(arrayListOf(onPackageCreditClicked))
        // The pay button stays disabled until radioButtonClickEvent sees a payment method or saved
        // card.
        disablePayButton()
        jcPackagesList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        jcPackagesList.adapter = creditListFastAdapter

        // withSelectable(true) is needed for the select and deselect calls used by the radio hook
        // and the reset paths.
        paymentMethodsAdapter.withEventHook(radioButtonClickEvent)
        paymentMethodsAdapter.withSelectable(true)
        lisPaymentMethods.adapter = paymentMethodsAdapter
        lisPaymentMethods.layoutManager = LinearLayoutManager(this)

        // The view model is initialised from the intent before the observers are attached.
        // LiveData still delivers the latest stored value to each observer once the activity
        // becomes active.
        viewModel.initViewModel(intent)
        initView()

        // Tapping the dim overlay behind an open sheet asks whether to cancel the payment instead
        // of just closing it.
        viewDisableLayout.setOnClickListener { showPaymentPrompt() }
        // isJcClicked decides which payment runs: the selected package or all pending orders. The
        // second case also marks isPayPendingOrder for the later launch.
        btnPay.setOnClickListener {
            if (isJcClicked)
                viewModel.pay()
            else {
                isPayPendingOrder = true
                viewModel.payPendingOrders()
            }
        }

        // Each call below observes one view model LiveData. showBalance reads pendingOrdersIds,
        // which getOrdersIds fills, so the heading depends on which emission arrives first.
        showNoCredits()

        showProgressLoading()

        showPaymentMessage()

        showBalance()

        showCredits()

        showEmptyPendingOrders()

        showPendingOrders()

        getOrdersIds()

        getOutStandingAmount()

        hideWalletItems()

        refreshJcData()

        showNewJcReceipt()

        reloadWallet()

        showCheckoutPage()

        buyJc()

        showUserNotLogged()

        showItems()

        showSelectPayment()

        payByRest()

        payByCash()

        showOoredooPayment()

        showReceiptTap()

        tapRedirection()

        showCheckoutForm()

        hideScreen()

        tapErrorDialog()

        payByWebView()

        clearCheckoutForm()

        showPaymentLoader()

        disablePaymentButtons()

        updatePaymentSelection()

        resetPayment()

        resetPaymentMethods()
    }

    private fun showNoCredits() {
        // Shows the coming-soon empty state only for true; false leaves the layout as it is.
        viewModel.showNoCredits.observe(this@CreditActivity, Observer { isShowComingSoon ->
            if (isShowComingSoon)
                progressLayout!!.showEmpty(
                    ContextCompat.getDrawable(this@CreditActivity, R.drawable.jc_credit),
                    getString(R.string.text_title_credit_coming_soon),
                    getString(R.string.text_message_credit_coming_soon)
                )
        })
    }

    private fun showProgressLoading() {
        // Toggles between the loading and content states of progressLayout.
        viewModel.showProgress.observe(this@CreditActivity, Observer { isLoading ->
            if (isLoading) {
                progressLayout!!.showLoading()
            } else {
                progressLayout!!.showContent()
            }
        })
    }

    private fun showPaymentMessage() {
        // A non-empty message replaces the content with an empty state that shows the message;
        // null or "" is ignored.
        viewModel.showPaymentMessage.observe(this@CreditActivity, Observer { paymentMessage ->
            if (!paymentMessage.isNullOrEmpty())
                progressLayout!!.showEmpty(
                    ContextCompat.getDrawable(this@CreditActivity, R.drawable.ic_icon),
                    paymentMessage,
                    null
                )
        })
    }

    private fun showBalance() {
        // The header is rebuilt on every non-null balance. For example, with pendingOrdersIds
        // holding two ids, the header holds the balance and the pending orders heading; with none,
        // only the balance.
        viewModel.showBalance.observe(this@CreditActivity, Observer { balance ->
            if (balance != null) {
                headerAdapter.clear()
                headerAdapter.add(balance)
                if (pendingOrdersIds.size > 0) {
                    headerAdapter.add(ItemTextHeaderWallet().withText(R.string.pending_orders))
                }
                progressLayout!!.showContent()
            }

        })
    }

    private fun showCredits() {
        // Null or empty package lists are ignored, so the previous packages stay on screen.
        viewModel.showCredits.observe(this@CreditActivity, Observer { credits ->
            if (!credits.isNullOrEmpty()) {
                progressLayout!!.showContent()
                subscriptionsAdapter.setNewList(credits)
            }
        })
    }

    private fun showPendingOrders() {
        // A non-empty list also shows homeGoToPaymentBtn. showEmptyPendingOrders hides it again.
        viewModel.showPendingOrders.observe(this@CreditActivity, Observer { pendingOrders ->
            if (!pendingOrders.isNullOrEmpty()) {
                progressLayout!!.showContent()
                homeGoToPaymentBtn.visible()
                pendingOrdersAdapter.clear()
                pendingFastAdapter.setNewList(pendingOrders)
            }
        })
    }

    private fun getOrdersIds() {
        viewModel.getOrdersIds.observe(
            this@CreditActivity,
            Observer<ArrayList<Order>> {
                // A null or empty emission leaves orderId and pendingOrdersIds unchanged.
                if (!it.isNullOrEmpty()) {
                    // The first order's id becomes orderId. pendingOrdersIds is replaced with the
                    // ids of each emission.
                    orderId = it[0].id
                    pendingOrdersIds.clear()
                    for (order in it)
                        pendingOrdersIds.add(order.id)
                }
            })
    }

    private fun getOutStandingAmount() {
        viewModel.getOutStandingAmount.observe(this@CreditActivity, Observer { amount ->
            if (amount != null) {
                // The amount is kept both as a Float here and as a string on the view model; for
                // example, 12.5f is stored as "12.5".
                this@CreditActivity.outStandingAmount = amount
                viewModel.outStandingAmount = amount.toString()
                progressLayout!!.showContent()
            }
        })
    }

    private fun hideWalletItems() {
        // Only true has an effect; false does not bring topOfWalletTxt back.
        viewModel.hideWalletItems.observe(this@CreditActivity, Observer { visibility ->
            if (visibility) {
                topOfWalletTxt.gone()
                progressLayout!!.showContent()
            }
        })
    }

    private fun refreshJcData() {
        // recreate() runs onCreate again, which resets checkoutRedeemClean and registers the
        // observers again.
        viewModel.refreshJcData.observe(this@CreditActivity, Observer<Boolean> { refreshJc ->
            if (refreshJc)
                recreate()
        })
    }

    private fun showNewJcReceipt() {
        // Acts only for a package payment started from checkout. Then the activity finishes with
        // OK and the transaction from the last REFRESH result; otherwise the emission has no
        // effect.
        viewModel.showNewJcReceipt.observe(this@CreditActivity, Observer { trigger ->
            if (trigger && this@CreditActivity.isJcClicked) {
                if (this@CreditActivity.trigger == "checkout") {
                    val intent = Intent()
                    // dataBundle is an empty Intent until a REFRESH result arrives, so before that
                    // this extra and the transaction below are null.
                    intent.putExtra("trigger", dataBundle.getStringExtra("trigger"))
                    intent.putExtra("checkout", "checkout")
                    intent.putExtra(IS_JC_ORDER_CONFIRMATION, true)

                    intent.putExtra(
                        TapPaymentTransaction::class.java.simpleName,
                        if (dataBundle.getSerializableExtra(TapPaymentTransaction::class.java.simpleName) != null)
                            dataBundle.getSerializableExtra(TapPaymentTransaction::class.java.simpleName) as TapPaymentTransaction
                        else null
                    )
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        })
    }

    private fun reloadWallet() {
        viewModel.reloadWallet.observe(this@CreditActivity, Observer<Boolean> { reloadWallet ->
            if (reloadWallet) {
                recreate()
            }
        })
    }

    private fun showCheckoutPage() {
        // Returns to the caller with IS_REDEEM set instead of staying on the wallet.
        viewModel.showCheckoutPage.observe(this@CreditActivity, Observer<Boolean> {
            if (it) {
                setResult(Activity.RESULT_OK, Intent().also { data ->
                    data.putExtra("IS_REDEEM", true)
                })
                finish()
            }
        })
    }

    /**
     * Opens the payment screen for all pending orders, sending the ids as an IntArray and the
     * stored outstanding amount.
     */
    fun actionPay(view: View) {
        NavigationRoute.go(
            NavigationRoute
                .openPaymentActivity()
                .putExtra("type", "outstanding")
                .putExtra("order_ids", this@CreditActivity.pendingOrdersIds.toIntArray())
                .putExtra("amount", this@CreditActivity.outStandingAmount)
                .putExtra("hideJc", true)
        )
    }

    private fun buyJc() {
        // A non-null value opens the payment method sheet and shows the amount as text.
        viewModel.buyJc.observe(this@CreditActivity, Observer<CreditViewModel.BuyJcParams> { params ->
            if (params != null) {
                showPaymentMethods()
                text_amount.text = params.jcAmount
            }
        })
    }

    private fun showUserNotLogged() {
        viewModel.showUserNotLogged.observe(this@CreditActivity, Observer { isUserNotLogged ->
            if (isUserNotLogged && viewModel.dataManager.user.isLogged().not()) {
                showLoginFlow("JC Credit", LOGIN)
            }
            // Each emission is followed by posting false, so a held true value is replaced rather
            // than delivered again later.
            viewModel.showUserNotLogged.postValue(false)
        })
    }

    /**
     * The overlay is shown before the sheet is expanded. From then on, collapsing the sheet or
     * tapping the overlay goes through showPaymentPrompt.
     */
    private fun showPaymentMethods() {
        viewDisableLayout.visible()
        fl_payment.visible()
        val bottomSheet = fl_payment
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun showItems() {
        // The method list is replaced as a whole; null or empty lists keep the current items.
        viewModel.showItems.observe(this@CreditActivity, Observer { list ->
            if (!list.isNullOrEmpty()) {
                progressLayout.showContent()
                paymentMethodsAdapter.clear()
                paymentMethodsAdapter.add(list)
            }
        })
    }

    /**
     * Binds the click only to the package row of ItemCredit view holders. Any other holder returns
     * null, so no click is attached.
     */
    private val onPackageCreditClicked = object : ClickEventHook<IItem<*, *>>() {
        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            if (viewHolder is ItemCredit.CreditViewHolder) {
                return viewHolder.itemView.findViewById<ConstraintLayout>(R.id.jcWalletPackageRow)
            }
            return null
        }

        // Marks a package payment, stores the chosen credit, opens the payment screen with type
        // "jc-credit", and copies the base amount as a string to the view model.
        override fun onClick(view: View, position: Int, fastAdapter: FastAdapter<IItem<*, *>>, item: IItem<*, *>) {
            val item = item as ItemCredit
            isJcClicked = true
            isPayPendingOrder = false
            creditSelected = item.jcCredit
            NavigationRoute.go(
                NavigationRoute.openPaymentActivity().putExtra("type", "jc-credit")
                    .putExtra("jc_credit_id", creditSelected.id).putExtra("amount", creditSelected.baseAmount)
            )
            viewModel.baseAmount = creditSelected.baseAmount.toString()
            viewModel.isPayPendingOrder = false
        }
    }

    /**
     * Binds only to the all-transactions button of the balance row and opens
     * TransactionHistoryActivity.
     */
    private val onTransactionsHistoryClicked = object : ClickEventHook<IItem<*, *>>() {
        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            if (viewHolder is ItemBalance.BalanceViewHolder) {
                return viewHolder.itemView.findViewById<TextView>(R.id.allTransactionBtn)
            }
            return null
        }

        override fun onClick(view: View, position: Int, fastAdapter: FastAdapter<IItem<*, *>>, item: IItem<*, *>) {
            startActivity(Intent(this@CreditActivity, TransactionHistoryActivity::class.java))
        }
    }

    /**
     * Holds the data of the last REFRESH result so showNewJcReceipt can forward its trigger and
     * transaction later.
     */
    private var dataBundle = Intent()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results return here, so flags, loaders and sheets keep their current
        // state.
        if (resultCode != Activity.RESULT_OK)
            return
        when (requestCode) {
            // Redeeming from checkout refetches the remaining balance and the orders.
            REDEEM_PENDING_PAYMENT -> {
                viewModel.fetchRemainingOutstandingBalanceRedeem()
                viewModel.getOrders()
            }

            // Redeeming outside checkout restarts paging at page 1 before refetching.
            REFRESH_FOR_REDEEM -> {
                viewModel.page = 1
                viewModel.fetchOutstandingJcPay(true)
            }

            // Show receipt screen. dialog / transaction receipt screen etc
            REFRESH -> {
                // A null result keeps the previous dataBundle.
                if (data != null)
                    dataBundle = data
                // A package payment started from checkout waits for the balance refresh and lets
                // showNewJcReceipt return the result. Every other case refetches, then returns the
                // result and opens the receipt.
                if (isJcClicked && trigger == "checkout")
                    viewModel.fetchRemainingOutstandingBalance()
                else {
                    viewModel.fetchOutstandingJcPay(false)
                    // Without result data there is no receipt or finish here; only the refetch and
                    // the loader reset below run.
                    data?.let { bundle ->
                        val intent = Intent()
                        intent.putExtra("trigger", bundle.getStringExtra("trigger"))
                        intent.putExtra("checkout", "checkout")
                        intent.putExtra(PRICE, bundle.getStringExtra(PRICE))
                        intent.putExtra(PAYMENT_TYPE, bundle.getStringExtra(PAYMENT_TYPE))
                        intent.putExtra(
                            TapPaymentTransaction::class.java.simpleName,
                            if (bundle.getSerializableExtra(TapPaymentTransaction::class.java.simpleName) != null)
                                bundle.getSerializableExtra(TapPaymentTransaction::class.java.simpleName) as TapPaymentTransaction
                            else null
                        )

                        setResult(Activity.RESULT_OK, intent)
                        // The receipt screen gets the same extras as the returned result.
                        val intent2 = Intent(this@CreditActivity, OutstandingReceiptActivity::class.java)
                        intent2.putExtras(intent)
                        startActivity(intent2)
                        finish()
                    }
                }
                // Runs on both branches, so loaders and the checkout form are hidden even when the
                // activity is finishing.
                paymentLoader.gone()
                progressLayout!!.showContent()
                checkout_card_form.gone()
            }

            // Reload the screen after login
            LOGIN -> recreate()

            // Return the payment result or show the outstanding receipt
            PENDING_PAYMENT -> {
                // A result without extras does nothing, and the activity stays open.
                if (data != null && data.extras != null) {
                    val intent = Intent()
                    intent.putExtra("trigger", data.getStringExtra("trigger"))
                    intent.putExtra(PRICE, data.getStringExtra(PRICE))
                    intent.putExtra(PAYMENT_TYPE, data.getStringExtra(PAYMENT_TYPE))
                    intent.putExtra(
                        TapPaymentTransaction::class.java.simpleName,
                        if (data.getSerializableExtra(TapPaymentTransaction::class.java.simpleName) != null)
                            data.getSerializableExtra(TapPaymentTransaction::class.java.simpleName) as TapPaymentTransaction
                        else null
                    )

                    setResult(Activity.RESULT_OK, intent)
                    // Checkout can be signalled by the returned trigger or by the shared
                    // CheckOutHelperObject flag. In both cases the activity only finishes with the
                    // result; otherwise the receipt opens first.
                    if (data.getStringExtra("trigger") == "checkout"
                        || CheckOutHelperObject.IS_CHECK_OUT == "checkout"
                    ) {
                        finish()
                    } else {
                        setResult(Activity.RESULT_OK, intent)
                        val intent2 = Intent(this@CreditActivity, OutstandingReceiptActivity::class.java)
                        intent2.putExtras(intent)
                        startActivity(intent2)
                        finish()
                    }
                }
            }
        }
    }

    private fun initView() {
        // The overlay starts hidden even though it has a click listener; showPaymentMethods and
        // showOoredooPayment make it visible.
        viewDisableLayout.gone()
        val bottomSheet = fl_payment
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // Collapsing or half-expanding the sheet counts as an attempt to leave the
                    // payment and brings up the cancel prompt. The other states are ignored.
                    BottomSheetBehavior.STATE_COLLAPSED -> showPaymentPrompt()
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> showPaymentPrompt()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The overlay's alpha follows the sheet position, so it fades in as the sheet
                // opens and fades out as it closes.
                viewDisableLayout.alpha = slideOffset
            }
        })
    }

    /**
     * The dialog cannot be cancelled, so the user has to answer it. Yes clears the whole payment
     * state; No opens the sheet again.
     */
    private fun showPaymentPrompt() {
        paymentLoader.gone()
        val behavior = BottomSheetBehavior.from(fl_payment)
        val builder = AlertDialog.Builder(this)
        builder
            .setTitle(R.string.prompt_cancel_payment_title)
            .setMessage(R.string.prompt_cancel_payment_text)
            .setCancelable(false)
            .setPositiveButton(R.string.yes) { di, _ ->
                hideKeyboard()
                di.dismiss()
                fl_payment.gone()
                viewDisableLayout.gone()
                disablePayButton()
                text_amount.text = ""
                isPayPendingOrder = false
                isJcClicked = false
                viewModel.isPayPendingOrder = false
                val selections: Set<Int> = paymentMethodsAdapter.selections
                if (selections.isNotEmpty()) {
                    // Only the first selected index is cleared. The single-choice hook makes it
                    // the only one.
                    val position = selections.iterator().next()
                    paymentMethodsAdapter.deselect()
                    paymentMethodsAdapter.notifyItemChanged(position)
                }

            }
            .setNegativeButton(R.string.no) { di, _ ->
                di.dismiss()
                // Brings the sheet back and shows the overlay again after the dialog closed it.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                viewDisableLayout.visible()
            }
        builder.show()
    }

    /**
     * Enabling turns the button green and disabling turns it light teal. disablePaymentButtons
     * changes only the enabled flag when it enables the button.
     */
    fun enablePayButton() {
        btnPay.isEnabled = true
        btnPay.backgroundTintList = ContextCompat.getColorStateList(this, R.color.colorGreen)
    }

    private fun disablePayButton() {
        btnPay.isEnabled = false
        btnPay.backgroundTintList = ContextCompat.getColorStateList(this, R.color.colorLightTeal)
    }

    /**
     * Looks up the radio view on every view holder type. Holders without R.id.radioPayment return
     * null and get no click.
     */
    private val radioButtonClickEvent = object : ClickEventHook<IItem<*, *>>() {
        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return viewHolder.itemView.findViewById<RadioButton>(R.id.radioPayment)
        }

        override fun onClick(view: View, position: Int, fastAdapter: FastAdapter<IItem<*, *>>, item: IItem<*, *>) {
            // Keeps a single choice. For example, with position 1 selected and a tap on 3, all
            // items are deselected, row 1 is redrawn and 3 is selected. Tapping an item that is
            // already selected changes nothing.
            if (!item.isSelected) {
                val selections: Set<Int> = fastAdapter.selections
                if (selections.isNotEmpty()) {
                    val selectedPosition = selections.iterator().next()
                    fastAdapter.deselect()
                    fastAdapter.notifyItemChanged(selectedPosition)
                }
                fastAdapter.select(position)
            }
            // Only these two item types send a choice to the view model and enable the pay button.
            // A saved card goes through setSavedCard instead of setPaymentMethod.
            if (item is ItemPaymentMethod) {
                viewModel.setPaymentMethod(item.method)
                enablePayButton()
            }
            if (item is ItemSavedCard) {
                viewModel.setSavedCard(item.cardInfo)
                enablePayButton()
            }
        }

    }

    private fun showSelectPayment() {
        // The sheet that is closed depends on the flow: the method sheet for a package payment,
        // the mobile number sheet for pending orders. Both show the same toast.
        viewModel.showSelectPayment.observe(this@CreditActivity, Observer<Boolean> { visibility ->
            if (visibility) {
                if (this@CreditActivity.isJcClicked) {
                    fl_payment.gone()
                    showToast(R.string.text_message_select_payment_method)
                } else {
                    fl_ooredoo_payment.gone()
                    showToast(R.string.text_message_select_payment_method)
                }

            }
        })
    }

    private fun payByWebView() {
        // Only true starts the request for a payment URL.
        viewModel.payByWebView.observe(this@CreditActivity, Observer<Boolean> { it_web ->
            if (it_web) {
                setPaymentForReceipt()
            }
        })
    }

    /**
     * Shows the loader, disables paying, clears the selection and requests a payment URL.
     * tapRedirection receives the URL.
     */
    private fun setPaymentForReceipt() {
        paymentLoader.visible()
        hideKeyboard()
        disablePayButton()
        val selections: Set<Int> = this@CreditActivity.paymentMethodsAdapter.selections
        if (selections.isNotEmpty()) {
            val position = selections.iterator().next()
            paymentMethodsAdapter.deselect()
            paymentMethodsAdapter.notifyItemChanged(position)
        }
        // With no method chosen on the view model, the request falls back to the checkout credit
        // card method id.
        val method = when (viewModel.method != null) {
            true -> viewModel.method!!.id
            false -> Constants.Payment.CHECKOUT_CREDIT_CARD.id
        }

        // A package request sends "jc-credit", the package's base amount, its id and no order ids.
        // The outstanding request sends "outstanding", outStandingAmount, credit id 0 and
        // pendingOrdersIds.
        if (isJcClicked) {
            viewModel.getPaymentURL(
                CreditViewModel.PaymentUrlRequestJC(
                    method,
                    "jc-credit",
                    creditSelected.baseAmount,
                    isSaveCard(),
                    0,
                    creditSelected.id,
                    getToken(),
                    "",
                    "",
                    "",
                    ArrayList()
                )
            )
        } else {
            viewModel.getPaymentURL(
                CreditViewModel.PaymentUrlRequestJC(
                    method,
                    "outstanding",
                    outStandingAmount,
                    isSaveCard(),
                    0,
                    0,
                    getToken(),
                    "",
                    "",
                    "",
                    pendingOrdersIds
                )
            )
        }
    }

    private fun payByRest() {
        // Opens WebActivity for the payment. Package flows return through REFRESH, pending orders
        // through PENDING_PAYMENT.
        viewModel.payByRest.observe(this@CreditActivity, Observer<Boolean> {
            if (it) {
                paymentLoader.visible()
                viewDisableLayout.gone()
                disablePayButton()
                if (!isPayPendingOrder) {
                    // With no known order, the launch uses trigger "JC Credit"; with an order id,
                    // it uses "Payment" and also passes orderId.
                    if (orderId == 0) {
                        startActivityForResult(
                            Intent(
                                this@CreditActivity, WebActivity::class.java
                            ).putExtra("trigger", "JC Credit")
                                .putExtra("checkout", trigger)
                                .putExtra(OUTSTANDING_AMOUNT, outStandingAmount)
                                .putExtra(JcCredit::class.java.simpleName, creditSelected)
                                .putExtra("paymentMethodId", 2),
                            REFRESH,
                        )
                    } else {
                        startActivityForResult(
                            Intent(
                                this@CreditActivity, WebActivity::class.java
                            ).putExtra("trigger", "Payment")
                                .putExtra("checkout", trigger)
                                .putExtra(JcCredit::class.java.simpleName, creditSelected)
                                .putExtra("paymentMethodId", 2)
                                .putExtra(OUTSTANDING_AMOUNT, outStandingAmount)
                                .putExtra("orderId", orderId),
                            REFRESH,
                        )
                    }
                } else {
                    // The pending orders launch reads viewModel.method without a null fallback, so
                    // a method has to be set on the view model by then.
                    startActivityForResult(
                        Intent(
                            this@CreditActivity, WebActivity::class.java
                        ).putExtra("trigger", trigger)
                            .putExtra(OUTSTANDING_AMOUNT, outStandingAmount)
                            .putExtra("paymentMethodId", viewModel.method!!.id), PENDING_PAYMENT
                    )
                }
            }
        })
    }

    private fun payByCash() {
        // Closes the mobile number sheet before asking the view model to make the payment.
        viewModel.payByCash.observe(this@CreditActivity, Observer<Boolean> { it_cash ->
            if (it_cash) {
                fl_ooredoo_payment.gone()
                viewModel.makePayment()
            }
        })
    }

    private fun showOoredooPayment() {
        viewModel.showOoredooPayment.observe(this@CreditActivity, Observer<Boolean> { visibility ->
            if (visibility) {
                viewDisableLayout.visible()
                fl_ooredoo_payment.visible()
                val behavior = BottomSheetBehavior.from(fl_ooredoo_payment)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                // The number field is filled with the logged-in user's phone.
                viewModel.dataManager.user.phone.let {
                    edtMobileNo.text = Editable.Factory.getInstance().newEditable(it)
                }
            }
        })
    }

    private fun showReceiptTap() {
        // Opens the receipt with the price, type "jc-credit", the trigger and the transaction,
        // plus orderId when one is known, and then finishes. A null value or null data is ignored.
        viewModel.showReceiptTap.observe(this@CreditActivity, Observer<WebViewModel.ShowReceiptTapParams> {
            if (it?.data != null) {
                if (orderId == 0) {
                    setResult(RESULT_OK)
                    startActivity(
                        Intent(
                            this@CreditActivity, OutstandingReceiptActivity::class.java
                        ).putExtra(PRICE, it.price).putExtra(PAYMENT_TYPE, "jc-credit").putExtra("checkout", trigger)
                            .putExtra(TapPaymentTransaction::class.java.simpleName, it.data as Serializable)
                    )
                } else {
                    setResult(RESULT_OK)
                    startActivity(
                        Intent(
                            this@CreditActivity, OutstandingReceiptActivity::class.java
                        ).putExtra(PRICE, it.price).putExtra(PAYMENT_TYPE, "jc-credit").putExtra("checkout", trigger)
                            .putExtra("orderId", orderId)
                            .putExtra(TapPaymentTransaction::class.java.simpleName, it.data as Serializable)
                    )
                }
                finish()
            }
        })
    }

    private fun tapRedirection() {
        // A non-empty URL is passed as "tapUrl" to WebActivity, together with the card info and
        // the chosen method, which falls back in the same way as in setPaymentForReceipt.
        viewModel.tapRedirection.observe(this@CreditActivity, Observer<String> {
            if (!it.isNullOrEmpty()) {
                val method = when (viewModel.method != null) {
                    true -> viewModel.method!!.id
                    false -> Constants.Payment.CHECKOUT_CREDIT_CARD.id
                }
                // The same three-way split as payByRest. A package payment with no order uses "JC
                // Credit", one with an order uses "Payment", and pending orders use the stored
                // trigger and PENDING_PAYMENT.
                if (!isPayPendingOrder) {
                    if (orderId == 0) {
                        startActivityForResult(
                            Intent(
                                this@CreditActivity, WebActivity::class.java
                            ).putExtra("trigger", "JC Credit")
                                .putExtra(JcCredit::class.java.simpleName, creditSelected)
                                .putExtra(CreditCardInfo::class.java.simpleName, viewModel.creditCardInfo)
                                .putExtra("checkout", trigger)
                                .putExtra(OUTSTANDING_AMOUNT, outStandingAmount).putExtra("paymentMethodId", method)
                                .putExtra("tapUrl", it), REFRESH
                        )
                    } else {
                        startActivityForResult(
                            Intent(
                                this@CreditActivity, WebActivity::class.java
                            ).putExtra("trigger", "Payment")
                                .putExtra("checkout", trigger)
                                .putExtra(JcCredit::class.java.simpleName, creditSelected)
                                .putExtra(CreditCardInfo::class.java.simpleName, viewModel.creditCardInfo)
                                .putExtra("paymentMethodId", method).putExtra("tapUrl", it)
                                .putExtra(OUTSTANDING_AMOUNT, outStandingAmount).putExtra("orderId", orderId),
                            REFRESH
                        )
                    }
                } else {
                    startActivityForResult(
                        Intent(
                            this@CreditActivity, WebActivity::class.java
                        ).putExtra(CreditCardInfo::class.java.simpleName, viewModel.creditCardInfo)
                            .putExtra("trigger", trigger).putExtra("checkout", trigger)
                            .putExtra("paymentMethodId", method).putExtra(OUTSTANDING_AMOUNT, outStandingAmount)
                            .putExtra("tapUrl", it), PENDING_PAYMENT
                    )
                }
            }
        })
    }

    private fun showCheckoutForm() {
        // Switches into the card form mode: marks checkout payment for onBackPressed, hides the
        // loader, sheet and overlay, and builds the form from the view model's checkout config.
        viewModel.showCheckoutForm.observe(this@CreditActivity, Observer<Boolean> { visibility ->
            if (visibility) {
                setCheckoutPayment(true)
                paymentLoader.gone()
                fl_payment.gone()
                viewDisableLayout.gone()
                disablePayButton()
                this@CreditActivity.initCheckoutPaymentForm(
                    this@CreditActivity.checkout_card_form,
                    getCreditViewModel().checkoutConfig
                )
            }
        })
    }

    private fun clearCheckoutForm() {
        // Only true dismisses the form.
        viewModel.clearCheckoutForm.observe(this@CreditActivity, Observer<Boolean> { visibility ->
            if (visibility) {
                dismissCheckoutForm()
            }
        })
    }

    private fun tapErrorDialog() {
        // Stops all loading indicators and shows an error dialog that cannot be cancelled; OK
        // enables the pay button again so the user can retry.
        viewModel.tapErrorDialog.observe(this@CreditActivity, Observer<Boolean> { showTapError ->
            if (showTapError) {
                progressLayout!!.showContent()
                paymentLoader.gone()
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.header_payment).setMessage(getString(R.string.prompt_transaction))
                    .setCancelable(false).setPositiveButton(android.R.string.ok) { di, _ ->
                        di.dismiss()
                        enablePayButton()
                    }
                builder.show()
            }
        })
    }

    private fun showEmptyPendingOrders() {
        // Hides the button that opens the pending orders payment when there is nothing to pay.
        viewModel.showEmptyPendingOrders.observe(this@CreditActivity, Observer { showEmptyPendingOrders ->
            if (showEmptyPendingOrders) {
                homeGoToPaymentBtn.gone()
                progressLayout!!.showContent()
            }
        })
    }

    private fun hideScreen() {
        // Goes through onBackPressed, so an open drawer or an active card form is handled before
        // the activity closes.
        viewModel.hideScreen.observe(this@CreditActivity, Observer { hideScreen ->
            if (hideScreen) {
                onBackPressed()
            }
        })
    }

    /**
     * Back first closes an open drawer. During card form payment it shows a prompt; otherwise it
     * clears that mode and leaves the screen.
     */
    override fun onBackPressed() {
        drawer?.let {
            if (it.isDrawerOpen(Gravity.START)) {
                it.closeDrawer(Gravity.START)
                return
            }
        }
        if (isCheckoutPayment()) {
            showPromptPayment()
        } else {
            setCheckoutPayment(false)
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The view model is detached before the superclass tears the activity down.
        viewModel.onDetach()
        super.onDestroy()
    }

    /**
     * Every return to the foreground closes the method sheet, disables paying and clears the
     * selection, so after coming back from another screen the user must choose a method again.
     */
    override fun onResume() {
        super.onResume()
        this@CreditActivity.title = getString(R.string.jc_wallet)
        this@CreditActivity.paymentLoader.gone()
        this@CreditActivity.fl_payment.gone()
        this@CreditActivity.viewDisableLayout.gone()
        this@CreditActivity.disablePayButton()
        val selections: MutableSet<Int> = this@CreditActivity.paymentMethodsAdapter.selections
        if (selections.isNotEmpty()) {
            val position = selections.iterator().next()
            paymentMethodsAdapter.deselect()
            paymentMethodsAdapter.notifyItemChanged(position)
        }
    }


    fun goToRedeem(view: View) {
        // For example, trigger "checkout" uses REDEEM_PENDING_PAYMENT (6000) and any other value
        // uses REFRESH_FOR_REDEEM (7000); onActivityResult refetches differently for each.
        val requestCode = when (trigger == "checkout") {
            true -> REDEEM_PENDING_PAYMENT
            false -> REFRESH_FOR_REDEEM
        }
        startActivityForResult(
            Intent(this, RedeemCodeActivity::class.java),
            requestCode
        )
    }

    private fun showPaymentLoader() {
        viewModel.showPaymentLoader.observe(this@CreditActivity, Observer { showLoader ->
            if (showLoader) paymentLoader.visible() else paymentLoader.gone()
        })
    }

    private fun disablePaymentButtons() {
        // Disabling also sets the light teal tint; enabling changes only isEnabled and leaves the
        // tint as it was.
        viewModel.disablePaymentButtons.observe(this@CreditActivity, Observer { disableButtons ->
            if (disableButtons) {
                btnPay.isEnabled = false
                btnPay.backgroundTintList = ContextCompat.getColorStateList(this, R.color.colorLightTeal)
            } else {
                btnPay.isEnabled = true
            }
        })
    }

    private fun updatePaymentSelection() {
        // The sheet, overlay and pay button are reset only when some method was selected; with no
        // selection nothing changes.
        viewModel.updatePaymentSelection.observe(this@CreditActivity, Observer { unselectMethods ->
            if (unselectMethods) {
                val selections: Set<Int> = paymentMethodsAdapter.selections
                if (selections.isNotEmpty()) {
                    val position = selections.iterator().next()
                    paymentMethodsAdapter.deselect()
                    paymentMethodsAdapter.notifyItemChanged(position)
                    fl_payment.gone()
                    hideBottomNavigation(false)
                    viewDisableLayout.gone()
                    disablePayButton()
                }
            }
        })
    }

    private fun resetPayment() {
        // Clears the card form, the amount and both flags. Setting resetPaymentMethods with value
        // (not postValue) runs its observer on this thread, which clears the list selection.
        viewModel.resetPayment.observe(this@CreditActivity, Observer { reset ->
            if (reset) {
                checkout_card_form.gone()
                isPayPendingOrder = false
                isJcClicked = false
                text_amount.text = ""
                viewModel.isPayPendingOrder = false
                viewModel.resetPaymentMethods.value = true
            }
        })
    }

    private fun resetPaymentMethods() {
        // Clears the single selected payment method, if any, and redraws that row.
        viewModel.resetPaymentMethods.observe(this@CreditActivity, Observer { reset ->
            if (reset) {
                val selections: Set<Int> = paymentMethodsAdapter.selections
                if (selections.isNotEmpty()) {
                    val position = selections.iterator().next()
                    paymentMethodsAdapter.deselect()
                    paymentMethodsAdapter.notifyItemChanged(position)
                }
            }
        })

    }
}

/*
 * Runs the screen where a user pays for an order: it lists payment methods and saved cards and
 * sends each payment into a flow that PaymentViewModel starts through LiveData. onCreate sets up
 * the list and buttons, calls viewModel.initViewModel(intent), then registers one observer per
 * LiveData; each observer turns a view-model signal into view changes or navigation. A
 * bottom-sheet flow validates a mobile number, requests an OTP, then charges with a 4-character
 * OTP, and the flags isOtpSent and isChargedOoredoo block repeat requests until a dialog or a
 * failure resets them. Web flows start WebActivity with request code REFRESH, and onActivityResult
 * logs analytics, shows a receipt, then relaunches or closes the screen.
 */
package com.briverex.briverex.ui.activities.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.invisible
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.applications.helpers.phone.AppPhoneHelper
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.models.order.payments.CreditCardInfo
import com.briverex.briverex.data.network.models.order.payments.PaymentTransaction
import com.briverex.briverex.data.network.models.order.payments.TapPaymentTransaction
import com.briverex.briverex.ui.activities.credit.CreditActivity
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.intro.IntroActivity
import com.briverex.briverex.ui.activities.orders.OrderListActivity
import com.briverex.briverex.ui.activities.outstandingreceipt.OutstandingReceiptActivity
import com.briverex.briverex.ui.activities.payment.items.ItemPaymentMethod
import com.briverex.briverex.ui.activities.web.WebActivity
import com.briverex.briverex.ui.adapters.items.order.ItemSavedCard
import com.briverex.briverex.ui.base.BasePayments
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.mobsandgeeks.saripaar.ValidationError
import com.mobsandgeeks.saripaar.Validator
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.activity_payment.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class PaymentActivity : BasePayments(), com.mikepenz.fastadapter.listeners.OnClickListener<IItem<*, *>>, Validator.ValidationListener {

    private val fastItemAdapter = FastItemAdapter<IItem<*, *>>()

    /**
     * Becomes true once an OTP request has gone out for the current number, so a repeated
     * successful validation does not ask for a second code. It is reset by the confirm click while
     * the number is editable, by hideLoadingOoredoo and by the payment-message dialog.
     */
    private var isOtpSent = false

    /**
     * Guards the pay-now branch of btnConfirm so only one charge request goes out per OTP entry.
     * Only the payment-message dialog sets it back to false.
     */
    var isChargedOoredoo = false

    val viewModel by viewModel<PaymentViewModel>()

    /**
     * Formats the timer's remaining milliseconds as minutes and seconds for the resend link.
     */
    private val timeFormat = SimpleDateFormat("mm:ss")

    /**
     * Counts down 60 seconds in one-second ticks. The resend link doubles as the countdown label:
     * while counting, its text is not the resend string, so its click handler ignores taps until
     * onFinish puts that string back.
     */
    private val timer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onTick(time: Long) = resendOtp.setText(timeFormat.format(time))
        override fun onFinish() = resendOtp.setText(getString(R.string.text_resend_otp))
    }

    /**
     * Keeps at most one row selected by handling the row's radio button itself instead of relying
     * on the adapter's click selection.
     */
    private val radioButtonClickEvent = object : ClickEventHook<IItem<*, *>>() {
        override fun onBind(viewHolder: RecyclerView.ViewHolder?): View? = viewHolder?.itemView?.findViewById<RadioButton>(R.id.radioPayment)
        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>
        ) {
            // A tap on the row that is already selected leaves the selection as it is, but the
            // code after this still sends the item to the view model again.
            if (item.isSelected) {
                //do nothing
            } else {
                // The first selected position is read before deselect() clears the set, so that
                // row can be redrawn with its radio unchecked. For example, with {2} selected, a
                // tap on row 4 unchecks row 2 and then selects row 4.
                fastAdapter.selections.apply {
                    if (isNotEmpty()) {
                        val index = this.iterator().next()
                        fastAdapter.deselect()
                        fastAdapter.notifyItemChanged(index)
                    }
                }
                fastAdapter.select(position)
            }

            // A row is either a payment method or a saved card. Either kind stores the choice in
            // the view model and enables the pay buttons, which stay disabled until something is
            // picked.
            if (item is ItemPaymentMethod) {
                viewModel.setPaymentMethod(item.method)
                enableButtons()
            }
            if (item is ItemSavedCard) {
                viewModel.setSavedCard(item.cardInfo)
                enableButtons()
            }

        }
    }

    /**
     * REFRESH is the request code for every activity this screen starts for a result, and
     * onActivityResult acts only on that code. The other constants are extra keys shared with the
     * receipt and web screens.
     */
    companion object {
        const val REFRESH = 1000
        const val PRICE = "price"
        const val ORDER_ID = "orderId"
        const val PAYMENT_TYPE = "paymentType"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)

        setTitle(R.string.title_activity_payment)
        showBack(true)

        // Tells BasePayments which screen is using it. Its payment helpers such as
        // isCheckoutPayment, getToken and isSaveCard are called later in this class.
        setPaymentScreenType(Constants.PaymentScreen.PAYMENT.type)

        fastItemAdapter.withEventHook(radioButtonClickEvent)
        fastItemAdapter.withSelectable(true)
        listPayments.adapter = fastItemAdapter
        listPayments.layoutManager = LinearLayoutManager(this)

        // Runs before any observer is registered. LiveData still gives each observer its latest
        // value once the activity starts, so values set during init are not lost.
        viewModel.initViewModel(intent)

        // validator.validate() in the confirm handler reports back through onValidationSucceeded
        // or onValidationFailed.
        validator.setValidationListener(this)

        btnConfirm.setOnClickListener {

            // The button's label selects its mode. After resetOTP it reads pay-now and charges
            // with the OTP. In any other state it validates the mobile number so an OTP can be
            // requested.
            when(btnConfirm.text) {
                getString(R.string.btn_pay_now) -> {

                    // The OTP must be exactly 4 characters. An empty field gets the empty message
                    // and any other length gets the invalid message.
                    if (edtOTP?.text!!.isNotEmpty() && edtOTP.text.toString().length == 4) {
                        clearValidation()

                        if (!isChargedOoredoo) {
                            payByOoredoo()
                            isChargedOoredoo = true
                        }
                    } else if (edtOTP?.text!!.isEmpty()) {
                        showOTPValidationError(true)
                    } else if (edtOTP.text.toString().length != 4) {
                        showOTPValidationError(false)
                    }
                }
                else -> {
                    clearValidation()

                    // Resetting the flag while the number is still editable lets a later
                    // successful validation request a fresh OTP.
                    if (edtMobileNo.isEnabled) isOtpSent = false

                    validator.validate()
                }
            }
        }

        // A tap on the dim overlay behind the sheet asks whether to cancel, the same as collapsing
        // the sheet.
        viewDisableLayout.setOnClickListener {
            showPrompt_Ooredoo()
        }

        resendOtp.setOnClickListener {
            // The text only equals the resend string after the countdown has finished, so taps
            // during the countdown do nothing. The link is hidden until resetOTP shows it again
            // and restarts the timer.
            if (resendOtp.text == getString(R.string.text_resend_otp)) {
                resendOtp.invisible();
                // Sends the same arguments as the first request in onValidationSucceeded, except
                // the last flag is true here and false there.
                viewModel.getOTP(
                    viewModel.order!!.billAmountRemaining,
                    edtMobileNo.text.toString(),
                    "965",
                    true
                )
            }
        }

        edtOTP.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The button is enabled or disabled by OTP length only in pay-now mode, so typing
                // in this field does not touch the button while it is still in confirm mode.
                if (btnConfirm.text == getString(R.string.btn_pay_now)) {
                    if (s.length == 4) {
                        enableOoredooPayButton()
                    } else {
                        disableOoredooPayButton()
                    }
                }
            }
        })

        // Each call below registers one LiveData observer and does no work by itself. Their order
        // is not significant, because every observer reacts only when its own LiveData changes.
        initView()

        areaNotSelected()

        showPaymentLoader()

        showLoadingOoredoo()

        hideLoadingOoredoo()

        showItems()

        payByCash()

        payByRest()

        showOoredooPayment()

        showReceiptTap()

        tapRedirection()

        hideScreen()

        showSelectPayment()

        tapErrorDialog()

        showJcButton()

        hideJcButton()

        showPaymentMessage()

        showVoucherMessage()

        showMyOrders()

        resetOTP()

        clearCheckoutForm()

        showCheckoutForm()

        showProgressLoading()

        payByWebView()

        disablePaymentButtons()

        updatePaymentSelection()

        resetPaymentMethods()

        // Shows any non-empty error text from the view model as a toast. Null or empty values are
        // ignored.
        viewModel.handleError.observe(this, Observer {
            if (it.isNullOrEmpty().not())
                this.showToast(it)
        })
    }

    /**
     * The cast assumes the OTP EditText sits two levels inside a TextInputLayout. Changing the
     * layout nesting would make this throw.
     */
    private fun showOTPValidationError(showEmpty: Boolean) {
        (edtOTP.parent.parent as TextInputLayout).isErrorEnabled = true
        if (showEmpty) {
            (edtOTP.parent.parent as TextInputLayout).error = getString(R.string.prompt_empty2)
        } else {
            (edtOTP.parent.parent as TextInputLayout).error = getString(R.string.prompt_invalid_otp)
        }
    }

    /**
     * When the view model reports that no area is chosen, the user is sent to IntroActivity and
     * this screen is closed.
     */
    private fun areaNotSelected() {
        viewModel.areaNotSelected.observe(this, Observer {
            if (it) {
                startActivity(Intent(this, IntroActivity::class.java))
                finish()
            }
        })
    }

    private fun showProgressLoading() {
        viewModel.showProgress.observe(this, Observer {
            if(it) {
                progressLayout.showLoading()
            } else {
                progressLayout.showContent()
            }
        })
    }

    private fun showPaymentLoader() {
        viewModel.showPaymentLoader.observe(this, Observer {
            if(it) {
                paymentLoader.visible()
            } else {
                paymentLoader.gone()
            }
        })
    }

    /**
     * bringToFront keeps the loader drawn above the bottom sheet and the overlay. Only a true
     * value acts here, because hiding goes through hideLoadingOoredoo.
     */
    private fun showLoadingOoredoo() {
        viewModel.showLoadingOoredoo.observe(this, Observer {
            if(it) {
                ooredooLoader.visible()
                ooredooLoader.bringToFront()
            }
        })
    }

    private fun hideLoadingOoredoo() {
        viewModel.hideLoadingOoredoo.observe(this, Observer {
            if(it) {
                ooredooLoader.gone()
                // A failed request lets the next confirm ask for an OTP again.
                isOtpSent = false
            }
        })
    }

    /**
     * An empty or null list is ignored, so the previous rows and the progress state stay as they
     * were. A non-empty list replaces all rows.
     */
    private fun showItems() {
        viewModel.showItems.observe(this, Observer {
            if (it.isNullOrEmpty().not()) {
                progressLayout.showContent()

                fastItemAdapter.clear()
                fastItemAdapter.add(it)
            }
        })
    }

    /**
     * Closes the mobile-number sheet before the view model makes the payment.
     */
    private fun payByCash() {
        viewModel.payByCash.observe(this, Observer {
            if (it) {
                fl_ooredoo_payment.gone()
                viewModel.makePayment()
            }
        })
    }

    private fun payByRest() {
        viewModel.payByRest.observe(this, Observer {
            if(it) {
                fl_ooredoo_payment.gone()
                // Both view-model values are force-unwrapped, so a method and an order must be set
                // before this LiveData becomes true. The result comes back to onActivityResult
                // under REFRESH.
                startActivityForResult(
                    Intent(this, WebActivity::class.java)
                        .putExtra(Order::class.java.simpleName, viewModel.order)
                        .putExtra("paymentMethodId", viewModel.method!!.id)
                        .putExtra("type", Constants.PaymentType.ORDER.type)
                        .putExtra(ORDER_ID, viewModel.order!!.id)
                    , REFRESH)
            }
        })
    }

    /**
     * Shows the overlay and the sheet, expands the sheet, and pre-fills the number field with the
     * phone stored for the current user.
     */
    private fun showOoredooPayment() {
        viewModel.showOoredooPayment.observe(this, Observer {
            if(it) {
                viewDisableLayout.visible()
                fl_ooredoo_payment.visible()

                BottomSheetBehavior.from(fl_ooredoo_payment).state = BottomSheetBehavior.STATE_EXPANDED
                edtMobileNo.text = Editable.Factory.getInstance().newEditable(viewModel.dataManager.user.phone)
            }
        })
    }

    private fun payByWebView() {
        viewModel.payByWebView.observe(this, Observer {
            if (it) {
                setPaymentForTapReceipt()
            }
        })
    }

    /**
     * Clears the list selection and disables the pay buttons before asking for a payment URL, so
     * the same request cannot be sent twice by tapping. The URL arrives through tapRedirection or
     * showReceiptTap.
     */
    private fun setPaymentForTapReceipt() {
        hideKeyboard()
        viewDisableLayout.gone()
        disableButtons()

        fastItemAdapter.selections.apply {
            if(isNotEmpty()) {
                val index = this.iterator().next()
                fastItemAdapter.deselect()
                fastItemAdapter.notifyItemChanged(index)
            }
        }

        // Without a chosen method it falls back to the checkout credit-card id. The card token and
        // save-card flag come from BasePayments. The last three slots, which payByOoredoo fills
        // with the prefix, number and OTP, are empty here.
        viewModel.getPaymentURL(
            PaymentViewModel.PaymentUrlRequest(
                viewModel.method?.id ?: Constants.Payment.CHECKOUT_CREDIT_CARD.id,
                "order",
                viewModel.order!!.billAmountRemaining,
                this.isSaveCard(),
                viewModel.order!!.id,
                0,
                this.getToken(),
                "",
                "",
                ""
            )
        )
    }

    /**
     * Only a non-null transaction inside the result opens the receipt, and this screen then
     * closes, so back does not return to it.
     */
    private fun showReceiptTap() {
        viewModel.showReceiptTap.observe(this, Observer {
            it?.data?.apply {
                startActivity(
                    Intent(this@PaymentActivity, OutstandingReceiptActivity::class.java)
                        .putExtra(PRICE, it.price)
                        .putExtra(PAYMENT_TYPE, "order")
                        .putExtra(TapPaymentTransaction::class.java.simpleName, it.data)
                )
                finish()
            }
        })
    }

    /**
     * A non-empty URL opens WebActivity with the order, card info and method id, falling back to
     * the checkout card id as setPaymentForTapReceipt does. The outcome comes back to
     * onActivityResult.
     */
    private fun tapRedirection() {
        viewModel.tapRedirection.observe(this, Observer {

            if (it.isNullOrEmpty().not()) {
                startActivityForResult(
                    Intent(this, WebActivity::class.java)
                        .putExtra(Order::class.java.simpleName, viewModel.order)
                        .putExtra(CreditCardInfo::class.java.simpleName, viewModel.creditCardInfo)
                        .putExtra("paymentMethodId", viewModel.method?.id ?: Constants.Payment.CHECKOUT_CREDIT_CARD.id)
                        .putExtra("tapUrl", it)
                        .putExtra("type", Constants.PaymentType.ORDER.type)
                        .putExtra(ORDER_ID, viewModel.order!!.id)
                    , REFRESH)
            }
        })
    }

    /**
     * Called only from the pay-now branch once the OTP has 4 characters. The button is disabled
     * first so the charge cannot be started twice while the request is running.
     */
    private fun payByOoredoo() {
        hideKeyboard()
        disableButtons()
        disableOoredooPayButton()

        fastItemAdapter.selections.apply {
            if(isNotEmpty()) {
                val index = this.iterator().next()
                fastItemAdapter.deselect()
                fastItemAdapter.notifyItemChanged(index)
            }
        }

        // Passes false for save-card and an empty token, and sends the literal "965", the number
        // from edtMobileNo and the OTP in the last three slots.
        viewModel.getPaymentURL(
            PaymentViewModel.PaymentUrlRequest(
                viewModel.method!!.id,
                "order",
                viewModel.order!!.billAmountRemaining,
                false,
                viewModel.order!!.id,
                0,
                "",
                "965",
                edtMobileNo.text.toString(),
                edtOTP.text.toString()
            )
        )
    }

    /**
     * While BasePayments reports a checkout payment in progress, back only shows the cancel
     * prompt. Otherwise the flag is cleared and RESULT_OK goes to the caller.
     */
    override fun onBackPressed() {
        if (isCheckoutPayment()) {
            showPromptPayment()
        } else {
            setCheckoutPayment(false)
            setResult(Activity.RESULT_OK)
            super.onBackPressed()
        }
    }

    /**
     * Closes the screen through onBackPressed, so the checkout prompt still appears when a
     * checkout payment is active.
     */
    private fun hideScreen() {
        viewModel.hideScreen.observe(this, Observer {
            if(it) onBackPressed()
        })
    }

    override fun onDestroy() {
        viewModel.onDetach()
        super.onDestroy()
    }

    fun actionPay(view: View) {
        viewModel.pay()
    }

    /**
     * Sets payWithIshtirakat before starting CreditActivity. When the REFRESH result comes back,
     * onActivityResult then skips both analytics calls.
     */
    fun actionSubscriptions(view: View) {
        viewModel.payWithIshtirakat = true
        startActivityForResult(Intent(this, CreditActivity::class.java)
            .putExtra(ORDER_ID, viewModel.selectedOrderId)
            , REFRESH
        )
    }

    fun actionRedeemVoucher() {
        viewModel.redeemVoucher()
    }

    private fun showSelectPayment() {
        viewModel.showSelectPayment.observe(this, Observer {
            if(it) {
                fl_ooredoo_payment.gone()
                showToast(R.string.text_message_select_payment_method)
            }
        })
    }

    /**
     * Used after a list item is picked. disableButtons reverses it, and the tint tells the two
     * states apart.
     */
    private fun enableButtons() {
        btnPay.isEnabled = true
        btnJcCredit.isEnabled = true;
        btnPay.backgroundTintList = ContextCompat.getColorStateList(this, R.color.colorGreen)
    }

    internal fun disableButtons() {
        btnPay.isEnabled = false
        btnJcCredit.isEnabled = false;
        btnPay.backgroundTintList = ContextCompat.getColorStateList(this, R.color.colorLightTeal)
    }

    /**
     * postValue delivers on the main thread later, so the observer registered just below still
     * receives this value.
     */
    internal fun enableOoredooPayButton() {
        viewModel.enableOoredooPayButton.postValue(true)

        viewModel.enableOoredooPayButton.observe(this, Observer {
            if(it) {
                btnConfirm.isEnabled = true;
                btnConfirm.backgroundTintList = ContextCompat.getColorStateList(
                    this,
                    R.color.colorGreen
                )
            }
        })
    }

    private fun disableOoredooPayButton() {
        viewModel.disableOoredooPayButton.postValue(true)

        viewModel.disableOoredooPayButton.observe(this, Observer {
            if(it) {
                btnConfirm.isEnabled = false;
                btnConfirm.backgroundTintList = ContextCompat.getColorStateList(
                    this,
                    R.color.colorLightTeal
                )
            }
        })
    }

    private fun showJcButton() {
        viewModel.showJcButton.observe(this, Observer {
            if (it) {
                btnJcCredit.visible()
                layoutJc.visible()
            }
        })
    }

    private fun hideJcButton() {
        viewModel.hideJcButton.observe(this, Observer {
            if (it) {
                btnJcCredit.gone()
                layoutJc.gone()
            }
        })
    }

    /**
     * Only a RESULT_OK reply to REFRESH is handled. Any other result leaves the screen as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REFRESH) {
                btnJcCredit.isEnabled = true

                // A PaymentTransaction extra takes priority and the Tap one is read only when it
                // is absent. Either result counts as "Paid" only when its result equals
                // "captured", ignoring case, and as "Failed" otherwise.
                data?.apply {
                    val paymentTransaction = getSerializableExtra(PaymentTransaction::class.java.simpleName) as PaymentTransaction?
                    val tapPaymentTransaction = getSerializableExtra(TapPaymentTransaction::class.java.simpleName) as TapPaymentTransaction?

                    if (paymentTransaction != null) {
                        if (!viewModel.payWithIshtirakat) {
                            viewModel.mixPanelManager.payOrder(
                                viewModel.trigger,
                                "KNET",
                                if (paymentTransaction.result.equals("captured", ignoreCase = true)) {
                                    "Paid"
                                } else "Failed"
                            )
                            viewModel.firebaseAnalyticsManager.logPaymentClicked(
                                viewModel.trigger,
                                "KNET",
                                "In progress",
                                if (paymentTransaction.result.equals("captured", ignoreCase = true)) {
                                    "Paid"
                                } else "Failed"
                            )
                        }
                    } else {
                        tapPaymentTransaction?.apply {
                            if (!viewModel.payWithIshtirakat) {
                                viewModel.mixPanelManager.payOrder(
                                    viewModel.trigger,
                                    "KNET",
                                    if (this.result.equals("captured", ignoreCase = true)) {
                                        "Paid"
                                    } else "Failed"
                                )
                                viewModel.firebaseAnalyticsManager.logPaymentClicked(
                                    viewModel.trigger,
                                    "KNET",
                                    "In progress",
                                    if (this.result.equals("captured", ignoreCase = true)) {
                                        "Paid"
                                    } else "Failed"
                                )
                            }
                        }
                    }

                    // Every extra the returned Intent carries goes to the receipt screen. This
                    // runs even when neither transaction extra is present, but not when data is
                    // null.
                    startActivity(
                        Intent(
                            this@PaymentActivity,
                            OutstandingReceiptActivity::class.java
                        )
                            .putExtras(this)
                    )
                }

                // A method with id 2 closes this screen with RESULT_OK. Any other id, or no
                // method, relaunches the screen through showPayment. For example, a captured
                // result with method id 5 logs "Paid", opens the receipt and reopens payment.
                viewModel.method?.apply {
                    if (this.id != 2)
                        showPayment()
                    else {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                } ?: showPayment()
            }
        }
    }

    /**
     * Validation passing is not enough: the number must also be valid for the preferred country.
     * If it is not, the error is shown and the number field stays editable.
     */
    override fun onValidationSucceeded() {
        hideKeyboard()
        clearValidation()

        val isValid = AppPhoneHelper().isValidNumber(
            edtMobileNo.text.toString(),
            viewModel.dataManager.preferredCountry.countryCode
        )!!

        if (!isValid) {
            (edtMobileNo.parent.parent as TextInputLayout).error = getString(R.string.prompt_invalid_ooredoo)
            return
        } else {
            (edtMobileNo.parent.parent as TextInputLayout).isErrorEnabled = false
        }

        // Locking the number means the next confirm tap leaves isOtpSent as it is, so no second
        // OTP is requested for the same number.
        edtMobileNo.isEnabled = false

        if (!isOtpSent) {
            viewModel.getOTP(
                viewModel.order!!.billAmountRemaining,
                edtMobileNo.text.toString(),
                "965",
                false
            )

            isOtpSent = true
        }
    }

    /**
     * Unlocks the number field and sets the number's empty or invalid message before walking
     * through the validator's errors.
     */
    override fun onValidationFailed(errors: List<ValidationError>) {
        clearValidation()

        edtMobileNo.isEnabled = true

        val mobileNo = edtMobileNo.text.toString()

        if (mobileNo.trim().isNotEmpty()) {
            val isValid = AppPhoneHelper().isValidNumber(
                edtMobileNo.text.toString(),
                viewModel.dataManager.preferredCountry.countryCode
            )!!

            if (!isValid) {
                (edtMobileNo.parent.parent as TextInputLayout).error = getString(R.string.prompt_invalid_ooredoo)
            }
        } else {
            (edtMobileNo.parent.parent as TextInputLayout).error = getString(R.string.prompt_empty)
        }

        errors.forEach { error ->
            val view = error.view
            val message = error.getCollatedErrorMessage(this)
            // For the mobile field, the loop only sets the empty message, so an invalid-number
            // message set above is kept. Other EditTexts get the validator's message, and errors
            // on other views become toasts.
            if (view is EditText) {
                if(view.id == R.id.edt_mobile_no) {
                    val text = view.text.toString()
                    if(text.trim().isEmpty())
                        (view.parent.parent as TextInputLayout).error = getString(R.string.prompt_empty)
                } else
                    (view.parent.parent as TextInputLayout).error = message
            } else {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun initView() {
        viewDisableLayout.gone()

        // Collapsing the sheet by dragging asks for confirmation, and the slide offset drives the
        // overlay's alpha so the dimming follows the sheet.
        BottomSheetBehavior.from(fl_ooredoo_payment).setBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(view: View, i: Int) {
                if (i == BottomSheetBehavior.STATE_COLLAPSED) {
                    showPrompt_Ooredoo()
                }
            }

            override fun onSlide(view: View, v: Float) {
                viewDisableLayout.alpha = v
            }
        })
    }

    /**
     * "Yes" resets the whole sheet flow. It unlocks the number, clears the OTP, hides the OTP
     * field and sets the label back to confirm, so the next tap validates again. "No" expands the
     * sheet again.
     */
    private fun showPrompt_Ooredoo() {
        ooredooLoader.gone()

        val bottomSheetBehavior = BottomSheetBehavior.from(fl_ooredoo_payment)

        val ad = AlertDialog.Builder(this)
        ad.setTitle(R.string.prompt_cancel_payment_title)
            .setMessage(R.string.prompt_cancel_payment_text)
            .setCancelable(false)
            .setPositiveButton(R.string.yes) { dialog, i ->

                clearValidation()

                hideKeyboard()

                dialog.dismiss()
                fl_ooredoo_payment.gone()
                viewDisableLayout.gone()
                disableButtons()
                edtMobileNo.isEnabled = true
                edtOTP.setText(null)
                input_otp.gone()
                resendOtp.invisible()
                btnConfirm.setText(R.string.btn_confirm)

                btnJcCredit.isEnabled = true

                enableOoredooPayButton()

                fastItemAdapter.selections.apply {
                    if(isNotEmpty()) {
                        val index = this.iterator().next()
                        fastItemAdapter.deselect()
                        fastItemAdapter.notifyItemChanged(index)
                    }
                }
            }.setNegativeButton(R.string.no) { dialog, which ->
                dialog.dismiss()
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                viewDisableLayout.visible()
                disableButtons()
            }
        ad.show()
    }

    /**
     * After the user acknowledges the transaction error, the app navigates to the order list
     * through showMyOrders.
     */
    private fun tapErrorDialog() {
        viewModel.tapErrorDialog.observe(this, Observer {
            if(it) {
                paymentLoader.gone()
                ooredooLoader.gone()

                val ad = AlertDialog.Builder(this)
                ad.setTitle(R.string.header_payment)
                    .setMessage(getString(R.string.prompt_transaction))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok) { dialog, i ->
                        dialog.dismiss()

                        enableOoredooPayButton()


                        viewModel.showMyOrders.postValue(true)
                    }
                ad.show()
            }
        })
    }

    private fun showPaymentMessage() {
        viewModel.showPaymentMessage.observe(this, Observer {

            // When errorPromoCode is set, the message goes to the voucher dialog instead. That
            // dialog relaunches the payment screen rather than opening the orders list.
            if (it.isNullOrEmpty().not()) {
                if (!viewModel.errorPromoCode) {
                    paymentLoader.gone()
                    ooredooLoader.gone()

                    val ad = AlertDialog.Builder(this@PaymentActivity)
                    ad.setTitle(R.string.header_payment)
                        .setMessage(it)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok) { dialog, i ->
                            dialog.dismiss()

                            enableOoredooPayButton()

                            viewDisableLayout.visible()
                            disableButtons()
                            edtMobileNo.isEnabled = false
                            edtOTP.setText(null)

                            // Allows another charge attempt, or OTP request, after the user
                            // dismisses the message.
                            isChargedOoredoo = false
                            isOtpSent = false

                            // For every method except id 7, and also when no method is set,
                            // dismissing the message opens the order list.
                            if (!(viewModel.method != null && viewModel.method!!.id == 7))
                                viewModel.showMyOrders.postValue(true)
                        }
                    ad.show()
                } else {
                    viewModel.showVoucherMessage.postValue(
                        PaymentViewModel.ShowVoucherParams(
                            it,
                            true
                        )
                    )
                }
            }
        })
    }

    /**
     * Dismissing the dialog reopens the payment screen through showPayment, which also finishes
     * this instance.
     */
    private fun showVoucherMessage() {
        viewModel.showVoucherMessage.observe(this, Observer {
            it?.apply {
                paymentLoader.gone()
                viewDisableLayout.gone()

                val ad = AlertDialog.Builder(this@PaymentActivity)
                ad.setTitle(R.string.item_code_redemption)
                    .setMessage(it.message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok) { dialog, i ->
                        dialog.dismiss()

                        hideKeyboard()

                        showPayment()
                        finish()
                    }
                ad.show()
            }
        })
    }

    /**
     * Replaces this activity with a new PaymentActivity for the same order, started with "Order
     * Detail" as the trigger extra. viewModel.order must not be null here.
     */
    internal fun showPayment() {
        startActivityForResult(Intent(this, PaymentActivity::class.java)
            .putExtra("trigger", "Order Detail")
            .putExtra(ORDER_ID, viewModel.order!!.id)
            , REFRESH)

        finish()
    }

    /**
     * The two intents are started together in a new, cleared task: HomeActivity at the bottom and
     * OrderListActivity on top, so back from the order list lands on home.
     */
    private fun showMyOrders() {
        viewModel.showMyOrders.observe(this, Observer {
            if (it) {
                val mainIntent = Intent(this, HomeActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                val orderIntent = Intent(this, OrderListActivity::class.java)

                startActivities(arrayOf(mainIntent, orderIntent))
            }
        })
    }

    /**
     * Shows the OTP input and the resend link, starts the countdown and switches btnConfirm to
     * pay-now mode. The button stays disabled until the OTP watcher sees 4 characters.
     */
    private fun resetOTP() {
        viewModel.resetOTP.observe(this, Observer {
            if (it) {
                input_otp.visible()
                resendOtp.visible()

                timer.start()

                btnConfirm.setText(R.string.btn_pay_now)

                disableOoredooPayButton()

                ooredooLoader.gone()
            }
        })
    }

    /**
     * Clears errors on both sheet fields. Like the other error helpers, it relies on each EditText
     * sitting two levels inside a TextInputLayout.
     */
    private fun clearValidation() {
        (edtMobileNo.parent.parent as TextInputLayout).isErrorEnabled = false
        (edtMobileNo.parent.parent as TextInputLayout).error = null
        (edtOTP.parent.parent as TextInputLayout).isErrorEnabled = false
        (edtOTP.parent.parent as TextInputLayout).error = null
    }

    /**
     * Setting the checkout flag makes onBackPressed show the payment prompt instead of leaving the
     * screen.
     */
    private fun showCheckoutForm() {
        viewModel.showCheckoutForm.observe(this, Observer {
            if (it) {
                setCheckoutPayment(true)
                initCheckoutPaymentForm(
                    checkout_card_form,
                    paymentViewModel.checkoutConfig
                )
            }
        })
    }

    private fun clearCheckoutForm() {
        viewModel.clearCheckoutForm.observe(this, Observer {
            if (it) {
                dismissCheckoutForm()
            }
        })
    }

    /**
     * A false value re-enables only btnJcCredit. btnPay stays as it was until a list item is
     * picked.
     */
    private fun disablePaymentButtons() {
        viewModel.disablePaymentButtons.observe(this, Observer {
            if (it) {
                btnPay.isEnabled = false
                btnJcCredit.isEnabled = false;
                btnPay.backgroundTintList = ContextCompat.getColorStateList(this, R.color.colorLightTeal)
            } else {
                btnJcCredit.isEnabled = true;
            }
        })
    }

    /**
     * Clears the current list selection in the same way as resetPaymentMethods, without touching
     * the view model's stored method.
     */
    private fun updatePaymentSelection() {
        viewModel.updatePaymentSelection.observe(this, Observer {
            if(it) {
                fastItemAdapter.selections.apply {
                    if(isNotEmpty()) {
                        val index = this.iterator().next()
                        fastItemAdapter.deselect()
                        fastItemAdapter.notifyItemChanged(index)
                    }
                }
            }
        })
    }

    private fun resetPaymentMethods() {
        viewModel.resetPaymentMethods.observe(this, Observer {
            if(it) {
                fastItemAdapter.selections.apply {
                    if(isNotEmpty()) {
                        val index = this.iterator().next()
                        fastItemAdapter.deselect()
                        fastItemAdapter.notifyItemChanged(index)
                    }
                }
            }
        })
    }

    /**
     * Satisfies the adapter click-listener interface. It does nothing and returns true, and
     * onCreate does not register it with fastItemAdapter.
     */
    override fun onClick(
        v: View?,
        adapter: IAdapter<IItem<*, *>>?,
        item: IItem<*, *>?,
        position: Int
    ): Boolean {
        //No Op
        return true
    }
}

/*
 * End-to-end payment tests. Each test signs in, then reaches the payment screen from the wallet,
 * from Home's outstanding sheet or from a payment link. It pays by new card, by a listed method or
 * by cash, finishes the gateway page, and then checks both the screen reached and the server's own
 * records. Screens are started by hand from nextStarted(), so each step must take the intent that
 * the previous click queued. The test server resets before every test, so owed balances and card
 * lists always begin from its start data.
 */
package com.briverex.briverex.payments

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.testing.AppTest
import com.briverex.briverex.testing.chooseArea
import com.briverex.briverex.testing.signIn
import com.briverex.briverex.ui.activities.credit.CreditActivity
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.outstandingreceipt.OutstandingReceiptActivity
import com.briverex.briverex.ui.activities.payment.PaymentActivity
import com.briverex.briverex.ui.activities.payments.PaymentsActivity
import com.briverex.briverex.ui.activities.web.WebActivity
import com.briverex.briverex.ui.dialogs.outstanding.OutstandingAmountBottomSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/**
 * Paying what is outstanding from the wallet screen or Home's sheet, and an order
 * from its payment link, on the payment screen and the gateway's page, up to the receipt; the
 * gateway's answer decides what the orders owe.
 */
class PaymentsTest : AppTest() {

    /**
     * Runs before each test, so every test begins with the default area stored and the default
     * user signed in.
     */
    @Before
    fun signedIn() {
        chooseArea()
        signIn()
    }

    /** Wallet screen, "pay" for the pending orders: the payment screen for what is outstanding. */
    private fun paymentScreen(): PaymentsActivity {
        val wallet = start(CreditActivity::class.java)
        wallet.findViewById<android.view.View>(R.id.homeGoToPaymentBtn).performClick()
        // The wallet's button only queues the payment screen's intent. The test checks the intent
        // and then starts it.
        val intent = nextStarted()!!
        assertEquals("outstanding", intent.getStringExtra("type"))
        val payments = start(intent) as PaymentsActivity
        return payments
    }

    /**
     * Takes the intent the pay step queued. The cast fails if that intent was not for the web
     * screen.
     */
    private fun gateway(): WebActivity = start(nextStarted()!!) as WebActivity

    @Test
    fun payingTheOutstandingOrdersWithANewCardSavesItAndShowsTheReceipt() {
        val payments = paymentScreen()
        // Opens the add-card form and ticks save, so the card should be stored after payment. The
        // last assertion checks this.
        payments.findViewById<android.view.View>(R.id.txtAddCard).performClick()
        payments.findViewById<CheckBox>(R.id.checkSaveCard).isChecked = true
        payWithNewCard(payments)
        val web = gateway()
        finishGatewayPage(web, paid = true)
        // The result page finishing queues the receipt screen.
        val receipt = start(nextStarted()!!)
        assertTrue(receipt is OutstandingReceiptActivity)
        assertTrue(texts(receipt).contains(app.getString(R.string.successful_payment)))
        // An outstanding balance of 0.0 shows that the paid charge cleared the owed orders.
        assertTrue(asSara("GET", "/api/jc-credit/outstanding").contains("\"outstandingBalance\":0.0"))
        // 1111 is the last four digits of the default number that payWithNewCard types.
        assertTrue(asSara("GET", "/api/users/user-cards?is_saved=true").contains("\"last4\":\"1111\""))
    }

    @Test
    fun withoutAnAmountThePayButtonShowsTheBalanceTheServerOwes() {
        // Only the type and order 1003 are passed, with no amount, so the button's amount must
        // come from the server's answer.
        val payments = start(PaymentsActivity::class.java, Intent().putExtra("type", "outstanding").putExtra("order_ids", intArrayOf(1003)))
        // frame() lets that answer arrive and the button text be set.
        frame()
        assertEquals("Pay 7.000 KWD", payments.findViewById<TextView>(R.id.btnPayAmount).text.toString())
    }

    @Test
    fun anUnpaidChargeLeavesTheOrdersUnpaid() {
        // The raw answer before paying. After the failed charge it must come back unchanged,
        // compared as a whole.
        val owed = asSara("GET", "/api/jc-credit/outstanding")
        val payments = paymentScreen()
        // Picks the method with id 9 from the adapter's list. The pay button then leads straight
        // to the gateway page.
        pickMethod(payments, 9)
        payments.findViewById<android.view.View>(R.id.btnPayAmount).performClick()
        settle()
        val web = gateway()
        finishGatewayPage(web, paid = false)
        val receipt = start(nextStarted()!!)
        assertTrue(texts(receipt).contains(app.getString(R.string.payment_failed)))
        assertEquals(owed, asSara("GET", "/api/jc-credit/outstanding"))
    }

    @Test
    fun homesSheetPaysTheOwedOrders() {
        // Drains intents left over from setup, so the queue below holds only what Home's sheet
        // asks for.
        while (nextStarted() != null) Unit
        // follow starts the launcher intent and each screen it leads to, ending on Home.
        val home = follow(start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!))
        assertTrue(home is HomeActivity)
        // single() fails unless Home shows exactly one outstanding sheet. The test never opens it,
        // so Home must open it by itself.
        val sheet = (home as HomeActivity).supportFragmentManager.fragments.filterIsInstance<OutstandingAmountBottomSheet>().single()
        sheet.requireView().findViewById<View>(R.id.payButton).performClick()
        settle()
        val intent = nextStarted()!!
        assertEquals("outstanding", intent.getStringExtra("type"))
        // The sheet must pass exactly order 1003.
        assertEquals(listOf(1003), intent.getIntArrayExtra("order_ids")!!.toList())
        val payments = start(intent) as PaymentsActivity
        pickMethod(payments, 9)
        payments.findViewById<View>(R.id.btnPayAmount).performClick()
        settle()
        // No receipt screen is started here. Only the server's balance is checked.
        finishGatewayPage(gateway(), paid = true)
        assertTrue(asSara("GET", "/api/jc-credit/outstanding").contains("\"outstandingBalance\":0.0"))
    }

    @Test
    fun thePaymentLinksCardPaymentGoesThroughTheGatewayToTheReceipt() {
        val screen = openLink("https://laundry-app.example/payment/1001")
        frame()
        // Finds the bound row whose texts include "Credit card" instead of relying on a position,
        // then clicks its radio button.
        val methods = screen.findViewById<RecyclerView>(R.id.listPayments)
        (0 until methods.childCount).map { methods.getChildAt(it) }.first { "Credit card" in texts(it) }
            .findViewById<View>(R.id.radioPayment).performClick()
        screen.findViewById<View>(R.id.btnPay).performClick()
        settle()
        val web = gateway()
        // Before the gateway page finishes, the order must still be unpaid, so the later true
        // comes from this payment.
        assertTrue(asSara("GET", "/api/orders/1001/payment").contains("\"is_paid\":false"))
        finishGatewayPage(web, paid = true)
        val receipt = start(nextStarted()!!)
        assertTrue(receipt is OutstandingReceiptActivity)
        assertTrue(texts(receipt).contains(app.getString(R.string.successful_payment)))
        assertTrue(asSara("GET", "/api/orders/1001/payment").contains("\"is_paid\":true"))
    }

    @Test
    fun thePaymentLinkOpensTheOrdersPaymentScreenWherePayingCashReachesTheServer() {
        val screen = openLink("https://laundry-app.example/payment/1001")
        // openLink returns the top screen of the link's stack.
        assertTrue(screen is PaymentActivity)
        assertTrue(texts(screen).containsAll(listOf("Cash", "KNET", "Credit card")))
        // Row 1 is picked by its radio button. The request below must then carry payment_method_id
        // 1.
        tapRow(screen.findViewById(R.id.listPayments), 1, R.id.radioPayment)
        screen.findViewById<android.view.View>(R.id.btnPay).performClick()
        settle()
        // The body of the only pay request. single() fails if the app posted none or more than
        // one, and the body serves as the failure message.
        val pay = server.requests("POST", "/payments/pay").single().body
        assertTrue(pay, pay.contains("\"payment_method_id\":1") && pay.contains("\"order_id\":1001"))
    }
}

/*
 * Covers the wallet screens for a signed-in user. These are the credit screen and its pending
 * order, buying a credit package through payment and the web gateway, the transaction history,
 * redeeming codes by screen, by link and as a guest, and deleting a saved card. Balances are read
 * back from the server's profile response as raw JSON text, so the checks depend on exact field
 * names and number formats such as 30.0.
 */
package com.briverex.briverex.payments

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.testing.AppTest
import com.briverex.briverex.testing.chooseArea
import com.briverex.briverex.testing.dataManager
import com.briverex.briverex.testing.signIn
import com.briverex.briverex.ui.activities.cards.SavedCardsActivity
import com.briverex.briverex.ui.activities.credit.CreditActivity
import com.briverex.briverex.ui.activities.jccredit.JcCreditActivity
import com.briverex.briverex.ui.activities.payments.PaymentsActivity
import com.briverex.briverex.ui.activities.redeem.RedeemCodeActivity
import com.briverex.briverex.ui.activities.transaction.TransactionHistoryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The wallet, its credit packages, transactions, redeeming codes and saved cards. */
class WalletTest : AppTest() {

    @Before
    fun signedIn() {
        // Before every test, the area is chosen and then the user is signed in, in that order.
        chooseArea()
        signIn()
    }

    @Test
    fun theWalletShowsWhatIsOwedThePackagesAndThePendingOrder() {
        val wallet = start(CreditActivity::class.java)
        frame()
        val shown = texts(wallet)
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.outstanding_balance)))
        // The pending order appears by its number with a leading hash.
        assertTrue(shown.toString(), shown.contains("#1003"))
    }

    @Test
    fun afterARedeemThePendingOrderIsPaidOnce() {
        val wallet = start(CreditActivity::class.java)
        frame()
        wallet.findViewById<View>(R.id.redeemCodeTxt).performClick()
        // The redeem screen is never started. Its success is handed straight back to the wallet.
        val toRedeem = nextStarted()!!
        // receiveResult gives the wallet RESULT_OK for the intent it started, as if the redeem
        // screen had finished.
        shadowOf(wallet).receiveResult(toRedeem, Activity.RESULT_OK, Intent())
        settle()
        wallet.findViewById<View>(R.id.homeGoToPaymentBtn).performClick()
        // The payment intent must carry order 1003 just once after the wallet refreshes.
        assertEquals(listOf(1003), nextStarted()!!.getIntArrayExtra("order_ids")!!.toList())
    }

    @Test
    fun buyingAPackageCreditsTheWallet() {
        val packages = start(JcCreditActivity::class.java)
        // Row 1 is the package whose purchase must produce the balances checked at the end.
        tapRow(packages.findViewById(R.id.creditsRecycler), 1)
        packages.findViewById<View>(R.id.payButton).performClick()
        val started = nextStarted()!!
        // The "type" extra tells the payment screen it is paying for a credit package.
        assertEquals("jc-credit", started.getStringExtra("type"))
        val payments = start(started) as PaymentsActivity
        pickMethod(payments, 9)
        payments.findViewById<View>(R.id.btnPayAmount).performClick()
        settle()
        // Paying queues the gateway web page, which is started and then completed as paid.
        val toWeb = nextStarted()!!
        val web = start(toWeb)
        finishGatewayPage(web, paid = true)
        // The web page's result goes back to the payment screen, which queues the next screen,
        // started below.
        returnResult(web, payments, toWeb)
        start(nextStarted()!!)
        val balance = asSara("GET", "/api/users/profile-country")
        // Raw JSON text is matched, so both balances must be written exactly as 30.0 and 5.0.
        assertTrue(balance, balance.contains("\"ishtirakat_balance\":30.0") && balance.contains("\"gift_balance\":5.0"))
    }

    @Test
    fun theHistoryListsTheWalletsMoves() {
        // The code is redeemed on the server first, so the history has an entry to show when it
        // opens.
        asSara("POST", "/api/coupons/redeem", """{"code":"GIFT5","redeem_page":3}""")
        val history = start(TransactionHistoryActivity::class.java)
        frame()
        assertTrue(texts(history).toString(), texts(history).any { it.contains("5 added to your wallet") })
    }

    @Test
    fun theRedeemLinkRedeemsItsCode() {
        // Opening the redeem link must send the code and close its screen at once.
        val redeem = openLink("https://laundry-app.example/redeem/GIFT5")
        assertTrue(redeem.isFinishing)
        assertEquals(1, server.requests("POST", "/coupons/redeem").size)
        assertTrue(asSara("GET", "/api/users/profile-country").contains("\"gift_balance\":7.0"))
    }

    @Test
    fun aGuestsRedeemWaitsForLogInAndIsSentAfterIt() {
        // The user is logged out locally, so the redeem must wait for a login instead of posting.
        dataManager.logout()
        val redeem = start(RedeemCodeActivity::class.java)
        redeem.findViewById<EditText>(R.id.edtCode).setText("GIFT5")
        redeem.findViewById<View>(R.id.btnRedeem).performClick()
        settle()
        val login = nextStarted()!!
        // The redeem screen stays open while the login runs.
        assertFalse(redeem.isFinishing)
        signIn()
        // The login is simulated by signing in, then handing RESULT_OK back for the login intent.
        // The held code is sent only after this.
        shadowOf(redeem).receiveResult(login, Activity.RESULT_OK, Intent())
        settle()
        // Exactly one redeem request is sent, since the guest's attempt sent none.
        assertEquals(1, server.requests("POST", "/coupons/redeem").size)
    }

    @Test
    fun aCodeForOrdersIsRefusedWithTheServersWord() {
        val redeem = start(RedeemCodeActivity::class.java)
        redeem.findViewById<EditText>(R.id.edtCode).setText("SAVE10")
        redeem.findViewById<View>(R.id.btnRedeem).performClick()
        settle()
        // The toast shows the server's message text as given.
        assertEquals("This code can only be used on an order", toastText())
        // After the refusal, the account's gift_balance reads 2.0.
        assertTrue(asSara("GET", "/api/users/profile-country").contains("\"gift_balance\":2.0"))
        assertFalse(redeem.isFinishing)
    }

    @Test
    fun theLastSavedCardIsDeletedOnceConfirmedAndLeavesTheList() {
        val cards = start(SavedCardsActivity::class.java)
        frame()
        // Taps the delete icon of row 0, which brings up a confirmation before any request is
        // sent.
        tapRow(cards.findViewById(R.id.listCards), 0, R.id.ivDelete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(1, server.requests("DELETE", "/users/user-cards/1").size)
        assertTrue(asSara("GET", "/api/users/user-cards/count").contains("\"count\":0"))
        // The row leaves the screen's adapter as well as the server.
        assertEquals(0, cards.findViewById<RecyclerView>(R.id.listCards).adapter!!.itemCount)
    }
}

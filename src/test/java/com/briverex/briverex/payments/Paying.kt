/*
 * Helpers that drive the payment flow the way a user would: lay out lists, tap rows, fill the card
 * form, finish the gateway page, pass results between screens and open links. Each helper ends in
 * settle(), or in frame(), which settles, so the next step already sees the app's replies and view
 * updates. finishGatewayPage reads the newest charge from the test server, so it must run after
 * the step that created that charge. openLink and the tests take queued intents from
 * nextStarted(), one screen at a time, in the order the app asked for them.
 */
package com.briverex.briverex.payments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.testing.AppTest
import com.briverex.briverex.ui.activities.payments.PaymentAdapter
import im.delight.android.webview.AdvancedWebView
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Lets the views lay out (RecyclerView rows are bound on a frame), then settles. */
fun AppTest.frame() {
    // idleFor moves the paused main looper's clock forward by 50 ms, so delayed and frame-posted
    // work becomes due, which idle() alone would leave waiting. Three rounds cover work that posts
    // more work, such as a reply that fills an adapter whose rows are then bound on the next
    // frame.
    repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); settle() }
}

/** Taps the row at the position in the list. */
fun AppTest.tapRow(list: RecyclerView, position: Int, id: Int = 0) {
    frame()
    // findViewHolderForAdapterPosition gives null for a row that is not bound or not on screen,
    // and the !! turns that into a failure here.
    val row = list.findViewHolderForAdapterPosition(position)!!.itemView
    (if (id == 0) row else row.findViewById<View>(id)).performClick()
    settle()
}

/** Picks the method with the id on the payment screen's list, once the list has come and is bound. */
fun AppTest.pickMethod(payments: Activity, id: Int) {
    frame()
    val methods = payments.findViewById<RecyclerView>(R.id.paymentsRcv)
    // indexOfFirst gives -1 when no method in the adapter has the id, and tapRow then finds no
    // row.
    tapRow(methods, (methods.adapter as PaymentAdapter).methods.indexOfFirst { it.id == id })
}

/** Types a card into the card form on the screen and submits it. */
fun AppTest.payWithNewCard(activity: Activity, number: String = "4111111111111111") {
    val fields = ArrayList<View>()
    // Walks the form depth first, parents before children, so fields keeps the inputs in tree
    // order.
    fun collect(v: View) { fields += v; if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) } }
    collect(activity.findViewById(R.id.payment_checkout_card_form))
    val edits = fields.filterIsInstance<EditText>()
    // The three strings go to the first three EditTexts in tree order. A form with fewer inputs
    // fails with an index error.
    listOf(number, "1230", "123").forEachIndexed { i, text -> edits[i].setText(text) }
    // first throws if no Button's text is exactly "Pay".
    fields.filterIsInstance<Button>().first { it.text == "Pay" }.performClick()
    settle()
}

/**
 * The gateway page the app opened in its web screen: the user pays (or not) there and the page
 * goes on to its result address, which the web view reports as loaded.
 */
fun AppTest.finishGatewayPage(web: Activity, paid: Boolean) {
    // The newest charge id is the one that the preceding pay step created.
    val chargeId = server.chargeIds().last()
    val view = web.findViewById<AdvancedWebView>(R.id.webView)
    // Checks that the web screen loaded this charge's gateway page before the page is answered.
    assertEquals(server.baseUrl + "gateway/$chargeId", shadowOf(view).lastLoadedUrl)
    // Marking the charge before the page finishes lets the app find it paid when it reaches the
    // result address. With paid false the charge stays unpaid.
    if (paid) server.markChargePaid(chargeId)
    // Calls the page-finished callback directly with the result address, because the shadowed web
    // view loads no page itself.
    shadowOf(view).webViewClient.onPageFinished(view, server.chargeResultUrl(chargeId))
    settle()
}

/** Hands the result the finished screen set back to the screen that started it for a result. */
fun AppTest.returnResult(from: Activity, to: Activity, started: Intent) {
    // Hands the finishing screen's result code and data to the starter's onActivityResult, matched
    // by the intent it started with.
    shadowOf(to).receiveResult(started, shadowOf(from).resultCode, shadowOf(from).resultIntent)
    settle()
}

/**
 * Opens the app's link as the system does: of the stack the link's route starts, the screen on top
 * (the last started, the first handed back) is the one created and shown.
 */
fun AppTest.openLink(url: String): Activity {
    // Setting the package keeps resolution to the app's own activities.
    start(Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(app.packageName))
    // generateSequence stops at the first null and so drains every intent the link route queued.
    // first() keeps the one nextStarted returned first, and throws if the route started nothing.
    return start(generateSequence { nextStarted() }.toList().first())
}

/** The text of the last toast the app showed (the app's toasts have a view of their own). */
fun toastText(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.text_message)?.text?.toString()

/** The server's answer to a call as the seeded user makes it. */
fun AppTest.asSara(method: String, path: String, body: String? = null): String =
    server.call(method, path, body, "sara@example.com")

/*
 * Tests checkout against the recorded server: each test signs in, fills the basket by tapping
 * through the store page, opens the checkout screen from the page's own intent, then drives its
 * sheets and reads the single POST /api/orders body. storePage fetches the laundry and the free
 * items through the Koin repositories and passes them as extras keyed by each class's simple name.
 * Started intents are drained from a queue with nextStarted, so each test empties it before
 * reading what a click started. The schedule_checkout flag is switched off after every test.
 */
package com.briverex.briverex.checkout

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.bogo.FreeItem
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.repositories.ItemsRepository
import com.briverex.briverex.data.network.repositories.LaundryRepository
import com.briverex.briverex.testing.AppTest
import com.briverex.briverex.testing.chooseArea
import com.briverex.briverex.testing.dataManager
import com.briverex.briverex.testing.signIn
import com.briverex.briverex.ui.activities.checkoutschedules.CheckoutScheduleActivity
import com.briverex.briverex.ui.activities.checkoutschedules.sheets.BottomSheetPromoCode
import com.briverex.briverex.ui.activities.confirmations.OrderConfirmationActivity
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.laundry.LaundryProfileActivity
import com.briverex.briverex.ui.activities.laundry.items.ItemLaundryItems
import com.briverex.briverex.ui.activities.orders.OrderListActivity
import com.briverex.briverex.ui.adapters.items.category.ItemLaundryService
import com.briverex.briverex.ui.dialogs.addnote.AddNoteBottomSheet
import com.briverex.briverex.ui.dialogs.outstanding.OutstandingAmountBottomSheet
import com.apptimize.Apptimize
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.koin.core.context.GlobalContext

/** Checkout, its promo code and the confirmation, from the store page, then the rules they rest on. */
class CheckoutTest : AppTest() {

    /** The store page as the stores list opens it. */
    private fun storePage(laundryId: Int): LaundryProfileActivity {
        // first throws if no laundry with that id comes back, which fails the test at setup.
        val laundry = runBlocking { GlobalContext.get().koin.get<LaundryRepository>().fetchLaundries("1", "101", "1").data.first { it.id == laundryId } }
        val free = runBlocking { GlobalContext.get().koin.get<ItemsRepository>().getFreeItems().data }
        return start(LaundryProfileActivity::class.java, Intent()
            .putExtra(Laundry::class.java.simpleName, laundry).putExtra(FreeItem::class.java.simpleName, free))
    }

    /**
     * Searches the view tree depth first; only TextViews can match, and a substring of their text
     * is enough.
     */
    private fun View.has(text: String): Boolean = when (this) {
        is TextView -> this.text.toString().contains(text)
        is ViewGroup -> (0 until childCount).any { getChildAt(it).has(text) }
        else -> false
    }

    /** Taps the item's row, the service's plus [quantity] times, then "Add to basket". */
    private fun add(store: LaundryProfileActivity, itemId: Int, serviceId: Int, quantity: Int) {
        // Finds the adapter position by the item's model rather than its text, then scrolls so
        // that a view holder exists before clicking.
        fun tap(list: RecyclerView, id: Int, match: (IItem<*, *>) -> Boolean) {
            @Suppress("UNCHECKED_CAST") val adapter = list.adapter as FastAdapter<IItem<*, *>>
            // getItem's !! and first both throw if the list holds no matching item.
            val position = (0 until adapter.itemCount).first { match(adapter.getItem(it)!!) }
            list.scrollToPosition(position)
            settle()
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
            settle()
        }
        tap(store.findViewById(R.id.listLaundryPage), R.id.layoutLaundryItem) { (it as? ItemLaundryItems)?.itemCategory?.id == itemId }
        // Each tap on plus adds one unit, so a quantity of 2 means two taps.
        repeat(quantity) {
            tap(store.findViewById(R.id.listServices), R.id.layoutPlus) { (it as? ItemLaundryService)?.service?.serviceId == serviceId }
        }
        store.findViewById<View>(R.id.btnAddToBasket).performClick()
        settle()
    }

    /**
     * Signed in, the basket filled on Clean Wave's page and its checkout opened as the page opens
     * it; the screen loads its data once its map is ready.
     */
    private fun checkout(email: String = "noor@example.com", vararg lines: Triple<Int, Int, Int>): CheckoutScheduleActivity {
        chooseArea()
        signIn(email)
        val store = storePage(11)
        lines.forEach { (item, service, quantity) -> add(store, item, service, quantity) }
        // Empties the queue of started intents so that the next nextStarted() returns the one the
        // checkout button starts.
        while (nextStarted() != null) Unit
        store.findViewById<View>(R.id.btnCheckout).performClick()
        settle()
        return start(nextStarted()!!) as CheckoutScheduleActivity
    }

    /** Taps the row that shows [text]. */
    private fun tapRow(list: RecyclerView, text: String) =
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.has(text) }.performClick()

    /** Taps the saved address named [name] in the address sheet, then "Select address". */
    private fun chooseAddress(checkout: CheckoutScheduleActivity, name: String) {
        // The checkout screen opens this sheet itself, so it is there without a tap.
        val sheet = checkout.addressesSheet!!.requireView()
        tapRow(sheet.findViewById(R.id.addressesRecycler), name)
        sheet.findViewById<View>(R.id.btnSelectAddress).performClick()
        settle()
    }

    /** "Checkout" on the schedule page, then "Place order" on the summary. */
    private fun place(checkout: CheckoutScheduleActivity) {
        checkout.findViewById<View>(R.id.btnCheckout).performClick()
        settle()
        checkout.findViewById<View>(R.id.btnPlaceOrder).performClick()
        settle()
    }

    private fun placed(checkout: CheckoutScheduleActivity): JsonObject {
        val posts = server.requests("POST", "/api/orders")
        // On failure, the message lists the shown texts and every request recorded; exactly one
        // order post is expected.
        assertEquals("${texts(checkout)}\n${server.requests.joinToString("\n")}", 1, posts.size)
        return JsonParser.parseString(posts.single().body).asJsonObject
    }

    /**
     * Only one test switches the flag on; turning it off here keeps it from reaching the tests
     * after it.
     */
    @After
    fun flagsOff() = Apptimize.setFeatureFlagOn("schedule_checkout", false)

    @Test
    fun placesTheOrderWithAddressSlotsItemsRepeatAndNote() {
        // With bleach chosen, "Bleach" must appear in specialInstruction, and the note is appended
        // after it.
        dataManager.setBleachId("Bleach")
        dataManager.setBleach(true)
        Apptimize.setFeatureFlagOn("schedule_checkout", true)
        // Each Triple is (item id, service id, quantity), matched below against the order's items
        // in the same order.
        val checkout = checkout("noor@example.com", Triple(102, 4, 2), Triple(201, 5, 1))
        chooseAddress(checkout, "Home")
        checkout.findViewById<View>(R.id.layoutNote).performClick()
        settle()
        // The note sheet is found by the tag the checkout gives it.
        val note = checkout.supportFragmentManager.findFragmentByTag("Note Dialog") as AddNoteBottomSheet
        note.requireView().findViewById<EditText>(R.id.edtNote).setText("Ring twice")
        note.requireView().findViewById<View>(R.id.btnSaveNote).performClick()
        checkout.findViewById<CompoundButton>(R.id.swRepeatedOrder).performClick()
        settle()
        place(checkout)

        val order = placed(checkout)
        // Home has id 3 for this account, and it is used for both pickup and delivery.
        assertEquals(3, order["pickupAddressId"].asInt)
        assertEquals(3, order["deliveryAddressId"].asInt)
        assertEquals(111, order["laundryBranchId"].asInt)
        assertEquals(false, order["isFastService"].asBoolean)
        // Turning the repeat switch on sends scheduledOrderConfigId 1.
        assertEquals(1, order["scheduledOrderConfigId"].asInt)
        assertEquals(listOf(Triple(102, 4, 2), Triple(201, 5, 1)),
            order["items"].asJsonArray.map { it.asJsonObject.let { l -> Triple(l["itemId"].asInt, l["serviceId"].asInt, l["quantity"].asInt) } })
        assertTrue(order.toString(), order["specialInstruction"].asString.let { "Bleach" in it && it.endsWith("Ring twice") })
        assertTrue(order.toString(), order["pickupTimeslotId"].asInt > 0 && order["deliveryTimeslotId"].asInt > 0)
        // generateSequence drains the started intents until none is left; placing must start both
        // Home and the confirmation.
        assertEquals(setOf(HomeActivity::class.java.name, OrderConfirmationActivity::class.java.name),
            generateSequence { nextStarted() }.map { it.component!!.className }.toSet())
    }

    /** Checkout with the basket for Noor's Home, and the code with the [offer] picked from the code sheet's list. */
    private fun withListedCode(offer: String): CheckoutScheduleActivity {
        val checkout = checkout("noor@example.com", Triple(102, 4, 2), Triple(201, 5, 1))
        chooseAddress(checkout, "Home")
        checkout.findViewById<View>(R.id.layoutPromoCode).performClick()
        settle()
        val sheet = checkout.supportFragmentManager.findFragmentByTag("dialog") as BottomSheetPromoCode
        tapRow(sheet.requireView().findViewById(R.id.codesRecycler), offer)
        sheet.requireView().findViewById<View>(R.id.btnPromoCodeRoot).performClick()
        settle()
        return checkout
    }

    @Test
    fun sheetsOpenWhenTheScreenTurnsCloseAndTheOrderStillGoesThrough() {
        val checkout = checkout("noor@example.com", Triple(102, 4, 2), Triple(201, 5, 1))
        // Each of the four controls opens a sheet; together with the address sheet that makes five
        // DialogFragments.
        for (control in listOf(R.id.layoutPromoCode, R.id.layoutNote, R.id.layoutMyItems, R.id.layoutCollectionTime)) {
            checkout.findViewById<View>(control).performClick()
            settle()
        }
        assertEquals(5, checkout.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().size)
        val turned = recreate(checkout)
        // Left is the address sheet that the new screen opens itself, as the first one did.
        assertEquals(listOf(turned.addressesSheet), turned.supportFragmentManager.fragments.filterIsInstance<DialogFragment>())
        chooseAddress(turned, "Home")
        place(turned)
        assertEquals(3, placed(turned)["pickupAddressId"].asInt)
    }

    @Test
    fun couponFromTheListShowsItsDiscountAndTravelsWithTheOrder() {
        val checkout = withListedCode("10% off your order")
        val shown = texts(checkout)
        // Texts are read in screen order, so each value shows directly before its label:
        // indexOf(label) == indexOf(value) + 1.
        assertTrue(shown.toString(), "SAVE10" in shown && shown.indexOf("Voucher discount price") == shown.indexOf("-0.320 KWD") + 1)
        assertTrue(shown.toString(), shown.any { it.endsWith("\nYou got a 10% discount") })
        place(checkout)
        assertEquals("SAVE10", placed(checkout)["code"].asString)
    }

    @Test
    fun aCodeStillTravelsWithTheOrderAfterTheScreenTurns() {
        // The code is chosen before the screen turns, and it must still be sent with the order.
        val turned = recreate(withListedCode("10% off your order"))
        place(turned)
        assertEquals("SAVE10", placed(turned)["code"].asString)
    }

    @Test
    fun aFixedAmountCodeTellsItsAmountInTheCurrency() {
        val shown = texts(withListedCode("2 off your order"))
        // A fixed-amount code is shown with three decimals and the currency.
        assertTrue(shown.toString(), shown.any { it.endsWith("\nYou got a 2.000 KWD discount") })
    }

    @Test
    fun confirmationSharesTheReferralLinkAndOpensMyOrders() {
        val checkout = checkout("noor@example.com", Triple(102, 4, 2), Triple(201, 5, 1))
        chooseAddress(checkout, "Home")
        place(checkout)
        val confirmation = follow(checkout) as OrderConfirmationActivity
        assertTrue(texts(confirmation).toString(), texts(confirmation).any { it.matches(Regex("Order #\\s*\\d+")) })
        confirmation.findViewById<View>(R.id.btnReferFriend).performClick()
        // The share goes through a chooser, whose EXTRA_INTENT holds the intent that carries the
        // text.
        val share = nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!, share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://laundry-app.example/referral/"))
        confirmation.findViewById<View>(R.id.btnMyOrders).performClick()
        // My Orders starts Home and the order list together.
        assertEquals(setOf(HomeActivity::class.java.name, OrderListActivity::class.java.name),
            generateSequence { nextStarted() }.map { it.component!!.className }.toSet())
    }

    @Test
    fun belowTheMinimumOrderTheSummaryChargesTheMinimum() {
        val checkout = checkout("noor@example.com", Triple(102, 4, 1))
        val shown = texts(checkout)
        // A basket of a single line; the summary must list the minimum charge and the total, each
        // value directly before its label.
        assertTrue(shown.toString(), shown.indexOf("Minimum order amount") == shown.indexOf("3.000 KWD") + 1)
        assertTrue(shown.toString(), shown.indexOf("Total") == shown.indexOf("4.000 KWD") + 1)
    }

    @Test
    fun aRefusedCodeShowsTheServersMessage() {
        val checkout = checkout("noor@example.com", Triple(102, 4, 2), Triple(201, 5, 1))
        checkout.findViewById<View>(R.id.layoutPromoCode).performClick()
        settle()
        val sheet = checkout.supportFragmentManager.findFragmentByTag("dialog") as BottomSheetPromoCode
        // haveAnotherCode is tapped before the code field is filled.
        sheet.requireView().findViewById<View>(R.id.haveAnotherCode).performClick()
        sheet.requireView().findViewById<EditText>(R.id.edtPromoCode).setText("NOPE")
        sheet.requireView().findViewById<View>(R.id.btnPromoCode).performClick()
        settle()
        // The error shown under the field is the server's own text.
        assertEquals("This code is not valid",
            sheet.requireView().findViewById<TextInputLayout>(R.id.inputPromoCode).error.toString())
    }

    @Test
    fun anUnpaidBalanceStopsTheOrder() {
        val checkout = checkout("sara@example.com", Triple(102, 4, 2), Triple(201, 5, 1))
        chooseAddress(checkout, "Home")
        // Sara's account has an unpaid balance, so placing shows the balance sheet and posts no
        // order.
        place(checkout)
        assertTrue(checkout.supportFragmentManager.fragments.any { it is OutstandingAmountBottomSheet })
        assertEquals(0, server.requests("POST", "/api/orders").size)
        // Turned, the screen shows its own sheet again, in place of the one it had.
        assertEquals(1, recreate(checkout).supportFragmentManager.fragments.count { it is OutstandingAmountBottomSheet })
    }
}

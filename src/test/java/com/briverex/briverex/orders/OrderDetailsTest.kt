/*
 * Covers what a signed-in user can do from one order's details screen: viewing, rescheduling,
 * changing or adding items, and cancelling. Each test reaches the screen through openOrder and
 * checks both the screen and the server's copy of the order. serverOrder fetches the order as the
 * server now holds it, so assertions compare what was stored rather than only what was sent. rows
 * lays the details list out at a fixed size so every row is bound before texts reads it. Order
 * 1001 is used where changes are allowed, and 1005 where its windows are closed.
 */
package com.briverex.briverex.orders

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.ui.activities.order.OrderDetailsActivity
import com.briverex.briverex.ui.activities.laundry.LaundryProfileActivity
import com.briverex.briverex.ui.activities.laundry.items.ItemLaundryItems
import com.briverex.briverex.ui.activities.order.items.ItemOrderAddMoreItems
import com.briverex.briverex.ui.activities.order.items.ItemOrderAddedItem
import com.briverex.briverex.ui.activities.order.items.ItemOrderDateTime
import com.briverex.briverex.ui.activities.order.items.ItemSelectReason
import com.briverex.briverex.ui.dialogs.timeslot.TimeSlotsDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Instant

/** An order's details, rescheduling, changing items and cancelling, within the order's time windows. */
class OrderDetailsTest : OrdersBase() {

    private val OrderDetailsActivity.list get() = findViewById<RecyclerView>(R.id.orderDetailsListItems)

    /**
     * A RecyclerView binds only the rows that fit, so measuring and laying out at 1080 by 6000
     * pixels gives room for every row and lets texts see the whole order.
     */
    private fun OrderDetailsActivity.rows(): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        return texts(list)
    }

    /**
     * Calls the server directly with the user's e-mail, bypassing the app, and unwraps the data
     * object of the reply.
     */
    private fun serverOrder(id: Int): JsonObject =
        JsonParser.parseString(server.call("GET", "/api/users/orders/$id", null, "sara@example.com")).asJsonObject["data"].asJsonObject

    @Test
    fun orderRowOpensItsDetails() {
        signIn()
        val rows = openOrder(1001).rows()
        assertTrue(rows.toString(), rows.containsAll(listOf("#1001", "To be collected", "Shirt", "x3", "Trousers", "x2", "Total")))
        // last() keeps the check valid whether the screen fetched the order once or more than
        // once.
        assertEquals(200, server.requests("GET", "/users/orders/1001").last().status)
    }

    @Test
    fun collectionIsRescheduledWithinItsWindow() {
        signIn()
        val details = openOrder(1001)
        // The help icon reveals the change and cancel options, so it must be tapped before the
        // reschedule option is.
        details.findViewById<View>(R.id.imgHelp).performClick()
        details.findViewById<View>(R.id.txtReScheduleCollection).performClick()
        settle()
        // Done is pressed without choosing a slot, so whatever slots the dialog already holds are
        // what gets sent.
        details.dialog<TimeSlotsDialog>("TimeSlotsDialog").requireView().findViewById<View>(R.id.btnDone).performClick()
        settle()

        assertEquals(200, server.requests("PATCH", "/orders/1001").single().status)
        // The first date-time row holds the slots the screen now shows, and its start times must
        // match the server's stored pickup and delivery starts.
        val shown = details.orderDetailsFastAdapter.adapterItems.filterIsInstance<ItemOrderDateTime>().first()
        val order = serverOrder(1001)
        // Both sides are parsed as Instant, so the same moment written with different offsets
        // still compares equal.
        assertEquals(Instant.parse(order["pickup_time"].asJsonObject["start"].asString), Instant.parse(shown.selectedPickup!!.start))
        assertEquals(Instant.parse(order["delivery_time"].asJsonObject["start"].asString), Instant.parse(shown.selectedDelivery!!.start))
    }

    @Test
    fun itemQuantityIsChangedOnTheOrder() {
        signIn()
        val details = openOrder(1001)
        // Tapping the first added item opens its services list in the same activity, and the plus
        // on the first service adds one more of that item.
        details.list.tap(details.list.items().indexOfFirst { it is ItemOrderAddedItem }, R.id.layoutAddedOrderItem)
        details.findViewById<RecyclerView>(R.id.listServices).tap(0, R.id.layoutPlus)
        details.findViewById<View>(R.id.btnAddToBasket).performClick()
        settle()

        assertEquals(200, server.requests("PATCH", "/orders/1001/items").single().status)
        val lines = serverOrder(1001)["basket"].asJsonArray.associate { it.asJsonObject["item_id"].asInt to it.asJsonObject["quantity"].asInt }
        // Item 101 started at 3 (the two lines start at 3 and 2, as the next test's result shows),
        // so one plus gives 4 while 102 keeps 2.
        assertEquals(mapOf(101 to 4, 102 to 2), lines)
    }

    @Test
    fun moreItemsAreAddedThroughTheStoreWithTheOrdersBasket() {
        signIn()
        val details = openOrder(1001)
        details.list.tap(details.list.items().indexOfFirst { it is ItemOrderAddMoreItems }, R.id.txtOrderAddMoreItems)
        // delivered() passes the intent through a Parcel, so the store screen works on copies of
        // the order's data, not the objects the details screen holds.
        val store = start(nextStarted()!!.delivered()) as LaundryProfileActivity
        val storeItems = store.findViewById<RecyclerView>(R.id.listLaundryPage)
        // Picks the store row for item 103, which the order does not contain yet.
        storeItems.tap(storeItems.items().indexOfFirst { it is ItemLaundryItems && it.itemCategory?.id == 103 }, R.id.layoutLaundryItem)
        store.findViewById<RecyclerView>(R.id.listServices).tap(0, R.id.layoutPlus)
        store.findViewById<View>(R.id.btnAddToBasket).performClick()
        store.findViewById<View>(R.id.btnCheckout).performClick()
        settle()

        val patch = server.requests("PATCH", "/orders/1001/items").single()
        assertEquals(patch.toString(), 200, patch.status)
        val lines = serverOrder(1001)["basket"].asJsonArray.associate { it.asJsonObject["item_id"].asInt to it.asJsonObject["quantity"].asInt }
        // Checkout patches the existing order's items: 103 is added at quantity 1 and the earlier
        // lines keep 3 and 2.
        assertEquals(mapOf(101 to 3, 102 to 2, 103 to 1), lines)
        // The store closes itself once the order is updated.
        assertTrue(store.isFinishing)
    }

    @Test
    fun cancellingForAReasonThatNeedsANote() {
        signIn()
        val details = openOrder(1001)
        details.findViewById<View>(R.id.imgHelp).performClick()
        details.findViewById<View>(R.id.txtCancelOrder).performClick()
        val reasons = details.findViewById<RecyclerView>(R.id.listOrderReasons)
        // Chooses the first reason whose hasNote is set, which makes the note field required.
        reasons.tap(reasons.items().indexOfFirst { (it as ItemSelectReason).hasNote }, R.id.layoutOrderReason)

        details.findViewById<View>(R.id.btnCancelOrder).performClick()
        settle()
        // With the note empty, the form is refused locally: the input shows the error and no
        // cancel request is sent.
        assertEquals("Invalid", details.findViewById<EditText>(R.id.inputOrderCancelReason).error?.toString())
        assertTrue(server.requests("POST", "/orders/cancel").isEmpty())

        details.findViewById<TextView>(R.id.edtCancelOrder).text = "Travelling that week"
        details.findViewById<View>(R.id.btnCancelOrder).performClick()
        settle()
        assertEquals(200, server.requests("POST", "/orders/cancel").single().status)
        // The server stores status 10 for the cancelled order, and the reloaded rows show it as
        // Cancelled.
        assertEquals(10, serverOrder(1001)["statuses_user_id"].asInt)
        assertTrue(details.rows().contains("Cancelled"))
    }

    @Test
    fun closedWindowsOfferNoChanges() {
        signIn()
        val open = openOrder(1001)
        open.findViewById<View>(R.id.imgHelp).performClick()
        // While order 1001's windows are open, all three change options are visible under help.
        assertTrue(listOf(R.id.txtCancelOrder, R.id.txtReScheduleCollection, R.id.txtReScheduleDelivery)
            .all { open.findViewById<View>(it).visibility == View.VISIBLE })

        val outForDelivery = openOrder(1005)
        outForDelivery.list.tap(outForDelivery.list.items().indexOfFirst { it is ItemOrderAddedItem }, R.id.layoutAddedOrderItem)
        // For 1005, tapping an item shows the timer message toast instead of opening the item's
        // services.
        assertEquals("Order items timer message", lastToast())
        outForDelivery.findViewById<View>(R.id.imgHelp).performClick()
        settle()
        // Here, help starts the messaging activity instead of showing the options; last() drains
        // every intent started so far and keeps the final one.
        assertEquals("zendesk.messaging.MessagingActivity", generateSequence { nextStarted() }.last().component!!.className)
        // No items change is ever sent for the order whose windows are closed.
        assertTrue(server.requests("PATCH", "/orders/1005/items").isEmpty())
    }
}

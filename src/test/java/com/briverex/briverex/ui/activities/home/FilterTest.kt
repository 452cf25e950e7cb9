/*
 * Drives Home's filter page, opened from tab 0's filter button, and checks the query of the
 * /laundries request Home makes after Apply. Options are found by their FastAdapter identifier
 * through StoreTest.tapRow, which scrolls each one into view. Apply starts a new Home.
 * stores(next(), tab) both starts that Home and swipes to the tab, so its request is made before
 * the recorded requests are read.
 */
package com.briverex.briverex.ui.activities.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.ui.activities.filter.FilterActivity
import com.briverex.briverex.ui.adapters.items.timeslot.ItemTime
import com.mikepenz.fastadapter.FastAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The filters picked on the filter page are stored, and Home reloads the stores with them. */
class FilterTest : StoreTest() {

    /** The filter page, as Home's filter button opens it. */
    private fun filterPage(home: HomeActivity): FilterActivity {
        page(home, 0).findViewById<View>(R.id.btnFilter).performClick()
        settle()
        return next() as FilterActivity
    }

    @Test
    fun homeReloadsWithTheChosenFiltersAndSortOrder() {
        val filter = filterPage(home())
        val options = filter.findViewById<RecyclerView>(R.id.listFilter)
        tapRow(options) { it.identifier == 2L }   // sort by minimum order
        tapRow(options) { it.identifier == 8L }   // discounts
        tapRow(options) { it.identifier == 7L }   // payment options open
        tapRow(filter.findViewById(R.id.listPayments), "Wallet")
        filter.findViewById<View>(R.id.btnApply).performClick()
        settle()

        val reloaded = next() as HomeActivity
        // Home asks once per group, so the laundries' request is the last one with group_id 1.
        val asked = server.requests("GET", "/laundries").last { it.query["group_id"] == "1" }
        // Wallet is sent as payment method 3, and the sort and discount options become sort_by and
        // has_discount.
        assertEquals(asked.toString(), listOf("minimum_order_amount", "true", "3"),
            listOf(asked.query["sort_by"], asked.query["has_discount"], asked.query["payment_methods"]))
        // Rows with no texts (no holder after scrolling) are dropped before the first text of each
        // row is compared.
        assertEquals(listOf("Fresh Press"), shown(stores(reloaded, 0)).filter { it.isNotEmpty() }.map { it.first() })
    }

    @Test
    fun aPaymentMethodTickedOffAndOnAgainAndThenOffLeavesNoneFiltered() {
        val filter = filterPage(home())
        tapRow(filter.findViewById(R.id.listFilter)) { it.identifier == 7L }   // payment options open
        // Four taps from unticked go on, off, on, off, so Wallet ends unticked and payment_methods
        // is absent or empty.
        repeat(4) { tapRow(filter.findViewById(R.id.listPayments), "Wallet") }
        filter.findViewById<View>(R.id.btnApply).performClick()
        settle()

        stores(next(), 0)
        val asked = server.requests("GET", "/laundries").last { it.query["group_id"] == "1" }
        assertTrue(asked.toString(), asked.query["payment_methods"].isNullOrEmpty())
    }

    @Test
    fun theCollectionAndDeliverySlotsPickedAreSent() {
        val filter = filterPage(home())
        tapRow(filter.findViewById(R.id.listFilter)) { it.identifier == 5L }   // collection and delivery
        // With no text and no match, tapRow taps the first row: here the first collection day, and
        // below the first time of that day.
        tapRow(filter.findViewById(R.id.listCollectionDays))
        // The value expected in pickup_time is the start of the first slot, read from the adapter
        // after the tap.
        val pickup = filter.findViewById<RecyclerView>(R.id.listCollectionTimes).let { list ->
            tapRow(list)
            ((list.adapter as FastAdapter<*>).getItem(0) as ItemTime).time!!.start
        }
        tapRow(filter.findViewById(R.id.listDeliveryDays))
        val delivery = filter.findViewById<RecyclerView>(R.id.listDeliveryTimes).let { list ->
            tapRow(list)
            ((list.adapter as FastAdapter<*>).getItem(0) as ItemTime).time!!.start
        }
        filter.findViewById<View>(R.id.btnApply).performClick()
        settle()
        stores(next(), 0)
        val asked = server.requests("GET", "/laundries").last { it.query["group_id"] == "1" }
        // This keeps the equality below from passing on two blank values.
        assertTrue(pickup.isNotBlank() && delivery.isNotBlank())
        assertEquals(listOf(pickup, delivery), listOf(asked.query["pickup_time"], asked.query["delivery_time"]))
        // The time slots are asked for with zone_id 101.
        assertEquals("101", server.requests("GET", "timeslots/times").first().query["zone_id"])
    }

    @Test
    fun jcDeliveryNarrowsOnlyTheLaundries() {
        val filter = filterPage(home())
        tapRow(filter.findViewById(R.id.listFilter)) { it.identifier == 9L }   // JC delivery
        filter.findViewById<View>(R.id.btnApply).performClick()
        settle()
        stores(next(), 1)
        // Tab 1 is opened so that group 2 is asked for as well. Of the last three requests,
        // associateBy keeps one per group_id.
        val asked = server.requests("GET", "/laundries").takeLast(3).associateBy { it.query["group_id"] }
        assertEquals(asked.toString(), "true", asked["1"]?.query?.get("is_logistics"))
        assertTrue(asked.toString(), asked["2"]!!.query["is_logistics"] == null)
    }
}

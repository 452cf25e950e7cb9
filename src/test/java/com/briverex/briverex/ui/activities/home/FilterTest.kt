package com.briverex.briverex.ui.activities.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.ui.activities.filter.FilterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 18: the filters picked on the filter page are stored, and Home reloads the stores with them. */
class FilterTest : StoreTest() {

    @Test
    fun homeReloadsWithTheChosenFiltersAndSortOrder() {
        page(home(), 0).findViewById<View>(R.id.btnFilter).performClick()
        settle()
        val filter = next() as FilterActivity
        val options = filter.findViewById<RecyclerView>(R.id.listFilter)
        tapRow(options) { it.identifier == 2L }   // sort by minimum order
        tapRow(options) { it.identifier == 8L }   // discounts
        tapRow(options) { it.identifier == 7L }   // payment options open
        tapRow(filter.findViewById(R.id.listPayments), "Wallet")
        filter.findViewById<View>(R.id.btnApply).performClick()
        settle()

        val reloaded = next() as HomeActivity
        val asked = server.requests("GET", "/laundries").last { it.query["group_id"] == "1" }
        assertEquals(asked.toString(), listOf("minimum_order_amount", "true", "3"),
            listOf(asked.query["sort_by"], asked.query["has_discount"], asked.query["payment_methods"]))
        assertEquals(listOf("Fresh Press"), rows(stores(reloaded, 0)).map { it.last() })
    }

    @Test
    fun jcDeliveryAndTheLaundryBagNarrowOnlyTheLaundries() {
        val home = home()
        page(home, 0).findViewById<View>(R.id.btnFilter).performClick()
        settle()
        val filter = next() as FilterActivity
        tapRow(filter.findViewById(R.id.listFilter)) { it.identifier == 9L }   // JC delivery
        filter.findViewById<View>(R.id.btnApply).performClick()
        settle()
        stores(next(), 1)
        val asked = server.requests("GET", "/laundries").takeLast(3).associateBy { it.query["group_id"] }
        assertEquals(asked.toString(), "true", asked["1"]?.query?.get("is_logistics"))
        assertTrue(asked.toString(), asked["2"]!!.query["is_logistics"] == null)
    }
}

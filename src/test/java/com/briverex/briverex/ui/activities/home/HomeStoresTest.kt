/*
 * Drives the Home screen through helpers inherited from StoreTest and checks two things side by
 * side: what the screens show or start, and which requests the server got with which query values.
 * Each test opens Home first, acts on its views (tabs, area button, address rows, the stores list
 * and its search box), then lets frames pass before reading the next activity or the latest
 * matching request. A store is identified by the Laundry extra keyed by that class's simple name.
 */
package com.briverex.briverex.ui.activities.home

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.applications.App
import com.briverex.briverex.data.marketing.mixpanel.MixPanelManagerRepository
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.testing.dataManager
import com.briverex.briverex.ui.activities.laundry.LaundryProfileActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The stores of the stored area, one tab per group, searched and paged, or of a saved
 * address picked on Home; a tap opens the store.
 */
class HomeStoresTest : StoreTest() {

    @Test
    fun homeShowsTheAreasStoresByGroupAndATapOpensTheStore() {
        val home = home()
        assertEquals(listOf("Laundry", "Car wash", "Home services"), texts(home.findViewById<View>(R.id.tabs)))
        // single() fails the test unless Home asked for the groups exactly once, for area 101.
        assertEquals("101", server.requests("GET", "global/groups").single().query["area_id"])
        val laundries = stores(home, 0)
        assertEquals("Clean Wave", rows(laundries).first().first())

        tapRow(laundries, "Clean Wave")
        val store = next()
        assertTrue(store is LaundryProfileActivity)
        // The tapped Clean Wave row must hand its own Laundry, id 11, to the profile screen.
        assertEquals(11, (store.intent.getSerializableExtra(Laundry::class.java.simpleName) as Laundry).id)
        assertTrue(texts(store).toString(), "Clean Wave" in texts(store))
    }

    @Test
    fun theStoresListIsTimedFromItsOpening() {
        home()
        Thread.sleep(1_100) // Mixpanel counts the elapsed time in whole seconds
        val mixpanel = MixpanelAPI.getInstance(app, App.MIXPANEL_TOKEN)
        // The test never starts this timer itself, so a positive elapsed time means opening Home
        // started it.
        assertTrue(mixpanel.eventElapsedTime(MixPanelManagerRepository.EVENT_LAUNDRY_LIST) > 0)
    }

    @Test
    fun aSavedAddressPickedOnHomeReloadsTheStoresOfItsArea() {
        val home = home("sara@example.com")
        home.findViewById<View>(R.id.btnArea).performClick()
        settle()
        tapRow(home.findViewById(R.id.addressesList), "Office", R.id.chooseAddressLayout)
        // Picking the address makes it the preferred one (id 2) before Home reopens.
        assertEquals(2, dataManager.preferredAddress.id)
        val reloaded = next() as HomeActivity
        stores(reloaded, 0)
        assertEquals("102", server.requests("GET", "/laundries").last().query["area_id"])
        assertEquals("Office", reloaded.findViewById<TextView>(R.id.btnArea).text.toString())
    }

    @Test
    fun scrollingDownLoadsTheNextPageUntilTheLastAndSearchSendsTheText() {
        val page = page(home(), 0)
        val laundries = page.findViewById<RecyclerView>(R.id.recyclerStores)
        // Scrolling to the last row twice gives the list a chance to ask for a third page, which
        // the next assertion rules out.
        repeat(2) {
            laundries.smoothScrollToPosition(laundries.adapter!!.itemCount - 1)
            frames()
        }
        // Keeping only group_id 1 leaves out the paging requests of other tabs.
        val pages = server.requests("GET", "/laundries").filter { it.query["group_id"] == "1" }
        // Six laundries serve Salmiya, five to a page: page 2 is the last one asked for.
        assertEquals(pages.toString(), listOf("1", "2"), pages.map { it.query["page"] })
        // The sixth laundry, from page 2, is in the list and opens.
        tapRow(laundries, "Bubbles")
        assertEquals(16, (nextStarted()!!.getSerializableExtra(Laundry::class.java.simpleName) as Laundry).id)

        // The query is not submitted, so the search goes out on the typed text alone.
        page.findViewById<SearchView>(R.id.searchView).setQuery("wave", false)
        frames()
        assertEquals("wave", server.requests("GET", "/laundries").last().query["search"])
        // Empty rows are dropped before taking each row's first text.
        assertEquals(listOf("Clean Wave"), shown(laundries).filter { it.isNotEmpty() }.map { it.first() })
    }
}

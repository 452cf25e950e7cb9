/*
 * Checks My orders against the test server: opening it from Home's drawer, its current and history
 * tabs, a rotation, and the sign-in prompt a guest gets. The rows helper lays the shown tab's list
 * out at a fixed size before reading its texts. A count of requests taken before an action
 * separates the requests My orders makes from the ones Home made earlier.
 */
package com.briverex.briverex.orders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.briverex.briverex.R
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.orders.OrderListActivity
import com.briverex.briverex.ui.activities.socialauth.SocialAuthActivity
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** My orders, its current and history tabs, and the sign-in it asks a guest for. */
class OrdersListTest : OrdersBase() {

    /**
     * A RecyclerView binds only the rows that fit its laid-out height. The list is therefore
     * measured and laid out at 1080 by 6000 pixels, so the rows the asserts look for are bound
     * before texts reads them.
     */
    private fun rows(list: OrderListActivity): List<String> {
        val recycler = shownTab(list).requireView().findViewById<RecyclerView>(R.id.recyclerOrders)
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 6000)
        return texts(recycler)
    }

    @Test
    fun drawerOpensMyOrdersWithCurrentAndPastOrders() {
        signIn()
        val home = start(HomeActivity::class.java)
        // The count is also used as an index below, to pick the first listOrders request made
        // after Home's.
        val homeRequests = server.requests("GET", "/users/listOrders").size // Home's outstanding-amount sheet lists unpaid orders
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_orders, 0)
        // Skips any intents queued before the one for OrderListActivity. first throws if no such
        // intent was queued.
        val intent = generateSequence { nextStarted() }.first { it.component?.className == OrderListActivity::class.java.name }
        val list = start(intent) as OrderListActivity
        list.findViewById<View>(R.id.layoutTooltip).performClick()
        settle()

        val current = rows(list)
        assertTrue(current.toString(), current.containsAll(listOf("Clean Wave", "Out for delivery", "To be collected")))
        // The first listOrders request after Home's must ask for current orders.
        assertEquals("current", server.requests("GET", "/users/listOrders")[homeRequests].query["status"])

        // Switching the pager to page 2 must bring up the history rows checked below.
        list.findViewById<ViewPager>(R.id.pagerOrders).currentItem = 2
        settle()
        val history = rows(list)
        assertTrue(history.toString(), history.containsAll(listOf("Order id 1004", "Order id 1003", "Order id 1002", "Fresh Press")))
        // Order 1001 must not appear in the history list.
        assertTrue(history.none { it == "Order id 1001" })
    }

    @Test
    fun aTurnedScreenShowsItsTabsOrdersOnce() {
        signIn()
        val list = myOrders(2)
        val history = rows(list)
        assertTrue(history.toString(), history.contains("Order id 1004"))
        // Equal lists before and after recreate mean the restored tab neither lost nor repeated
        // any rows.
        assertEquals(history, rows(recreate(list)))
    }

    @Test
    fun guestIsAskedToSignIn() {
        val list = start(OrderListActivity::class.java)
        assertTrue(texts(list).toString(), texts(list).contains("Login required"))
        shownTab(list).requireView().findViewById<View>(R.id.btnActionRequired).performClick()
        assertEquals(SocialAuthActivity::class.java.name, nextStarted()!!.component!!.className)
        // A guest's visit sends no order request at all.
        assertTrue(server.requests("GET", "/users/listOrders").isEmpty())
    }
}

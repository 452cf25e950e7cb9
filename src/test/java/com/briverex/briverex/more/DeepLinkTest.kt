/*
 * Follows a link by starting a VIEW intent limited to the app's package, so the manifest routes it
 * to the deep-link receiver, which must finish at once. The intents that receiver started form the
 * stack under test. Only the top of a stack is opened, as the system would, to see it load the
 * data named by the link. Cases cover an order id, a code on a web link, a route without an id, an
 * unknown route, word ids, a laundry link's area query and a payment-method filter.
 */
package com.briverex.briverex.more

import android.content.Intent
import android.net.Uri
import com.airbnb.deeplinkdispatch.DeepLink
import com.briverex.briverex.testing.dataManager
import com.briverex.briverex.ui.activities.deeplink.DeepLinkActivity
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.order.OrderDetailsActivity
import com.briverex.briverex.ui.activities.orders.OrderListActivity
import com.briverex.briverex.ui.activities.redeem.RedeemCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * A link (either scheme) reaches DeepLinkActivity through the manifest and opens the stack
 * DeepLinkIntents builds for its route, the link's id on the top screen.
 */
class DeepLinkTest : MoreTest() {

    /**
     * Returns the intents the receiver started, in order; an empty list means the link reached no
     * screen.
     */
    private fun follow(link: String): List<Intent> {
        val receiver = start(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.packageName))
        assertTrue(receiver is DeepLinkActivity && receiver.isFinishing)
        return started()
    }

    /**
     * Gives the class names of the intents' targets, with null where an intent has no component.
     */
    private fun List<Intent>.screens() = map { it.component?.className }

    @Test
    fun anOrderLinkOpensThatOrderAboveHomeAndTheOrderList() {
        onboarded("sara@example.com")
        val stack = follow("laundryapp://order/1001")
        assertEquals(listOf(HomeActivity::class.java, OrderListActivity::class.java, OrderDetailsActivity::class.java).map { it.name }, stack.screens())
        assertTrue(stack.last().getBooleanExtra(DeepLink.IS_DEEP_LINK, false))
        open(stack.last())
        assertTrue(server.requests("GET", "/users/orders/1001").isNotEmpty())
    }

    @Test
    fun aWebLinkCarriesItsCodeToTheScreen() {
        onboarded("sara@example.com")
        val stack = follow("https://laundry-app.example/redeem/WELCOME5")
        assertEquals(listOf(HomeActivity::class.java.name, RedeemCodeActivity::class.java.name), stack.screens())
        assertTrue("WELCOME5" in texts(open(stack.last())))
    }

    @Test
    fun aLinkWithoutItsIdOpensHomeAndAnUnknownOneNothing() {
        onboarded()
        assertEquals(listOf(HomeActivity::class.java.name), follow("laundryapp://order").screens())
        // An unknown route still reaches the receiver, which finishes without starting anything.
        assertEquals(emptyList<String>(), follow("https://laundry-app.example/wallet/7").screens())
    }

    @Test
    fun aLinkWhoseIdIsAWordStillOpensItsScreen() {
        onboarded("sara@example.com")
        // The route is used as the assertion message, so a failure names the route whose screen
        // did not open as the class its intent named.
        for (route in listOf("filter-paymentmethod", "payment", "store", "sanitize", "essentials", "laundry-profile", "laundry", "order", "tracking")) {
            val top = follow("laundryapp://$route/abc").last()
            assertTrue(route, open(top).javaClass.name == top.component?.className)
        }
    }

    @Test
    fun aLaundryLinkAsksForTheItemsOfItsBranchInTheLinksArea() {
        onboarded("sara@example.com")
        open(follow("laundryapp://laundry/12?areaid=101").last())
        // distinct() collapses repeated price requests, so this passes only if every one of them
        // used the same branch id.
        assertEquals(listOf("121"), server.requests("GET", "/items/prices").map { it.query["laundry_branch_id"] }.distinct())
    }

    @Test
    fun aPaymentMethodLinkFiltersHomeByThatMethod() {
        onboarded()
        val home = follow("laundryapp://filter-paymentmethod/2").single()
        assertEquals("filter-paymentmethod", home.getStringExtra("linkType"))
        open(home)
        assertEquals("[2]", dataManager.getPaymentOptionIds())
    }
}

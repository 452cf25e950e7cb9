/*
 * Orders from the stores on Home's other tabs, always as a signed-in user: tab 1 holds the car
 * wash, tab 2 the essentials and sanitising stores. Each test picks an item on the store's own
 * screen. checkout then adds the item to the basket and picks the saved address Home through
 * StoreTest.pickAddress. It checks that the checkout intent names the store and returns the basket
 * the intent carries.
 */
package com.briverex.briverex.ui.activities.home

import android.app.Activity
import android.view.View
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.testing.dataManager
import com.briverex.briverex.ui.activities.carwash.CarWashActivity
import com.briverex.briverex.ui.activities.checkoutschedules.CheckoutScheduleActivity
import com.briverex.briverex.ui.activities.essentials.EssentialsActivity
import com.briverex.briverex.ui.activities.sanitize.SanitizeActivity
import com.briverex.briverex.ui.activities.social.SocialMediaActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * A car wash, essentials or sanitising store from its Home tab; the picked item goes,
 * after an address is picked, to checkout; the terms open from the store.
 */
class StoreOrdersTest : StoreTest() {

    /** Adds to the basket, picks the saved address "Home", and gives the checkout the store asked for. */
    private fun checkout(store: Activity, laundryId: Int): ItemsList {
        store.findViewById<View>(R.id.btnAddToBasket).performClick()
        settle()
        pickAddress(store, "Home")
        // The saved address Home has id 1 and becomes the preferred address once picked.
        assertEquals(1, dataManager.preferredAddress.id)
        val checkout = nextStarted()!!
        assertEquals(CheckoutScheduleActivity::class.java.name, checkout.component?.className)
        assertEquals(laundryId, (checkout.getSerializableExtra(Laundry::class.java.simpleName) as Laundry).id)
        return checkout.getSerializableExtra(ItemsList::class.java.simpleName) as ItemsList
    }

    @Test
    fun aCarWashGoesToCheckout() {
        tapRow(stores(home("sara@example.com"), 1), "Shine Car Wash")
        val wash = next() as CarWashActivity
        tapRow(wash.findViewById(R.id.listSanitize), "Sedan", R.id.jc_sanitize_item)
        // The car wash basket is read with getItemQtyFast, not getItemQty. One tap on the Sedan
        // row gives one unit.
        assertEquals(1, checkout(wash, 21).getItemQtyFast(8, 501))
    }

    @Test
    fun essentialsGoToCheckout() {
        tapRow(stores(home("sara@example.com"), 2), "Daily Essentials")
        val shop = next() as EssentialsActivity
        // The plus is tapped twice on the same row, so two units of the detergent reach the
        // basket.
        tapRow(shop.findViewById(R.id.listEssentials), "Liquid detergent", R.id.btnPlus)
        tapRow(shop.findViewById(R.id.listEssentials), "Liquid detergent", R.id.btnPlus)
        assertEquals(2, checkout(shop, 31).getItemQtyFast(7, 601))
    }

    @Test
    fun aSanitisingServiceShowsItsTermsAndGoesToCheckout() {
        // The terms address, as Remote Config publishes it.
        FirebaseRemoteConfig.getInstance().setDefaults(mapOf("terms_sanitize_link_en" to "https://terms.example/sanitize"))
        // The defaults are set before the store opens, so the terms link clicked below is this
        // URL.
        tapRow(stores(home("sara@example.com"), 2), "Safe Home")
        val sanitize = next() as SanitizeActivity
        sanitize.findViewById<View>(R.id.tvTerms).performClick()
        // The terms open in SocialMediaActivity, with the link under SanitizeActivity.SOCIAL_URL.
        // The intent is only read, not started.
        val terms = nextStarted()!!
        assertEquals(SocialMediaActivity::class.java.name, terms.component?.className)
        assertEquals("https://terms.example/sanitize", terms.getStringExtra(SanitizeActivity.SOCIAL_URL))
        tapRow(sanitize.findViewById(R.id.listSanitize), "Villa", R.id.jc_sanitize_item)
        assertEquals(1, checkout(sanitize, 32).getItemQtyFast(10, 702))
    }
}

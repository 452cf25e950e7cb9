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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Jobs 21-23: a car wash, essentials or sanitising store from its Home tab; the picked item goes,
 * after an address is picked, to checkout.
 */
class StoreOrdersTest : StoreTest() {

    /** Adds to the basket, picks the saved address "Home", and gives the checkout the store asked for. */
    private fun checkout(store: Activity, laundryId: Int): ItemsList {
        store.findViewById<View>(R.id.btnAddToBasket).performClick()
        settle()
        pickAddress(store, "Home")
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
        assertEquals(1, checkout(wash, 21).getItemQtyFast(8, 501))
    }

    @Test
    fun essentialsGoToCheckout() {
        tapRow(stores(home("sara@example.com"), 2), "Daily Essentials")
        val shop = next() as EssentialsActivity
        tapRow(shop.findViewById(R.id.listEssentials), "Liquid detergent", R.id.btnPlus)
        tapRow(shop.findViewById(R.id.listEssentials), "Liquid detergent", R.id.btnPlus)
        assertEquals(2, checkout(shop, 31).getItemQtyFast(7, 601))
    }

    @Test
    fun aSanitisingServiceGoesToCheckout() {
        tapRow(stores(home("sara@example.com"), 2), "Safe Home")
        val sanitize = next() as SanitizeActivity
        tapRow(sanitize.findViewById(R.id.listSanitize), "Villa", R.id.jc_sanitize_item)
        assertEquals(1, checkout(sanitize, 32).getItemQtyFast(10, 702))
    }
}

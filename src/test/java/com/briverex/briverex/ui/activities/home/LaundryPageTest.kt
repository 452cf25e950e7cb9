/*
 * Exercises Clean Wave's profile page, opened from Home's tab 0 with or without a signed-in user.
 * add builds the basket through the page's own lists: an item row opens its services list, each
 * plus tap adds one unit, and Add to basket commits them. Checkout is only inspected as a started
 * intent, never launched, and the test checks the basket, store and flags it carries. A guest is
 * sent to log in instead.
 */
package com.briverex.briverex.ui.activities.home

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.basket.FreeItemsList
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.ui.activities.checkoutschedules.CheckoutScheduleActivity
import com.briverex.briverex.ui.activities.laundry.LaundryProfileActivity
import com.briverex.briverex.ui.activities.laundry.items.ItemLaundryItems
import com.briverex.briverex.ui.activities.laundry.items.LaundryItemHeader
import com.briverex.briverex.ui.activities.socialauth.SocialAuthActivity
import com.briverex.briverex.ui.adapters.items.category.ItemLaundryService
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A laundry's page from Home, its items by category and service in the basket, and checkout. */
class LaundryPageTest : StoreTest() {

    private fun cleanWave(email: String? = null): LaundryProfileActivity {
        tapRow(stores(home(email), 0), "Clean Wave")
        return next() as LaundryProfileActivity
    }

    /** Taps the item's row, the service's plus [quantity] times, then "Add to basket". */
    private fun add(store: LaundryProfileActivity, itemId: Int, serviceId: Int, quantity: Int) {
        // Item rows are found by category id and tapped on layoutLaundryItem. Service rows are
        // found by serviceId, and each tap on layoutPlus adds one unit.
        tapRow(store.findViewById(R.id.listLaundryPage), id = R.id.layoutLaundryItem) { (it as? ItemLaundryItems)?.itemCategory?.id == itemId }
        repeat(quantity) {
            tapRow(store.findViewById(R.id.listServices), id = R.id.layoutPlus) { (it as? ItemLaundryService)?.service?.serviceId == serviceId }
        }
        store.findViewById<View>(R.id.btnAddToBasket).performClick()
        settle()
    }

    @Test
    fun theBasketGoesToCheckoutWithTheStore() {
        val store = cleanWave("sara@example.com")
        add(store, 101, 4, 2)
        add(store, 201, 5, 1)
        // Two shirts washed and ironed (0.500 each, one of them free under the offer) and a dress
        // dry-cleaned (2.000).
        assertTrue(texts(store).toString(), texts(store).containsAll(listOf("Checkout (3 Item)", "2.500  KWD")))

        store.findViewById<View>(R.id.btnCheckout).performClick()
        settle()
        val checkout = nextStarted()!!
        assertEquals(CheckoutScheduleActivity::class.java.name, checkout.component?.className)
        val basket = checkout.getSerializableExtra(ItemsList::class.java.simpleName) as ItemsList
        // getItemQty takes the service id first and the item id second: 2 shirts under service 4
        // and 1 dress under service 5.
        assertEquals(listOf(2, 1), listOf(basket.getItemQty(4, 101), basket.getItemQty(5, 201)))
        assertEquals(11, (checkout.getSerializableExtra(Laundry::class.java.simpleName) as Laundry).id)
    }

    @Test
    fun aCategoryChipShowsTheListAtThatCategory() {
        val store = cleanWave()
        // Chips are taken by position. Each chip's view id is the id of its category, which the
        // assertion below compares.
        val second = store.findViewById<ChipGroup>(R.id.listCategories).getChildAt(1) as Chip
        second.performClick()
        frames()
        val list = store.findViewById<RecyclerView>(R.id.listLaundryPage)
        val top = (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        // The category's first item is at the top, under its header.
        @Suppress("UNCHECKED_CAST") val rows = list.adapter as FastAdapter<IItem<*, *>>
        // getItem(top - 1) is cast to LaundryItemHeader, so the row just above the top visible one
        // must be a header.
        assertEquals(second.id, (rows.getItem(top - 1) as LaundryItemHeader).itemCategory!!.id)
    }

    @Test
    fun aGuestLogsInBeforeCheckoutWithTheBasketKept() {
        val store = cleanWave()
        add(store, 102, 5, 1)
        store.findViewById<View>(R.id.btnCheckout).performClick()
        settle()
        val login = nextStarted()!!
        assertEquals(SocialAuthActivity::class.java.name, login.component?.className)
        // Without an e-mail nobody is signed in, so checkout opens the social log-in with
        // isForCheckout set and the basket passed along.
        assertTrue(login.getBooleanExtra("isForCheckout", false))
        assertEquals(1, (login.getSerializableExtra(ItemsList::class.java.simpleName) as ItemsList).getItemQty(5, 102))
    }

    @Test
    fun expressPricesTheBasketAndTheOfferForNormalTurnaroundGivesNothingFree() {
        val store = cleanWave("sara@example.com")
        // Express is switched on before anything is added, so the items take the express price.
        store.findViewById<View>(R.id.swExpress).performClick()
        settle()
        // Four shirts at the express price (1.000 each): the offer holds for normal turnaround only.
        add(store, 101, 4, 4)
        assertTrue(texts(store).toString(), texts(store).containsAll(listOf("Checkout (4 Item)", "4.000  KWD")))
        store.findViewById<View>(R.id.btnCheckout).performClick()
        settle()
        val checkout = nextStarted()!!
        assertTrue(checkout.getBooleanExtra("isFastService", false))
        // No free item travels to checkout: 4 × 1.000 = 4.000 with nothing taken off.
        val free = checkout.getSerializableExtra(FreeItemsList::class.java.simpleName) as FreeItemsList
        assertTrue(free.toString(), free.isEmpty())
    }
}

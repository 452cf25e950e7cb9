/*
 * Base class for the store tests. It resets the shared basket around each test and brings the app
 * to Home for the stored area. It also gives helpers that swipe Home's pager, read and tap rows of
 * FastAdapter lists, start the next requested screen and answer the address picker. The main
 * looper is driven by hand: frames advances its clock before calling settle, and every click or
 * scroll here is followed by one of them.
 */
package com.briverex.briverex.ui.activities.home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.order.place.AllBasketItemsList
import com.briverex.briverex.testing.AppTest
import com.briverex.briverex.testing.chooseArea
import com.briverex.briverex.testing.signIn
import com.briverex.briverex.ui.activities.addresses.AddressesActivity
import com.briverex.briverex.ui.activities.home.fragments.StoresListFragment
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Tests of the home and store pages: the area is stored as the onboarding stores it (and a user
 * signs in on the log-in screen when asked), then the app starts from its launcher, and Splash
 * takes it to Home.
 */
abstract class StoreTest : AppTest() {

    /**
     * The basket lives in a process-wide object: each test starts, as a new process does, with an
     * empty normal one, and leaves one so to the tests after it.
     */
    @Before
    @After
    fun freshBasket() {
        AllBasketItemsList.clearAllItems()
        // Express mode is reset too, since a test that switches it on would otherwise leave it on
        // for later tests.
        AllBasketItemsList.setFastService(false)
    }

    /** Home, as the launcher opens it for the stored area (Kuwait, Salmiya), signed in when an e-mail is given. */
    fun home(email: String? = null): HomeActivity {
        chooseArea()
        if (email != null) signIn(email)
        // Drains the start requests left by chooseArea and signIn, so next and nextStarted later
        // see only what the launched app asks for.
        while (nextStarted() != null) Unit
        val screen = follow(start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!))
        assertTrue("Reached ${screen.javaClass.simpleName}: ${texts(screen)}", screen is HomeActivity)
        return screen as HomeActivity
    }

    /** Lets time pass (timers, scrolling, frames), then settles. */
    fun frames(seconds: Long = 2) {
        // idleFor moves the paused main looper's clock forward and runs what was posted up to
        // then, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        settle()
    }

    /** The home tab's page (its search, filter and store list), after a swipe to it. */
    fun page(home: Activity, tab: Int): View {
        home.findViewById<ViewPager2>(R.id.pager).currentItem = tab
        frames()
        // ViewPager2's FragmentStateAdapter tags each page's fragment "f" plus its item id, so
        // with default ids tab 2 is "f2". requireView throws if that page has no view yet.
        return ((home as FragmentActivity).supportFragmentManager.findFragmentByTag("f$tab") as StoresListFragment).requireView()
    }

    fun stores(home: Activity, tab: Int): RecyclerView = page(home, tab).findViewById(R.id.recyclerStores)

    /** The texts of each row the list shows. */
    fun rows(list: RecyclerView): List<List<String>> = (0 until list.childCount).map { texts(list.getChildAt(it)) }

    /** The texts of every row of the list, each scrolled into view in turn. */
    fun shown(list: RecyclerView): List<List<String>> = (0 until list.adapter!!.itemCount).map {
        list.scrollToPosition(it)
        frames(1)
        // A position with no view holder after the scroll gives an empty list, so callers drop
        // empty rows before reading them.
        list.findViewHolderForAdapterPosition(it)?.itemView?.let { row -> texts(row) }.orEmpty()
    }

    /** Scrolls to the list's row that shows the text (or matches) and taps it, or the view with that id in it. */
    fun tapRow(list: RecyclerView, text: String? = null, id: Int? = null, match: (IItem<*, *>) -> Boolean = { true }) {
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as FastAdapter<IItem<*, *>>
        // Works lazily over the matching positions. Each one is scrolled to and given a second of
        // frames. Scanning stops at the first holder whose texts include the text, so later rows
        // are never scrolled to. For example, tapRow(list) alone taps position 0.
        val holder = (0 until adapter.itemCount).asSequence().filter { match(adapter.getItem(it)!!) }.mapNotNull {
            list.scrollToPosition(it)
            frames(1)
            list.findViewHolderForAdapterPosition(it)
        }.firstOrNull { text == null || text in texts(it.itemView) } ?: throw AssertionError("No row $text in ${rows(list)}")
        (if (id == null) holder.itemView else holder.itemView.findViewById<View>(id)).performClick()
        settle()
    }

    /** The screen the app asked for next, started; the ones asked for before it are dropped. */
    fun next(): Activity {
        // Takes every pending start request, starts the first one nextStarted gave and discards
        // the others. If nothing is pending, the test fails.
        val intents = generateSequence { nextStarted() }.toList()
        assertTrue("Nothing was started", intents.isNotEmpty())
        return start(intents.first())
    }

    /**
     * The address picker as a store page opens it for its basket: the saved address with the name is
     * tapped, and its result goes back to the store page, which then asks for checkout.
     */
    fun pickAddress(store: Activity, name: String) {
        val request = nextStarted()!!
        assertEquals(AddressesActivity::class.java.name, request.component?.className)
        val picker = start(request)
        tapRow(picker.findViewById(R.id.listAddress), name)
        assertTrue(picker.isFinishing)
        // A picker that sets no result intent still gets an empty Intent passed back as the data.
        shadowOf(store).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent ?: Intent())
        settle()
    }
}

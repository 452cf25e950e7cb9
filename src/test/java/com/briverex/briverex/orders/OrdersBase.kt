/*
 * Shared steps for the order tests, run on Robolectric's main looper against the test server.
 * signIn stores a user, a country and an area in the shape the app's own log-in and Intro store
 * them. myOrders and openOrder walk from My orders to an order's details. tap and items drive
 * FastAdapter lists. Tests call signIn before opening screens, since the screens read the user
 * from the DataManagerRepository that Koin provides. dialog and lastToast read what a screen
 * shows.
 */
package com.briverex.briverex.orders

import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.data.DataManagerRepository
import com.briverex.briverex.data.network.models.user.auth.NewLoginRequest
import com.briverex.briverex.data.network.repositories.GlobalRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.testing.AppTest
import com.briverex.briverex.ui.activities.order.OrderDetailsActivity
import com.briverex.briverex.ui.activities.orders.OrderListActivity
import com.briverex.briverex.ui.activities.orders.fragments.OrdersFragment
import com.briverex.briverex.ui.adapters.items.orders.ItemCurrentOrder
import com.briverex.briverex.ui.adapters.items.orders.ItemHistoryOrder
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.FastAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Sara (stand-in server) signed in, and the way into her orders: My orders, a tab, a row. */
abstract class OrdersBase : AppTest() {

    /**
     * Resolved from Koin on each access, so it is the same repository instance the app's screens
     * use.
     */
    val dataManager: DataManagerRepository get() = GlobalContext.get().koin.get()

    /** One of the app's requests, off the main thread while the main looper turns (Retrofit answers there). */
    fun <T> fetch(block: suspend () -> T): T {
        // Runs on the IO dispatcher, because blocking the main thread would stop the looper the
        // reply is delivered on.
        val call = GlobalScope.async(Dispatchers.IO) { block() }
        // Idles the main looper every 5 ms until the request completes; a request that never
        // completes keeps the test waiting.
        while (!call.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // The call has already completed, so await returns at once and rethrows any failure of the
        // request.
        return runBlocking { call.await() }
    }

    /** Signed in as the e-mail log-in stores the user, with the country and area Intro and the area list store. */
    fun signIn() {
        val koin = GlobalContext.get().koin
        val login = NewLoginRequest(Constants.LoginType.EMAIL.value, "sara@example.com", "secret123")
        dataManager.setUser(fetch { koin.get<UsersRepository>().login(login) }.data)
        // Country id 1 is taken from the server's list, and its id is stored separately in
        // countryId as well.
        val country = fetch { koin.get<GlobalRepository>().fetchCountries() }.data.first { it.id == 1 }
        dataManager.preferredCountry = country
        dataManager.countryId = country.id
        // Areas come nested in governorates; flattening finds area 101 under whichever one lists
        // it, and first throws if it is absent.
        dataManager.setPreferredArea(fetch { koin.get<GlobalRepository>().fetchGovernorates() }.data.flatMap { it.areas }.first { it.id == 101 })
    }

    /** My orders as the drawer opens it, with the first-run tooltip tapped away and the given tab shown. */
    fun myOrders(tab: Int = 0): OrderListActivity {
        val list = start(OrderListActivity::class.java)
        // The tooltip covers the list on first run, so it is tapped away before the tab is
        // switched.
        list.findViewById<View>(R.id.layoutTooltip).performClick()
        list.findViewById<ViewPager>(R.id.pagerOrders).currentItem = tab
        settle()
        return list
    }

    fun shownTab(list: OrderListActivity): OrdersFragment =
        list.supportFragmentManager.fragments.filterIsInstance<OrdersFragment>().first { it.isResumed }

    /** Taps the row (or the view with the given id in it) at the position, laying the list out first. */
    fun RecyclerView.tap(position: Int, viewId: Int = 0) {
        // indexOfFirst gives -1 when no row matches, and this check turns that into a clear
        // failure instead of a null view holder.
        check(position in 0 until adapter!!.itemCount) { "No row $position of ${adapter!!.itemCount}" }
        scrollToPosition(position)
        // Scrolling and then laying out at 1080 by 6000 binds the target row, so
        // findViewHolderForAdapterPosition finds it.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 6000)
        val row = findViewHolderForAdapterPosition(position)!!.itemView
        val target = if (viewId == 0) row else row.findViewById<View>(viewId)
        // On failure, the message lists the resource names of every view id within the row.
        checkNotNull(target) { "Row $position has no ${resources.getResourceEntryName(viewId)}: ${idsIn(row)}" }.performClick()
        settle()
    }

    /**
     * Collects the resource names of a view and all its descendants depth first, skipping views
     * that have no id.
     */
    private fun idsIn(view: View): List<String> = listOfNotNull(view.id.takeIf { it > 0 }?.let { view.resources.getResourceEntryName(it) }) +
        ((view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).flatMap { idsIn(group.getChildAt(it)) } } ?: emptyList())

    @Suppress("UNCHECKED_CAST")
    fun RecyclerView.items(): List<IItem<*, *>> = (adapter as FastAdapter<IItem<*, *>>).let { rows -> (0 until rows.itemCount).map { rows.getItem(it) } }

    /** An order's details as My orders opens them: the row of that order tapped in the tab that lists it. */
    fun openOrder(id: Int, tab: Int = 0): OrderDetailsActivity {
        val list = myOrders(tab)
        val recycler = shownTab(list).requireView().findViewById<RecyclerView>(R.id.recyclerOrders)
        // Rows that are neither current nor history items yield no id and are never matched.
        recycler.tap(recycler.items().indexOfFirst { orderIdOf(it) == id })
        return start(nextStarted()!!) as OrderDetailsActivity
    }

    private fun orderIdOf(item: IItem<*, *>): Int? = when (item) {
        is ItemCurrentOrder -> item.order?.id
        is ItemHistoryOrder -> item.order?.id
        else -> null
    }

    /** The intent as Android hands it to the next screen: through a Parcel, so its extras are copies, not the sender's objects. */
    fun Intent.delivered(): Intent {
        val parcel = Parcel.obtain()
        writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // The position must be reset to 0 after writing, or createFromParcel would read from the
        // end of the data.
        return Intent.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    fun <T> FragmentActivity.dialog(tag: String): T {
        // The cast is unchecked: a fragment of another type, or null for a missing tag, fails only
        // where the result is first used.
        @Suppress("UNCHECKED_CAST")
        return supportFragmentManager.findFragmentByTag(tag) as T
    }

    /** The text of the app's last toast (BaseActivity.showToast shows it in its own view). */
    fun lastToast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.text_message)?.text?.toString()
}

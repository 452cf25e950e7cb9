/*
 * Builds the orders screen: a ViewPager of three OrdersFragment pages linked to a tab bar, plus a
 * one-time tooltip. onCreate must call setContentView before it touches pagerOrders, tabsOrders or
 * layoutTooltip, since the synthetic view references resolve only after the layout is set. Whether
 * the tooltip was seen is kept in a private preferences file. isTooltipHidden reads only the
 * tooltip's current visibility.
 */
package com.briverex.briverex.ui.activities.orders

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.ui.activities.orders.fragments.OrdersFragment
import com.briverex.briverex.ui.base.BaseNavigationDrawer
import kotlinx.android.synthetic.main.activity_order_list.*

/**
 * "My orders" (the drawer's Orders entry): one tab per order list (current, upcoming scheduled
 * orders, history), each an OrdersFragment. The first time it opens, a tooltip points at the tabs;
 * until it is tapped away the lists ignore taps (isTooltipHidden).
 */
class OrderListActivity : BaseNavigationDrawer() {

    // types and titles are parallel arrays. getCount uses only types.size, so both must keep the
    // same length and order.
    private val types = arrayOf(
        Constants.OrdersType.CURRENT,
        Constants.OrdersType.UPCOMING_ORDERS,
        Constants.OrdersType.HISTORY
    )
    private val titles = intArrayOf(R.string.tab_current_orders, R.string.tab_upcoming_orders, R.string.tab_history_orders)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_list)
        setTitle(getString(R.string.my_orders))
        selectedMenuItem = ORDERS

        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible tab's fragment reach the
        // resumed state; the others stop at started.
        pagerOrders.adapter = object : FragmentStatePagerAdapter(
            supportFragmentManager,
            BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getCount(): Int = types.size

            // Each call builds a new fragment for that list type; the state adapter saves and
            // restores the state of pages that go out of view.
            override fun getItem(position: Int): Fragment = OrdersFragment.newInstance(types[position].type)

            override fun getPageTitle(position: Int): CharSequence = getString(titles[position])
        }
        // The tabs take their labels from getPageTitle and stay in step with swipes.
        tabsOrders.setupWithViewPager(pagerOrders)

        showTooltip()
    }

    /** Shown once per install; a tap hides it for good. */
    private fun showTooltip() {
        val preferences = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        if (!preferences.getBoolean(KEY_TOOLTIP_SEEN, false)) {
            layoutTooltip.visible()
            layoutTooltip.setOnClickListener {
                layoutTooltip.gone()
                // The flag is written only on a tap, so leaving the screen without tapping shows
                // the tooltip again next time.
                preferences.edit().putBoolean(KEY_TOOLTIP_SEEN, true).apply()
            }
        } else {
            layoutTooltip.gone()
        }
    }

    // True for both INVISIBLE and GONE, and so also when the tooltip was never shown.
    fun isTooltipHidden(): Boolean = layoutTooltip.visibility != View.VISIBLE

    companion object {
        private const val PREFERENCES = "order_list"
        private const val KEY_TOOLTIP_SEEN = "tooltip_seen"
    }
}

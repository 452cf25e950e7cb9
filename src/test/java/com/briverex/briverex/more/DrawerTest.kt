/*
 * Opens More as the drawer would, then opens its side menu without animation. It reads the header,
 * the footer and each menu item's title from their action views. A guest's entries start their
 * screen tagged with a trigger extra, and the profile entry goes to sign-in instead. A signed-in
 * user sees a greeting and the unread count, and selecting notifications resets that count.
 */
package com.briverex.briverex.more

import android.view.Gravity
import android.view.View
import com.briverex.briverex.R
import com.briverex.briverex.testing.dataManager
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.newsfeed.NewsFeedActivity
import com.briverex.briverex.ui.activities.orders.OrderListActivity
import com.briverex.briverex.ui.activities.socialauth.SocialAuthActivity
import com.briverex.briverex.ui.base.BaseNavigationDrawer
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Test

/** The side menu with its header, badge and version, each entry opening its screen. */
class DrawerTest : MoreTest() {

    /** More from the side menu, with the menu opened again (the burger button). */
    private fun openDrawer(): NavigationView {
        val more = openMore()
        // Opening without animation and then settling leaves the header and items laid out as
        // shown before they are read.
        more.drawer!!.openDrawer(Gravity.START, false)
        settle()
        return more.findViewById(R.id.nav_view)
    }

    /**
     * performIdentifierAction runs the item's action as a tap would, and settle() runs pending
     * work so its effects exist before the caller checks them.
     */
    private fun NavigationView.select(id: Int) = menu.performIdentifierAction(id, 0).also { settle() }

    /**
     * Titles are read from each item's action view rather than the menu title. The `!!` fails fast
     * if an item has no action view, and a hidden title text gives null.
     */
    private fun NavigationView.titles() = (0 until menu.size()).map { menu.getItem(it).actionView!!.shownText(R.id.tvTitle) }

    @Test
    fun aGuestSeesTheSignInLinkAndIsSentToSignIn() {
        onboarded()
        val nav = openDrawer()
        val header = nav.getHeaderView(0)
        assertEquals(listOf("Welcome", "Login signup"), texts(header))
        assertEquals("Version 4.10.0", nav.shownText(R.id.footer_item))
        assertEquals(listOf("Home", "My orders", "Jc pay", "News feed", "Profile", "Referral", "More"), nav.titles())

        nav.select(R.id.nav_orders)
        val orders = started().single()
        assertEquals(OrderListActivity::class.java.name, orders.component?.className)
        // The trigger extra tells the started screen which drawer entry opened it; the default of
        // -1 makes a missing extra fail the check.
        assertEquals(BaseNavigationDrawer.ORDERS, orders.getIntExtra(BaseNavigationDrawer.TRIGGER, -1))
        nav.select(R.id.nav_profile)
        val login = started().single()
        assertEquals(SocialAuthActivity::class.java.name, login.component?.className)
        assertEquals(BaseNavigationDrawer.PROFILE, login.getIntExtra(BaseNavigationDrawer.TRIGGER, -1))

        header.findViewById<View>(R.id.tvSign).performClick()
        assertEquals(listOf(HomeActivity::class.java.name, SocialAuthActivity::class.java.name), started().map { it.component?.className })
    }

    @Test
    fun aSignedInUserSeesTheNameAndTheNotificationBadge() {
        onboarded("sara@example.com")
        dataManager.notificationCount = 3
        val nav = openDrawer()
        assertEquals(listOf("Hello", "Sara"), texts(nav.getHeaderView(0)))
        val notifications = nav.menu.findItem(R.id.nav_notifications).actionView!!
        // The badge text is read only while shown, so a hidden badge would give null and fail.
        assertEquals("3", notifications.shownText(R.id.tvNotification))

        nav.select(R.id.nav_notifications)
        assertEquals(NewsFeedActivity::class.java.name, started().single().component?.className)
        assertEquals(0, dataManager.notificationCount)
    }
}

/*
 * Adds two announcement cards to the Appboy feed, signs in, opens Home from the intent signIn
 * returns and checks the drawer's badge count. Selecting the notifications entry starts the feed
 * screen showing both cards. Starting Home again must then leave the stored unread count at zero.
 */
package com.briverex.briverex.newsfeed

import android.content.Intent
import android.widget.TextView
import com.appboy.Appboy
import com.appboy.models.cards.TextAnnouncementCard
import com.briverex.briverex.R
import com.briverex.briverex.testing.AppTest
import com.briverex.briverex.testing.chooseArea
import com.briverex.briverex.testing.dataManager
import com.briverex.briverex.testing.signIn
import com.briverex.briverex.ui.activities.newsfeed.NewsFeedActivity
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The notifications (news feed) and the drawer's unread count. */
class NewsFeedTest : AppTest() {

    @Test
    fun drawerCountsUnreadCardsAndOpensThem() {
        Appboy.getInstance(app).addFeedCard(TextAnnouncementCard("Weekend offer", "20% off dry cleaning"))
        Appboy.getInstance(app).addFeedCard(TextAnnouncementCard("New store", "Now open in Salmiya"))
        chooseArea()
        val signedIn = signIn()!!
        // Intent(signedIn) copies the intent, so the original can be started again at the end.
        val home = start(Intent(signedIn))
        val menu = home.findViewById<NavigationView>(R.id.nav_view).menu
        assertEquals("2", menu.findItem(R.id.nav_notifications).actionView!!.findViewById<TextView>(R.id.tvNotification).text.toString())

        menu.performIdentifierAction(R.id.nav_notifications, 0)
        // nextStarted() takes the intent that the menu action asked to start.
        val feed = start(nextStarted()!!)
        assertTrue(feed is NewsFeedActivity)
        assertTrue(texts(feed).containsAll(listOf("Weekend offer", "Now open in Salmiya")))
        // Seen cards count no more: Home's next feed load finds none unread.
        start(signedIn)
        assertEquals(0, dataManager.notificationCount)
    }
}

/*
 * Checks where the splash sends the user. A first run goes to Intro with the first-time flag, a
 * return from the background opens no screen again, and the versions the server reports can open
 * the update screen. nextStarted takes the intents the splash queued, and follow starts them until
 * none are left.
 */
package com.briverex.briverex.start

import android.view.View
import android.widget.TextView
import com.briverex.briverex.R
import com.briverex.briverex.testing.StartAppTest
import com.briverex.briverex.testing.dataManager
import com.briverex.briverex.ui.activities.intro.IntroActivity
import com.briverex.briverex.ui.activities.splash.SplashActivity
import com.briverex.briverex.ui.activities.update.UpdateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Where the splash leads, by what the device has stored and what the server says. */
class SplashRoutingTest : StartAppTest() {

    @Test
    fun aFirstRunGoesFromTheSplashToIntro() {
        launch()

        val next = nextStarted()!!
        assertEquals(IntroActivity::class.java.name, next.component?.className)
        assertTrue(next.getBooleanExtra(SplashActivity.IS_FIRST_TIME, false))
        // The splash asks for countries with the is_active query set to the string "true".
        assertEquals("true", server.requests("GET", "global/countries").single().query["is_active"])
    }

    @Test
    fun aReturnFromTheBackgroundOpensNoScreenAgain() {
        val splash = launch()
        assertEquals(IntroActivity::class.java.name, nextStarted()!!.component?.className)
        // Pausing, stopping and resuming the splash must not run its routing again, so no intent
        // is queued.
        backgroundAndBack(splash)
        assertEquals(null, nextStarted())
    }

    @Test
    fun anUpdateTheServerRequiresOpensUpdateAndOnlyAForcedOneHidesLater() {
        // The push token an earlier run got: with it the splash reports the device and its version.
        dataManager.setDeviceToken("device-token-1")
        // With the app's own version 4.10.0, this pair leads to an optional update. Only when the
        // second version rises to 5.0.0 below does the update become forced.
        server.setAppVersions("5.0.0", "4.0.0")
        val optional = follow(launch())
        assertTrue(optional is UpdateActivity)
        assertTrue(optional.findViewById<View>(R.id.btnLater).isShown)
        // The device-token report carries the app's version in its app-version header.
        assertEquals("4.10.0", server.requests("POST", "devices/update-token").last().headers["app-version"])

        server.setAppVersions("5.0.0", "5.0.0")
        val forced = follow(launch())
        assertTrue(forced is UpdateActivity)
        // A forced update hides Later and shows the forced-update message instead.
        assertFalse(forced.findViewById<View>(R.id.btnLater).isShown)
        assertEquals(app.getString(R.string.text_force_update_message), forced.findViewById<TextView>(R.id.textUpdateMessage).text.toString())
    }
}

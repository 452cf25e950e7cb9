/*
 * Stores a country and an area so the user counts as returning, then opens the banner screen with
 * the extras Home passes. Tapping the image must post one click for the ad and start its link.
 * Skip closes the screen.
 */
package com.briverex.briverex.onboarding

import android.content.Intent
import android.view.View
import com.briverex.briverex.R
import com.briverex.briverex.testing.StartAppTest
import com.briverex.briverex.testing.chooseArea
import com.briverex.briverex.ui.activities.banners.BannerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The server's splash ad, shown by Home to a returning user. */
class BannerTest : StartAppTest() {

    @Test
    fun aTapOnTheAdLogsTheClickAndOpensItsLinkAndSkipGoesBack() {
        // A returning user: Kuwait and Salmiya were chosen on an earlier run.
        chooseArea("KW", 101)

        // As Home opens it when a splash ad is stored.
        val banner = start(BannerActivity::class.java, Intent().putExtra("isContinue", true).putExtra("isFirstRun", true))
        banner.findViewById<View>(R.id.image).performClick()
        settle()
        // single() also proves the click is logged only once for one tap.
        assertTrue(server.requests("POST", "advertisements/addClicks").single().body.contains("\"advertisement_id\":1"))
        // nextStarted() reads the intent the tap started, and its data string is the ad's link.
        assertEquals("https://laundry-app.example/laundry/11", nextStarted()?.dataString)

        banner.findViewById<View>(R.id.btnSkip).performClick()
        assertTrue(banner.isFinishing)
    }
}

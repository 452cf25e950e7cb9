/*
 * Checks the refer-a-friend screen and referral links that reach the app. The first two tests sign
 * in and drive ReferralActivity. Sharing goes through a chooser that carries the link the server
 * generated, and the refer button stays enabled after a rotation. The third test builds a
 * dynamic-link intent by hand and opens Home with it before sign-in. It then follows the link from
 * local storage to the profile update sent when the user signs in.
 */
package com.briverex.briverex.referral

import android.content.Intent
import android.widget.Button
import com.briverex.briverex.R
import com.briverex.briverex.testing.AppTest
import com.briverex.briverex.testing.chooseArea
import com.briverex.briverex.testing.dataManager
import com.briverex.briverex.testing.signIn
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.referral.ReferralActivity
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Refer a friend, and a friend's referral link reaching the app. */
class ReferralTest : AppTest() {

    @Test
    fun sharesTheLinkTheServerGenerates() {
        chooseArea()
        signIn()
        // An empty Intent is passed, so the screen starts with no extras.
        val screen = start(ReferralActivity::class.java, Intent())
        assertTrue(texts(screen).contains("Give 1, get 2"))

        screen.findViewById<Button>(R.id.btnRefer).performClick()
        val chooser = nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the share intent, whose EXTRA_TEXT holds the message and the link.
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.startsWith("Try this laundry app with my link:") && text.contains("https://laundry-app.example/referral/R1"))
        // One share makes exactly one generate request.
        assertEquals(1, server.requests("POST", "/api/referrals/generate-referral-link").size)
    }

    @Test
    fun theReferButtonStaysOnWhenTheScreenTurns() {
        chooseArea()
        signIn()
        val screen = recreate(start(ReferralActivity::class.java, Intent()))
        assertTrue(screen.findViewById<Button>(R.id.btnRefer).isEnabled)
    }

    @Test
    fun aFriendsLinkIsKeptUntilSignInThenApplied() {
        // The link is generated as a different account, so the user who signs in later applies
        // someone else's referral.
        val generated = server.call("POST", "/api/referrals/generate-referral-link", null, "noor@example.com")
        val link = JsonParser.parseString(generated).asJsonObject["data"].asJsonObject["link"].asString
        chooseArea()

        val opened = Intent().also {
            // Serialises DynamicLinkData under the extra key Firebase Dynamic Links reads. Only
            // the link string is filled in.
            SafeParcelableSerializer.serializeToIntentExtra(
                DynamicLinkData(null, link, 0, 0L, null, null), it, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA"
            )
        }
        start(HomeActivity::class.java, opened)
        // Before sign-in, the link is only kept locally.
        assertEquals(link, dataManager.referralLink)

        signIn()
        // Sign-in sends exactly one profile PATCH, and its body must contain the link.
        val applied = server.requests("PATCH", "/api/users/profile-country").single()
        assertTrue(applied.body, applied.body.contains(link))
        assertEquals("", dataManager.referralLink)
        val balance = server.call("GET", "/api/users/profile-country", null, "sara@example.com")
        assertTrue(balance, balance.contains("\"gift_balance\":3"))
    }
}

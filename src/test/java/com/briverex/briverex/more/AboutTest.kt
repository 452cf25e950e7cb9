/*
 * Drives About from More and reads each row's tap back as the one intent the app started. FAQs are
 * checked against what the server returns, and an answer stays hidden until its question is
 * tapped. The social test loads a page in the in-app web view and calls its client's error hook to
 * reach the error screen.
 */
package com.briverex.briverex.more

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.ui.activities.faqs.FaqsActivity
import com.briverex.briverex.ui.activities.social.SocialMediaActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** About with its pages and the FAQs from the server; the social pages in the app. */
class AboutTest : MoreTest() {

    @Test
    fun aboutOpensThePagesAndTheServersFaqs() {
        onboarded()
        openMore().tapRow(R.id.listMore, "About us")
        // started() drains the intents asked for so far, so single() also proves each tap started
        // exactly one screen.
        val about = open(started().single())
        about.tapRow(R.id.listAbout, "Privacy")
        assertEquals(Uri.parse("http://laundry-service.example/privacypolicy"), started().single().data)
        about.tapRow(R.id.listAbout, "Rate")
        assertEquals(Uri.parse("market://details?id=com.briverex.briverex"), started().single().data)
        about.tapRow(R.id.listAbout, "Faq")

        val faqs = open(started().single()) as FaqsActivity
        assertTrue(server.requests("GET", "/settings/faqs").isNotEmpty())
        val answer = "Cash, KNET, card or your wallet, after the order is collected."
        assertTrue(texts(faqs).containsAll(listOf("How do I place an order?", "How can I pay?", "Can I change my order?")))
        // The answer is absent before the tap, so the list shows it only once its question is
        // expanded.
        assertFalse(answer in texts(faqs))
        faqs.tapRow(R.id.listFaqs, "How can I pay?")
        assertTrue(answer in texts(faqs))
        faqs.tapRow(R.id.listFaqs, "Live chat")
        assertChatStarted(started().single())
    }

    @Test
    fun theSocialIconsOpenTheirPageInTheApp() {
        onboarded()
        openMore().findViewById<android.view.View>(R.id.ivInstagram).performClick()
        val page = open(started().single()) as SocialMediaActivity
        val web = page.findViewById<WebView>(R.id.webView)
        assertEquals(Constants.SocialMedia.INSTAGRAM.url, shadowOf(web).lastLoadedUrl)

        // The web view client's error hook is called directly with code 404. The page must then
        // show a title for that code together with the given description.
        shadowOf(web).webViewClient.onReceivedError(web, 404, "Gone away", Constants.SocialMedia.INSTAGRAM.url)
        assertTrue(texts(page).containsAll(listOf("Not Found", "Gone away")))
    }
}

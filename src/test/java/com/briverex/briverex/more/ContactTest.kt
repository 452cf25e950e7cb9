/*
 * Checks the contact screen reached from More. An empty send shows a field error and posts
 * nothing, while a filled one posts the trimmed text, shows a toast and closes. The live-chat
 * button and a chat push through the splash must both end in the chat screen. The push does this
 * by starting Home with the contact screen above it.
 */
package com.briverex.briverex.more

import android.content.Intent
import android.widget.EditText
import com.briverex.briverex.R
import com.briverex.briverex.ui.activities.contact.ContactUsActivity
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.splash.SplashActivity
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The contact form reaches the server, the live chat opens through the chat stand-in. */
class ContactTest : MoreTest() {

    @Test
    fun theFormFromMoreSendsTheMessage() {
        onboarded("sara@example.com")
        openMore().tapRow(R.id.listMore, "Contact us")
        val contact = open(started().single()) as ContactUsActivity

        contact.findViewById<android.view.View>(R.id.btnSend).performClick()
        settle()
        assertEquals(contact.getString(R.string.error_empty_message), contact.findViewById<TextInputLayout>(R.id.messageInputLayout).error)
        // Checking the server log shows that validation stops the request, not only that an error
        // is displayed.
        assertTrue(server.requests("POST", "/users/contact-us").isEmpty())

        // Leading and trailing spaces are set on purpose; the server must receive the message
        // without them.
        contact.findViewById<EditText>(R.id.edtMessage).setText("  My shirt came back with a stain  ")
        contact.findViewById<android.view.View>(R.id.btnSend).performClick()
        settle()
        assertEquals(listOf("My shirt came back with a stain"), server.contactMessages())
        assertEquals(contact.getString(R.string.text_message_sent), lastToast())
        assertTrue(contact.isFinishing)
    }

    @Test
    fun theLiveChatButtonOpensTheChat() {
        onboarded()
        val contact = start(ContactUsActivity::class.java)
        contact.findViewById<android.view.View>(R.id.btnLiveChat).performClick()
        settle()
        assertChatStarted(started().single())
    }

    @Test
    fun aChatPushOpensHomeWithTheChatOnTop() {
        onboarded()
        // The push flag arrives as the string "true". The splash then starts two intents, Home
        // first and the contact screen second, and the contact intent carries its own boolean chat
        // flag.
        start(SplashActivity::class.java, Intent().putExtra(SplashActivity.IS_CHAT, "true"))
        val (home, contact) = started()
        assertEquals(HomeActivity::class.java.name, home.component?.className)
        assertTrue(contact.getBooleanExtra(ContactUsActivity.IS_CHAT, false))
        open(contact)
        assertChatStarted(started().single())
    }
}

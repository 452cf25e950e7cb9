/*
 * Base class whose helpers set up state and drive screens for the More-area tests. onboarded must
 * run before a screen opens: it stores an area, fetches languages through the app's repository and
 * stores English. It then optionally logs in through the repository and stores the user. Rows are
 * found by scrolling lists, and started intents are drained from a queue, so each call sees only
 * what was started since the previous one.
 */
package com.briverex.briverex.more

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.data.network.models.user.auth.NewLoginRequest
import com.briverex.briverex.data.network.repositories.GlobalRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.testing.AppTest
import com.briverex.briverex.testing.chooseArea
import com.briverex.briverex.testing.dataManager
import com.briverex.briverex.ui.activities.more.MoreActivity
import com.briverex.briverex.ui.base.BaseNavigationDrawer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.koin.core.context.GlobalContext
import org.robolectric.shadows.ShadowToast
import zendesk.chat.ChatConfiguration
import zendesk.messaging.MessagingActivity

/**
 * Base of the More-area tests: the app as onboarding leaves it (area and English stored, the
 * server's languages as the splash stores them), a user signed in through the app's repository,
 * and the ways the screens are reached (the drawer's intent, rows, the started intents).
 */
abstract class MoreTest : AppTest() {

    /**
     * runBlocking makes the repository calls finish before the test continues; first throws if the
     * server's list has no entry with iso code "en".
     */
    fun onboarded(email: String? = null) = runBlocking {
        chooseArea()
        val koin = GlobalContext.get().koin
        val languages = koin.get<GlobalRepository>().fetchLanguages().data
        dataManager.languages = languages
        dataManager.preferredLanguage = languages.first { it.isoCode == "en" }
        if (email != null) dataManager.setUser(
            koin.get<UsersRepository>().login(NewLoginRequest(Constants.LoginType.EMAIL.value, email, "secret123")).data
        )
    }

    /** More as the side menu opens it. */
    fun openMore(): MoreActivity = start(
        MoreActivity::class.java,
        Intent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(BaseNavigationDrawer.TRIGGER, BaseNavigationDrawer.MORE)
    )

    /** Taps the row of a list that holds the text, scrolling down to it as a user would. */
    fun Activity.tapRow(listId: Int, text: String) {
        val list = findViewById<RecyclerView>(listId)
        repeat(10) {
            // Only laid-out children are searched, so a row that is not yet bound is found only
            // after a scroll.
            val row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in texts(it) }
            if (row != null) {
                // A button in the row takes the tap itself, as its own click hook is bound to it.
                ((row as? android.view.ViewGroup)?.let { buttonIn(it, text) } ?: row).performClick()
                settle()
                return
            }
            // Scrolling half a height per pass keeps rows from being skipped. Ten passes bound the
            // search before it fails listing the texts last seen.
            list.scrollBy(0, list.height / 2)
        }
        throw AssertionError("No row \"$text\" in ${(0 until list.childCount).map { texts(list.getChildAt(it)) }}")
    }

    /**
     * Searches depth-first, in child order, for a Button whose text equals the row text exactly;
     * the first match wins.
     */
    private fun buttonIn(group: android.view.ViewGroup, text: String): View? = (0 until group.childCount).map { group.getChildAt(it) }
        .firstNotNullOfOrNull { if (it is android.widget.Button && it.text == text) it else (it as? android.view.ViewGroup)?.let { g -> buttonIn(g, text) } }

    /** The intents the app asked to start since the last call, in the order it asked. */
    fun started(): List<Intent> = generateSequence { nextStarted() }.toList().reversed()

    /** Starts the intent (the last of a stack, as the system creates only the top one). */
    fun open(intent: Intent): Activity = start(intent)

    /**
     * Reads the text from the toast's custom layout; gives null when no toast was shown or its
     * view lacks that text view.
     */
    fun lastToast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.text_message)?.text?.toString()

    /** The chat stand-in was started with the chat engine and the app's configuration (no agent-availability step). */
    fun assertChatStarted(intent: Intent?) {
        assertEquals(MessagingActivity::class.java.name, intent?.component?.className)
        // The intent is started so the chat screen's received engines and configurations can be
        // inspected. Exactly one chat engine is expected, and one configuration with agent
        // availability off.
        val chat = start(MessagingActivity::class.java, intent!!)
        assertEquals(listOf("chat"), chat.engines.map { it.id })
        assertEquals(listOf(false), chat.configurations.map { (it as ChatConfiguration).isAgentAvailabilityEnabled })
    }

    /**
     * Gives null both when the view is missing and when it is not shown, so tests can tell hidden
     * text from visible text.
     */
    fun View.shownText(id: Int): String? = findViewById<TextView>(id)?.takeIf { it.isShown }?.text?.toString()

}

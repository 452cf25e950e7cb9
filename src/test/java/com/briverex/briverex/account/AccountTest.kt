/*
 * Helpers that drive screens the way a user does. type and tap act on a view by id and then call
 * settle, so pending work finishes before the next step. next, opened and openLink read the
 * Intents the app started, through nextStarted. opened only checks an Intent, while next and
 * openLink also start it. Each call consumes what it reads, so tests must ask in the order the
 * screens were opened.
 */
package com.briverex.briverex.account

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.briverex.briverex.R
import com.briverex.briverex.testing.chooseArea
import com.briverex.briverex.ui.activities.profile.ProfileActivity
import com.briverex.briverex.ui.activities.socialauth.SocialAuthActivity
import com.briverex.briverex.testing.AppTest
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowToast

/**
 * The account screens' tests: the country is chosen as onboarding stores it, then the sign-in hub
 * opens the way the app opens it for a guest (Profile asks for the log-in).
 */
abstract class AccountTest : AppTest() {

    /** The sign-in hub, as Profile opens it for a guest. */
    fun hub(): Activity {
        // chooseArea runs before Profile starts, so Profile opens with a country stored, as it
        // would after onboarding.
        chooseArea()
        start(ProfileActivity::class.java)
        // opened first checks that Profile asked for SocialAuthActivity, and only then is that
        // Intent started.
        return start(opened(SocialAuthActivity::class.java))
    }

    fun Activity.type(id: Int, text: String) {
        findViewById<EditText>(id).setText(text)
        settle()
    }

    fun Activity.tap(id: Int) {
        findViewById<View>(id).performClick()
        settle()
    }

    /** Starts the next screen the app asked for and checks it is of the given type. */
    fun <T : Activity> next(type: Class<T>): T {
        settle()
        // Takes one started Intent. If none is queued, the test fails with the expected type named
        // in the message.
        val intent = nextStarted() ?: throw AssertionError("No screen was started, expected ${type.simpleName}")
        val activity = start(intent)
        if (!type.isInstance(activity)) throw AssertionError("Started ${activity.javaClass.simpleName}, expected ${type.simpleName}")
        // The cast cannot fail after the isInstance check above.
        return type.cast(activity)!!
    }

    /** The text of the last toast: the app's own toast layout, or a plain toast. */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.text_message)?.text?.toString()
        ?: ShadowToast.getTextOfLatestToast()?.toString()

    fun text(id: Int, vararg args: Any): String = app.getString(id, *args)

    /** Checks that the app asked for the given screen (without starting it) and gives its Intent. */
    fun opened(type: Class<out Activity>): Intent {
        settle()
        val intent = nextStarted() ?: throw AssertionError("No screen was started, expected ${type.simpleName}")
        // Compares fully qualified class names, so an Intent with no component, such as an
        // implicit one, fails here.
        assertEquals(type.name, intent.component?.className)
        return intent
    }

    /** The view of the bottom sheet the activity shows last. */
    fun sheet(activity: Activity): View {
        settle()
        // Throws NoSuchElementException when no DialogFragment is attached. With several attached,
        // the last in the manager's list is taken.
        return (activity as FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<DialogFragment>().last().requireView()
    }

    /**
     * Opens a mailed link as a Firebase Dynamic Link reaches the app: the link's intent with the
     * link data Firebase adds. Gives the screen of the given type from the stack the link opens.
     */
    fun <T : Activity> openLink(link: String, type: Class<T>): T {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.packageName)
        // Only the link is set in the link data; its other fields are null or zero.
        SafeParcelableSerializer.serializeToIntentExtra(DynamicLinkData(null, link, 0, 0L, null, null), intent,
            "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA")
        start(intent)
        // Drains every Intent started after the link, in order, until nextStarted gives null. Only
        // the last one naming the requested class is started. last throws NoSuchElementException
        // when none matches.
        val stack = generateSequence { nextStarted() }.toList()
        return type.cast(start(stack.last { it.component?.className == type.name }))!!
    }

    companion object {
        const val SARA = "sara@example.com"
        const val PASSWORD = "secret123"
    }
}

/*
 * Picks a language from the sheet on More and checks three effects. These are the locale setting,
 * the stored preferred language and, for a signed-in user only, a profile patch with the
 * language's id. A new language restarts the task with Home and then More. Picking the stored
 * language only hides the sheet.
 */
package com.briverex.briverex.more

import android.content.Intent
import android.view.View
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.testing.dataManager
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.more.MoreActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The language chosen on More is stored, sent to the profile and the screens restart in it. */
class LanguageTest : MoreTest() {

    @Test
    fun choosingArabicUpdatesTheProfileAndRestartsHomeAndMore() {
        onboarded("sara@example.com")
        val more = openMore()
        more.tapRow(R.id.listMore, "Language")
        assertTrue(more.findViewById<View>(R.id.fl_language).isShown)
        more.tapRow(R.id.listLanguages, "العربية")

        assertEquals("ar", LanguageSetting.getLanguage())
        assertEquals("ar", dataManager.preferredLanguage.isoCode)
        // single() also proves the profile was patched exactly once.
        assertTrue(server.requests("PATCH", "/users/profile-global").single().body.contains("\"preferred_language_id\":2"))
        val (home, again) = started()
        assertEquals(HomeActivity::class.java.name, home.component?.className)
        // CLEAR_TASK must be set, so the screens shown in the previous language are dropped.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals(MoreActivity::class.java.name, again.component?.className)
        assertTrue(more.isFinishing)
    }

    @Test
    fun theStoredLanguageOnlyClosesTheSheetAndAGuestSendsNothing() {
        onboarded()
        val more = openMore()
        more.tapRow(R.id.listMore, "Language")
        more.tapRow(R.id.listLanguages, "English")
        assertFalse(more.findViewById<View>(R.id.fl_language).isShown)
        assertEquals(emptyList<Intent>(), started())

        more.tapRow(R.id.listMore, "Language")
        more.tapRow(R.id.listLanguages, "العربية")
        assertEquals("ar", LanguageSetting.getLanguage())
        assertTrue(server.requests("PATCH", "/users/profile-global").isEmpty())
        // A guest still gets the Home and More restart; only the server call is skipped.
        assertEquals(2, started().size)
    }
}

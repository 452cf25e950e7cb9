package com.briverex.briverex.start

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.testing.StartAppTest
import com.briverex.briverex.testing.dataManager
import com.briverex.briverex.ui.activities.areas.AreaListActivity
import com.briverex.briverex.ui.activities.intro.IntroActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The first run's language and country, from the server's lists. */
class IntroTest : StartAppTest() {

    @Test
    fun introShowsTheServersLanguagesAndCountriesAndStoresTheChoice() {
        // follow starts each queued screen in turn from the launch and returns the last one, which
        // must be Intro.
        val intro = follow(launch()) as IntroActivity
        val countries = intro.findViewById<RecyclerView>(R.id.listCountries)
        assertEquals(listOf("Kuwait", "Bahrain"), texts(countries))
        // The device install is reported once during the launch.
        assertEquals(1, server.requests("POST", "advertisements/device-installs").size)

        // Taps the Bahrain row on its constraintCountry layout.
        tapRow(countries, "Bahrain", R.id.constraintCountry)
        // The choice is stored at once, before Next is pressed: country id 3 and code BH.
        assertEquals(3, dataManager.countryId)
        assertEquals("BH", dataManager.preferredCountry.countryCode)
        intro.findViewById<View>(R.id.btnNext).performClick()
        settle()
        val next = nextStarted()!!
        assertEquals(AreaListActivity::class.java.name, next.component?.className)
        // AreaListActivity is told through its extra that it is part of onboarding.
        assertTrue(next.getBooleanExtra("isOnBoarding", false))

        intro.findViewById<View>(R.id.constraintLanguage).performClick()
        settle()
        val languages = intro.findViewById<RecyclerView>(R.id.listLanguages)
        assertEquals(listOf("English", "العربية"), texts(languages))
        // Picking Arabic sets both the app's language setting and the stored preference. Intro
        // then queues a new start of itself.
        tapRow(languages, "العربية")
        assertEquals("ar", LanguageSetting.getLanguage())
        assertEquals("ar", dataManager.preferredLanguage.isoCode)
        assertEquals(IntroActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun aCountryWithoutNamesIsNotListed() {
        // Country 9 is added with an empty JSON object and must not appear beside the other two
        // countries.
        server.addCountry(9, "{}")
        val intro = follow(launch()) as IntroActivity
        assertEquals(listOf("Kuwait", "Bahrain"), texts(intro.findViewById<RecyclerView>(R.id.listCountries)))
    }
}

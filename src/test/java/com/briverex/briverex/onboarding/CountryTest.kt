/*
 * Signs in and picks a country on Intro, which opens the country screen with Next already enabled.
 * Confirming stores the country and goes on to map onboarding. Choosing another country patches
 * the profile with its id, stores it with its code, clears the stored area and opens the area
 * list.
 */
package com.briverex.briverex.onboarding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.testing.StartAppTest
import com.briverex.briverex.testing.dataManager
import com.briverex.briverex.testing.signIn
import com.briverex.briverex.ui.activities.areas.AreaListActivity
import com.briverex.briverex.ui.activities.country.CountryActivity
import com.briverex.briverex.ui.activities.onboarding.MapOnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A signed-in user changes country; the area is reset so one is picked in the new country. */
class CountryTest : StartAppTest() {

    /** Signed in, Kuwait picked on Intro and Next: the country screen Intro opens. */
    private fun countryFromIntro(): CountryActivity {
        signIn("sara@example.com")
        return chooseCountryOnIntro("Kuwait") as CountryActivity
    }

    @Test
    fun theCountryChosenOnIntroIsConfirmedAndItsMapOnboardingFollows() {
        val country = countryFromIntro()
        val next = country.findViewById<View>(R.id.btnNext)
        // Next is enabled before any tap, so the country chosen on Intro already counts as
        // selected.
        assertTrue(next.isEnabled)
        next.performClick()
        settle()
        assertEquals(1, dataManager.countryId)
        assertEquals(MapOnboardingActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun aSignedInUserChangesCountryOnTheProfileAndPicksAnAreaThere() {
        val country = countryFromIntro()
        val list = country.findViewById<RecyclerView>(R.id.listCountries)
        assertEquals(listOf("Kuwait", "Bahrain"), texts(list))

        tapRow(list, "Bahrain", R.id.constraintCountry)
        country.findViewById<View>(R.id.btnNext).performClick()
        settle()
        // last() checks the most recent profile patch, the one this confirmation sent.
        assertTrue(server.requests("PATCH", "users/profile-global").last().body.contains("\"preferred_country_id\":3"))
        assertEquals(3, dataManager.countryId)
        assertEquals("BH", dataManager.preferredCountry.countryCode)
        // isEmpty() on the stored area shows it was reset rather than kept from the previous
        // country.
        assertTrue(dataManager.preferredArea.isEmpty())
        assertEquals(AreaListActivity::class.java.name, nextStarted()?.component?.className)
    }
}

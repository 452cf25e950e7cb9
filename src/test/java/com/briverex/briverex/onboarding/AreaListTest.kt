/*
 * Starts from Intro with a country chosen, which lands on the area list of the server's
 * governorates with the first one expanded. A guest narrows the list with a case-insensitive
 * search, picks a result and goes Home flagged as an area change, with that area stored. A
 * signed-in user picks a saved address instead. That patches the profile with both the area and
 * the address and stores both.
 */
package com.briverex.briverex.onboarding

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.testing.StartAppTest
import com.briverex.briverex.testing.dataManager
import com.briverex.briverex.testing.signIn
import com.briverex.briverex.ui.activities.areas.AreaListActivity
import com.briverex.briverex.ui.activities.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The delivery area picked from the server's governorates, by search or saved address. */
class AreaListTest : StartAppTest() {

    @Test
    fun aGuestFindsTheAreaBySearchAndGoesHomeWithIt() {
        val areas = chooseCountryOnIntro("Bahrain") as AreaListActivity
        // Bahrain's governorates, the first one opened on its areas.
        assertEquals(listOf("Capital", "Manama", "Juffair", "Muharraq"), texts(areas.findViewById<RecyclerView>(R.id.listAreas)))

        // The search keeps only the areas whose name holds the text, whatever its case.
        areas.findViewById<EditText>(R.id.edtSearchArea).setText("JUF")
        settle()
        val found = areas.findViewById<RecyclerView>(R.id.listSearchAreas)
        // The governorate header is not a match and is filtered out, leaving only the matching
        // areas.
        assertEquals(listOf("Juffair"), texts(found).filter { it != "Capital" })

        tapRow(found, "Juffair")
        areas.findViewById<View>(R.id.btnNext).performClick()
        settle()
        assertEquals(402, dataManager.preferredArea.id)
        val home = nextStarted()!!
        assertEquals(HomeActivity::class.java.name, home.component?.className)
        assertTrue(home.getBooleanExtra(HomeActivity.IS_CHANGE_AREA, false))
    }

    @Test
    fun aSignedInUserPicksASavedAddressWhichTheServerKeeps() {
        signIn("sara@example.com")
        val areas = chooseCountryOnIntro("Bahrain") as AreaListActivity
        val list = areas.findViewById<RecyclerView>(R.id.listAreas)
        // Her saved addresses come first, in their own group.
        if ("Office - (Hawalli)" !in texts(list)) tapRow(list, app.getString(R.string.title_activity_address))
        tapRow(list, "Office - (Hawalli)")

        val patch = server.requests("PATCH", "users/profile-country").last()
        // The body is the failure message, so a mismatch shows exactly what was sent.
        assertTrue(patch.body, patch.body.contains("\"preferred_area_id\":102") && patch.body.contains("\"default_address_id\":2"))
        assertEquals(2, dataManager.preferredAddress.id)
        assertEquals(102, dataManager.preferredArea.id)
        assertEquals(HomeActivity::class.java.name, nextStarted()?.component?.className)
    }
}

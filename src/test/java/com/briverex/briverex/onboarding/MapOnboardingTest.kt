/*
 * Walks the map onboarding path from choosing a country on Intro, through declining location
 * permission, to MapsActivity. There, the pin's position decides whether confirming is allowed.
 * The pin is moved through MapFragmentStandIn, and settle() after each move lets the activity's
 * checks run. The test then reads the error hint, the toast, the recorded requests and the stored
 * preferred area. The refused pin comes first, so the test can show that no area request was made
 * before a valid pin.
 */
package com.briverex.briverex.onboarding

import android.view.View
import android.widget.TextView
import com.briverex.briverex.R
import com.briverex.briverex.testing.StartAppTest
import com.briverex.briverex.testing.dataManager
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.maps.MapsActivity
import com.briverex.briverex.ui.activities.onboarding.MapOnboardingActivity
import com.briverex.host.MapFragmentStandIn
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/**
 * In a country with map onboarding the user pins the delivery place on the map; the pin
 * is checked against the country's coverage KML from the server.
 */
class MapOnboardingTest : StartAppTest() {

    @Test
    fun aPinOutsideTheCoverageIsRefusedAndOneInsideAnAreaSetsThatArea() {
        // chooseCountryOnIntro returns the started screen, and the cast fails the test at once if
        // this country does not lead to map onboarding.
        val onboarding = chooseCountryOnIntro("Kuwait") as MapOnboardingActivity
        onboarding.findViewById<View>(R.id.txtDoNotAllowPermission).performClick()
        // The permission-denial button starts the maps screen by an intent, which start() launches
        // here, so nextStarted() must not be null.
        val maps = start(nextStarted()!!) as MapsActivity

        // The map comes up with the country's coverage drawn; a pin outside it is refused.
        val map = MapFragmentStandIn.of(maps.supportFragmentManager.findFragmentById(R.id.map))
        // The polygon count is what the map reports once the country's coverage file is drawn; a
        // different coverage file changes it.
        assertEquals(6, map.polygons)
        val error = maps.findViewById<View>(R.id.txtMarkerHintError)
        val confirm = maps.findViewById<View>(R.id.confirmLocation)
        map.drag(LatLng(29.3375, 47.99))
        // settle() lets the drag's handling finish before the hint's visibility is read.
        settle()
        assertTrue(error.isShown)
        confirm.performClick()
        settle()
        // BaseActivity.showToast shows the text in its own view.
        assertEquals(app.getString(R.string.text_choose_location), ShadowToast.getLatestToast().view.findViewById<TextView>(R.id.text_message).text.toString())
        // A pin outside the coverage stops before any area lookup, so the governorates request is
        // never made.
        assertTrue(server.requests("GET", "global/governorates-with-areas").isEmpty())

        map.drag(LatLng(29.335, 48.06))
        settle()
        assertFalse(error.isShown)
        confirm.performClick()
        settle()
        // A pin inside the coverage is matched to an area, and confirming stores it as the
        // preferred area.
        assertEquals(101, dataManager.preferredArea.id)
        // With the "loginOnboarding" flag off (the default) the area opens Home.
        assertEquals(HomeActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}

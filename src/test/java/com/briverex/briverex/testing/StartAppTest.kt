/*
 * Shared steps for the start and onboarding tests, built on AppTest. launch starts the intent the
 * package manager gives for the app's launcher. chooseCountryOnIntro follows from that intent to
 * Intro, taps a country and Next. This tapRow only looks at rows that are already laid out and
 * never scrolls the list.
 */
package com.briverex.briverex.testing

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R

/**
 * AppTest with the steps the start and onboarding tests share: the app launched as its host
 * launches it, a country chosen on Intro and a tap on a list row (the data manager and sign-in
 * are in Session.kt).
 */
abstract class StartAppTest : AppTest() {

    /** Starts the launcher activity, as the host does. */
    fun launch(): Activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** From the launcher to Intro, the country picked and Next: gives the screen the app goes on to. */
    fun chooseCountryOnIntro(country: String): Activity {
        val intro = follow(launch())
        tapRow(intro.findViewById(R.id.listCountries), country, R.id.constraintCountry)
        intro.findViewById<View>(R.id.btnNext).performClick()
        return follow(intro)
    }

    /** Taps the row of the list that shows the text (or the view with that id inside it). */
    fun tapRow(list: RecyclerView, text: String, id: Int? = null) {
        // If no laid-out row shows the text, first throws NoSuchElementException.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }
        (if (id == null) row else row.findViewById<View>(id)).performClick()
        settle()
    }
}

/*
 * Tests that the laundry preferences screen lists its options, stores each tap in the data
 * manager, and that a second instance of the screen reads the stored choices back. It runs without
 * signing in.
 */
package com.briverex.briverex.preferences

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.testing.AppTest
import com.briverex.briverex.testing.dataManager
import com.briverex.briverex.ui.activities.preferences.PreferencesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The laundry preferences, kept on the phone. */
class PreferencesTest : AppTest() {

    /**
     * The view of the row at an adapter position in the given list. The !! fails the test if that
     * row is not bound.
     */
    private fun PreferencesActivity.row(list: Int, position: Int): View =
        findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun choicesAreKeptOnThePhone() {
        val screen = start(PreferencesActivity::class.java, Intent())
        assertTrue(texts(screen).containsAll(listOf("Bleach", "Mirzam", "Light", "Folded")))

        // Row 1 of the preferences list toggles bleach, and row 2 of the iron list picks an iron
        // type, as the assertions below show.
        screen.row(R.id.listPreferences, 1).performClick()
        screen.row(R.id.listIronType, 2).performClick()
        settle()

        assertTrue(dataManager.isBleach())
        // The iron list's row 2 stores id 6, whose English name is Triangle.
        assertEquals(6, dataManager.getIronTypeId())
        assertEquals("Triangle", dataManager.getIronType().en)
        assertTrue(screen.row(R.id.listIronType, 2).findViewById<View>(R.id.txtPreference).isSelected)

        // A new screen instance must read the stored choices, so row 1's switch starts checked.
        val again = start(PreferencesActivity::class.java, Intent())
        assertTrue(again.row(R.id.listPreferences, 1).findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.chkPreference).isChecked)
        // Tapping the same row again turns bleach off.
        again.row(R.id.listPreferences, 1).performClick()
        settle()
        assertFalse(dataManager.isBleach())
    }
}

/*
 * Checks that a safe click listener drops clicks within 2 s of the last accepted one. Two clicks
 * at once count once, a click 1999 ms later is dropped, and one at exactly 2000 ms passes. So the
 * dropped click did not restart the window.
 */
package com.briverex.briverex.ui.views.behaviors

import android.os.SystemClock
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import com.briverex.briverex.testing.AppTest
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

class SafeClickListenerTest : AppTest() {

    @Test
    fun clicksInsideTheWindowAreDroppedAndTheNextOneAfterItPasses() {
        val view = View(RuntimeEnvironment.getApplication())
        var clicks = 0
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10))
        view.setSafeOnClickListener { clicks++ }

        view.performClick()
        view.performClick()
        assertEquals(1, clicks)

        ShadowSystemClock.advanceBy(Duration.ofMillis(1999))
        view.performClick()
        assertEquals(1, clicks)

        ShadowSystemClock.advanceBy(Duration.ofMillis(1))
        view.performClick()
        assertEquals(2, clicks)
    }
}

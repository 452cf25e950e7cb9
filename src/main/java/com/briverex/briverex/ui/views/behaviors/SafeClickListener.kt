/*
 * Drops any click that comes within defaultInterval milliseconds of the last accepted one, timed
 * with elapsedRealtime.
 */
package com.briverex.briverex.ui.views.behaviors

import android.os.SystemClock
import android.view.View

class SafeClickListener(
    private var defaultInterval: Int = 2000,
    private val onSafeCLick: (View) -> Unit
) : View.OnClickListener {
    private var lastTimeClicked: Long = 0
    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
            return
        }
        // Only accepted clicks reset the timer; with 2000 ms, clicks at 0, 1500 and 2100 ms run
        // the first and third.
        lastTimeClicked = SystemClock.elapsedRealtime()
        onSafeCLick(v)
    }

}

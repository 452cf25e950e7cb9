/*
 * Turns activity pause and resume events into app-level background and foreground notices for a
 * Transition, and forwards the same events to Adjust. A pause starts a two-second timer; if no
 * activity resumes before it fires, the timer sets isBackground and calls appToBackground. The
 * next resume calls appToForeground only if that happened, then cancels the timer and clears the
 * flag. Moving between activities within two seconds therefore reports nothing.
 */
package com.briverex.briverex.applications.helpers

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.adjust.sdk.Adjust
import java.util.Timer
import java.util.TimerTask

class AppTransitionStatus(private val transition: Transition) : Application.ActivityLifecycleCallbacks {
    private var isBackground = false
    private var task: TimerTask? = null
    companion object {
        private const val MAX_BACKGROUND_TIME: Long = 2 * 1000
    }
    private var timer: Timer? = null

    override fun onActivityPaused(activity: Activity) {
        Adjust.onPause();
        timer = Timer()
        task = object : TimerTask() {
            override fun run() {
                isBackground = true
                goToBackground()
            }
        }
        // The task runs on the Timer's own thread, so appToBackground is not called on the main
        // thread.
        timer!!.schedule(task, MAX_BACKGROUND_TIME)
    }

    override fun onActivityResumed(activity: Activity) {
        Adjust.onResume();
        if (isBackground) {
            goToForeground()
        }
        stopTimer()
        isBackground = false
    }

    private fun stopTimer() {
        if (task != null) {
            task!!.cancel()
        }
        if (timer != null) timer!!.cancel()
    }

    private fun goToForeground() {
        transition.appToForeground()
    }

    private fun goToBackground() {
        transition.appToBackground()
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    /**
     * Called for every destroyed activity, not only the last one.
     */
    override fun onActivityDestroyed(activity: Activity) {
        transition.appDestroyed()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    interface Transition {
        fun appToForeground()

        fun appToBackground()

        fun appDestroyed()

    }

}

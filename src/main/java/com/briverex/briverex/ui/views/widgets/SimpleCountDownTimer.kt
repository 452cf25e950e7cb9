/*
 * start() posts startRunnable to the main looper after the delay, and the runnable builds a
 * CountDownTimer from remainingMillis. Each tick stores the time left, so pause() can cancel both
 * the pending start and the running timer, and a later resume continues from the last tick. All
 * callbacks arrive on the main thread.
 */
package com.briverex.briverex.ui.views.widgets

import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import java.util.Locale

/**
 * Counts down from fromMinutes:fromSeconds, telling the listener the time left as "mm:ss" every
 * second and when it reaches zero. delayInSeconds holds the start back after start() is called.
 */
class SimpleCountDownTimer(
    private val fromMinutes: Long,
    private val fromSeconds: Long,
    private val delayInSeconds: Long,
    private val listener: OnCountDownListener
) {

    interface OnCountDownListener {
        fun onCountDownActive(time: String)

        fun onCountDownFinished()
    }

    /**
     * Main-looper handler, so the delayed start and the timer's callbacks run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var timer: CountDownTimer? = null
    /**
     * Full duration in ms at creation; 2 minutes 30 seconds gives 150000.
     */
    private var remainingMillis = total()
    /**
     * Reads remainingMillis when it runs, not when it is posted, so it uses the value start() just
     * set.
     */
    private val startRunnable = Runnable { run(remainingMillis) }

    /**
     * Minutes and seconds folded into ms; fromSeconds may exceed 59, so 1 and 90 give 150000.
     */
    private fun total() = (fromMinutes * 60 + fromSeconds) * 1000

    /**
     * With resume the count goes on from where pause() left it; otherwise it starts again from
     * the full time.
     */
    fun start(resume: Boolean) {
        // Clears any pending start and any running timer first, so calling start twice never
        // leaves two timers running.
        cancel()
        // A finished count (0) restarts from the full time even when resume is true.
        if (!resume || remainingMillis <= 0) remainingMillis = total()
        // The delay is applied on every start, resume included. A delay of 0 still posts, so
        // counting begins on a later pass of the loop, not inside this call.
        handler.postDelayed(startRunnable, delayInSeconds * 1000)
    }

    /** Stops the count and keeps the time left, with no further callbacks. */
    fun pause() {
        cancel()
    }

    fun resume() {
        start(true)
    }

    private fun cancel() {
        // Removes a start that is still waiting out its delay, so a pause during the delay also
        // prevents the count from beginning.
        handler.removeCallbacks(startRunnable)
        timer?.cancel()
        timer = null
    }

    private fun run(millis: Long) {
        timer = object : CountDownTimer(millis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Updated on every tick, so a resume after pause restarts from the last tick's
                // value and can replay up to a second.
                remainingMillis = millisUntilFinished
                listener.onCountDownActive(format(millisUntilFinished))
            }

            override fun onFinish() {
                // Zeroed so that the next start, even with resume, begins again from the full
                // time.
                remainingMillis = 0
                timer = null
                listener.onCountDownFinished()
            }
        }.start()
    }

    private fun format(millis: Long): String {
        // Rounds up to whole seconds, so 59001 ms shows 01:00 and 1 ms shows 00:01. Locale.ENGLISH
        // keeps the digits ASCII whatever the device language.
        val seconds = (millis + 999) / 1000
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60)
    }
}

// Stand-in for the thekhaeng PushDownAnim library, which no registry serves: a touch shrinks the view a
// little and letting go restores it; the touch still reaches the view's own click handling.
package com.thekhaeng.pushdownanim

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

class PushDownAnim private constructor(private val view: View) {

    @SuppressLint("ClickableViewAccessibility")
    private fun attach(): PushDownAnim {
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> v.animate().scaleX(SCALE).scaleY(SCALE).setDuration(DURATION).start()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                    v.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start()
            }
            false
        }
        return this
    }

    companion object {
        private const val SCALE = 0.97f
        private const val DURATION = 50L

        /**
         * The returned object has nothing to chain, unlike the library's PushDownAnim, which
         * offers setScale and setOnClickListener.
         */
        @JvmStatic
        fun setOnTouchPushDownAnim(view: View): PushDownAnim = PushDownAnim(view).attach()
    }
}

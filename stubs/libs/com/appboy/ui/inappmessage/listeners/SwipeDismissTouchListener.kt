// Stand-in for the legacy Braze (Appboy) UI library's SwipeDismissTouchListener (not served by any
// registry): a touch listener that lets the view follow a sideways drag and, when the drag passes half
// the view's width and the callbacks allow it, reports the view dismissed.
package com.appboy.ui.inappmessage.listeners

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

class SwipeDismissTouchListener(
    private val view: View,
    private val token: Any?,
    private val callbacks: DismissCallbacks
) : View.OnTouchListener {

    interface DismissCallbacks {
        fun canDismiss(token: Any?): Boolean
        fun onDismiss(view: View, token: Any?)
    }

    private val touchSlop = ViewConfiguration.get(view.context).scaledTouchSlop
    private var downX = 0f
    private var swiping = false

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                swiping = false
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaX = event.rawX - downX
                if (!swiping && abs(deltaX) > touchSlop && callbacks.canDismiss(token)) swiping = true
                if (swiping) {
                    view.translationX = deltaX
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val deltaX = event.rawX - downX
                val wasSwiping = swiping
                swiping = false
                if (wasSwiping) {
                    // Only the drag distance decides here and nothing is animated, whereas the
                    // Braze listener also accepts a fast fling and animates the view away or back.
                    if (event.actionMasked == MotionEvent.ACTION_UP && abs(deltaX) > view.width / 2f) {
                        callbacks.onDismiss(view, token)
                    } else {
                        view.translationX = 0f
                    }
                    return true
                }
            }
        }
        return false
    }
}

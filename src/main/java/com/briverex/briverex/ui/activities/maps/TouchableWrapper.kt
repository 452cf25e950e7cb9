/*
 * A FrameLayout that passes every touch event to an optional callback and then dispatches it as
 * usual, so the wrapped map still pans while the host notices touches.
 */
package com.briverex.briverex.ui.activities.maps

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Wraps the map view and reports every touch that reaches it, before the map handles it.
 */
class TouchableWrapper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var onTouch: ((MotionEvent) -> Unit)? = null

    fun setOnTouch(onTouch: (MotionEvent) -> Unit) {
        this.onTouch = onTouch
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // The callback cannot consume the event.
        onTouch?.invoke(event)
        return super.dispatchTouchEvent(event)
    }
}

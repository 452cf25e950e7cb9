/*
 * The loading state lives in isLoading and savedText. performClick enters it only when a click
 * listener is set, and reset undoes exactly what startLoading changed. Both methods return early
 * when the button is already in the target state, so repeated calls never overwrite savedText with
 * the empty loading text.
 */
package com.briverex.uikit.atoms

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.google.android.material.button.MaterialButton

/**
 * The design system's button. A tap puts it into a loading state (a spinner in place of the
 * text, no further taps) until reset(); setButtonEnabled switches it on or off and ends a
 * loading state too.
 */
class JCButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.materialButtonStyle
) : MaterialButton(context, attrs, defStyleAttr) {

    var isLoading = false
        private set
    private var savedText: CharSequence? = null

    override fun performClick(): Boolean {
        // A disabled or already loading button returns false without running the listener, which
        // blocks double submits.
        if (isLoading || !isEnabled) return false
        // Loading starts before the listener runs, so a listener that finishes at once can reset().
        if (hasOnClickListeners()) startLoading()
        return super.performClick()
    }

    private fun startLoading() {
        if (isLoading) return
        isLoading = true
        // The text is saved before it is cleared, so reset can put it back.
        savedText = text
        text = ""
        isClickable = false
        icon = CircularProgressDrawable(context).apply {
            setStyle(CircularProgressDrawable.DEFAULT)
            // The spinner takes the current text colour, so it matches the button's style.
            setColorSchemeColors(currentTextColor)
            start()
        }
        iconGravity = ICON_GRAVITY_TEXT_START
    }

    /** Ends the loading state: the text comes back and the button takes taps again. */
    fun reset() {
        if (!isLoading) return
        isLoading = false
        (icon as? CircularProgressDrawable)?.stop()
        icon = null
        text = savedText
        isClickable = true
    }

    fun setButtonEnabled(enabled: Boolean) {
        // reset runs first, so a disabled button shows its text again instead of a spinner.
        reset()
        isEnabled = enabled
    }
}

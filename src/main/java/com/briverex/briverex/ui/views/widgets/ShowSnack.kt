/*
 * Builds a spannable in which only the title part is bold and optionally coloured, with the
 * message appended after a newline. It styles the Snackbar's view and text before showing it. The
 * returned Snackbar is already showing, so the caller can dismiss or change it later.
 */
package com.briverex.briverex.ui.views.widgets

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar

/**
 * Shows a two-line snack bar under this view: the bold title in the style's colour above the
 * message, on the style's background. With an action, a tap on it runs clickAction with the
 * snack bar, which stays up until that code dismisses it or its duration ends.
 */
fun View.showSnack(
    title: String,
    message: String,
    style: SnackStyle? = SnackStyle.NONE,
    duration: Int = Snackbar.LENGTH_LONG,
    action: String? = null,
    clickAction: ((Snackbar) -> Unit)? = null
): Snackbar {
    // A null style falls back to NONE, the same as the default.
    val snackStyle = style ?: SnackStyle.NONE
    val text = SpannableStringBuilder(title)
    // The spans cover only the title's characters (0 until title.length). EXCLUSIVE_EXCLUSIVE
    // keeps the newline and message appended later outside them, so the message stays plain.
    text.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    if (snackStyle.color != null) {
        text.setSpan(
            ForegroundColorSpan(Color.parseColor(snackStyle.color)), 0, title.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    text.append("\n").append(message)

    val snackBar = Snackbar.make(this, text, duration)
    // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so every style
    // colour must be a valid colour string.
    snackBar.view.setBackgroundColor(Color.parseColor(snackStyle.background))
    val textView = snackBar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
    textView.setTextColor(Color.DKGRAY)
    // Raised to five lines, so the title line and a wrapped message both fit.
    textView.maxLines = 5
    if (action != null) {
        // A style without a colour uses PURPLE's colour for the action text.
        snackBar.setActionTextColor(Color.parseColor(snackStyle.color ?: SnackStyle.PURPLE.color))
        // The Snackbar itself is passed in, so the handler can dismiss or update it. With no
        // clickAction the tap runs none of this code.
        snackBar.setAction(action) { clickAction?.invoke(snackBar) }
    }
    snackBar.show()
    return snackBar
}

/*
 * View helpers used across screens: visibility switches that skip null views, typeface choice from
 * font-name text, partial span styling, sizes and margins from resources or dp, a slide
 * transition, blank-field validation and snackbar styling. All of them change the given views in
 * place, so they belong on the main thread.
 */
package com.briverex.briverex.applications.helpers.ktx

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout

/**
 * GONE also frees the view's layout space, unlike INVISIBLE.
 */
fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Null entries are skipped, so optional views can be passed directly.
 */
fun gone(vararg views: View?) = views.forEach { it?.gone() }

fun visible(vararg views: View?) = views.forEach { it?.visible() }

fun invisible(vararg views: View?) = views.forEach { it?.invisible() }

/** Shows the text, or hides the view when there is none. */
fun TextView.applyOrHide(value: String?) {
    // Hiding on empty keeps an empty label from taking space; the old text stays on the hidden
    // view.
    if (value.isNullOrEmpty()) {
        gone()
    } else {
        text = value
        visible()
    }
}

/*
 * Fonts are named by string resources holding a Roboto font's file name (e.g.
 * "fonts/roboto_medium.ttf"); Android's own sans-serif family is Roboto, so the weight in the name
 * picks the system typeface.
 */
private fun robotoTypeface(fontName: String): Typeface = when {
    // Bold is checked first, so a name holding both words gets bold; "sans-serif-medium" is the
    // system's medium weight.
    fontName.contains("bold", ignoreCase = true) -> Typeface.create("sans-serif", Typeface.BOLD)
    fontName.contains("medium", ignoreCase = true) -> Typeface.create("sans-serif-medium", Typeface.NORMAL)
    else -> Typeface.create("sans-serif", Typeface.NORMAL)
}

/** Sets the font named by the string resource fontRes. */
@JvmName("changeTypeFaceOf")
fun TextView.changeTypeFace(context: Context, fontRes: Int) = changeTypeFace(this, context, fontRes)

fun changeTypeFace(textView: TextView, context: Context, fontRes: Int) {
    // Only the words bold and medium in the resource text matter; any other name gives regular.
    textView.typeface = robotoTypeface(context.getString(fontRes))
}

/**
 * Passing "medium" and "regular" reuses the name matching; "regular" falls to the default branch.
 */
fun setMediumFont(vararg textViews: TextView) = textViews.forEach { it.typeface = robotoTypeface("medium") }

/**
 * The context is ignored and the call goes to the overload without it.
 */
fun setMediumFont(context: Context, vararg textViews: TextView) = setMediumFont(*textViews)

fun setRegularFont(vararg textViews: TextView) = textViews.forEach { it.typeface = robotoTypeface("regular") }

fun setRegularFont(context: Context, vararg textViews: TextView) = setRegularFont(*textViews)

/** Shows text with the given style (e.g. bold) on each of the four parts, wherever they first occur in it. */
@JvmName("setTextWithSpanOf")
fun TextView.setTextWithSpan(text: String, part1: String, part2: String, part3: String, part4: String, style: CharacterStyle) =
    setTextWithSpan(this, text, part1, part2, part3, part4, style)

fun setTextWithSpan(textView: TextView, text: String, part1: String, part2: String, part3: String, part4: String, style: CharacterStyle) {
    val spannable = SpannableString(text)
    for (part in listOf(part1, part2, part3, part4)) {
        // indexOf finds only the first occurrence, so a repeated part is styled once.
        val start = text.indexOf(part)
        // An empty part is skipped: indexOf of "" is 0 and would give an empty span.
        if (part.isEmpty() || start < 0) continue
        // CharacterStyle.wrap makes a fresh span each time. Setting the same span object twice on
        // one text moves it instead of repeating it.
        spannable.setSpan(CharacterStyle.wrap(style), start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    textView.text = spannable
}

/** Sets the text size from a dimension resource. */
fun TextView.setTextSizeFromDimen(dimenRes: Int) {
    // getDimension already returns pixels for the screen, so the size is set as COMPLEX_UNIT_PX to
    // avoid scaling twice.
    setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(dimenRes))
}

/** Sets the margins in dp (the order rows pass 55 and 60), converted to pixels for the screen. */
fun View.setMarginFromDimens(left: Int, top: Int, right: Int, bottom: Int, context: Context) {
    // Views whose layout params carry no margins are left unchanged.
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    // Truncates: with density 2.75, 55dp gives 151.25, so 151 pixels.
    fun size(dp: Int) = (dp * context.resources.displayMetrics.density).toInt()
    params.setMargins(size(left), size(top), size(right), size(bottom))
    // Reassigning layoutParams requests a new layout, so the margins take effect.
    layoutParams = params
}

/** Slides the view in from the top (show) or out to the top (hide) inside root. */
fun View.toggleSlideViewFromTopToBottom(show: Boolean, root: ViewGroup) {
    // The transition must begin before the visibility change so it records the start state;
    // addTarget limits the slide to this view.
    TransitionManager.beginDelayedTransition(root, Slide(Gravity.TOP).addTarget(this))
    visibility = if (show) View.VISIBLE else View.GONE
}

/** False, with the message shown as the field's error, when the field is blank; clears the error otherwise. */
fun EditText.validate(message: String): Boolean {
    // isNotBlank treats whitespace only as empty, so "   " fails.
    val valid = text.toString().isNotBlank()
    val error = if (valid) null else message
    // In a TextInputLayout the field sits inside an inner FrameLayout, so the layout is the
    // grandparent. The error goes there when one is found, and on the EditText itself otherwise.
    val inputLayout = parent?.parent as? TextInputLayout
    if (inputLayout != null) inputLayout.error = error else this.error = error
    return valid
}

/** The field's text. */
fun EditText.string(): String = text.toString()

/** Gives the snackbar the app's floating look: margins, rounded dark background and elevation. */
fun Snackbar.config(context: Context) {
    // The 12dp margin, 8dp corners and 6dp elevation are each converted to pixels for this screen.
    val margin = context.convertDpToPixel(12f)
    (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.setMargins(margin, margin, margin, margin)
        view.layoutParams = it
    }
    // Replacing the background drops the snackbar's default one.
    view.background = GradientDrawable().apply {
        cornerRadius = context.convertDpToPixel(8f).toFloat()
        setColor(0xFF323232.toInt())
    }
    ViewCompat.setElevation(view, context.convertDpToPixel(6f).toFloat())
}

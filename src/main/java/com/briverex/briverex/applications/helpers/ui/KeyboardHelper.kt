/*
 * Opens and closes the soft keyboard through InputMethodManager. Closing needs a window token, so
 * each overload finds a view in the target window: the focused view, the decor view, or the views
 * given.
 */
package com.briverex.briverex.applications.helpers.ui

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardHelper {

    private fun inputMethodManager(context: Context) =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /** Closes the keyboard of the activity's focused view (or its window). */
    fun hideSoftKeyboard(activity: Activity) {
        // Without a focused view, the decor view still carries the window's token; with no window,
        // nothing is done.
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        inputMethodManager(activity).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Closes the keyboard of the window the view is in. */
    fun hideSoftKeyboard(context: Context, view: View?) {
        // Flags 0 puts no condition on the hide, so the keyboard closes however it was opened.
        inputMethodManager(context).hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /** Closes the keyboard of the windows the views are in (e.g. a bottom sheet's). */
    fun <T : View?> hideSoftKeyboard(activity: Activity, views: Array<T>) {
        // Each view is handled separately, since a dialog or a sheet has a window of its own.
        views.forEach { hideSoftKeyboard(activity, it) }
    }

    /** Focuses the view and opens the keyboard for it. */
    fun showSoftKeyboard(context: Context, view: View?) {
        // Takes the same steps as showSoftKeyboard in ContextKtx: focus first, then an implicit
        // request.
        view?.requestFocus()
        inputMethodManager(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}

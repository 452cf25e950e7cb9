package com.briverex.briverex.testing

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * AppTest with the steps the start and onboarding tests share: the app launched as its host
 * launches it and a tap on a list row (the data manager and sign-in are in Session.kt).
 */
abstract class StartAppTest : AppTest() {

    /** Starts the launcher activity, as the host does. */
    fun launch(): Activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** Taps the row of the list that shows the text (or the view with that id inside it). */
    fun tapRow(list: RecyclerView, text: String, id: Int? = null) {
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }
        (if (id == null) row else row.findViewById<View>(id)).performClick()
        settle()
    }
}

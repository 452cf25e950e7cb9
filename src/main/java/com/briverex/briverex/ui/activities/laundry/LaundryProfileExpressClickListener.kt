/*
 * A click listener that only records, in a boolean reference shared with its creator, that its
 * view was clicked.
 */
package com.briverex.briverex.ui.activities.laundry

import android.view.View
import kotlin.jvm.internal.Ref

class LaundryProfileExpressClickListener(private val isClicked: Ref.BooleanRef) : View.OnClickListener{
    override fun onClick(view: View?) {
        isClicked.element = true
    }
}

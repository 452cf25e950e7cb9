// Stand-in for the vlonjatg progress-activity library's ProgressLinearLayout (not served by any
// registry): a LinearLayout whose children are the content, switched with loading, empty and error views.
package com.vlonjatg.progressactivity

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.View
import android.widget.LinearLayout

class ProgressLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val states = ProgressStates(this) {
        addView(it, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * There is no overload taking ids of views to keep visible, which the library's showContent
     * has.
     */
    fun showContent() = states.showContent()

    fun showLoading() = states.showLoading()

    fun showEmpty(icon: Drawable?, title: String?, description: String?) = states.showEmpty(icon, title, description)

    fun showError(icon: Drawable?, title: String?, description: String?, buttonText: String?, listener: View.OnClickListener?) =
        states.showError(icon, title, description, buttonText, listener)
}

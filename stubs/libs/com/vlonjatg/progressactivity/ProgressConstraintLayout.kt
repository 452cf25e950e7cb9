// Stand-in for the vlonjatg progress-activity library's ProgressConstraintLayout (not served by any
// registry): a ConstraintLayout whose children are the content, switched with loading, empty and error
// views.
package com.vlonjatg.progressactivity

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

class ProgressConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val states = ProgressStates(this) {
        addView(it, LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT).apply {
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            startToStart = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
        })
    }

    fun showContent() = states.showContent()

    fun showLoading() = states.showLoading()

    /**
     * Only the Drawable form exists here, while the library also takes a drawable resource id.
     */
    fun showEmpty(icon: Drawable?, title: String?, description: String?) = states.showEmpty(icon, title, description)

    fun showError(icon: Drawable?, title: String?, description: String?, buttonText: String?, listener: View.OnClickListener?) =
        states.showError(icon, title, description, buttonText, listener)
}

// Stand-in for the vlonjatg progress-activity library (com.vlonjatg.android:progress-activity), which no
// registry serves: the shared state switching of ProgressFrameLayout, ProgressConstraintLayout and
// ProgressLinearLayout. The layout's own children are the content; a loading view, an empty view
// (icon, title, description) and an error view (icon, title, description, button) are built in code
// and shown in their place.
package com.vlonjatg.progressactivity

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

internal class ProgressStates(
    private val layout: ViewGroup,
    /** Adds a state view so that it fills the layout (each layout type has its own params). */
    private val addFilling: (View) -> Unit
) {
    private var loadingView: View? = null
    private var emptyView: StateView? = null
    private var errorView: StateView? = null

    /** Visibility of each content child at the moment it was hidden, restored by showContent. */
    private val hiddenContent = HashMap<View, Int>()

    private val stateViews: List<View>
        get() = listOfNotNull(loadingView, emptyView?.root, errorView?.root)

    fun showContent() {
        stateViews.forEach { it.visibility = View.GONE }
        hiddenContent.forEach { (view, visibility) -> view.visibility = visibility }
        hiddenContent.clear()
    }

    fun showLoading() {
        val view = loadingView ?: ProgressBar(layout.context).apply {
            isIndeterminate = true
            loadingView = this
            addFilling(this)
        }
        show(view)
    }

    fun showEmpty(icon: Drawable?, title: String?, description: String?) {
        val view = emptyView ?: StateView(false).also { emptyView = it }
        view.bind(icon, title, description, null, null)
        show(view.root)
    }

    fun showError(icon: Drawable?, title: String?, description: String?, buttonText: String?, listener: View.OnClickListener?) {
        val view = errorView ?: StateView(true).also { errorView = it }
        view.bind(icon, title, description, buttonText, listener)
        show(view.root)
    }

    private fun show(state: View) {
        val states = stateViews
        for (i in 0 until layout.childCount) {
            val child = layout.getChildAt(i)
            if (child in states) continue
            if (child !in hiddenContent) hiddenContent[child] = child.visibility
            child.visibility = View.GONE
        }
        states.forEach { it.visibility = if (it === state) View.VISIBLE else View.GONE }
    }

    private inner class StateView(withButton: Boolean) {
        /**
         * The state views are built in code with fixed styling, while the library inflates them
         * from its own layouts, styled by XML attributes.
         */
        val root = LinearLayout(layout.context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }
        val icon = ImageView(layout.context)
        val title = TextView(layout.context).apply { gravity = Gravity.CENTER; textSize = 18f }
        val description = TextView(layout.context).apply { gravity = Gravity.CENTER }
        val button: Button? = if (withButton) Button(layout.context) else null

        init {
            root.addView(icon)
            root.addView(title)
            root.addView(description)
            button?.let { root.addView(it) }
            addFilling(root)
        }

        fun bind(drawable: Drawable?, titleText: String?, descriptionText: String?, buttonText: String?, listener: View.OnClickListener?) {
            icon.setImageDrawable(drawable)
            icon.visibility = if (drawable == null) View.GONE else View.VISIBLE
            title.text = titleText
            title.visibility = if (titleText.isNullOrEmpty()) View.GONE else View.VISIBLE
            description.text = descriptionText
            description.visibility = if (descriptionText.isNullOrEmpty()) View.GONE else View.VISIBLE
            button?.text = buttonText
            button?.setOnClickListener(listener)
        }
    }
}

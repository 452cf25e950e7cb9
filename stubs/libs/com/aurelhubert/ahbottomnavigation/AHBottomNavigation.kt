// Stand-in for the aurelhubert AHBottomNavigation library: the served 2.2.0 is built on android.support,
// and the app only shows or hides this bar, so it is a plain FrameLayout.
package com.aurelhubert.ahbottomnavigation

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AHBottomNavigation @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)

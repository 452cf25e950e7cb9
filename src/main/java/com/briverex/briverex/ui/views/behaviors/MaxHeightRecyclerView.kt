/*
 * The list wraps its content up to a fixed height and scrolls beyond it, whatever height spec the
 * parent gives.
 */
package com.briverex.briverex.ui.views.behaviors

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class MaxHeightRecyclerView: RecyclerView {

    private val defaultHeight = 200
    private var maxHeight = 0;

    constructor(context: Context): super(context)
    
    /**
     * A null context fails at the !! before the superclass constructor runs.
     */
    constructor(context: Context?, attrs: AttributeSet?): super(context!!, attrs)
    
    constructor(context: Context?, attrs: AttributeSet?, defYStyle: Int): super(context!!, attrs, defYStyle)

    // Height is capped at 800px regardless of the parent's spec
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {

        // An EXACTLY spec from the layout is also replaced, so a 300px parent still lets the list
        // measure up to 800.
        super.onMeasure(
            widthSpec,
            MeasureSpec.makeMeasureSpec(800, MeasureSpec.AT_MOST)
        )
    }

}

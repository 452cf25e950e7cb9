/*
 * getItemOffsets leaves a gap below each row except the last, and onDraw paints the line into that
 * gap for each visible child. Both must agree on which rows get a line and on its height, or lines
 * overlap rows or gaps stay empty.
 */
package com.briverex.briverex.ui.views.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R

/**
 * A one-pixel line under every row of a vertical list but the last. With a margin the line
 * keeps the list's side padding plus a fixed inset instead of running edge to edge.
 */
class DividerVertical(context: Context) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.grey_border)
        style = Paint.Style.FILL
    }
    /**
     * Truncated density, never below one pixel. At density 2.75 the line is 2 px, and at density
     * 0.75 it is 1 px.
     */
    private val height = Math.max(1, context.resources.displayMetrics.density.toInt())
    /**
     * 16dp in pixels, for example 48 at density 3.
     */
    private val inset = (16 * context.resources.displayMetrics.density).toInt()
    private var withMargin = false

    /**
     * Returns this so it can be chained right after the constructor.
     */
    fun withMargin(withMargin: Boolean): DividerVertical {
        this.withMargin = withMargin
        return this
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The last adapter position gets no gap. A view with NO_POSITION (-1) during animations
        // counts as not last and keeps its gap.
        if (parent.getChildAdapterPosition(view) < state.itemCount - 1) outRect.bottom = height
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + if (withMargin) inset else 0
        // The if-expression is a single operand, so the inset is subtracted on the right only when
        // withMargin is set, matching the left side.
        val right = parent.width - parent.paddingRight - if (withMargin) inset else 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Same last-row test as getItemOffsets, so no line is drawn where no gap was reserved.
            if (parent.getChildAdapterPosition(child) >= state.itemCount - 1) continue
            // The line starts below the child's bottom margin, inside the gap getItemOffsets
            // reserved.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + height).toFloat(), paint)
        }
    }
}

/*
 * Base class for bottom-sheet dialog fragments: the sheet gets a white background rounded only at
 * the top, opens fully expanded and has no collapsed stop. onCreateDialog stores the dialog in
 * bottomSheetDialog and registers a show listener. On each show, that listener finds the sheet's
 * container, stores it in bottomSheetLayout, gives it the rounded background and sets the expanded
 * behaviour. bottomSheetDialog can be read only after onCreateDialog has run, and
 * bottomSheetLayout stays null until the dialog is first shown.
 */
package com.briverex.briverex.ui.base

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Bundle
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.showLongToast

open class BaseBottomSheet : BottomSheetDialogFragment() {
    /**
     * Null until the show listener finds the design_bottom_sheet container, so subclasses reading
     * it before the first show get null.
     */
    var bottomSheetLayout: FrameLayout? = null
    /**
     * Reading this before onCreateDialog assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var bottomSheetDialog: BottomSheetDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        /* on show: apply rounded background, expand fully and skip the collapsed state */
        bottomSheetDialog.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(di: DialogInterface) {
                /* bottom sheet layout get from screen */
                bottomSheetLayout = bottomSheetDialog
                    .findViewById(R.id.design_bottom_sheet) as FrameLayout?
                bottomSheetLayout?.let { it.background = backgroundDrawable }
                bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                // With skipCollapsed set, dragging the sheet down hides it instead of stopping at
                // the peek height.
                bottomSheetDialog.behavior.skipCollapsed = true
            }
        })
        return bottomSheetDialog

    }

    private val backgroundDrawable: Drawable
        /**
         * rounded corners drawable
         *
         * @return rounded corners drawable
         */
        get() {
            // The radius is in pixels, not dp, so the visible curve grows smaller on denser
            // screens.
            val radius = 50f
            /* [outerR, outerR, outerR, outerR, 0, 0, 0, 0] */
            val outerRadius = floatArrayOf(
                radius, radius, radius, radius, 0f, 0f, 0f,
                0f
            )
            // RoundRectShape reads the radii as x,y pairs starting top-left and going clockwise,
            // so the first four values round only the top-left and top-right corners. A null inset
            // gives a solid fill.
            val r = RoundRectShape(outerRadius, null, null)
            val drawable = ShapeDrawable(r)
            drawable.paint.color = Color.WHITE
            return drawable
        }

    fun showMessage(message: String) {
        // requireContext throws IllegalStateException if the sheet is not attached.
        requireContext().showLongToast(message)
    }
}

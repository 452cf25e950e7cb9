/*
 * Bitmap and screen-size helpers: one draws a drawable into a new bitmap, the other reads the
 * width from the system metrics.
 */
package com.briverex.briverex.applications.helpers.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.appcompat.content.res.AppCompatResources

object UiHelper {

    /** The drawable (a vector one too) drawn into a bitmap of its own size, e.g. for a map marker. */
    fun getBitmapFromVectorDrawable(context: Context, drawableId: Int): Bitmap {
        // requireNotNull throws IllegalArgumentException for an id that gives no drawable, instead
        // of returning an empty bitmap.
        val drawable = requireNotNull(AppCompatResources.getDrawable(context, drawableId))
        // Drawables without a size report -1, so each side is raised to at least 1 pixel, which
        // createBitmap needs.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // The bounds must be set before draw, or the drawable draws into a zero-size area.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /** The screen width in pixels. */
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels
}

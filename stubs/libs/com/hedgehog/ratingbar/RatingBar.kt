// Stand-in for the hedgehog RatingBar library, which no registry serves: a row of five stars, of which
// setStar fills as many as the rating (rounded to the nearest whole star).
package com.hedgehog.ratingbar

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import kotlin.math.roundToInt

/**
 * The attributes go only to LinearLayout, unlike the library, which reads the star count and star
 * images from XML.
 */
class RatingBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val stars: List<ImageView> = List(STAR_COUNT) { ImageView(context) }

    init {
        orientation = HORIZONTAL
        stars.forEach { addView(it) }
        setStar(0f)
    }

    fun setStar(rating: Float) {
        val filled = rating.coerceIn(0f, STAR_COUNT.toFloat()).roundToInt()
        stars.forEachIndexed { index, view ->
            view.setImageResource(if (index < filled) android.R.drawable.star_on else android.R.drawable.star_off)
        }
    }

    companion object {
        private const val STAR_COUNT = 5
    }
}

/*
 * Builds one ImageView per Rating in declaration order and keeps them in faces. Whenever
 * setSelected runs, from a tap or from outside, it restyles all of them. selected holds the chosen
 * value and is read back with getSelected. Nothing notifies a listener when it changes, so callers
 * must read it.
 */
package com.briverex.briverex.ui.views.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.briverex.briverex.R

/**
 * A row of five faces from terrible (0) to great (4), by position; a tap picks one. The picked
 * face is shown whole and larger, the others faded. The rating sent is the position plus one
 * (RatingViewModel.setRating).
 */
class RatingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    enum class Rating(val value: Int, @DrawableRes val image: Int, @StringRes val text: Int) {
        TERRIBLE(0, R.drawable.ic_rating_terrible, R.string.text_rating_terrible),
        BAD(1, R.drawable.ic_rating_bad, R.string.text_rating_bad),
        OKAY(2, R.drawable.ic_rating_okay, R.string.text_rating_okay),
        GOOD(3, R.drawable.ic_rating_good, R.string.text_rating_good),
        GREAT(4, R.drawable.ic_rating_great, R.string.text_rating_great);

        companion object {
            /**
             * Throws NoSuchElementException for a value outside 0 to 4.
             */
            fun getRating(value: Int): Rating = values().first { it.value == value }
        }
    }

    /**
     * Starts on GOOD (3) before any tap.
     */
    private var selected = Rating.GOOD.value
    private val faces = ArrayList<ImageView>()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // Each face is 48dp tall, for example 144 px at density 3.
        val size = (48 * resources.displayMetrics.density).toInt()
        Rating.values().forEach { rating ->
            val face = ImageView(context)
            face.setImageResource(rating.image)
            face.contentDescription = context.getString(rating.text)
            // A tap goes through the same setSelected that outside code calls, so both restyle the
            // row the same way.
            face.setOnClickListener { setSelected(rating.value) }
            // Width 0 with weight 1 splits the row's width evenly between the five faces.
            addView(face, LayoutParams(0, size, 1f))
            faces.add(face)
        }
        // Applies the initial styling, so GOOD is highlighted before any tap.
        setSelected(selected)
    }

    fun setSelected(value: Int) {
        selected = value
        faces.forEachIndexed { index, face ->
            val isSelected = Rating.values()[index].value == value
            face.alpha = if (isSelected) 1f else 0.4f
            // Scaling does not change layout size, so the enlarged face grows over its cell rather
            // than pushing its neighbours.
            face.scaleX = if (isSelected) 1.2f else 1f
            face.scaleY = face.scaleX
        }
    }

    fun getSelected(): Int = selected
}

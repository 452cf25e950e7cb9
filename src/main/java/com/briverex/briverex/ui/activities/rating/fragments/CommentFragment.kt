/*
 * Shows a comment screen for one rating level and hands the typed text to the host activity. The
 * icon and title come from the RatingView.Rating that matches the "pos" argument. Pressing the
 * done button passes the field's text to the activity through AddCommentListener.
 */
package com.briverex.briverex.ui.activities.rating.fragments

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.briverex.briverex.R
import com.briverex.briverex.ui.base.BaseFragment
import com.briverex.briverex.ui.views.widgets.RatingView

class CommentFragment : BaseFragment() {

    companion object {
        /**
         * Argument key for the rating position. The same value selects both the icon and the
         * title.
         */
        private const val POS = "pos"
    }

    override fun setContentView(): Int {
        return R.layout.fragemnt_comment
    }

    /**
     * The host activity implements this callback. Only the done button calls it.
     */
    interface AddCommentListener {
        fun onCommentSubmitted(comment: String?)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws when no arguments bundle was set. A bundle without the key gives
        // 0 through Bundle.getInt.
        val pos = requireArguments().getInt(POS)
        val imgIcon = requireView().findViewById<ImageView>(R.id.img_icon)
        imgIcon.setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(), RatingView.Rating.getRating(pos).image
            )
        )
        val textTitle = requireView().findViewById<TextView>(R.id.text_title)
        textTitle.text = getString(RatingView.Rating.getRating(pos).text)
        val btnDone = requireView().findViewById<Button>(R.id.btn_done)
        btnDone.setOnClickListener {
            // The field is looked up when the button is clicked, so the text sent is whatever is
            // typed at that moment. An empty field sends "", not null.
            val edtComment = requireView().findViewById<EditText>(R.id.edt_comment)
            edtComment.error = null
            // When the fragment has no activity, the nullable cast gives null and nothing is sent.
            if (activity as AddCommentListener? != null) {
                (activity as AddCommentListener).onCommentSubmitted(edtComment.text.toString())
            }
        }
    }
}

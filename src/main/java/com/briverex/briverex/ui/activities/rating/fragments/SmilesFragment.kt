/*
 * Lets the user pick a rating on a RatingView and reports the pick to the host activity. On first
 * creation index 4 is selected. After recreation, the index saved in onSaveInstanceState under
 * "pos" is restored. The submit button sends RatingView.getSelected() to the activity as
 * OnSubmitListener.
 */
package com.briverex.briverex.ui.activities.rating.fragments

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.briverex.briverex.R
import com.briverex.briverex.ui.base.BaseFragment
import com.briverex.briverex.ui.views.widgets.RatingView

class SmilesFragment : BaseFragment() {

    override fun setContentView(): Int {
        return R.layout.fragment_smiles
    }


    /**
     * The host activity implements this listener. It receives the index selected on the RatingView
     * when submit is pressed.
     */
    interface OnSubmitListener {
        fun onClick(pos: Int?)
    }

    companion object {
        private const val POS = "pos"
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        // A null bundle means first creation, so the default index 4 applies.
        if (savedInstanceState == null) {
            requireView().findViewById<RatingView>(R.id.view_rating).setSelected(4)
        } else {
            requireView().findViewById<RatingView>(R.id.view_rating)
                .setSelected(savedInstanceState.getInt(POS))
        }
        requireView().findViewById<Button>(R.id.btn_submit).setOnClickListener {

            (activity as OnSubmitListener).onClick(requireView().findViewById<RatingView>(R.id.view_rating).getSelected())
        }


    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (requireView().findViewById<RatingView>(R.id.view_rating) != null) {
            // Stores the current selection so that bindView can restore it after recreation.
            outState.putInt(POS, requireView().findViewById<RatingView>(R.id.view_rating).getSelected())
            super.onSaveInstanceState(outState)
        }

    }

}

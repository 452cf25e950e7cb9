/*
 * Opens a bottom sheet prefilled with the view model's special instruction. When the sheet returns
 * a note, the note is saved to both CheckOutHelperObject.ORDER_NOTES and the view model, and the
 * activity's note row is redrawn to match.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.CheckOutHelperObject
import com.briverex.briverex.ui.dialogs.addnote.AddNoteBottomSheet

/**
 * [View.OnClickListener] custom object to edit/add order's note.
 */
internal class AddNoteClickListener(private val activity: CheckoutScheduleActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        val addNoteBottomSheet = AddNoteBottomSheet(activity.normalCheckoutViewModel.specialInstruction) { note ->
            activity.apply {
                // A null note becomes an empty string in both stores, so the two copies stay
                // equal.
                CheckOutHelperObject.ORDER_NOTES = note ?: ""
                normalCheckoutViewModel.specialInstruction = note ?: ""
                // A blank note such as three spaces shows the add prompt and plus icon, though the
                // spaces themselves stay stored.
                if (note.isNullOrBlank()) {
                    findViewById<TextView>(R.id.txtAddNote).text = getString(R.string.add_note)
                    Glide.with(this)
                        .load(R.drawable.ic_add_plus)
                        .into(findViewById<ImageView>(R.id.imgAddNote))
                } else {
                    findViewById<TextView>(R.id.txtAddNote).text = note
                    Glide.with(this)
                        .load(R.drawable.ic_edit_note)
                        .into(findViewById<ImageView>(R.id.imgAddNote))
                }
            }
        }
        addNoteBottomSheet.show(activity.supportFragmentManager, "Note Dialog")
    }
}

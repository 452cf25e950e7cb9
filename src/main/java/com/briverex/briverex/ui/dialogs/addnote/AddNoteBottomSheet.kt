package com.briverex.briverex.ui.dialogs.addnote

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.briverex.briverex.R

/**
 * Sheet to write the order's note (sent as special instructions). It opens with initialNote and
 * hands the text back through onNoteAdded when saved; closing it reports nothing.
 */
class AddNoteBottomSheet(
    private val initialNote: String? = null,
    private val onNoteAdded: (note: String?) -> Unit = {}
) : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system, it has lost what its screen handed it, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            setOnShowListener {
                behavior.skipCollapsed = true
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.bottom_sheet_add_note, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val edtNote = view.findViewById<TextInputEditText>(R.id.edtNote)
        edtNote.setText(initialNote)
        view.findViewById<ImageView>(R.id.imgClose).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.btnSaveNote).setOnClickListener {
            onNoteAdded(edtNote.text?.toString()?.trim())
            dismiss()
        }
    }
}

/*
 * A FastAdapter row with an editable order note. Its hint, starting text and change listener
 * depend on what the caller set through the builder methods. In bindView, a note that was passed
 * in is shown as is. Otherwise the row attaches the caller's listener and fills the field from the
 * shared CheckOutHelperObject.ORDER_NOTES text.
 */
package com.briverex.briverex.ui.adapters.items.order

import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.CheckOutHelperObject
import com.mikepenz.fastadapter.items.AbstractItem

class ItemNote : AbstractItem<ItemNote, ItemNote.NoteViewHolder>() {

    private var note: String? = null
    /**
     * When left null, bindView does not change the layout's hint. True selects add_your_note and
     * false selects edt_hint_add_cleaning_note.
     */
    private var isStore: Boolean? = null
    private var onTextChange: TextWatcher? = null

    fun withNote(note: String): ItemNote {
        this.note = note
        return this
    }

    fun withOnTextChange(onTextChange: TextWatcher): ItemNote {
        this.onTextChange = onTextChange
        return this
    }

    fun withStore(isStore: Boolean): ItemNote {
        this.isStore = isStore
        return this
    }

    override fun getType(): Int {
        return R.id.item_note
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_note
    }

    override fun getViewHolder(v: View?): NoteViewHolder {
        return NoteViewHolder(v!!)
    }

    override fun bindView(holder: NoteViewHolder, payloads: MutableList<Any>) {
        super.bindView(holder, payloads)

        val context = holder.itemView.context
        holder.itemView.findViewById<View>(R.id.divider).requestFocus()

        if (isStore != null) {
            holder.itemView.findViewById<EditText>(R.id.edtNote).hint = context.getString(
                if (isStore!!) R.string.add_your_note
                else R.string.edt_hint_add_cleaning_note
            )
        }

        // The listener is attached only in the else branch, so a row created with withNote shows
        // that text but reports no edits. ORDER_NOTES is applied only when it is non-empty;
        // otherwise the field is left as it is.
        if (note != null) {
            holder.itemView.findViewById<EditText>(R.id.edtNote).setText(note)
        } else {
            if (onTextChange != null) {
                holder.itemView.findViewById<EditText>(R.id.edtNote).addTextChangedListener(onTextChange)
            }
            if (CheckOutHelperObject.ORDER_NOTES.isNotEmpty()) {
                holder.itemView.findViewById<EditText>(R.id.edtNote).setText(CheckOutHelperObject.ORDER_NOTES)
            }
        }
    }

    class NoteViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)
}

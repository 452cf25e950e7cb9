/*
 * Draws a section title and an edit label from fields set by chained with* calls. isEdit chooses
 * the label's word, and isEditable alone decides whether the label is shown.
 */
package com.briverex.briverex.ui.adapters.items.app

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.ui.base.BaseViewHolder
import com.mikepenz.fastadapter.items.AbstractItem

/**
 * A section title with an edit label on its right: "Edit", or "Done" while the section is being
 * edited. A section that can't be edited shows no label.
 */
class ItemDetailsHeader : AbstractItem<ItemDetailsHeader, ItemDetailsHeader.DetailsHeaderViewHolder>() {

    /**
     * 0 means no title, and the title TextView is left unchanged.
     */
    @StringRes
    var text: Int = 0
    var isEdit = false
    var isEditable = false

    fun withText(@StringRes text: Int): ItemDetailsHeader {
        this.text = text
        return this
    }

    fun withEdit(isEdit: Boolean): ItemDetailsHeader {
        this.isEdit = isEdit
        return this
    }

    fun withEditable(isEditable: Boolean): ItemDetailsHeader {
        this.isEditable = isEditable
        return this
    }

    override fun bindView(holder: DetailsHeaderViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        if (text != 0) holder.itemView.findViewById<TextView>(R.id.txtTitle).setText(text)
        val edit = holder.itemView.findViewById<TextView>(R.id.txtEdit)
        // The word is set even while the label is hidden, so it is right as soon as isEditable
        // turns true.
        edit.setText(if (isEdit) R.string.action_done else R.string.action_edit)
        if (isEditable) edit.visible() else edit.gone()
    }

    override fun getType(): Int = R.id.item_details_header

    override fun getLayoutRes(): Int = R.layout.item_details_header

    override fun getViewHolder(v: View): DetailsHeaderViewHolder = DetailsHeaderViewHolder(v)

    class DetailsHeaderViewHolder(itemView: View) : BaseViewHolder(itemView)
}

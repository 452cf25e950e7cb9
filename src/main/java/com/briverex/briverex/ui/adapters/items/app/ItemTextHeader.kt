/*
 * Binds a section title from either a string or a string resource, each set by its own withText
 * overload.
 */
package com.briverex.briverex.ui.adapters.items.app

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.briverex.briverex.R
import com.briverex.briverex.ui.base.BaseViewHolder
import com.mikepenz.fastadapter.items.AbstractItem

/**
 * A section title in a list. The title is given as text or as a string resource.
 */
class ItemTextHeader : AbstractItem<ItemTextHeader, ItemTextHeader.ViewHolder>() {

    /**
     * When non-null, this takes priority over textRes.
     */
    var text: String? = null

    /**
     * 0 means no resource.
     */
    @StringRes
    var textRes: Int = 0

    fun withText(text: String): ItemTextHeader {
        this.text = text
        return this
    }

    fun withText(@StringRes textRes: Int): ItemTextHeader {
        this.textRes = textRes
        return this
    }

    override fun bindView(holder: ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val title = holder.itemView.findViewById<TextView>(R.id.txtTitle)
        // A set string wins over a resource. With neither set, the title TextView is not touched.
        if (text != null) title.text = text else if (textRes != 0) title.setText(textRes)
    }

    override fun getType(): Int = R.id.item_text_header

    override fun getLayoutRes(): Int = R.layout.item_text_header

    override fun getViewHolder(v: View): ViewHolder = ViewHolder(v)

    class ViewHolder(itemView: View) : BaseViewHolder(itemView)
}

/*
 * Draws a title and an express switch from fields set by chained with* calls before binding. The
 * switch's checked state is always written. Its visibility depends on isFast and isStore together.
 */
package com.briverex.briverex.ui.adapters.items.app

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.SwitchCompat
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.ui.base.BaseViewHolder
import com.mikepenz.fastadapter.items.AbstractItem

/**
 * The header over the collection and delivery slots. The express switch shows whether express
 * service is on; it is offered only by a branch with fast service and never for a store.
 */
class ItemDateHeader : AbstractItem<ItemDateHeader, ItemDateHeader.DateHeaderViewHolder>() {

    /**
     * 0 means no title; bindView then leaves the title TextView unchanged.
     */
    @StringRes
    var text: Int = 0
    var isChecked = false
    var isFast = false
    var isStore = false

    fun withText(@StringRes text: Int): ItemDateHeader {
        this.text = text
        return this
    }

    fun withChecked(isChecked: Boolean): ItemDateHeader {
        this.isChecked = isChecked
        return this
    }

    fun withFast(isFast: Boolean): ItemDateHeader {
        this.isFast = isFast
        return this
    }

    fun withStore(isStore: Boolean): ItemDateHeader {
        this.isStore = isStore
        return this
    }

    override fun bindView(holder: DateHeaderViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        if (text != 0) holder.itemView.findViewById<TextView>(R.id.txtTitle).setText(text)
        val express = holder.itemView.findViewById<SwitchCompat>(R.id.swExpress)
        express.isChecked = isChecked
        // Visible only when isFast is true and isStore false. A fast branch with isStore false
        // shows it; any store, fast or not, hides it.
        if (isFast && !isStore) express.visible() else express.gone()
    }

    override fun getType(): Int = R.id.item_date_header

    override fun getLayoutRes(): Int = R.layout.item_date_header

    override fun getViewHolder(v: View): DateHeaderViewHolder = DateHeaderViewHolder(v)

    class DateHeaderViewHolder(itemView: View) : BaseViewHolder(itemView)
}

/*
 * Defines a fixed header band row: only a type id, a layout and a holder that binds nothing.
 */
package com.briverex.briverex.ui.adapters.items.app

import android.view.View
import com.briverex.briverex.R
import com.briverex.briverex.ui.base.BaseViewHolder
import com.mikepenz.fastadapter.items.AbstractItem

/**
 * A wide grey band that opens a new group of rows.
 */
class ItemDividerHeader : AbstractItem<ItemDividerHeader, ItemDividerHeader.ViewHolder>() {

    /**
     * A separate id from ItemDivider, so the two layouts are never recycled into each other.
     */
    override fun getType(): Int = R.id.item_divider_header

    override fun getLayoutRes(): Int = R.layout.item_divider_header

    override fun getViewHolder(v: View): ViewHolder = ViewHolder(v)

    class ViewHolder(itemView: View) : BaseViewHolder(itemView)
}

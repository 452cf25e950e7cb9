/*
 * Defines a fixed white separator row with no data, built only from its type id and layout.
 */
package com.briverex.briverex.ui.adapters.items.app

import android.view.View
import com.briverex.briverex.R
import com.briverex.briverex.ui.base.BaseViewHolder
import com.mikepenz.fastadapter.items.AbstractItem

/**
 * A white gap between two groups of rows.
 */
class ItemSeparatorWhite : AbstractItem<ItemSeparatorWhite, ItemSeparatorWhite.ViewHolder>() {

    /**
     * Its own id keeps it apart from ItemDivider and ItemDividerHeader when views are recycled.
     */
    override fun getType(): Int = R.id.item_separator_white

    override fun getLayoutRes(): Int = R.layout.item_separator_white

    override fun getViewHolder(v: View): ViewHolder = ViewHolder(v)

    class ViewHolder(itemView: View) : BaseViewHolder(itemView)
}

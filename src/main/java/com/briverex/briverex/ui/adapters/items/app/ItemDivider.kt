/*
 * Defines a fixed divider row: a type id, a layout and an empty holder, with no data to bind.
 */
package com.briverex.briverex.ui.adapters.items.app

import android.view.View
import com.briverex.briverex.R
import com.briverex.briverex.ui.base.BaseViewHolder
import com.mikepenz.fastadapter.items.AbstractItem

/**
 * A thin line between two rows.
 */
class ItemDivider : AbstractItem<ItemDivider, ItemDivider.ViewHolder>() {

    /**
     * Its own type id keeps divider views from being recycled into other row types.
     */
    override fun getType(): Int = R.id.item_divider

    override fun getLayoutRes(): Int = R.layout.item_divider

    override fun getViewHolder(v: View): ViewHolder = ViewHolder(v)

    class ViewHolder(itemView: View) : BaseViewHolder(itemView)
}

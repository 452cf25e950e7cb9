/*
 * Defines a fixed spacer row that binds no data; its height comes from its layout.
 */
package com.briverex.briverex.ui.adapters.items.app

import android.view.View
import com.briverex.briverex.R
import com.briverex.briverex.ui.base.BaseViewHolder
import com.mikepenz.fastadapter.items.AbstractItem

/**
 * Blank space at the top or bottom of a list.
 */
class ItemEmpty : AbstractItem<ItemEmpty, ItemEmpty.ViewHolder>() {

    /**
     * Its own type id means spacer views are reused only for other spacers.
     */
    override fun getType(): Int = R.id.item_empty

    override fun getLayoutRes(): Int = R.layout.item_empty

    override fun getViewHolder(v: View): ViewHolder = ViewHolder(v)

    class ViewHolder(itemView: View) : BaseViewHolder(itemView)
}

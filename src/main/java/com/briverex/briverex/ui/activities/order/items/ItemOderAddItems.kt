/*
 * Defines a list row for the order details adapter that only inflates the add-item layout and
 * binds no data of its own.
 */
package com.briverex.briverex.ui.activities.order.items

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem

class ItemOderAddItems : AbstractItem<ItemOderAddItems, ItemOderAddItems.ItemOrderAddItemsViewHolder>() {
    override fun getLayoutRes(): Int
        = R.layout.item_order_details_additem
    /**
     * The type id differs from ItemOderAddress's even though both use the same layout, so the
     * adapter keeps them as separate view types.
     */
    override fun getType(): Int
        = R.id.item_order_add_item

    override fun bindView(holder: ItemOrderAddItemsViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
    }

    override fun getViewHolder(v: View): ItemOrderAddItemsViewHolder {
        return ItemOrderAddItemsViewHolder(v)
    }

    class ItemOrderAddItemsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

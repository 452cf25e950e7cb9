package com.briverex.briverex.ui.activities.order.items

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem

/**
 * Amount row that binds nothing beyond the base item.
 */
class ItemOderAmount : AbstractItem<ItemOderAmount.ItemOrderAmountViewHolder>() {
    override val layoutRes: Int
        get() = R.layout.item_order_amount

    override val type: Int
        get() = R.id.item_order_amount

    /**
     * The amount argument is ignored; this call only returns the same item for chaining.
     */
    fun withMinOrderTitle(amount: Float): ItemOderAmount {
        return this
    }

    override fun bindView(holder: ItemOrderAmountViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
    }

    override fun getViewHolder(v: View): ItemOrderAmountViewHolder {
        return ItemOrderAmountViewHolder(v)
    }

    class ItemOrderAmountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

/*
 * Renders the section header of the checkout basket. withTitleName and withStore set its state,
 * and bindView writes the title into the titleName view. When isStore is true, bindView replaces
 * the title with the localized R.string.title_items and overwrites the field, so the supplied name
 * is gone for later binds. When isStore is null or false, the supplied title is shown unchanged,
 * even if it is null.
 */
package com.briverex.briverex.ui.adapters.items.checkout

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem

class ItemBasketHeader : AbstractItem<ItemBasketHeader, ItemBasketHeader.OrderItemHeaderViewHolder>() {

    var titleName: String? = null
    private var isStore: Boolean? = null

    fun withTitleName(titleName: String?): ItemBasketHeader {
        this.titleName = titleName
        return this
    }

    fun withStore(isStore : Boolean): ItemBasketHeader {
        this.isStore = isStore
        return this
    }

    override fun getType(): Int
        = R.id.basket_item_header

    override fun getLayoutRes(): Int
        = R.layout.item_basket_checkout_header

    override fun getViewHolder(v: View): OrderItemHeaderViewHolder {
        return OrderItemHeaderViewHolder(v)
    }

    class OrderItemHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun bindView(holder: OrderItemHeaderViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val context = holder.itemView.context

        isStore?.let {
            if (it) {
                titleName = context.getString(R.string.title_items)
            }
        }
        holder.itemView.findViewById<TextView>(R.id.titleName).text = titleName
    }
}

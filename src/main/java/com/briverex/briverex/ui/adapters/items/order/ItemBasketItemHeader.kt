/*
 * A list row for FastAdapter that shows a basket section title and, in checkout mode, stretches
 * its header to the full width. Callers set it up through the chained with-methods, which only
 * store values. The adapter later calls getLayoutRes to inflate the row, getViewHolder to wrap it
 * and bindView to push the stored title and margin setting into the views.
 */
package com.briverex.briverex.ui.adapters.items.order

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

class ItemBasketItemHeader : AbstractItem<ItemBasketItemHeader, ItemBasketItemHeader.OrderItemHeaderViewHolder>() {

    var titleName: StringHolder? = null
    /**
     * When true, bindView sets the start and end margins of layout_header to zero.
     */
    var isCheckout: Boolean = false
    fun withTitleName(titleName: String?): ItemBasketItemHeader {
        this.titleName = StringHolder(titleName)
        return this
    }

    fun withIsCheckout(isCheckout: Boolean): ItemBasketItemHeader {
        this.isCheckout = isCheckout
        return this
    }

    override fun getViewHolder(v: View): OrderItemHeaderViewHolder {
        return OrderItemHeaderViewHolder(v)
    }

    override fun bindView(holder: OrderItemHeaderViewHolder, payloads: List<Any>?) {
        super.bindView(holder, payloads)

        if (isCheckout) {
            if (isCheckout) {
                // The layout params are cast to MarginLayoutParams, edited, then assigned back, so
                // the view uses the new margins on its next layout pass.
                val layoutParams: ViewGroup.MarginLayoutParams =
                    holder.itemView.findViewById<LinearLayout>(R.id.layout_header).layoutParams as ViewGroup.MarginLayoutParams
                // Drop the horizontal margins in checkout
                layoutParams.marginStart = 0
                layoutParams.marginEnd = 0
                holder.itemView.findViewById<LinearLayout>(R.id.layout_header).layoutParams = layoutParams
            }
        }

        StringHolder.applyTo(titleName, holder.itemView.findViewById<TextView>(R.id.titleName))

    }

    override fun getLayoutRes(): Int {
        return R.layout.item_basket_item_header
    }

    /**
     * This id is the adapter's view type, which keeps this row apart from other item kinds when
     * views are recycled.
     */
    override fun getType(): Int {
        return R.id.item_basket_item_header
    }

    fun withTitleName(titleName: Int): ItemBasketItemHeader {
        this.titleName = StringHolder(titleName)
        return this
    }

    class OrderItemHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

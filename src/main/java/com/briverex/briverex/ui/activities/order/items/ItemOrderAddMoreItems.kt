/*
 * A FastAdapter list row that shows a fixed "add more items" layout. The with* setters configure
 * the item by chaining before it is added to an adapter. In checkout mode, bindView sets the row
 * text's start and end margins to zero.
 */
package com.briverex.briverex.ui.activities.order.items

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.order.Order
import com.mikepenz.fastadapter.items.AbstractItem

class ItemOrderAddMoreItems : AbstractItem<ItemOrderAddMoreItems, ItemOrderAddMoreItems.ItemOrderAddMoreItemsViewHolder>() {
    var liveOrder : MutableLiveData<Order> = MutableLiveData()
    var lifecycleOwner : LifecycleOwner? = null
    var isCheckout = false

    /**
     * Each with* setter stores its argument and returns the same instance, so calls can be
     * chained.
     */
    fun withLiveOrder (liveOrder : MutableLiveData<Order>) : ItemOrderAddMoreItems {
        this.liveOrder = liveOrder
        return this
    }

    fun withLifeCycleOwner (lifecycleOwner: LifecycleOwner?) : ItemOrderAddMoreItems {
        this.lifecycleOwner = lifecycleOwner
        return this
    }


    fun withIsCheckout (isCheckout : Boolean) : ItemOrderAddMoreItems {
        this.isCheckout = isCheckout
        return this
    }

    override fun bindView(
        holder: ItemOrderAddMoreItemsViewHolder,
        payloads: MutableList<Any>
    ) {
        super.bindView(holder,payloads)
        // The margins are only changed in checkout mode; otherwise the margins from the layout
        // resource stay as inflated.
        if (isCheckout){
            if (isCheckout){
                val params = holder.itemView.findViewById<TextView>(R.id.txtOrderAddMoreItems).layoutParams as ViewGroup.MarginLayoutParams
                params.marginStart= 0
                params.marginEnd = 0
                // Assigning layoutParams back is how the view picks up the changed margins.
                holder.itemView.findViewById<TextView>(R.id.txtOrderAddMoreItems).layoutParams =  params
            }
        }
    }

    override fun getViewHolder(
        v: View
    ): ItemOrderAddMoreItemsViewHolder {
        return ItemOrderAddMoreItemsViewHolder(
            v
        )
    }

    class ItemOrderAddMoreItemsViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * FastAdapter uses this id as the view type, which keeps this row's holders separate from
     * other item kinds when recycling.
     */
    override fun getType(): Int
        = R.id.item_order_add_more_item

    override fun getLayoutRes(): Int
        = R.layout.item_order_details_addmoreitems
}

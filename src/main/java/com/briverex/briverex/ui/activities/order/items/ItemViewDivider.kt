/*
 * Supplies a divider row for FastAdapter lists, painted in an optional colour set through
 * withColor; its holder is a plain RecyclerView.ViewHolder over the divider layout.
 */
package com.briverex.briverex.ui.activities.order.items

import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem
import com.mobsandgeeks.saripaar.annotation.Order
import kotlinx.android.synthetic.main.item_view_divider.view.*

class ItemViewDivider : AbstractItem<ItemViewDivider, RecyclerView.ViewHolder>() {
    var liveOrder: MutableLiveData<Order> = MutableLiveData()
    var lifecycleOwner: LifecycleOwner? = null
    var color = 0

    // FastAdapter calls this generic overload. The holder always comes from getViewHolder, so the
    // cast holds and binding continues in the typed overload.
    override fun bindView(holder: RecyclerView.ViewHolder?, payloads: List<Any>?) {
        bindView(holder as ItemDividersViewHolder,payloads)
    }

    fun withLiveOrder(liveOrder: MutableLiveData<Order>) : ItemViewDivider {
        this.liveOrder = liveOrder
        return this
    }

    fun withLifeCycleOwner(lifecycleOwner: LifecycleOwner?): ItemViewDivider {
        this.lifecycleOwner = lifecycleOwner
        return this
    }

    fun withColor(color: Int): ItemViewDivider {
        this.color = color
        return this
    }

    fun bindView(holder:ItemDividersViewHolder, payloads:List<Any>?) {
        // The base binding runs first, and the colour is applied on top of it.
        super.bindView(holder,payloads)

        // Any non-zero value replaces the layout's colour; 0, the default, keeps it.
        if (color != 0) {
            holder.itemView.layoutDivider.setBackgroundColor(color)
        }
    }

    override fun getViewHolder(v: View): ItemDividersViewHolder  = ItemDividersViewHolder(v)

    class ItemDividersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getLayoutRes(): Int = R.layout.item_view_divider

    override fun getType(): Int  = R.id.item_view_divider

}

/*
 * Shows a help button row for an order and toggles its tracking views from a shared order
 * LiveData. bindView sets the button text, then registers an observer tied to lifecycleOwner that
 * shows viewTracking and btnTracking when the order has tracking enabled and hides them otherwise.
 * unbindView removes that observer, and each bind drops the previous one first, so this item keeps
 * at most one observer on liveOrder.
 */
package com.briverex.briverex.ui.activities.order.items

import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.order.Order
import com.mikepenz.fastadapter.items.AbstractItem
import kotlinx.android.synthetic.main.item_order_details_help.view.*

class ItemOrderNeedHelp : AbstractItem<ItemOrderNeedHelp, ItemOrderNeedHelp.ItemOrderHelpViewHolder>() {
    var text = ""
    var lifecycleOwner: LifecycleOwner? = null
    var liveOrder = MutableLiveData<Order>()
    // Holds the view from the most recent bind; unbind does not clear it.
    var tempItemView: View? = null
    private var orderObserver: Observer<Order>? = null

    fun withLiveOrder(liveOrder: MutableLiveData<Order>): ItemOrderNeedHelp {
        this.liveOrder = liveOrder
        return this
    }

    fun withLifeCycleOwner(owner: LifecycleOwner?): ItemOrderNeedHelp {
        this.lifecycleOwner = owner
        return this
    }

    fun withText(text: String): ItemOrderNeedHelp {
        this.text = text
        return this
    }

    override fun bindView(holder: ItemOrderHelpViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        tempItemView = holder.itemView
        // Removing first keeps repeated binds of this item from stacking observers on the same
        // LiveData.
        orderObserver?.let { liveOrder.removeObserver(it) }
        orderObserver = null

        if (text.isNotEmpty()) {
            holder.itemView.btnNeedHelp.text = text
        }

        // With no owner nothing is observed and the tracking views keep their layout state; a null
        // order is skipped.
        lifecycleOwner?.let { owner ->
            liveOrder.observe(owner, Observer<Order> {
                it?.let {
                    if (it.isTrackingEnabled) {
                        holder.itemView.viewTracking.visible()
                        holder.itemView.btnTracking.visible()
                    } else {
                        holder.itemView.viewTracking.gone()
                        holder.itemView.btnTracking.gone()
                    }

                }
            }.also { orderObserver = it })
        }
    }

    override fun unbindView(holder: ItemOrderHelpViewHolder) {
        super.unbindView(holder)
        // Dropping the observer here stops it from updating a holder that may be reused for
        // another item.
        orderObserver?.let { liveOrder.removeObserver(it) }
        orderObserver = null
    }

    override fun getType(): Int
        = R.id.item_order_help

    override fun getViewHolder(v: View) = ItemOrderHelpViewHolder(v)

    override fun getLayoutRes(): Int
        = R.layout.item_order_details_help

    class ItemOrderHelpViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

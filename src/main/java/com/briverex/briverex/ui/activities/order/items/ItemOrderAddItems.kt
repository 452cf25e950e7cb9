/*
 * Describes a row in the order details list that offers adding items while the order's items timer
 * allows it. Instead of copying fixed values, bindView subscribes to the order LiveData given
 * through withLiveOrder, using the owner from withLifeCycleOwner. The button and hint text are
 * updated whenever the order changes. Each bind removes the previous observer before adding a new
 * one, and unbindView removes it again, so the item holds at most one observer.
 */
package com.briverex.briverex.ui.activities.order.items

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.ui.activities.order.isTimeAvailable
import com.mikepenz.fastadapter.items.AbstractItem

class ItemOrderAddItems : AbstractItem<ItemOrderAddItems, ItemOrderAddItems.ItemOrderAddItemsViewHolder>() {
    /**
     * With no lifecycle owner, bindView registers no observer, and the row keeps what its layout
     * shows.
     */
    var lifecycleOwner: LifecycleOwner? = null
    var liveOrder: MutableLiveData<Order> = MutableLiveData()
    /**
     * Keeps the observer from the latest bind so that rebinding or unbinding can remove it.
     */
    private var orderObserver: Observer<Order?>? = null

    override fun getType(): Int {
        return R.id.item_order_add_item
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_order_details_additem
    }

    fun withLiveOrder(liveOrder: MutableLiveData<Order>): ItemOrderAddItems {
        this.liveOrder = liveOrder
        return this
    }

    fun withLifeCycleOwner(lifecycleOwner: LifecycleOwner?): ItemOrderAddItems {
        this.lifecycleOwner = lifecycleOwner
        return this
    }

    class ItemOrderAddItemsViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView)

    override fun getViewHolder(v: View): ItemOrderAddItemsViewHolder {
        return ItemOrderAddItemsViewHolder(v)
    }

    override fun bindView(holder: ItemOrderAddItems.ItemOrderAddItemsViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        // The row view itself is named button here. Only its enabled flag changes, while the add
        // button and hint are looked up inside it.
        val button = holder.itemView
        val context = button.context
        // Removing the earlier observer first stops a rebound row from being driven by two
        // observers at once.
        orderObserver?.let { liveOrder.removeObserver(it) }
        orderObserver = null

        lifecycleOwner?.let { provider ->
            liveOrder?.let { order ->
                order.observe(provider, object : Observer<Order?> {
                    override fun onChanged(it: Order?) {
                        // A null order leaves the row as it is.
                        it?.let {
                            // Adding items is only offered while the order's items timer is still open
                            if (it.itemsTimer != null && isTimeAvailable(it.itemsTimer)) {
                                button.findViewById<Button>(R.id.btnAddItems).visible()
                                button.isEnabled =true
                                button.findViewById<TextView>(R.id.txtTapToAddItems).text =context.getString(R.string.add_item_hint)
                            } else {
                                button.findViewById<Button>(R.id.btnAddItems).gone()
                                button.findViewById<TextView>(R.id.txtTapToAddItems).text =context.getString(R.string.laundry_confirm)

                            }
                        }
                    }
                }.also { orderObserver = it })
            }
        }

    }

    /**
     * Unbinding removes the observer, so the detached row stops receiving order updates.
     */
    override fun unbindView(holder: ItemOrderAddItemsViewHolder) {
        super.unbindView(holder)
        orderObserver?.let { liveOrder.removeObserver(it) }
        orderObserver = null
    }
}

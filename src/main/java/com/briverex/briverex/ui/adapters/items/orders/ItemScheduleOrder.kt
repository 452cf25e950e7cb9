/*
 * Builds one upcoming-schedule row for a FastAdapter list. The builder methods store the slot
 * date, store name and status as StringHolders, and keep the OrderNest itself. bindView writes the
 * fixed schedule label and the three texts into the order-row layout, hiding any text that was
 * never set.
 */
package com.briverex.briverex.ui.adapters.items.orders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.ordernest.OrderNest
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

/**
 * An upcoming order of a recurring schedule in the "upcoming" tab: its collection slot, the store
 * and the "scheduled" status. Tapped, it opens the user's schedules (OrdersFragment.onClick).
 */
class ItemScheduleOrder : AbstractItem<ItemScheduleOrder, ItemScheduleOrder.ScheduleOrderViewHolder>() {
    var date: StringHolder? = null
    var laundryName: StringHolder? = null
    var statusName: StringHolder? = null
    var order: OrderNest? = null

    fun withDate(date: String): ItemScheduleOrder {
        this.date = StringHolder(date)
        return this
    }

    fun withLaundryName(name: String): ItemScheduleOrder {
        this.laundryName = StringHolder(name)
        return this
    }

    fun withStatusName(name: String): ItemScheduleOrder {
        this.statusName = StringHolder(name)
        return this
    }

    fun withOrder(order: OrderNest): ItemScheduleOrder {
        this.order = order
        return this
    }

    override fun bindView(holder: ScheduleOrderViewHolder, payloads: MutableList<Any>) {
        super.bindView(holder, payloads)
        // Written on every bind, so the row always shows the schedule label whatever text the
        // layout holds.
        holder.itemView.findViewById<TextView>(R.id.txtTimeType).text =
            holder.itemView.context.getString(R.string.collection_on_schedule)
        // applyToOrHide hides the view when its holder is null, so a row built without withDate
        // shows no collection time at all.
        StringHolder.applyToOrHide(date, holder.itemView.findViewById<TextView>(R.id.txtCollectionTime))
        StringHolder.applyToOrHide(laundryName, holder.itemView.findViewById<TextView>(R.id.txtLaundryName))
        StringHolder.applyToOrHide(statusName, holder.itemView.findViewById<TextView>(R.id.txtOrderStatus))
    }

    override fun getViewHolder(v: View) = ScheduleOrderViewHolder(v)

    // The same row layout as a current order.
    override fun getLayoutRes(): Int = R.layout.item_current_order

    /**
     * A view type of its own even though the layout is shared, so FastAdapter recycles these
     * holders only among schedule rows.
     */
    override fun getType(): Int = R.id.item_schedule_order

    class ScheduleOrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

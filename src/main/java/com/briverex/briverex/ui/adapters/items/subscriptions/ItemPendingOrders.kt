/*
 * Models one pending order row for a FastAdapter list. Four with-methods store the laundry name,
 * payment value, order number and currency as text, and bindView writes each into its own view.
 * All four are plain strings, so the payment value must already be formatted when it is passed in.
 */
package com.briverex.briverex.ui.adapters.items.subscriptions

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

class ItemPendingOrders : AbstractItem<ItemPendingOrders, ItemPendingOrders.PendingOrdersViewHolder>() {

    private var laundryName: StringHolder? = null
    private var paymentValue: StringHolder? = null
    private var orderNumber: StringHolder? = null
    private var currency: StringHolder? = null


    fun withLaundryName(laundryName: String): ItemPendingOrders {
        this.laundryName = StringHolder(laundryName)
        return this;
    }

    fun withPaymentValue(paymentValueTxt: String): ItemPendingOrders {
        this.paymentValue = StringHolder(paymentValueTxt)
        return this;
    }

    fun withOrderNumber(orderNumber: String): ItemPendingOrders {
        this.orderNumber = StringHolder(orderNumber)
        return this;
    }

    fun withCurrency(currency: String): ItemPendingOrders {
        this.currency = StringHolder(currency)
        return this;
    }
    override fun getViewHolder(v: View): PendingOrdersViewHolder {
        return PendingOrdersViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_pending_order
    }

    override fun getType(): Int {
        // FastAdapter uses this id to tell this row type apart from the other item types in the
        // same adapter.
        return R.id.item_pending_order
    }

    override fun bindView(holder: PendingOrdersViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        // Any field whose setter was never called stays null, so its view is hidden. A field that
        // was set makes its view visible again, even on a recycled row.
        StringHolder.applyToOrHide(laundryName, holder.itemView.findViewById(R.id.laundryNameTxt));
        StringHolder.applyToOrHide(paymentValue, holder.itemView.findViewById(R.id.paymentValueTxt));
        StringHolder.applyToOrHide(orderNumber, holder.itemView.findViewById(R.id.orderNumberTxt));
        StringHolder.applyToOrHide(currency, holder.itemView.findViewById(R.id.currencyTxt));
    }

    class PendingOrdersViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }
}

/*
 * Builds one FastAdapter list row that shows a title and a total amount. The caller sets either
 * field with the chained with-methods, from a plain string or a string resource id. bindView later
 * copies both values into the inflated item_total_payment layout.
 */
package com.briverex.briverex.ui.adapters.items.order

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

class ItemTotalPayment: AbstractItem<ItemTotalPayment, ItemTotalPayment.TotalPaymentViewHolder>() {
    /**
     * Stays null until a with-method sets it. A null holder makes bindView hide the matching
     * TextView instead of showing empty text.
     */
    var textTitle: StringHolder? = null
    var textTotal: StringHolder? = null

    fun withTextTitle(title: String): ItemTotalPayment {
        this.textTitle = StringHolder(title)
        return this
    }

    fun withTextTitle(title: Int): ItemTotalPayment {
        this.textTitle = StringHolder(title)
        return this
    }

    fun withTextTotal(amount: String): ItemTotalPayment {
        this.textTotal = StringHolder(amount)
        return this
    }

    fun withTextTotal(amount: Int): ItemTotalPayment {
        this.textTotal = StringHolder(amount)
        return this
    }

    override fun getViewHolder(v: View) = TotalPaymentViewHolder(v)
    override fun bindView(holder: TotalPaymentViewHolder, payloads: MutableList<Any>) {
        super.bindView(holder, payloads)
        StringHolder.applyToOrHide(textTitle, holder.itemView.findViewById<TextView>(R.id.textTitle))
        StringHolder.applyToOrHide(textTotal, holder.itemView.findViewById<TextView>(R.id.textTotalAmount))
    }

    override fun getLayoutRes(): Int = R.layout.item_total_payment
    override fun getType(): Int = R.id.item_total_payment
    /**
     * Holds only the row view, so bindView looks up both TextViews with findViewById on every
     * bind.
     */
    class TotalPaymentViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}

/*
 * A FastAdapter row that shows one order notice in a single title view: either the minimum order
 * amount or the jc_credit_not_supported message. The builder methods store the amount and the
 * flag, and bindView reads the flag to choose which message to show.
 */
package com.briverex.briverex.ui.adapters.items.order

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

class ItemMinimumOrderAmount :
    AbstractItem<ItemMinimumOrderAmount, ItemMinimumOrderAmount.MinimumAmountViewHolder>() {
    var amount: StringHolder? = null
    /**
     * Defaults to false, so the minimum-amount message shows unless the caller sets the flag
     * through hasCarWashAndNotSupportJcCredit.
     */
    var hasCarWashAndNotSupportJcCredit: Boolean = false

    fun hasCarWashAndNotSupportJcCredit(hasCarWashAndNotSupportJcCredit: Boolean): ItemMinimumOrderAmount {
        this.hasCarWashAndNotSupportJcCredit = hasCarWashAndNotSupportJcCredit
        return this
    }

    fun withAmount(amount: String): ItemMinimumOrderAmount {
        this.amount = StringHolder(amount)
        return this
    }

    override fun getViewHolder(v: View): MinimumAmountViewHolder {
        return MinimumAmountViewHolder(v)
    }

    override fun bindView(holder: MinimumAmountViewHolder, payloads: MutableList<Any>) {
        super.bindView(holder, payloads)
        // Only this branch uses amount, as the format argument of alert_min_order_info. The other
        // message takes no argument, so amount is ignored when the flag is true.
        if (!hasCarWashAndNotSupportJcCredit) {
            holder.itemView.findViewById<MaterialTextView>(R.id.txtMinOrderTitle).text = holder.itemView.context.getString(
                R.string.alert_min_order_info,
                amount
            )
        } else {
            holder.itemView.findViewById<MaterialTextView>(R.id.txtMinOrderTitle).text = holder.itemView.context.getString(
                R.string.jc_credit_not_supported
            )
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_minimum_order_amount
    }

    override fun getType(): Int {
        return R.id.item_moa
    }

    class MinimumAmountViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)

}

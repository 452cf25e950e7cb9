/*
 * A FastAdapter row that shows a minimum-order hint built from a localized template and a stored
 * amount. The with-methods accept either literal text or a resource id and only record a
 * StringHolder, so nothing reaches the view until bindView runs.
 */
package com.briverex.briverex.ui.adapters.items.order

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

class ItemHint : AbstractItem<ItemHint, ItemHint.HintViewHolder>() {

    var textHint: StringHolder? = null
    var amount: StringHolder? = null

    fun withTextHint(title: String): ItemHint {
        this.textHint = StringHolder(title)
        return this
    }

    fun withTextHint(title: Int): ItemHint {
        this.textHint = StringHolder(title)
        return this
    }

    fun withAmount(amount: String): ItemHint {
        this.amount = StringHolder(amount)
        return this
    }

    fun withAmount(amount: Int): ItemHint {
        this.amount = StringHolder(amount)
        return this
    }

    override fun getViewHolder(v: View?): HintViewHolder {
        return HintViewHolder(v!!)
    }

    override fun bindView(holder: HintViewHolder, payloads: MutableList<Any>) {
        super.bindView(holder, payloads)
        // The text_min_order string is the format pattern and the amount holder is its argument,
        // so the text is rebuilt from the template on every bind.
        holder.itemView.findViewById<TextView>(R.id.textHint).text = String.format(
            holder.itemView.context.getString(R.string.text_min_order),
            amount
        )
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_hint
    }

    override fun getType(): Int {
        return R.id.item_hint
    }


    class HintViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)
}

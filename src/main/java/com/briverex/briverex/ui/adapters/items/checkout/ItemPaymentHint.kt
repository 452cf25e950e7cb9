/*
 * A RecyclerView list item for the FastAdapter library that shows one payment note. Callers set
 * its text through the chained with... setters; FastAdapter then inflates item_payment_hint, wraps
 * the view in a HintViewHolder and calls bindView. bindView formats the text_payment_note string
 * resource with the laundry name and payment methods and writes the result into text_payment_hint.
 */
package com.briverex.briverex.ui.adapters.items.checkout

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

class ItemPaymentHint : AbstractItem<ItemPaymentHint, ItemPaymentHint.HintViewHolder>() {

    var hint: StringHolder? = null
    var laundryName: StringHolder? = null
    var paymentMethods: StringHolder? = null
    var amount: StringHolder? = null

    fun withTextHint(hint: String): ItemPaymentHint {
        this.hint = StringHolder(hint)
        return this
    }

    /**
     * This overload stores a string resource id in the holder rather than literal text.
     */
    fun withTextHint(hint: Int): ItemPaymentHint {
        this.hint = StringHolder(hint)
        return this
    }

    fun withLaundryName(laundryName: String): ItemPaymentHint {
        this.laundryName = StringHolder(laundryName)
        return this
    }

    fun withPaymentMethods(paymentMethods: String): ItemPaymentHint {
        this.paymentMethods = StringHolder(paymentMethods)
        return this
    }

    override fun getViewHolder(v: View): HintViewHolder {
        return HintViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_payment_hint
    }

    /**
     * A resource id serves as the view type, so FastAdapter treats every ItemPaymentHint as one
     * type and can recycle their holders among them.
     */
    override fun getType(): Int {
        return R.id.item_payment_hint
    }

    override fun bindView(holder: HintViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val ctx = holder.itemView.context
        val textView : TextView= holder.itemView.findViewById(R.id.text_payment_hint)
        // laundryName and paymentMethods fill the resource's format arguments in that order.
        val payStr = ctx.getString(R.string.text_payment_note, laundryName, paymentMethods)
        // The formatted string is used as is, so any '%' in the laundry name or payment methods
        // stays literal text.
        textView.text = payStr
    }

    class HintViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

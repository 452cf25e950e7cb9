/*
 * Models one key-and-value line of a payment receipt in a FastAdapter list. withKeyText and
 * withValueText store the two strings, and bindView writes them into the row's two text views.
 */
package com.briverex.briverex.ui.adapters.items.subscriptions

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

class ItemPaymentReceipt : AbstractItem<ItemPaymentReceipt, ItemPaymentReceipt.ReceiptViewHolder>() {

    private var keyText: StringHolder? = null
    private var valueText: StringHolder? = null

    fun withKeyText(keyText: String): ItemPaymentReceipt {
        this.keyText = StringHolder(keyText)
        return this
    }
    fun withValueText(valueText: String) : ItemPaymentReceipt {
        this.valueText = StringHolder(valueText)
        return this
    }

    override fun getViewHolder(v: View): ReceiptViewHolder {
        return ReceiptViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_paymnet_receipt
    }

    override fun getType(): Int {
        return R.id.payment_receipt_item
    }

    override fun bindView(holder: ReceiptViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        // A side that was never set keeps its view hidden, so a row can show only a key or only a
        // value.
        StringHolder.applyToOrHide(keyText, holder.itemView.findViewById(R.id.receiptKeyTxt));
        StringHolder.applyToOrHide(valueText, holder.itemView.findViewById(R.id.receiptValueTxt));

    }

    /**
     * Holds no view references; bindView looks up each view from itemView on every bind.
     */
    class ReceiptViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }
}

/*
 * Builds the header row of a receipt list, showing a payment status, payment details and an icon.
 * Each value is kept in a private StringHolder set through chained with-methods. bindView applies
 * all three with applyToOrHide. A field that was never set therefore leaves its TextView hidden,
 * rather than showing text left over from a recycled row.
 */
package com.briverex.briverex.ui.adapters.items.receipt

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

class ItemReceiptHeader : AbstractItem<ItemReceiptHeader, ItemReceiptHeader.ReceiptHeaderViewHolder>() {

    private var paymentText: StringHolder? = null
    private var paymentInfo: StringHolder? = null
    /**
     * The icon is text shown in a TextView, not an image, so it takes a string or a string
     * resource like the other two fields.
     */
    private var paymentIcon: StringHolder? = null

    fun withPaymentText(paymentText: String): ItemReceiptHeader {
        this.paymentText = StringHolder(paymentText)
        return this
    }

    fun withPaymentText(paymentText: Int): ItemReceiptHeader {
        this.paymentText = StringHolder(paymentText)
        return this
    }

    fun withPaymentInfo(paymentInfo: String): ItemReceiptHeader {
        this.paymentInfo = StringHolder(paymentInfo)
        return this
    }

    fun withPaymentInfo(paymentInfo: Int): ItemReceiptHeader {
        this.paymentInfo = StringHolder(paymentInfo)
        return this
    }

    fun withPaymentIcon(paymentIcon: String): ItemReceiptHeader {
        this.paymentIcon = StringHolder(paymentIcon)
        return this
    }

    /**
     * Int overloads in this class take a string resource id, which is resolved only when the
     * holder is applied.
     */
    fun withPaymentIcon(paymentIcon: Int): ItemReceiptHeader {
        this.paymentIcon = StringHolder(paymentIcon)
        return this
    }

    override fun getLayoutRes(): Int = R.layout.item_receipt_header

    /**
     * A view type separate from receipt_item, so header and line rows in one list use different
     * layouts and holders.
     */
    override fun getType(): Int = R.id.receipt_header_item

    //The viewHolder used for this item
    override fun getViewHolder(v: View): ReceiptHeaderViewHolder {
        return ReceiptHeaderViewHolder(v)
    }

    override fun bindView(holder: ReceiptHeaderViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        //bind the basic view parts
        StringHolder.applyToOrHide(paymentText, holder.itemView.findViewById<TextView>(R.id.textPaymentStatus))
        // Each view is shown or hidden on its own. For example, an item with only payment text set
        // shows textPaymentStatus and hides both the info view and the icon view.
        StringHolder.applyToOrHide(paymentInfo, holder.itemView.findViewById<TextView>(R.id.textPaymentInfo))
        StringHolder.applyToOrHide(paymentIcon, holder.itemView.findViewById<TextView>(R.id.textPaymentIcon))
    }

    class ReceiptHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

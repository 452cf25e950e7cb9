/*
 * Describes one label-and-amount row in the order bill. The label, the amount and an optional
 * typeface code are set through chained with-methods and written into the row in bindView.
 */
package com.briverex.briverex.ui.activities.order.items

import android.view.View
import android.widget.TextView
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.changeTypeFace
import com.mikepenz.fastadapter.items.AbstractItem

class ItemOderDetailsPrices: AbstractItem<ItemOderDetailsPrices, ItemOderDetailsPrices.ItemOrderPricesViewHolder>() {
    /**
     * This field holds the row's label text and can only be set through withPriceType. It is
     * unrelated to getType, which returns the view type id.
     */
    private var type = ""
    var amount = 0f
    /**
     * Only values above zero are passed to changeTypeFace; the default 0 leaves both texts as the
     * layout defines them.
     */
    var typeFace = 0

    override fun getType(): Int {
        return R.id.item_order_amount
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_order_amount
    }

    fun withPriceType(type: String): ItemOderDetailsPrices {
        this.type = type
        return this
    }

    fun withPriceValue(amount: Float): ItemOderDetailsPrices {
        this.amount = amount
        return this
    }


    fun withTypeFace(typeFace: Int): ItemOderDetailsPrices {
        this.typeFace = typeFace
        return this
    }

    class ItemOrderPricesViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView)

    override fun getViewHolder(v: View): ItemOderDetailsPrices.ItemOrderPricesViewHolder {
        return ItemOrderPricesViewHolder(v)
    }

    override fun bindView( holder: ItemOderDetailsPrices.ItemOrderPricesViewHolder,  payloads: List<Any>) {
        super.bindView(holder, payloads)
        val txtTYpe = holder.itemView.findViewById<TextView>(R.id.txtBillAmountType)
        txtTYpe.text =type
        val txtAmount = holder.itemView.findViewById<TextView>(R.id.txtBillAmountValue)
        // The amount goes through Float.toString, so 12.5 shows as 12.5 and 12 shows as 12.0, with
        // no currency sign or rounding.
        txtAmount.text =amount.toString()
        // The label and the amount get the same typeface, so the row looks uniform.
        if (typeFace >0){
            changeTypeFace(holder.itemView.findViewById<TextView>(R.id.txtBillAmountType),holder.itemView.context,typeFace)
            changeTypeFace(holder.itemView.findViewById<TextView>(R.id.txtBillAmountValue),holder.itemView.context,typeFace)
        }
    }


}

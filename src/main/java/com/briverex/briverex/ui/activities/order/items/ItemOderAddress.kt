/*
 * Builds a list row that shows an address's type, name and details in the order details adapter.
 * Callers set the three strings with the chained with-methods before adding the item. bindView
 * copies them into the row's text views each time the row is bound.
 */
package com.briverex.briverex.ui.activities.order.items

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem

class ItemOderAddress : AbstractItem<ItemOderAddress, ItemOderAddress.ItemOrderAddressViewHolder>() {
    /**
     * The inflated layout must contain txtAddressType, txtAddressName and txtAddressDetails, or
     * the lookups in bindView find no view and binding fails.
     */
    override fun getLayoutRes(): Int
        = R.layout.item_order_details_additem

    override fun getType(): Int
        = R.id.item_order_address

    /**
     * Because the defaults are empty, an item bound without the setters shows blank text.
     */
    var addressType: String = ""
    var addressName: String = ""
    var addressDetails: String = ""

    fun withAddressType(addressType: String): ItemOderAddress {
        this.addressType = addressType
        return this
    }

    fun withAddressName(addressName: String): ItemOderAddress {
        this.addressName = addressName
        return this
    }

    fun withAddressDetails(addressDetails: String): ItemOderAddress {
        this.addressDetails = addressDetails
        return this
    }

    override fun bindView(holder: ItemOrderAddressViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        // Views are looked up again on every bind because the view holder keeps no references to
        // them.
        holder.itemView.findViewById<TextView>(R.id.txtAddressType).text = addressType
        holder.itemView.findViewById<TextView>(R.id.txtAddressName).text = addressName
        holder.itemView.findViewById<TextView>(R.id.txtAddressDetails).text = addressDetails
    }

    override fun getViewHolder(v: View): ItemOrderAddressViewHolder {
        return ItemOrderAddressViewHolder(v)
    }

    class ItemOrderAddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

/*
 * A FastAdapter list row that shows the order's pickup address and keeps it current by observing a
 * shared MutableLiveData<Order>. On each bind, any observer registered earlier by this item is
 * removed, and a new one is attached to lifecycleOwner. Every emitted order copies its pickup
 * address data into the item's fields and writes three text views. unbindView removes the
 * observer, so a recycled holder stops receiving updates meant for this item. With no
 * lifecycleOwner, nothing is observed and the text views are left as inflated.
 */
package com.briverex.briverex.ui.activities.order.items

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.AddressHelper
import com.briverex.briverex.data.network.models.global.countries.Country
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.models.user.address.Address
import com.mikepenz.fastadapter.items.AbstractItem

class ItemOrderAddress : AbstractItem<ItemOrderAddress, ItemOrderAddress.ItemOrderAddressViewHolder>() {
    var liveOrder : MutableLiveData<Order> = MutableLiveData()
    var lifecycleOwner : LifecycleOwner? = null
    /**
     * The single observer this item has registered. It is kept so the observer can be detached
     * again on rebind or unbind.
     */
    private var orderObserver: Observer<Order>? = null
    var addressName : String = ""
    var addressType : String = ""
    var address : Address? = null
    var country : Country? = null

    fun withLiveOrder (liveOrder : MutableLiveData<Order>) : ItemOrderAddress {
        this.liveOrder = liveOrder
        return this
    }

    fun withLifeCycleOwner (lifecycleOwner: LifecycleOwner?) : ItemOrderAddress {
        this.lifecycleOwner = lifecycleOwner
        return this
    }

    fun withCountry(country: Country): ItemOrderAddress {
        this.country = country
        return this
    }

    override fun bindView(
        holder: ItemOrderAddressViewHolder,
        payloads: MutableList<Any>
    ) {
        super.bindView(holder,payloads)
        // Removing the previous observer first keeps at most one observer per item. Otherwise
        // every rebind would add another observer writing into holder views.
        orderObserver?.let { liveOrder.removeObserver(it) }
        orderObserver = null
        // Refresh the pickup address views whenever the order changes
        if (lifecycleOwner != null)
            // LiveData delivers the current order immediately if one is set and the owner is at
            // least started. It also drops the observer when the owner is destroyed.
            liveOrder.observe(lifecycleOwner!!, object : Observer<Order>{
                override fun onChanged(order: Order?) {
                    order?.let {
                        this@ItemOrderAddress.address = order.pickupAddress
                        // The area name is a map keyed by the current language code. A missing
                        // translation yields an empty string, but the map itself must be non-null.
                        this@ItemOrderAddress.addressName = order.pickupAddress.area.name!![LanguageSetting.getLanguage()] ?: ""
                        this@ItemOrderAddress.addressType = order.pickupAddress.name
                        this@ItemOrderAddress.address = order.pickupAddress

                        // country must have been set through withCountry before an order is
                        // emitted, because it is dereferenced with !! here.
                        holder.itemView.findViewById<TextView>(R.id.txtAddressDetails).text = AddressHelper.formatAddress(holder.itemView.context,address!!,country!!)
                        holder.itemView.findViewById<TextView>(R.id.txtAddressType).text = addressType
                        holder.itemView.findViewById<TextView>(R.id.txtAddressName).text = addressName
                    }
                }
            }.also { orderObserver = it })
    }

    override fun unbindView(holder: ItemOrderAddressViewHolder) {
        super.unbindView(holder)
        // Detaching here means an order change after unbinding no longer writes into a holder that
        // may now show another item.
        orderObserver?.let { liveOrder.removeObserver(it) }
        orderObserver = null
    }

    override fun getViewHolder(
        v: View
    ): ItemOrderAddressViewHolder {
        return ItemOrderAddressViewHolder(
            v
        )
    }

    class ItemOrderAddressViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getType(): Int
        = R.id.item_order_address

    override fun getLayoutRes(): Int
        = R.layout.item_order_details_address
}

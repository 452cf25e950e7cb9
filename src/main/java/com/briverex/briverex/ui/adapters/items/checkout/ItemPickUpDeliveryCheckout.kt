/*
 * A FastAdapter list item for the checkout screen that shows an address with pick-up and delivery
 * dates. Callers configure it through chained with... setters, then FastAdapter inflates
 * item_pick_up_delivery_checkout and calls bindView. bindView first chooses the address text, then
 * writes the dates and switches between two layouts: store orders show only clDeliveryDateStore,
 * and all other orders show clPickupDate, clIcon and clDeliveryDate. withCountry must be called
 * before binding whenever a saved address is shown, because bindView hands the lateinit country to
 * AddressHelper.
 */
package com.briverex.briverex.ui.adapters.items.checkout

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.AddressHelper
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.global.countries.Country
import com.briverex.briverex.data.network.models.global.countries.governorates.Governorate
import com.briverex.briverex.data.network.models.user.address.Address
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

class ItemPickUpDeliveryCheckout : AbstractItem<ItemPickUpDeliveryCheckout, ItemPickUpDeliveryCheckout.PickUpDeliveryDetailsViewHolder>() {
    private var pickUpDate: StringHolder? = null
    private var pickUpTime: StringHolder? = null
    private var deliveryDate: StringHolder? = null
    private var deliveryTime: StringHolder? = null
    private var isFast = false
    private var isStore = false
    var address: Address? = null
    /**
     * Reading this before withCountry throws UninitializedPropertyAccessException, but bindView
     * reads it only for an address that has an area and a nonzero id.
     */
    lateinit var country: Country
    var area: Governorate.Area? = null
    var phone: StringHolder? = null
    /**
     * Shown as the address text when an address is set but has no area or has an id of 0.
     */
    private var areaName: String? = null
    var change = false
    fun withChange(change: Boolean): ItemPickUpDeliveryCheckout {
        this.change = change
        return this
    }

    fun withFast(fast: Boolean): ItemPickUpDeliveryCheckout {
        isFast = fast
        return this
    }

    fun withStore(store: Boolean): ItemPickUpDeliveryCheckout {
        isStore = store
        return this
    }

    fun withPickUpDate(pickUpDate: String): ItemPickUpDeliveryCheckout {
        this.pickUpDate = StringHolder(pickUpDate)
        return this
    }

    fun withPickUpTime(pickUpTime: String?): ItemPickUpDeliveryCheckout {
        this.pickUpTime = StringHolder(pickUpTime)
        return this
    }

    fun withDeliveryDate(deliveryDate: String): ItemPickUpDeliveryCheckout {
        this.deliveryDate = StringHolder(deliveryDate)
        return this
    }

    fun withDeliveryTime(deliveryTime: String?): ItemPickUpDeliveryCheckout {
        this.deliveryTime = StringHolder(deliveryTime)
        return this
    }

    fun withAddress(address: Address): ItemPickUpDeliveryCheckout {
        this.address = address
        return this
    }

    fun withCountry(country: Country): ItemPickUpDeliveryCheckout {
        this.country = country
        return this
    }

    fun withArea(area: Governorate.Area?): ItemPickUpDeliveryCheckout {
        this.area = area
        return this
    }

    fun withPhone(phone: String): ItemPickUpDeliveryCheckout {
        this.phone = StringHolder(phone)
        return this
    }

    fun withAreaName(areaName: String): ItemPickUpDeliveryCheckout {
        this.areaName = areaName
        return this
    }

    override fun getViewHolder(v: View): PickUpDeliveryDetailsViewHolder {
        return PickUpDeliveryDetailsViewHolder(v)
    }

    override fun bindView(holder: PickUpDeliveryDetailsViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val ctx = holder.itemView.context
        // A saved address is formatted in full; an unsaved one falls back to the area name
        if (address != null) {
            // For example, an address with id 0 shows areaName; if withAreaName was never called,
            // areaName is null and the text view is set to empty.
            if (address!!.area != null && address!!.id != 0) holder.itemView.findViewById<TextView>(R.id.textAddress).text = AddressHelper.formatAddress(ctx, address!!, country) else holder.itemView.findViewById<TextView>(R.id.textAddress).text = areaName
        } else if (area != null) holder.itemView.findViewById<TextView>(R.id.textAddress).text = area!!.name!![LanguageSetting.getLanguage()]
        StringHolder.applyTo(pickUpDate, holder.itemView.findViewById(R.id.textPickupDate))
        StringHolder.applyTo(deliveryDate, holder.itemView.findViewById(R.id.textDeliveryDate))
        // Each branch sets the visibility of all four blocks, because holders are recycled between
        // items and would otherwise keep the previous item's layout.
        if (isStore) {
            // Store orders show the same deliveryDate again in the store block; there is no
            // separate store date field.
            StringHolder.applyTo(deliveryDate, holder.itemView.findViewById(R.id.textDeliveryDateStore))
            holder.itemView.findViewById<ConstraintLayout>(R.id.clPickupDate).gone()
            holder.itemView.findViewById<ConstraintLayout>(R.id.clIcon).gone()
            holder.itemView.findViewById<ConstraintLayout>(R.id.clDeliveryDate).gone()
            holder.itemView.findViewById<ConstraintLayout>(R.id.clDeliveryDateStore).visible()
        } else {
            holder.itemView.findViewById<ConstraintLayout>(R.id.clPickupDate).visible()
            holder.itemView.findViewById<ConstraintLayout>(R.id.clIcon).visible()
            holder.itemView.findViewById<ConstraintLayout>(R.id.clDeliveryDate).visible()
            holder.itemView.findViewById<ConstraintLayout>(R.id.clDeliveryDateStore).gone()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_pick_up_delivery_checkout
    }

    override fun getType(): Int {
        // The layout's root view id serves as the view type, so FastAdapter recycles these holders
        // only among items of this class.
        return R.id.topLayout
    }

    class PickUpDeliveryDetailsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

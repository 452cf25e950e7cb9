/*
 * Binds one row of an address sheet list in one of two modes. With no Address set, the row shows
 * plain texts given through the with* builder methods, or the new_address string when isNewAddress
 * is true, and it always shows the selected icon. With an Address set, the row formats it through
 * AddressHelper with the country, picks the area name for the current app language, and shows the
 * selected icon only when preferredAddress is non-null. All with* calls must come before binding,
 * since bindView only reads the stored fields.
 */
package com.briverex.briverex.ui.adapters.items.laundry

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.AddressHelper
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.invisible
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.global.countries.Country
import com.briverex.briverex.data.network.models.user.address.Address
import com.mikepenz.fastadapter.items.AbstractItem

class ItemSheetAddress : AbstractItem<ItemSheetAddress, ItemSheetAddress.SheetAddressViewHolder>() {
    var address: Address? = null
    /**
     * lateinit, so withCountry must run before bindView whenever an address is set; reading it
     * unset throws UninitializedPropertyAccessException.
     */
    lateinit var country: Country
    private var isNewAddress = false
    private var preferredAddress: Address? = null
    private var shouldSelect: Boolean? = false
    private var isEditable: Boolean? = false
    /**
     * These label texts drive the row when no Address is set, and addressName is also shown in the
     * address branch.
     */
    private var addressName = ""
    private var areaName = ""
    private var addressInfo = ""

    override fun bindView(holder: SheetAddressViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        val context = holder.itemView.context
        // Without an Address, the row shows only the texts passed through the with* methods.
        if (address == null) {
            // isNewAddress replaces addressName with the new_address string resource.
            holder.itemView.findViewById<TextView>(R.id.txtAddressName).text = if (isNewAddress) {
                context.getString(R.string.new_address)
            } else {
                addressName
            }
            holder.itemView.findViewById<TextView>(R.id.txtAreaName).text = areaName
            if (addressInfo != null) {
                holder.itemView.findViewById<TextView>(R.id.txtAddressInfo).text = addressInfo
                holder.itemView.findViewById<TextView>(R.id.txtAddressInfo).visible()
            } else {
                holder.itemView.findViewById<TextView>(R.id.txtAddressInfo).gone()
            }
            // In this branch the selected icon is shown no matter what preferredAddress holds.
            holder.itemView.findViewById<ImageView>(R.id.ivSelected).visible()
        } else {
            // Only null versus non-null matters here, so any preferred address, even one different
            // from address, shows the icon.
            if (preferredAddress == null) {
                holder.itemView.findViewById<ImageView>(R.id.ivSelected).invisible()
            } else {
                holder.itemView.findViewById<ImageView>(R.id.ivSelected).visible()
            }
            holder.itemView.findViewById<TextView>(R.id.txtAddressInfo).visible()
            holder.itemView.findViewById<TextView>(R.id.txtAddressInfo).text =
                AddressHelper.formatAddress(context, address!!, country)
            holder.itemView.findViewById<TextView>(R.id.txtAddressName).text = addressName
            holder.itemView.findViewById<TextView>(R.id.txtAreaName).text =
                address!!.area.name!![LanguageSetting.getLanguage()]
        }
    }

    override fun getViewHolder(v: View): SheetAddressViewHolder {
        return SheetAddressViewHolder(v)
    }

    /**
     * Each with* method stores one value and returns this, so a row is built in a single chain
     * before it is added to the adapter.
     */
    fun withSelection(shouldSelect: Boolean): ItemSheetAddress {
        this.shouldSelect = shouldSelect
        return this
    }

    fun withEdit(isEditable: Boolean): ItemSheetAddress {
        this.isEditable = isEditable
        return this
    }

    fun withNewAddress(isNewAddress: Boolean): ItemSheetAddress {
        this.isNewAddress = isNewAddress
        return this
    }

    fun withAddressName(addressName: String): ItemSheetAddress {
        this.addressName = addressName
        return this
    }

    fun withAreaName(areaName: String): ItemSheetAddress {
        this.areaName = areaName
        return this
    }

    fun withAddressInfo(addressInfo: String): ItemSheetAddress {
        this.addressInfo = addressInfo
        return this
    }

    fun withAddress(address: Address): ItemSheetAddress {
        this.address = address
        return this
    }

    /**
     * Accepts null so callers can pass the current preference directly, and null hides the
     * selected icon on address rows.
     */
    fun withPreferredAddress(preferredAddress: Address?): ItemSheetAddress {
        this.preferredAddress = preferredAddress
        return this
    }

    fun withCountry(country: Country): ItemSheetAddress {
        this.country = country
        return this
    }

    override fun getType(): Int {
        return R.id.address_sheet_item
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_sheet_address
    }

    /**
     * A plain RecyclerView holder, so bindView looks up each view by id on every bind.
     */
    class SheetAddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

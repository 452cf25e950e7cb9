/*
 * Draws one address row in a checkout bottom sheet as a FastAdapter item, with a radio button that
 * mirrors the adapter's selection state and an optional edit button. Callers configure the item
 * with the chained with* setters, each of which returns the same instance, and then add it to the
 * adapter. bindView reads those fields to fill the item_checkout_address layout. A row that holds
 * an Address shows its formatted details and its area name in the current language, while a row
 * without one shows plain name and info text or a new-address label.
 */
package com.briverex.briverex.ui.adapters.items.checkout

import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.AddressHelper
import com.briverex.briverex.applications.helpers.ktx.convertDpToPixel
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.global.countries.Country
import com.briverex.briverex.data.network.models.user.address.Address
import com.mikepenz.fastadapter.items.AbstractItem
import kotlinx.android.synthetic.main.item_checkout_address.view.*

class ItemSheetChooseAddress : AbstractItem<ItemSheetChooseAddress, ItemSheetChooseAddress.SheetChooseAreaViewHolder>() {

    var shouldSelect: Boolean? = false
    var isEditable: Boolean = false
    var isNewAddress: Boolean = false
    var addressName: String = ""
    // A null value hides the details line in bindView. A non-null value, even an empty one, keeps
    // it visible.
    var addressInfo: String? = ""
    var areaName: String = ""
    // This is read only when address is non-null, so withCountry must be called before such a row
    // is bound, or Kotlin throws UninitializedPropertyAccessException.
    lateinit var country: Country

    var address: Address? = null
    var preferredAddress: Address? = null

    fun withSelection(shouldSelect: Boolean): ItemSheetChooseAddress {
        this.shouldSelect = shouldSelect
        return this
    }

    fun withEdit(isEditable: Boolean): ItemSheetChooseAddress {
        this.isEditable = isEditable
        return this
    }

    fun withAddressName(addressName: String): ItemSheetChooseAddress {
        this.addressName = addressName
        return this
    }

    fun withAddressInfo(addressInfo: String): ItemSheetChooseAddress {
        this.addressInfo = addressInfo
        return this
    }

    fun withAddress(address: Address): ItemSheetChooseAddress {
        this.address = address
        return this
    }

    fun withNewAddress(isNewAddress: Boolean): ItemSheetChooseAddress {
        this.isNewAddress = isNewAddress
        return this
    }

    fun withAreaName(areaName: String): ItemSheetChooseAddress {
        this.areaName = areaName
        return this
    }

    fun withPreferredAddress(preferredAddress: Address?): ItemSheetChooseAddress {
        this.preferredAddress = preferredAddress
        return this
    }

    fun withCountry(country: Country): ItemSheetChooseAddress {
        this.country = country
        return this
    }

    /**
     * defines the type defining this item. must be unique. preferably an id
     * @return the type
     */
    override fun getType(): Int
        = R.id.choose_area_sheet_item

    /**
     * defines the layout which will be used for this item in the list
     * @return the layout for this item
     */
    override fun getLayoutRes(): Int
        = R.layout.item_checkout_address

    override fun getViewHolder(v: View): SheetChooseAreaViewHolder {
        return SheetChooseAreaViewHolder(v)
    }

    override fun bindView(holder: SheetChooseAreaViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val ctx = holder.itemView.context
        val layoutParams =
            holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Every row after the first gets a top margin of 16 + 16 = 32dp, converted to pixels.
        // Position 0 keeps the margin already present on its layout params.
        if (holder.layoutPosition > 0)
            layoutParams.topMargin = ctx.convertDpToPixel(16f + 16)
        holder.itemView.layoutParams = layoutParams

        // With no Address, the title is the new-address string when isNewAddress is set, otherwise
        // addressName. The area line always shows addressName.
        if (address == null) {
            val addressName = if (isNewAddress) {
                ctx.getString(R.string.new_address)
            } else {
                addressName
            }
            holder.itemView.txtAddressName.text = addressName
            holder.itemView.txtAreaName.text = this.addressName

            // The elvis fallback is never taken here, because this branch runs only when
            // addressInfo is non-null.
            if (addressInfo != null) {
                holder.itemView.txtAddressDetails.text = addressInfo ?: ""
                holder.itemView.txtAddressDetails.visible()
            } else {
                holder.itemView.txtAddressDetails.gone()
            }
        } else {
            holder.itemView.txtAddressDetails.visible()

            // The details text comes from AddressHelper, which formats the address together with
            // the country.
            holder.itemView.txtAddressDetails.text = address?.let {
                AddressHelper.formatAddress(
                    ctx,
                    it,
                    country
                )
            }
            holder.itemView.txtAddressName.text = addressName
            // The area's localized name is looked up by the current language code. The !! throws a
            // NullPointerException if the address has no area or the area has no name.
            holder.itemView.txtAreaName.text = address?.area?.name!!.get(LanguageSetting.getLanguage())
        }
        // Text color is set only for editable rows: purple when selected, dark when not. Rows that
        // are not editable keep whatever color the view already has.
        if (isSelected && isEditable) {
            holder.itemView.txtAddressName.setTextColor(ContextCompat.getColor(ctx, R.color.purple_primary))
        } else if (!isSelected && isEditable) {
            holder.itemView.txtAddressName.setTextColor(ContextCompat.getColor(ctx, R.color.dark))
        }

        holder.itemView.btnRadioSelectAddress.isChecked = isSelected
        // The radio button is display-only, so tapping it cannot change its checked state apart
        // from the adapter's selection.
        holder.itemView.btnRadioSelectAddress.isClickable = false

        // The edit button appears only on a selected, editable row whose address permits
        // modification. A null address counts as not modifiable.
        if (isSelected && isEditable && address?.addressModification == true) {
            holder.itemView.btnEditAddress.visible()
        } else {
            holder.itemView.btnEditAddress.gone()
        }
    }

    // This holder keeps no fields; bindView reaches the child views through synthetic accessors on
    // itemView.
    class SheetChooseAreaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

/*
 * Renders one saved address as a FastAdapter list row showing a title, the area name in the
 * current language and a one-line summary built from the address fields. Callers chain the
 * with/isSelectMode builders before the item is bound; address and country are lateinit, so
 * bindView throws if either was never set. On each bind the row's margins are recalculated from
 * its position and size, and the edit and delete buttons are shown only in select mode.
 */
package com.briverex.briverex.ui.adapters.items.address

import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.invisible
import com.briverex.briverex.applications.helpers.ktx.removeLastChar
import com.briverex.briverex.applications.helpers.ktx.removeUndefined
import com.briverex.briverex.applications.helpers.ktx.showIfNotEmpty
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.global.countries.Country
import com.briverex.briverex.data.network.models.user.address.Address
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder
import com.mikepenz.materialize.util.UIUtils
import kotlinx.android.synthetic.main.item_address.view.*

class ItemAddress : AbstractItem<ItemAddress, ItemAddress.AddressViewHolder>() {

    /** defines the title of this item */
    private var title: StringHolder? = null
    /** defines the subTitle of this item */
    private var subTitle: StringHolder? = null
    /** defines address */
    lateinit var address: Address
    // Its showFullAddressDetails flag switches the street label on or off and picks the label used
    // for the directions segment.
    lateinit var country: Country
    // Total number of rows in the list, used only to find the last row; if it does not match the
    // adapter's count, the wrong row gets the large bottom margin.
    var size = 0
    var isSelectMode = false

    // Returns this so it can be chained with the other with builders.
    fun isSelectMode(isSelect: Boolean): ItemAddress {
        isSelectMode = isSelect
        return this
    }

    fun withTitle(title: String): ItemAddress {
        this.title = StringHolder(title)
        return this
    }

    fun withSubTitle(subTitle: String): ItemAddress {
        this.subTitle = StringHolder(subTitle)
        return this
    }

    fun withAddress(address: Address): ItemAddress {
        this.address = address
        return this
    }

    fun withCountry(country: Country): ItemAddress {
        this.country = country
        return this
    }

    fun withSize(size: Int): ItemAddress {
        this.size = size
        return this
    }


    /** return the view for the ViewHolder. We define the layout_address once, so we can reuse it for every ItemAddress */
    override fun getViewHolder(v: View): AddressViewHolder {
        return AddressViewHolder(v)
    }

    /** binds the data of this item onto the viewHolder */
    override fun bindView(holder: AddressViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        //get the context
        val ctx = holder.itemView.context
        // The cast assumes the row sits directly in a RecyclerView, and the layout params are
        // changed in place.
        val lp = holder.itemView.layoutParams as RecyclerView.LayoutParams

        // Both branches of each margin check assign a value, so a recycled holder never keeps the
        // margins of the row it showed before.
        if (holder.layoutPosition > 0) {
            lp.topMargin = 64
        }else{
            lp.topMargin = 40
        }

        // With size 5, only the row at position 4 gets the 300 bottom margin; every other row gets
        // 0.
        if (holder.layoutPosition == size-1) {
            lp.bottomMargin = 300
        }else{
            lp.bottomMargin = 0
        }

        //bind the basic view parts

        StringHolder.applyTo(title, holder.itemView.textTitle)
        // This replaces the text that StringHolder.applyTo set on the line above, so the row shows
        // the address name.
        holder.itemView.textTitle.text = address.name
        // The !! throws if the area has no name values; the lookup is indexed by the language code
        // that LanguageSetting currently reports.
        holder.itemView.areaName.text = address.area.name!![LanguageSetting.getLanguage()]
        // Each segment is written as label, value and a trailing comma and is passed through
        // showIfNotEmpty with its removeUndefined value. A name of Hotel or الفندق swaps the
        // avenue and apartment labels and drops the floor segment. After joining, trim drops the
        // final space and removeLastChar drops the trailing comma, so block 3 and street 10 alone
        // give the block label, 3, a comma, then the street text and 10.
        holder.itemView.textSubTitle.text = String.format(ctx.getString(R.string.text_address_list_all_sub_title), "${ctx.getString(R.string.text_address_block)} ${address.block.removeUndefined()}, ".showIfNotEmpty(address.block.removeUndefined()) +
                "${if (country.showFullAddressDetails) ctx.getString(R.string.text_address_street) else ""} ${address.street.removeUndefined()}, ".showIfNotEmpty(address.street.removeUndefined()) +
                "${if(address.name.removeUndefined() != "Hotel" && address.name.removeUndefined() != "الفندق")ctx.getString(R.string.text_address_jada) else ctx.getString(R.string.address_hotel)} ${address.avenue.removeUndefined()}, ".showIfNotEmpty(address.avenue.removeUndefined()) +
                "${ctx.getString(R.string.text_address_building)} ${address.houseNo.removeUndefined()}, ".showIfNotEmpty(address.houseNo.removeUndefined()) +
                "${if(address.name.removeUndefined() != "Hotel" && address.name.removeUndefined() != "الفندق") "${ctx.getString(R.string.text_address_floor)} ${address.floor.removeUndefined()}, ".showIfNotEmpty(address.floor.removeUndefined()) else ""}" +
                "${if(address.name.removeUndefined() != "Hotel" && address.name.removeUndefined() != "الفندق")ctx.getString(R.string.text_address_apartment) else ctx.getString(R.string.address_suite)} ${address.apartmentNo.removeUndefined()}, ".showIfNotEmpty(address.apartmentNo.removeUndefined()) +
                ("${ctx.getString(R.string.edt_hint_mobile)} ${address.phone.removeUndefined()}, ".showIfNotEmpty(address.phone.removeUndefined())) +
                ("${ctx.getString(if (country.showFullAddressDetails) R.string.text_additional else R.string.text_address_description)} ${address.directions.removeUndefined()}, ".showIfNotEmpty(address.directions.removeUndefined()))).trim().removeLastChar()

        if (isSelectMode) {
            holder.itemView.btnEdit.visible()
            holder.itemView.btnDelete.visible()
        }else{
            holder.itemView.btnEdit.invisible()
            holder.itemView.btnDelete.invisible()
        }
        //set the selectableItemBackground
        ViewCompat.setBackground(holder.itemView, UIUtils.getSelectableBackground(ctx, ContextCompat.getColor(ctx, R.color.primary_white), true))
    }

    /**
     * defines the type defining this item. must be unique. preferably an id
     * @return the type
     */
    override fun getType(): Int {
        // Every ItemAddress returns the same id, so all rows of this type share one recycled
        // holder pool.
        return R.id.address_item
    }

    /** defines the layout_address which will be used to load the view */
    override fun getLayoutRes(): Int {
        return R.layout.item_address
    }

    // Holds no view fields; bindView reaches each child through the synthetic properties on
    // itemView.
    class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

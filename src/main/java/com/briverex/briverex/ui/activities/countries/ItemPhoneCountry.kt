/*
 * Adapts one PhoneLibCountry to a FastAdapter row. The view holder is a plain RecyclerView holder,
 * and bindView writes the name and dial code straight into the row's views through synthetic view
 * lookups.
 */
package com.briverex.briverex.ui.activities.countries

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.data.local.db.models.PhoneLibCountry
import com.mikepenz.fastadapter.items.AbstractItem
import kotlinx.android.synthetic.main.item_phone_country.view.*

/**
 * One row of the phone-country picker: the country's name and its dial code.
 */
class ItemPhoneCountry : AbstractItem<ItemPhoneCountry, ItemPhoneCountry.PhoneCountryViewHolder>() {

    // Must be set through withCountry before the row is bound; bindView reads it without a check.
    lateinit var country: PhoneLibCountry

    // Returns this so the call can be chained right after construction, as CountriesViewModel
    // does.
    fun withCountry(country: PhoneLibCountry): ItemPhoneCountry {
        this.country = country
        return this
    }

    override fun getLayoutRes(): Int = R.layout.item_phone_country

    // A resource id serves as the view type, so every row of this kind shares recycled views.
    override fun getType(): Int = R.id.item_phone_country

    override fun getViewHolder(v: View): PhoneCountryViewHolder = PhoneCountryViewHolder(v)

    override fun bindView(holder: PhoneCountryViewHolder, payloads: MutableList<Any>) {
        super.bindView(holder, payloads)
        // Calls super first so FastAdapter's own binding runs before the text is written.
        holder.itemView.txtCountryName.text = country.name
        holder.itemView.txtDialCode.text = country.dialCode
    }

    class PhoneCountryViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

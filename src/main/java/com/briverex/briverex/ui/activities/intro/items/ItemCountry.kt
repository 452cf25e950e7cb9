/*
 * Builds one row of a country list for a FastAdapter RecyclerView. A caller fills it through the
 * chained with-setters, and FastAdapter then inflates item_country, wraps the view in
 * CountryViewHolder and calls bindView. Binding sets the title text and loads the flag image from
 * the country's flagUrl with Glide. It also picks the border drawable and check-icon visibility by
 * comparing the stored id with the country's id.
 */
package com.briverex.briverex.ui.activities.intro.items

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.global.countries.Country
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder
import kotlinx.android.synthetic.main.item_country.view.*

class ItemCountry : AbstractItem<ItemCountry, ItemCountry.CountryViewHolder>() {
    var title: StringHolder? = null
    // Set through withId, and compared with country.id in bindView: for example, id 5 with
    // country.id 5 draws this row as selected.
    var id: Int = 0
    private val selectedPos = -1
    // Must be set through withMethod before bindView runs, because reading it earlier throws
    // UninitializedPropertyAccessException.
    lateinit var country: Country

    fun withId(id: Int): ItemCountry {
        this.id = id
        return this
    }

    fun withTitle(title: String): ItemCountry {
        this.title = StringHolder(title)
        return this
    }

    fun withMethod(country: Country): ItemCountry {
        this.country = country
        return this
    }

    override fun getLayoutRes(): Int = R.layout.item_country

    override fun getType(): Int = R.id.item_country_container

    override fun getViewHolder(v: View?): CountryViewHolder {
        // The non-null assertion throws NullPointerException if FastAdapter passes a null view.
        return CountryViewHolder(v!!)
    }

    override fun bindView(holder: CountryViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val ctx = holder.itemView.context

        StringHolder.applyTo(title, holder.itemView.textCountryName as TextView)

        Glide.with(holder.itemView.context)
            .load(country.flagUrl)
            .into(holder.itemView.flag as ImageView)

        // The item whose id matches the country's id is shown as selected
        if (country.id != id) {
            // Both branches set the background and the check visibility, so a recycled holder
            // never keeps the look of the row it showed before.
            holder.itemView.constraintCountry.background = ContextCompat.getDrawable(
                ctx,
                R.drawable.ic_selector_bordered
            )

            holder.itemView.ivCheck.gone()

        } else {
            holder.itemView.constraintCountry.background = ContextCompat.getDrawable(
                ctx,
                R.drawable.ic_selector_bordered_selected
            )

            holder.itemView.ivCheck.visible()
        }
    }

    class CountryViewHolder(view: View?) : RecyclerView.ViewHolder(view!!)
}

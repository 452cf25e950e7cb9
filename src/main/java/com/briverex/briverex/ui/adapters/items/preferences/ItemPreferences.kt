/*
 * Builds the rows of the detergent preference list for a FastAdapter. The builder methods store
 * string resource ids and the row type. bindView resolves them into one shared layout: type 0
 * shows only the header text, and any other type shows only the toggle block, with the switch
 * following FastAdapter's selected state.
 */
package com.briverex.briverex.ui.adapters.items.preferences

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

/**
 * A detergent toggle (title, description, on when selected) or, built with withHeader only, the
 * section header above the toggles. getName() is the toggle's title, stored as the option's id.
 */
class ItemPreferences : AbstractItem<ItemPreferences, ItemPreferences.PreferencesViewHolder>() {

    var header: StringHolder? = null
    var title: StringHolder? = null
    var description: StringHolder? = null

    /** 0 for the header row, 1 for a toggle. */
    var preferenceType: Int = 0

    /**
     * Takes a string resource id; the text is resolved into the view when the row is bound.
     */
    fun withHeader(@StringRes header: Int): ItemPreferences {
        this.header = StringHolder(header)
        return this
    }

    fun withTitle(@StringRes title: Int): ItemPreferences {
        this.title = StringHolder(title)
        return this
    }

    fun withDescription(@StringRes description: Int): ItemPreferences {
        this.description = StringHolder(description)
        return this
    }

    fun withType(type: Int): ItemPreferences {
        this.preferenceType = type
        return this
    }

    fun getName(): StringHolder? = title

    override fun getLayoutRes(): Int = R.layout.item_preferences

    override fun getType(): Int = R.id.item_preferences

    override fun getViewHolder(v: View): PreferencesViewHolder = PreferencesViewHolder(v)

    override fun bindView(holder: PreferencesViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val headerView = holder.itemView.findViewById<TextView>(R.id.txtHeader)
        val preferenceView = holder.itemView.findViewById<View>(R.id.layoutPreference)
        // Only 0 means header: a row built without withType is a header, and 1 or any other value
        // is a toggle.
        if (preferenceType == 0) {
            StringHolder.applyTo(header, headerView)
            // Header and toggle rows share one view type, so each branch sets both blocks'
            // visibility; otherwise a holder recycled from a toggle would still show its switch
            // under a header.
            headerView.visible()
            preferenceView.gone()
        } else {
            headerView.gone()
            preferenceView.visible()
            StringHolder.applyTo(title, holder.itemView.findViewById<TextView>(R.id.txtTitle))
            StringHolder.applyTo(description, holder.itemView.findViewById<TextView>(R.id.txtDescription))
            // isSelected is the item's FastAdapter selection flag, so the switch shows what the
            // adapter has selected.
            holder.itemView.findViewById<SwitchCompat>(R.id.chkPreference).isChecked = isSelected
        }
    }

    class PreferencesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

/*
 * Describes a list row with a title, a second text called name and an icon, plus an optional title
 * colour, for a FastAdapter list. Callers set values through the chained with-methods. Each method
 * wraps its argument in a StringHolder or ImageHolder and returns the same item. When the adapter
 * shows the row, it inflates getLayoutRes, wraps the view in getViewHolder and calls bindView.
 * bindView sets the title colour first and then applies the title, name and icon holders to their
 * views.
 */
package com.briverex.briverex.ui.adapters.items.profile

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.ImageHolder
import com.mikepenz.materialize.holder.StringHolder

class ItemProfileSettings : AbstractItem<ItemProfileSettings, ItemProfileSettings.ProfileSettingsViewHolder>() {

    var title: StringHolder? = null

    var name: StringHolder? = null

    var icon: ImageHolder? = null
    
    /**
     * Colour resource id for the title, where 0 stands for the default colorTextPrimary. Only the
     * title view is coloured, and the name keeps the colour from the layout.
     */
    var textColor: Int = 0

    fun withTitle(title: String): ItemProfileSettings {
        this.title = StringHolder(title)
        return this
    }

    fun withTitle(@StringRes title: Int): ItemProfileSettings {
        this.title = StringHolder(title)
        return this
    }

    /**
     * The String and resource overloads both end in a StringHolder, so bindView treats them the
     * same way.
     */
    fun withName(name: String): ItemProfileSettings {
        this.name = StringHolder(name)
        return this
    }

    fun withName(@StringRes name: Int): ItemProfileSettings {
        this.name = StringHolder(name)
        return this
    }

    fun withIcon(icon: Drawable): ItemProfileSettings {
        this.icon = ImageHolder(icon)
        return this
    }

    fun withIcon(@DrawableRes icon: Int): ItemProfileSettings {
        this.icon = ImageHolder(icon)
        return this
    }

    /**
     * Expects a colour resource id, because bindView passes it to ContextCompat.getColor.
     */
    fun withTextColor(@ColorRes colorRes: Int): ItemProfileSettings {
        this.textColor = colorRes
        return this
    }


    override fun getViewHolder(v: View): ProfileSettingsViewHolder = ProfileSettingsViewHolder(v)


    /**
     * The colour is set in both branches because a recycled holder may still carry another item's
     * colour.
     */
    override fun bindView(holder: ProfileSettingsViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        val ctx = holder.itemView.context

        if (textColor != 0) {
            holder.itemView.findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(ctx, textColor))
        } else {
            holder.itemView.findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(ctx, R.color.colorTextPrimary))
        }

        // bind the title
        StringHolder.applyTo(title, holder.itemView.findViewById(R.id.title))

        // bind the name
        StringHolder.applyTo(name, holder.itemView.findViewById(R.id.name))

        // bind the icon
        ImageHolder.applyTo(icon, holder.itemView.findViewById(R.id.icon))

    }

    /**
     * A type id separate from the other profile items, so the adapter never reuses this layout for
     * a different row kind.
     */
    override fun getType(): Int =
        R.id.profile_settings_item

    /**
     * This layout has to provide views with ids title, name and icon for bindView to fill.
     */
    override fun getLayoutRes(): Int =
        R.layout.item_profile_settings

    class ProfileSettingsViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

/*
 * Describes one list row that shows a title and an icon, with an optional title colour, for a
 * FastAdapter list. Callers build it by chaining the with-methods. Each one stores a value and
 * returns the same item. The adapter later wraps the view inflated from getLayoutRes in
 * getViewHolder and calls bindView, which copies the stored values onto that view. All row state
 * lives in the item, so the holder keeps no fields of its own.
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

class ItemProfileNormal : AbstractItem<ItemProfileNormal, ItemProfileNormal.ProfileNormalViewHolder>() {

    var title: StringHolder? = null

    var icon: ImageHolder? = null
    
    /**
     * Colour resource id for the title. 0 means no colour was chosen, and bindView then uses
     * colorTextPrimary.
     */
    var textColor: Int = 0

    fun withTitle(title: String): ItemProfileNormal {
        this.title = StringHolder(title)
        return this
    }

    fun withTitle(@StringRes title: Int): ItemProfileNormal {
        this.title = StringHolder(title)
        return this
    }

    fun withIcon(icon: Drawable): ItemProfileNormal {
        this.icon = ImageHolder(icon)
        return this
    }

    fun withIcon(@DrawableRes icon: Int): ItemProfileNormal {
        this.icon = ImageHolder(icon)
        return this
    }

    /**
     * Takes a colour resource id, not a resolved colour value, because bindView resolves it with
     * ContextCompat.getColor.
     */
    fun withTextColor(@ColorRes colorRes: Int): ItemProfileNormal {
        this.textColor = colorRes
        return this
    }


    override fun getViewHolder(v: View): ProfileNormalViewHolder = ProfileNormalViewHolder(v)


    /**
     * Both colour branches set a colour because holders are recycled. Without the else branch, a
     * row could keep the colour of the item bound to it before.
     */
    override fun bindView(holder: ProfileNormalViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        val ctx = holder.itemView.context

        if (textColor != 0) {
            // The layout must contain a TextView with id title, because its colour is set on the
            // result of findViewById directly.
            holder.itemView.findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(ctx, textColor))
        } else {
            holder.itemView.findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(ctx, R.color.colorTextPrimary))
        }

        // bind the title
        StringHolder.applyTo(title, holder.itemView.findViewById(R.id.title))

        // bind the icon
        ImageHolder.applyTo(icon, holder.itemView.findViewById(R.id.icon))

    }

    /**
     * The adapter uses this id to tell this row kind apart from the other profile items when it
     * picks view types.
     */
    override fun getType(): Int =
        R.id.profile_normal_item

    override fun getLayoutRes(): Int =
        R.layout.item_profile_normal

    class ProfileNormalViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

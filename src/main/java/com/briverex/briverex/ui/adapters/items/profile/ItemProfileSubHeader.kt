/*
 * Describes a list row made of a header text, a title, a name and an icon, for a FastAdapter list.
 * The chained with-methods store each value in a StringHolder or ImageHolder and return the same
 * item, so a row can be built in one expression. The adapter inflates getLayoutRes, wraps the view
 * through getViewHolder and calls bindView. bindView colours the title and then applies the four
 * holders to their views in turn.
 */
package com.briverex.briverex.ui.adapters.items.profile

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.ImageHolder
import com.mikepenz.materialize.holder.StringHolder

class ItemProfileSubHeader : AbstractItem<ItemProfileSubHeader, ItemProfileSubHeader.ProfileSubHeaderViewHolder>() {

    var header: StringHolder? = null

    var title: StringHolder? = null

    var name: StringHolder? = null

    var icon: ImageHolder? = null
    
    /**
     * Colour resource id for the title, where 0 selects colorTextPrimary. This class has no
     * with-method for it, so a caller sets it by assigning the property directly.
     */
    var textColor: Int = 0

    /**
     * Sets the text for the header view, separate from the title and the name.
     */
    fun withHeader(header: String): ItemProfileSubHeader {
        this.header = StringHolder(header)
        return this
    }

    fun withHeader(@StringRes header: Int): ItemProfileSubHeader {
        this.header = StringHolder(header)
        return this
    }

    fun withTitle(title: String): ItemProfileSubHeader {
        this.title = StringHolder(title)
        return this
    }

    fun withTitle(@StringRes title: Int): ItemProfileSubHeader {
        this.title = StringHolder(title)
        return this
    }

    fun withName(name: String): ItemProfileSubHeader {
        this.name = StringHolder(name)
        return this
    }

    fun withName(@StringRes name: Int): ItemProfileSubHeader {
        this.name = StringHolder(name)
        return this
    }

    fun withIcon(icon: Drawable): ItemProfileSubHeader {
        this.icon = ImageHolder(icon)
        return this
    }

    fun withIcon(@DrawableRes icon: Int): ItemProfileSubHeader {
        this.icon = ImageHolder(icon)
        return this
    }


    override fun getViewHolder(v: View): ProfileSubHeaderViewHolder = ProfileSubHeaderViewHolder(v)


    /**
     * Only the title receives a colour. The header and name keep whatever colour the layout gives
     * them.
     */
    override fun bindView(holder: ProfileSubHeaderViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        val ctx = holder.itemView.context

        // Both branches set a colour because the holder may be recycled from a row that used a
        // different colour.
        if (textColor != 0) {
            holder.itemView.findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(ctx, textColor))
        } else {
            holder.itemView.findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(ctx, R.color.colorTextPrimary))
        }

        // bind the header
        StringHolder.applyTo(header, holder.itemView.findViewById(R.id.header))

        // bind the title
        StringHolder.applyTo(title, holder.itemView.findViewById(R.id.title))

        // bind the name
        StringHolder.applyTo(name, holder.itemView.findViewById(R.id.name))

        // bind the icon
        ImageHolder.applyTo(icon, holder.itemView.findViewById(R.id.icon))

    }

    /**
     * This id keeps sub-header rows apart from the other profile items in the adapter's view
     * types.
     */
    override fun getType(): Int =
        R.id.profile_sub_header_item

    /**
     * The layout needs a TextView with id title, since its colour is set on the findViewById
     * result directly, and it also provides the header, name and icon views.
     */
    override fun getLayoutRes(): Int =
        R.layout.item_profile_sub_header

    class ProfileSubHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

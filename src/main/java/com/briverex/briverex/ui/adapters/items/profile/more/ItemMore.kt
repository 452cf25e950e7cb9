/*
 * Builds one row of a FastAdapter list with a title, an optional name and an icon. The chained
 * with-methods fill holder fields and return the item itself. FastAdapter inflates item_more,
 * wraps it in MoreViewHolder and calls bindView. bindView looks up each child view by id and
 * copies the stored holders into it. Fields must be set before the row is bound for them to
 * appear.
 */
package com.briverex.briverex.ui.adapters.items.profile.more

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.ImageHolder
import com.mikepenz.materialize.holder.StringHolder

class ItemMore : AbstractItem<ItemMore, ItemMore.MoreViewHolder>() {

    var icon: ImageHolder? = null

    var name: StringHolder? = null

    var title: StringHolder? = null

    var notificationCount: Int? = null

    /**
     * Color resource id for the title, not a resolved color. 0 means none was chosen, and bindView
     * then uses colorTextPrimary.
     */
    var textColor: Int = 0

    /**
     * String overloads store literal text and Int overloads store a resource id. Each call
     * replaces the earlier value and returns this, so calls can be chained.
     */
    fun withTitle(title: String): ItemMore {
        this.title = StringHolder(title)
        return this
    }

    fun withTitle(title: Int): ItemMore {
        this.title = StringHolder(title)
        return this
    }

    fun withIcon(icon: Drawable): ItemMore {
        this.icon = ImageHolder(icon)
        return this
    }

    fun withIcon(icon: Int): ItemMore {
        this.icon = ImageHolder(icon)
        return this
    }

    fun withName(name: String): ItemMore {
        this.name = StringHolder(name)
        return this
    }

    fun withName(name: Int): ItemMore {
        this.name = StringHolder(name)
        return this
    }

    fun withTextColor(textColor: Int): ItemMore {
        this.textColor = textColor
        return this
    }

    fun withNotificationCount(notificationCount: Int): ItemMore {
        this.notificationCount = notificationCount
        return this
    }


    override fun getLayoutRes(): Int = R.layout.item_more

    /**
     * This resource id serves as the view type, so these rows get holders separate from
     * ItemMoreHeader rows in the same adapter.
     */
    override fun getType(): Int = R.id.more_item

    override fun getViewHolder(v: View): MoreViewHolder {
        return MoreViewHolder(v)
    }

    override fun bindView(holder: MoreViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        // The context is needed to resolve color resource ids into actual colors.
        val ctx = holder.itemView.context

        //bind the basic view parts
        if (textColor != 0) {
            // Both branches set a color, so a recycled view never keeps the previous row's color.
            // For example, withTextColor(R.color.x) resolves x, while textColor 0 resolves
            // colorTextPrimary.
            holder.itemView.findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(ctx, textColor))
        } else {
            holder.itemView.findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(ctx, R.color.colorTextPrimary))
        }
        StringHolder.applyTo(title, holder.itemView.findViewById<TextView>(R.id.title))
        ImageHolder.applyTo(icon, holder.itemView.findViewById<ImageView>(R.id.icon))
        StringHolder.applyTo(name, holder.itemView.findViewById<TextView>(R.id.name))
    }

    /**
     * Holds only the root view, so bindView searches for every child by id on each bind.
     */
    class MoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

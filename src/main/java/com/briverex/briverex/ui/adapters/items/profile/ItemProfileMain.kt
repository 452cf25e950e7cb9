/*
 * Renders a single profile menu row with a title, an icon, an optional title colour and an
 * optional notification badge. Items are configured with chained with-methods, some overloaded to
 * accept either a resource id or a direct value. bindView applies everything to the inflated
 * item_profile_main views. The colour and the badge are set again on each bind, so a recycled row
 * never keeps another row's colour or badge.
 */
package com.briverex.briverex.ui.adapters.items.profile

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.ImageHolder
import com.mikepenz.materialize.holder.StringHolder

class ItemProfileMain : AbstractItem<ItemProfileMain, ItemProfileMain.ProfileMainViewHolder>() {

    var title: StringHolder? = null
    var icon: ImageHolder? = null
    /**
     * Holds a colour resource id, not a colour value. A value of 0 means unset and makes bindView
     * fall back to colorTextPrimary.
     */
    var textColor = 0
    /**
     * Null and 0 both hide the badge.
     */
    var notificationCount: Int? = null

    fun withTitle(title: String): ItemProfileMain {
        this.title = StringHolder(title)
        return this
    }

    fun withTitle(title: Int): ItemProfileMain {
        this.title = StringHolder(title)
        return this
    }

    fun withIcon(icon: Drawable): ItemProfileMain {
        this.icon = ImageHolder(icon)
        return this
    }

    /**
     * The Int overload treats the value as a drawable resource id for ImageHolder.
     */
    fun withIcon(icon: Int): ItemProfileMain {
        this.icon = ImageHolder(icon)
        return this
    }

    fun withTextColor(textColor: Int): ItemProfileMain {
        this.textColor = textColor
        return this
    }

    fun withNotificationCount(notificationCount: Int): ItemProfileMain {
        this.notificationCount = notificationCount
        return this
    }

    /** defines the type defining this item. must be unique. preferably an id */
    override fun getType(): Int {
        return R.id.profile_main_item
    }

    /** defines the layout which will be used for this item in the list */
    override fun getLayoutRes(): Int {
        return R.layout.item_profile_main
    }

    override fun getViewHolder(v: View): ProfileMainViewHolder {
        return ProfileMainViewHolder(v)
    }

    override fun bindView(holder: ProfileMainViewHolder, payloads: MutableList<Any>) {
        super.bindView(holder, payloads)
        val ctx = holder.itemView.context
        //set the title color, falling back to the primary text color
        if (textColor != 0) {
            // One of the two branches always sets the colour, so a recycled title cannot keep a
            // custom colour from an earlier item.
            holder.itemView.findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(ctx, textColor))
        } else {
            holder.itemView.findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(ctx, R.color.colorTextPrimary))
        }
        //set the text for the name
        StringHolder.applyTo(title, holder.itemView.findViewById(R.id.title))
        //set the image
        ImageHolder.applyTo(icon, holder.itemView.findViewById(R.id.icon))
        if (notificationCount == null || notificationCount == 0) {
            holder.itemView.findViewById<TextView>(R.id.textNotification).let { tv ->
                tv.gone()
            }
        } else {
            // For a count of 3, the badge text becomes "3" and the view is shown. Negative counts
            // are shown as written too.
            holder.itemView.findViewById<TextView>(R.id.textNotification).let { tv ->
                tv.text = "${notificationCount}"
                tv.visible()
            }
        }
    }

    class ProfileMainViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

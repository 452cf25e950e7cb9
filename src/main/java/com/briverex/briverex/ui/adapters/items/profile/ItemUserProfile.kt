/*
 * Describes a profile list row with a title, an icon and a notification badge, for a FastAdapter
 * list. Callers chain the with-methods, each of which stores a value and returns the same item.
 * When the adapter binds the row, bindView colours the title, applies the title and icon holders,
 * and then shows or hides the badge depending on notificationCount. Because holders are recycled,
 * bindView sets the colour and the badge visibility on every call, rather than only when a value
 * is present.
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
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.ImageHolder
import com.mikepenz.materialize.holder.StringHolder

class ItemUserProfile : AbstractItem<ItemUserProfile, ItemUserProfile.ProfileMainViewHolder>() {

    var title: StringHolder? = null

    var icon: ImageHolder? = null

    /**
     * Number shown in the badge. null, the value before withNotificationCount is called, hides the
     * badge in the same way as 0.
     */
    var notificationCount: Int? = null
    
    /**
     * Colour resource id for the title. 0 means bindView uses colorTextPrimary instead.
     */
    var textColor: Int = 0

    fun withTitle(title: String): ItemUserProfile {
        this.title = StringHolder(title)
        return this
    }

    fun withTitle(@StringRes title: Int): ItemUserProfile {
        this.title = StringHolder(title)
        return this
    }

    fun withIcon(icon: Drawable): ItemUserProfile {
        this.icon = ImageHolder(icon)
        return this
    }

    fun withIcon(@DrawableRes icon: Int): ItemUserProfile {
        this.icon = ImageHolder(icon)
        return this
    }

    fun withTextColor(@ColorRes colorRes: Int): ItemUserProfile {
        this.textColor = colorRes
        return this
    }

    /**
     * Any non-zero value is shown as it is, so a negative count such as -2 appears as "-2".
     */
    fun withNotificationCount(notificationCount: Int): ItemUserProfile {
        this.notificationCount = notificationCount
        return this
    }


    override fun getViewHolder(v: View): ProfileMainViewHolder = ProfileMainViewHolder(v)


    override fun bindView(holder: ProfileMainViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        val ctx = holder.itemView.context

        // The else branch resets the colour so that a recycled row does not keep the colour of an
        // earlier item.
        if (textColor != 0) {
            holder.itemView.findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(ctx, textColor))
        } else {
            holder.itemView.findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(ctx, R.color.colorTextPrimary))
        }

        // bind the title
        StringHolder.applyTo(title, holder.itemView.findViewById(R.id.title))

        // bind the icon
        ImageHolder.applyTo(icon, holder.itemView.findViewById(R.id.icon))

        // A count of 5 puts "5" in textNotification and calls visible(). A count of null or 0
        // calls gone() instead.
        if (notificationCount != null && notificationCount != 0) {
            holder.itemView.findViewById<TextView>(R.id.textNotification).text = notificationCount.toString()
            // The view is made visible here even if it was already visible, because a recycled
            // holder may have been hidden by an earlier item with no count.
            holder.itemView.findViewById<TextView>(R.id.textNotification).visible()
        } else {
            holder.itemView.findViewById<TextView>(R.id.textNotification).gone()
        }

    }

    /**
     * This id separates user profile rows from the other profile items when the adapter picks view
     * types.
     */
    override fun getType(): Int =
        R.id.profile_user_item

    override fun getLayoutRes(): Int =
        R.layout.item_user_profile

    class ProfileMainViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

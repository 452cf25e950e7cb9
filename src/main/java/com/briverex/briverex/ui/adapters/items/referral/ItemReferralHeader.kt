/*
 * A FastAdapter header row for the referral list. Chainable setters store a title, an icon and a
 * text color, and bindView applies only the title to the header layout's TextView.
 */
package com.briverex.briverex.ui.adapters.items.referral

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.ImageHolder
import com.mikepenz.materialize.holder.StringHolder

/**
 * Uses the same builder pattern as ItemReferral, with a separate layout and view type.
 */
class ItemReferralHeader : AbstractItem<ItemReferralHeader, ItemReferralHeader.ReferralHeaderViewHolder>() {

    var title: StringHolder? = null
    var icon: ImageHolder? = null
    var textColor: Int = 0



    fun withTitle(title: String): ItemReferralHeader {
        this.title = StringHolder(title)
        return this
    }

    /**
     * The Int overload expects a string resource id, not a number to display.
     */
    fun withTitle(@StringRes title: Int): ItemReferralHeader {
        this.title = StringHolder(title)
        return this
    }

    fun withIcon(icon: Drawable): ItemReferralHeader {
        this.icon = ImageHolder(icon)
        return this
    }

    fun withIcon(@DrawableRes icon: Int): ItemReferralHeader {
        this.icon = ImageHolder(icon)
        return this
    }

    fun withTextColor(@ColorInt textColor: Int): ItemReferralHeader {
        this.textColor = textColor
        return this
    }

    override fun getViewHolder(v: View): ReferralHeaderViewHolder {
        return ReferralHeaderViewHolder(v)
    }

    /**
     * The title view is found through itemView on each bind because the view holder stores no
     * fields.
     */
    override fun bindView(holder: ReferralHeaderViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        StringHolder.applyTo(title, holder.itemView.findViewById<TextView>(R.id.titleReferral))
    }


    override fun getLayoutRes(): Int =
        R.layout.item_referral_header

    /**
     * Has its own id-based type, so the adapter inflates item_referral_header rather than reusing
     * a referral row.
     */
    override fun getType(): Int =
        R.id.referral_header_item

    class ReferralHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
    }
}

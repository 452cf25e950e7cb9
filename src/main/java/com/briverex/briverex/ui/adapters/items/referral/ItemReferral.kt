/*
 * A FastAdapter list row for a referral offer. The with* setters wrap values in nullable holders
 * and return the same item, so a caller can chain them before adding the item to an adapter. When
 * the row is shown, bindView fills the friend and user credit lines from formatted string
 * resources and applies the description text. The holder keeps no view references, so each bind
 * looks the views up again.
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

class ItemReferral : AbstractItem<ItemReferral, ItemReferral.ReferralViewHolder>() {

    var title: StringHolder? = null
    var description: StringHolder? = null
    var icon: ImageHolder? = null
    var userCredit: StringHolder? = null
    var friendCredit: StringHolder? = null
    var textColor: Int = 0



    /**
     * Overloads take either a literal string or a string resource id; StringHolder wraps whichever
     * is given.
     */
    fun withTitle(title: String): ItemReferral {
        this.title = StringHolder(title)
        return this
    }

    fun withTitle(@StringRes title: Int): ItemReferral {
        this.title = StringHolder(title)
        return this
    }

    fun withDescription(description: String): ItemReferral {
        this.description = StringHolder(description)
        return this
    }

    fun withDescription(@StringRes description: Int): ItemReferral {
        this.description = StringHolder(description)
        return this
    }

    fun withIcon(icon: Drawable): ItemReferral {
        this.icon = ImageHolder(icon)
        return this
    }

    fun withIcon(@DrawableRes icon: Int): ItemReferral {
        this.icon = ImageHolder(icon)
        return this
    }
    /**
     * Credits exist only as String setters; bindView passes them as the argument to a format
     * string.
     */
    fun withUserCredit(userCredit: String): ItemReferral {
        this.userCredit = StringHolder(userCredit)
        return this
    }
    fun withFriendCredit(friendCredit: String): ItemReferral {
        this.friendCredit = StringHolder(friendCredit)
        return this
    }

    fun withTextColor(@ColorInt textColor: Int): ItemReferral {
        this.textColor = textColor
        return this
    }

    override fun getViewHolder(v: View): ReferralViewHolder {
        return ReferralViewHolder(v)
    }

    /**
     * Calls super first so AbstractItem's own binding runs before the row text is filled in.
     */
    override fun bindView(holder: ReferralViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        val context = holder.itemView.context
        // The format pattern is read from the row's context on every bind, so it follows the
        // current locale resources.
        holder.itemView.findViewById<TextView>(R.id.textCreditFriend).text = String.format(context.getString(R.string.text_credit_friend), friendCredit)
        holder.itemView.findViewById<TextView>(R.id.textCreditUser).text = String.format(context.getString(R.string.text_credit_user), userCredit)

        StringHolder.applyTo(description, holder.itemView.findViewById<TextView>(R.id.infoReferral))
    }


    override fun getLayoutRes(): Int =
        R.layout.item_referral

    /**
     * A resource id is used as the view type, which keeps this row type apart from other items in
     * the same adapter.
     */
    override fun getType(): Int =
        R.id.referral_item

    class ReferralViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
    }
}

/*
 * Describes a header row that shows a user's name and email, for a FastAdapter list. Callers chain
 * withName and withEmail, and each returns the same item. bindView passes both holders to
 * StringHolder.applyToOrHide, so a missing value hides its text view instead of showing empty or
 * stale text.
 */
package com.briverex.briverex.ui.adapters.items.profile

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

class ItemUserProfileHeader : AbstractItem<ItemUserProfileHeader, ItemUserProfileHeader.ProfileHeaderViewHolder>() {

    var name: StringHolder? = null

    var email: StringHolder? = null


    /**
     * Accepts a ready StringHolder, so a caller can pass a holder built elsewhere. The String
     * overload below wraps the text itself.
     */
    fun withName(name: StringHolder): ItemUserProfileHeader {
        this.name = name
        return this
    }

    fun withName(name: String): ItemUserProfileHeader {
        this.name = StringHolder(name)
        return this
    }

    fun withEmail(email: String): ItemUserProfileHeader {
        this.email = StringHolder(email)
        return this
    }


    override fun getViewHolder(v: View): ProfileHeaderViewHolder = ProfileHeaderViewHolder(v)


    /**
     * Unlike the other profile rows, this one sets no text colour and no icon. It only fills
     * tvName and tvEmail.
     */
    override fun bindView(holder: ProfileHeaderViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        // bind the name
        StringHolder.applyToOrHide(name, holder.itemView.findViewById(R.id.tvName))

        // bind the email
        StringHolder.applyToOrHide(email, holder.itemView.findViewById(R.id.tvEmail))
    }

    /**
     * This id keeps the header row apart from the other profile items in the adapter's view types.
     */
    override fun getType(): Int =
        R.id.user_profile_header_item

    override fun getLayoutRes(): Int =
        R.layout.item_user_profile_header

    class ProfileHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

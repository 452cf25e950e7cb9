/*
 * Builds the header row of a profile list, showing the user's name, phone and email, plus a login
 * prompt when the user is signed out. Values are collected through chained with-methods that wrap
 * strings in StringHolder. bindView later pushes them into the inflated item_profile_header views.
 * Visibility is decided in two steps: each text view is first filled or hidden from its holder,
 * then the isLogged flag overrides the phone view and the login prompt.
 */
package com.briverex.briverex.ui.adapters.items.profile

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

class ItemProfileHeader() : AbstractItem<ItemProfileHeader, ItemProfileHeader.ProfileHeaderViewHolder>() {

    var name: StringHolder? = null
    var balance: StringHolder? = null
    var image: String? = null

    /**
     * Defaults to true, so the login prompt stays hidden unless withLogged(false) is called.
     */
    var isLogged: Boolean = true
    var email: StringHolder? = null
    var phone: StringHolder? = null

    fun withPhone(phone: String): ItemProfileHeader {
        this.phone = StringHolder(phone)
        return this
    }

    fun withName(name: StringHolder): ItemProfileHeader {
        this.name = name
        return this
    }

    fun withBalance(balance: String): ItemProfileHeader {
        this.balance = StringHolder(balance)
        return this
    }

    /**
     * This overload stores the Int as a string resource id inside StringHolder, which is resolved
     * against the view's context when applied.
     */
    fun withBalance(balance: Int): ItemProfileHeader {
        this.balance = StringHolder(balance)
        return this
    }

    fun withImage(image: String): ItemProfileHeader {
        this.image = image
        return this
    }

    fun withLogged(logged: Boolean): ItemProfileHeader {
        this.isLogged = logged
        return this
    }

    fun withName(name: String): ItemProfileHeader {
        this.name = StringHolder(name)
        return this
    }

    fun withEmail(email: String): ItemProfileHeader {
        this.email = StringHolder(email)
        return this
    }

    fun withDivider(divider: Boolean): ItemProfileHeader {
        this.divider = divider
        return this
    }

    /** defines the type defining this item. must be unique. preferably an id */
    override fun getType(): Int {
        return R.id.profile_header_item
    }

    /** defines the layout which will be used for this item in the list */
    override fun getLayoutRes(): Int {
        return R.layout.item_profile_header
    }


    override fun getViewHolder(v: View): ProfileHeaderViewHolder {
        return ProfileHeaderViewHolder(v)
    }

    var divider = true

    override fun bindView(holder: ProfileHeaderViewHolder, payloads: MutableList<Any>) {
        super.bindView(holder, payloads)
        //bind our data

        //set the text for the name
        holder.itemView.findViewById<TextView>(R.id.name)
            .let { tv ->
                StringHolder.applyToOrHide(this.name, tv)
            }
        //set the text for the phone or hide
        holder.itemView.findViewById<TextView>(R.id.textBalanceTitle)
            .let { tv ->
                StringHolder.applyToOrHide(this.phone, tv)
            }
        //set the text for the email or hide
        holder.itemView.findViewById<TextView>(R.id.textBalance)
            .let { tv ->
                StringHolder.applyToOrHide(this.email, tv)
            }

        // Because this runs after the applyToOrHide calls, it overrides them. When logged in,
        // textBalanceTitle is made visible even if no phone was set and it was just hidden. When
        // logged out, it is hidden whatever the phone value.
        if (isLogged) {
            holder.itemView.findViewById<TextView>(R.id.textLogin).let { tv ->
                tv.gone()
            }
            holder.itemView.findViewById<TextView>(R.id.textBalanceTitle)
                .let { tv ->
                    tv.visible()
                }
        } else {
            // Signed-out users see the login prompt instead of the phone line, while textBalance
            // with the email keeps the state applyToOrHide gave it.
            holder.itemView.findViewById<TextView>(R.id.textLogin).let { tv ->
                tv.visible()
            }
            holder.itemView.findViewById<TextView>(R.id.textBalanceTitle)
                .let { tv ->
                    tv.gone()
                }
        }
    }

    class ProfileHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

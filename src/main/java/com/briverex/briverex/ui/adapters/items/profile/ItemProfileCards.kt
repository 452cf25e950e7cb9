/*
 * Renders one saved payment card as a FastAdapter list row. Callers build the item with
 * withMethod, which must run before binding because cardInfo is lateinit. The adapter then
 * inflates item_profile_cards, wraps it in ProfileCardViewHolder and calls bindView. bindView
 * fills the card text from the last four digits and the expiry, and picks a scheme icon through
 * Glide. Every branch also resets the view, so a recycled row never keeps another card's data.
 */
package com.briverex.briverex.ui.adapters.items.profile

import android.graphics.Typeface
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.ktx.setTextWithSpan
import com.briverex.briverex.data.network.models.order.payments.UserCards
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

class ItemProfileCards : AbstractItem<ItemProfileCards, ItemProfileCards.ProfileCardViewHolder>() {

    var title: StringHolder? = null
    /**
     * Must be set through withMethod before bindView runs, otherwise reading this lateinit
     * property throws.
     */
    lateinit var cardInfo: UserCards

    fun withTitle(title: String): ItemProfileCards {
        this.title = StringHolder(title)
        return this
    }

    fun withMethod(cardInfo: UserCards): ItemProfileCards {
        this.cardInfo = cardInfo
        return this
    }

    /**
     * FastAdapter uses this view type to group rows that can share recycled views, and a view id
     * serves as a unique integer for it.
     */
    override fun getType(): Int {
        return R.id.constraintCards
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_profile_cards
    }

    override fun getViewHolder(v: View?): ProfileCardViewHolder {
        return ProfileCardViewHolder(v!!)
    }

    override fun bindView(holder: ProfileCardViewHolder, payloads: MutableList<Any>) {
        super.bindView(holder, payloads)
        val ctx = holder.itemView.context

        // The card line is written only when last4, expiry month and expiry year are all
        // non-empty; otherwise it is cleared.
        if (!cardInfo.last4.isNullOrEmpty() && !cardInfo.expiryMonth.isNullOrEmpty() && !cardInfo.expiryYear.isNullOrEmpty()) {
            // For last4 "4242", month "12" and year "25", the format string receives "4242", the
            // expires label and "12/25". The same pieces are passed again below together with a
            // bold span.
            val text = String.format(
                ctx.getString(R.string.text_saved_card_info),
                cardInfo.last4,
                ctx.getString(R.string.text_expires),
                cardInfo.expiryMonth + "/" + cardInfo.expiryYear)
            holder.itemView.findViewById<TextView>(R.id.textCardInfo)
                .setTextWithSpan(
                    text,
                    "****",
                    cardInfo.last4!!,
                    ctx.getString(R.string.text_expires),
                    cardInfo.expiryMonth + "/" + cardInfo.expiryYear,
                    StyleSpan(Typeface.BOLD)
                    )
        } else {
            holder.itemView.findViewById<TextView>(R.id.textCardInfo).text = ""
        }
        // Schemes other than the two matched clear imageIcon.
        if (cardInfo.scheme == Constants.CreditCard.VISA.type) {
            Glide.with(holder.itemView.context).load(R.drawable.ic_visa).into(holder.itemView.findViewById<ImageView>(R.id.imageIcon))
        } else if (cardInfo.scheme == Constants.CreditCard.MASTERCARD.type) {
            Glide.with(holder.itemView.context).load(R.drawable.ic_master).into(holder.itemView.findViewById<ImageView>(R.id.imageIcon))
        } else {
            // Clearing cancels any pending load and empties the icon, so a recycled row does not
            // show the previous card's brand.
            Glide.with(holder.itemView.context).clear(holder.itemView.findViewById<ImageView>(R.id.imageIcon))
        }
    }

    class ProfileCardViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)
}

/*
 * Renders one saved payment card as a selectable radio row showing its masked number, expiry date
 * and card-network logo. withMethod must supply the card before the adapter calls bindView,
 * because cardInfo is lateinit and bindView reads it unconditionally. bindView builds the label
 * text, reflects the adapter's selection state on the radio button, and loads or clears the logo.
 */
package com.briverex.briverex.ui.adapters.items.order

import android.graphics.Typeface
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.ktx.setTextWithSpan
import com.briverex.briverex.data.network.models.order.payments.UserCards
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

/**
 * Use: - Saved Card item here
 */
class ItemSavedCard : AbstractItem<ItemSavedCard, ItemSavedCard.SavedCardViewHolder>() {

    /**
     * Reading this before withMethod has set it throws UninitializedPropertyAccessException.
     */
    lateinit var cardInfo: UserCards
    var title: StringHolder? = null

    fun withTitle(title: String): ItemSavedCard {
        this.title = StringHolder(title)
        return this
    }

    fun withMethod(cardInfo: UserCards): ItemSavedCard {
        this.cardInfo = cardInfo
        return this
    }

    override fun getLayoutRes(): Int = R.layout.item_saved_card

    override fun getType(): Int = R.id.savedCard

    override fun getViewHolder(v: View) = SavedCardViewHolder(
        v
    )

    /**
     * Step :- We will bind the saved card data into our view holder
     */

    override fun bindView(
        holder: SavedCardViewHolder,
        payloads: List<Any>
    ) {// bind the basic view parts
        super.bindView(
            holder,
            payloads
        )

        val ctx = holder.itemView.context

        // radio
        if (!cardInfo.last4.isNullOrEmpty() && !cardInfo.expiryMonth.isNullOrEmpty() && !cardInfo.expiryYear.isNullOrEmpty()) {
            // Built only when the last four digits, month and year are all non-empty. For example,
            // month "04" and year "27" give the date part "04/27".
            val cardText = String.format(
                ctx.getString(R.string.text_saved_card_info),
                cardInfo.last4,
                ctx.getString(R.string.text_expires),
                cardInfo.expiryMonth.toString() + "/" + cardInfo.expiryYear.toString()
            )

            // The masking string, last four digits, expiry label and date are passed with a bold
            // StyleSpan to setTextWithSpan. last4 is non-null here because the condition above
            // checked it.
            setTextWithSpan(
                holder.itemView.findViewById<View>(R.id.radioPayment) as RadioButton,
                cardText,
                "****",
                cardInfo.last4!!,
                ctx.getString(R.string.text_expires),
                cardInfo.expiryMonth.toString() + "/" + cardInfo.expiryYear.toString(),
                StyleSpan(Typeface.BOLD)
            )

        } else {
            (holder.itemView.findViewById<View>(R.id.radioPayment) as RadioButton).text = ""
        }
        // Copies the item's selection state from the adapter onto the radio on every bind.
        holder.itemView.findViewById<RadioButton>(R.id.radioPayment).isChecked = this.isSelected

        // load card type
        if (cardInfo.scheme == Constants.CreditCard.VISA.type)
            // Visa and Mastercard each get their own icon. Any other scheme clears the image, so a
            // recycled row does not keep a previous card's logo.
            Glide.with(holder.itemView.context)
                .load(R.drawable.ic_visa)
                .into(holder.itemView.findViewById<View>(R.id.imageIcon) as ImageView)
        else if (cardInfo.scheme == Constants.CreditCard.MASTERCARD.type)
            Glide.with(holder.itemView.context)
                .load(R.drawable.ic_master)
                .into(holder.itemView.findViewById<View>(R.id.imageIcon) as ImageView)
        else
            Glide.with(holder.itemView.context)
                .clear(holder.itemView.findViewById<View>(R.id.imageIcon) as ImageView)


    }

    class SavedCardViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

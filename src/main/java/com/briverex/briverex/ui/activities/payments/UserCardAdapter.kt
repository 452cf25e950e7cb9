/*
 * Shows the user's saved cards in a RecyclerView with single selection and reports the chosen card
 * through onSelectedItem. Each card's isSelected flag and the lastPos index are kept in step by
 * the tap handler, by removeSelected and by the cards setter. The setter resets lastPos to the
 * first flagged card of a new list.
 */
package com.briverex.briverex.ui.activities.payments

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.data.network.models.order.payments.UserCards
import com.briverex.briverex.databinding.UserCradItemViewBinding

class UserCardAdapter(val onSelectedItem: (UserCards) -> Unit) :
    RecyclerView.Adapter<UserCardAdapter.Holder>() {

    /**
     * Replacing the list redraws every row and points lastPos at the new list's selected card, if
     * any.
     */
    var cards = arrayListOf<UserCards>()
        set(value) {
            field = value
            lastPos = value.indexOfFirst { it.isSelected }
            notifyDataSetChanged()
        }

    /**
     * -1 means no card is selected.
     */
    var lastPos: Int = -1
    /**
     * Unselects the current card without notifying onSelectedItem, and does nothing when no card
     * is selected.
     */
    fun removeSelected() {
        if (lastPos > -1) {
            cards[lastPos].isSelected = false
            notifyItemChanged(lastPos)
            lastPos = -1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding: UserCradItemViewBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.user_crad_item_view,
            parent,
            false
        )
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(cards[position])
    }

    override fun getItemCount(): Int = cards.size

    inner class Holder(private val viewBinding: UserCradItemViewBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {
        fun bind(item: UserCards) {
            viewBinding.userCard = item
            // Both branches set an image, so a recycled row never keeps the previous card's logo.
            // Any scheme other than the Visa type shows the Mastercard logo.
            if(item.scheme == Constants.CreditCard.VISA.type)
                viewBinding.imgCard.setImageResource(R.drawable.ic_visa)
            else
            viewBinding.imgCard.setImageResource(R.drawable.ic_mastercard)

            viewBinding.root.setOnClickListener {
                // For example, with row 3 selected and a tap on row 0, row 3 is unflagged and
                // redrawn, row 0 is flagged and redrawn, lastPos becomes 0 and the callback
                // receives that card. A second tap on row 0 then does nothing.
                if (absoluteAdapterPosition != lastPos) {
                    if (lastPos > -1) {
                        cards[lastPos].isSelected = false
                        notifyItemChanged(lastPos)
                    }
                    item.isSelected = true
                    notifyItemChanged(absoluteAdapterPosition)
                    lastPos = absoluteAdapterPosition
                    onSelectedItem.invoke(item)
                }
            }
        }
    }
}

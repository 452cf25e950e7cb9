/*
 * Wraps one laundry review as a FastAdapter list row. Callers attach the review with withReview,
 * and bindView later writes the reviewer's full name, the comment, the formatted creation date and
 * the star rating into the row layout. Each field is written only when its source data is present.
 */
package com.briverex.briverex.ui.adapters.items.laundry

import android.view.View
import android.widget.TextView

import com.hedgehog.ratingbar.RatingBar
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.formatDate
import com.briverex.briverex.data.network.models.laundry.reviews.LaundryReview
import com.briverex.briverex.ui.base.BaseViewHolder
import com.mikepenz.fastadapter.items.AbstractItem

class ItemReview : AbstractItem<ItemReview, ItemReview.ReviewViewHolder>() {
    /**
     * Stays null until withReview is called, and while it is null bindView writes nothing.
     */
    var review: LaundryReview? = null

    override fun bindView(holder: ReviewViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        // Every value read below comes from review or its user, so a missing review or user skips
        // the whole bind.
        if (review != null && review!!.user != null) {
            // Both name parts must be present: with firstName "A" and lastName "B" the label reads
            // "A B".
            if (review!!.user.firstName != null && review!!.user.lastName != null) {
                holder.itemView.findViewById<TextView>(R.id.textName)
                    .text = String.format(
                    "%s %s",
                    review!!.user.firstName,
                    review!!.user.lastName
                )
            }

            if (review!!.comment != null) {
                holder.itemView.findViewById<TextView>(R.id.textReview)
                    .text = review!!.comment
            }
            if (review!!.createdAt != null) {
                // The date passes through the formatDate helper with the pattern "yyyy-MM-dd".
                holder.itemView.findViewById<TextView>(R.id.textDate)
                    .text = formatDate(review!!.createdAt, "yyyy-MM-dd")
            }
            // Only ratings from 1 to 5 reach the bar, so a rating of 0 or 6 leaves it as it was.
            if (review!!.rating != null && review!!.rating >= 1 && review!!.rating <= 5) {
                holder.itemView.findViewById<RatingBar>(R.id.rating)
                    .setStar(review!!.rating)
            }
        }
    }

    /**
     * Returns the same item so the call can be chained while building the adapter list.
     */
    fun withReview(review: LaundryReview): ItemReview {
        this.review = review
        return this
    }

    /**
     * FastAdapter uses this id to tell this row kind apart from other item types.
     */
    override fun getType(): Int {
        return R.id.item_review
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_review
    }

    override fun getViewHolder(v: View): ReviewViewHolder {
        return ReviewViewHolder(v)
    }

    class ReviewViewHolder(itemView: View) : BaseViewHolder(itemView)
}

/*
 * A footer row with a comment EditText. The item registers itself as the EditText's TextWatcher,
 * so typed text is copied into its comment property, where a caller can read it.
 */
package com.briverex.briverex.ui.adapters.items.reviews

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import com.briverex.briverex.R
import com.briverex.briverex.ui.base.BaseViewHolder
import com.mikepenz.fastadapter.items.AbstractItem

class ItemReviewFooter: AbstractItem<ItemReviewFooter, ItemReviewFooter.ReviewFooterViewHolder>(), TextWatcher {

    /**
     * Starts as one space, so it holds that value until the user edits the field.
     */
    var comment: String = " "

    override fun getViewHolder(v: View): ReviewFooterViewHolder {
        return ReviewFooterViewHolder(v)
    }

    override fun bindView(holder: ReviewFooterViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        // The item listens to the field directly, so the text is copied without any adapter
        // callback.
        holder.itemView.findViewById<EditText>(R.id.edt_comment).addTextChangedListener(this)

    }

    /**
     * Replaces comment with the full current text on each change, not just the changed range.
     */
    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        comment = charSequence.toString()

    }

    override fun afterTextChanged(editable: Editable) {

    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

    }

    /**
     * The layout resource name is item_review_fotter.
     */
    override fun getLayoutRes(): Int = R.layout.item_review_fotter

    override fun getType(): Int = R.id.item_review_footer

    class ReviewFooterViewHolder(itemView: View?) : BaseViewHolder(itemView!!)
}

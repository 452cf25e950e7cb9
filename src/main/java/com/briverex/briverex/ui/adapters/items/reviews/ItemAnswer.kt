/*
 * A selectable answer row for a rating question. It holds the answer text and the
 * RatingQuestion.Answer it stands for, so a caller can read the model back from the selected
 * items. On bind, one CheckBox shows both the text and the item's selection state.
 */
package com.briverex.briverex.ui.adapters.items.reviews

import android.view.View
import android.widget.CheckBox

import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.order.rating.RatingQuestion
import com.briverex.briverex.ui.base.BaseViewHolder
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

class ItemAnswer : AbstractItem<ItemAnswer, ItemAnswer.AnswerViewHolder>() {

    var text: StringHolder? = null
    /**
     * Carries the answer model; the row only displays text, so the model is there for callers.
     */
    var answer: RatingQuestion.Answer? = null
    var isCheck: Boolean = false

    fun withText(text: StringHolder?): ItemAnswer {
        this.text = text
        return this
    }

    fun withAnswer(answers: RatingQuestion.Answer?): ItemAnswer {
        this.answer = answers
        return this
    }

    fun withText(text: String?): ItemAnswer {
        this.text = StringHolder(text)
        return this
    }

    override fun getViewHolder(v: View): AnswerViewHolder {
        return AnswerViewHolder(v)
    }

    override fun bindView(holder: AnswerViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        // The checked state comes from isSelected, which is inherited from AbstractItem, so the
        // check mark follows the adapter's selection.
        holder.itemView.findViewById<CheckBox>(R.id.checkbox_answer).isChecked = isSelected
        // The CheckBox is also a TextView, so the answer text becomes its label.
        StringHolder.applyTo(text, holder.itemView.findViewById<CheckBox>(R.id.checkbox_answer))
    }


    override fun getLayoutRes(): Int = R.layout.item_answer

    override fun getType(): Int = R.id.item_answer


    /**
     * The !! throws if FastAdapter passes a null view.
     */
    class AnswerViewHolder(itemView: View?) : BaseViewHolder(itemView!!)
}

/*
 * A header row for a rating question. It shows the question text, an order rate and an image, each
 * stored in a nullable holder by a chainable setter. On bind, all three are applied to their views
 * in the item_question_header layout.
 */
package com.briverex.briverex.ui.adapters.items.reviews

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.briverex.briverex.R
import com.briverex.briverex.ui.base.BaseViewHolder
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.ImageHolder
import com.mikepenz.materialize.holder.StringHolder

class ItemQuestionHeader : AbstractItem<ItemQuestionHeader, ItemQuestionHeader.QuestionViewHolder>() {

    var question: StringHolder? = null
    var orderRate: StringHolder? = null
    var image: ImageHolder? = null

    fun withQuestion(question: String?): ItemQuestionHeader {
        this.question = StringHolder(question)
        return this
    }

    /**
     * The order rate accepts either a literal string or, in the Int overload below, a string
     * resource id.
     */
    fun withOrderRate(orderRate: String?): ItemQuestionHeader {
        this.orderRate = StringHolder(orderRate)
        return this
    }

    fun withOrderRate(orderRate: Int): ItemQuestionHeader {
        this.orderRate = StringHolder(orderRate)
        return this
    }

    /**
     * The Int is a drawable resource id that ImageHolder resolves when applied.
     */
    fun withImage(image: Int): ItemQuestionHeader {
        this.image = ImageHolder(image)
        return this
    }

    override fun getViewHolder(v: View): QuestionViewHolder {
        return QuestionViewHolder(v)
    }

    /**
     * Each holder is applied to its own view found by id. Which id matches which field is fixed
     * here, so changing the layout ids means changing these lines.
     */
    override fun bindView(holder: QuestionViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        StringHolder.applyTo(question, holder.itemView.findViewById<TextView>(R.id.textQuestion))
        StringHolder.applyTo(orderRate, holder.itemView.findViewById<TextView>(R.id.textOrderRate))
        ImageHolder.applyTo(image, holder.itemView.findViewById<ImageView>(R.id.image))
    }


    override fun getLayoutRes(): Int = R.layout.item_question_header

    /**
     * The view type is the id resource item_question_header, keeping the header apart from answer
     * and footer rows in the same adapter.
     */
    override fun getType(): Int = R.id.item_question_header


    /**
     * The !! fails fast if a null view is supplied.
     */
    class QuestionViewHolder(itemView: View?) : BaseViewHolder(itemView!!)
}

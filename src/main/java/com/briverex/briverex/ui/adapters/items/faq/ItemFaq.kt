/*
 * Answer row of an expandable FAQ list. Its text is wrapped in a StringHolder and written to
 * txtAnswer on bind. ISubItem links it to the question header that owns it.
 */
package com.briverex.briverex.ui.adapters.items.faq

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.mikepenz.fastadapter.ISubItem
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

/**
 * The answer shown under its question (an ItemFaqHeader) when that question is expanded.
 */
class ItemFaq : AbstractItem<ItemFaq, ItemFaq.FaqViewHolder>(), ISubItem<ItemFaq, ItemFaqHeader> {

    var text: StringHolder? = null
    /**
     * Null until withParent links the answer to its question.
     */
    private var parent: ItemFaqHeader? = null

    /**
     * Each call replaces the holder with a new StringHolder.
     */
    fun withText(text: String): ItemFaq {
        this.text = StringHolder(text)
        return this
    }

    override fun getParent(): ItemFaqHeader? = parent

    override fun withParent(parent: ItemFaqHeader): ItemFaq {
        this.parent = parent
        return this
    }

    override fun getLayoutRes(): Int = R.layout.item_faq

    override fun getType(): Int = R.id.item_faq

    override fun getViewHolder(v: View): FaqViewHolder = FaqViewHolder(v)

    override fun bindView(holder: FaqViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        // applyTo writes the held text to the answer TextView.
        StringHolder.applyTo(text, holder.itemView.findViewById<TextView>(R.id.txtAnswer))
    }

    class FaqViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

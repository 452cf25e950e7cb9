/*
 * Builds one question row of a FastAdapter FAQ list. withText stores the question, and every bind
 * writes it and turns the arrow to match the item's expanded state. The answers are its ItemFaq
 * sub items, which the adapter shows under it.
 */
package com.briverex.briverex.ui.adapters.items.faq

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.mikepenz.fastadapter.expandable.items.AbstractExpandableItem
import com.mikepenz.materialize.holder.StringHolder

/**
 * A question; a tap expands or collapses its answer (the sub item) through the adapter's
 * ExpandableExtension.
 */
class ItemFaqHeader :
    AbstractExpandableItem<ItemFaqHeader, ItemFaqHeader.FaqHeaderViewHolder, ItemFaq>() {

    var text: StringHolder? = null

    fun withText(text: String): ItemFaqHeader {
        this.text = StringHolder(text)
        return this
    }

    override fun getLayoutRes(): Int = R.layout.item_faq_header

    /**
     * FastAdapter uses this id as the view type, so only rows of this class share recycled
     * holders.
     */
    override fun getType(): Int = R.id.item_faq_header

    override fun getViewHolder(v: View): FaqHeaderViewHolder = FaqHeaderViewHolder(v)

    override fun bindView(holder: FaqHeaderViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        StringHolder.applyTo(text, holder.itemView.findViewById<TextView>(R.id.txtQuestion))
        // Set on every bind, 90 degrees when open and 0 when closed, so a recycled holder never
        // keeps another row's arrow.
        holder.itemView.findViewById<ImageView>(R.id.imgExpand).rotation = if (isExpanded) 90f else 0f
    }

    class FaqHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

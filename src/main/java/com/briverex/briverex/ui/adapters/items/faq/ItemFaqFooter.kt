/*
 * Defines a fixed last row for the FAQ list; it binds no data, so the activity wires its button.
 */
package com.briverex.briverex.ui.adapters.items.faq

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem

/**
 * The last row of the FAQ list: its live chat button (R.id.btn_live_chat) is hooked by
 * FaqsActivity.
 */
class ItemFaqFooter : AbstractItem<ItemFaqFooter, ItemFaqFooter.FaqFooterViewHolder>() {

    /**
     * The layout supplies the footer's content, including the live chat button.
     */
    override fun getLayoutRes(): Int = R.layout.item_faq_footer

    override fun getType(): Int = R.id.item_faq_footer

    override fun getViewHolder(v: View): FaqFooterViewHolder = FaqFooterViewHolder(v)

    class FaqFooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

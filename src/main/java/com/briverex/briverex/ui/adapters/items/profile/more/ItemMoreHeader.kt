/*
 * Builds a title-only section row for the same kind of list as ItemMore, using chained
 * with-methods. bindView copies the title holder into the TextView with id title in
 * item_more_header.
 */
package com.briverex.briverex.ui.adapters.items.profile.more

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

class ItemMoreHeader : AbstractItem<ItemMoreHeader, ItemMoreHeader.MoreHeaderViewHolder>() {

    var title: StringHolder? = null

    var textColor: Int = 0

    fun withTitle(title: String): ItemMoreHeader {
        this.title = StringHolder(title)
        return this
    }

    /**
     * Takes a string resource id, which is resolved when the holder is applied to the view.
     */
    fun withTitle(title: Int): ItemMoreHeader {
        this.title = StringHolder(title)
        return this
    }

    fun withTextColor(textColor: Int): ItemMoreHeader {
        this.textColor = textColor
        return this
    }


    override fun getLayoutRes(): Int = R.layout.item_more_header

    /**
     * This view type is distinct from ItemMore's more_item, so FastAdapter keeps header holders
     * and row holders apart.
     */
    override fun getType(): Int = R.id.more_item_header

    override fun getViewHolder(v: View): MoreHeaderViewHolder {
        return MoreHeaderViewHolder(v)
    }

    override fun bindView(holder: MoreHeaderViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        //bind the basic view parts
        StringHolder.applyTo(title, holder.itemView.findViewById<TextView>(R.id.title))
    }

    /**
     * Holds only the root view, and the title is looked up on each bind.
     */
    class MoreHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

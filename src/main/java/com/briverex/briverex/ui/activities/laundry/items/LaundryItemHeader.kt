/*
 * A section header for a FastAdapter list. Chained with methods set the title, category, position
 * and select-mode flag on the item. bindView writes only the title into the layout's TextView.
 */
package com.briverex.briverex.ui.activities.laundry.items

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.laundry.items.ItemCategory
import com.mikepenz.fastadapter.items.AbstractItem

class LaundryItemHeader : AbstractItem<LaundryItemHeader, LaundryItemHeader.LaundryItemHeadersViewHolder>() {

    /**
     * Defaults to empty, so a header built without withTitle binds a blank TextView.
     */
    var title: String = ""
    var position = 0
    var isSelectMode: Boolean = false
    var itemCategory: ItemCategory? = null


    /**
     * Named like a getter, but it sets the flag and returns the item for chaining.
     */
    fun isSelectMode(isSelect: Boolean): LaundryItemHeader{
        this.isSelectMode = isSelect
        return this
    }

    fun withTitle(title: String): LaundryItemHeader{
        this.title = title
        return this
    }

    fun withItemCategory(itemCategory: ItemCategory): LaundryItemHeader {
        this.itemCategory = itemCategory
        return this

    }

    /**
     * The position is only stored here, and bindView does not read it.
     */
    fun withCategoryPosition(position: Int): LaundryItemHeader{
        this.position = position
        return this
    }

    override fun getViewHolder(v: View): LaundryItemHeadersViewHolder {
        return LaundryItemHeadersViewHolder(v)
    }

    override fun bindView(holder: LaundryItemHeadersViewHolder, payloads: List<Any>) {
        super.bindView(holder,payloads)
        val ctx = holder.itemView.context
        //bind our data
        holder.itemView.findViewById<TextView>(R.id.title).text = title
    }

    /**
     * A bare holder, so bindView finds the title view by id on each bind.
     */
    class LaundryItemHeadersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The id resource is the view type, which keeps headers apart from other item types in the
     * same adapter.
     */
    override fun getType(): Int {
        return R.id.header_categories_item
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_laundry_header
    }
}

/*
 * A FastAdapter list row that shows one bag terms text. Chained builder calls configure it before
 * it is added, and binding copies the title into the inflated row view.
 */
package com.briverex.briverex.ui.activities.laundry.items

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem
import kotlinx.android.synthetic.main.item_bags_terms.view.*

class ItemBagTerms: AbstractItem<ItemBagTerms, ItemBagTerms.ItemBagTermsViewHolder>() {

    // Empty by default, so a row without withTitle shows blank text.
    var title: String = ""
    var isSelectMode: Boolean = false

    fun isSelectMode(isSelect: Boolean) = apply { this.isSelectMode = isSelect }

    fun withTitle(title: String) = apply { this.title = title }

    override fun getLayoutRes(): Int = R.layout.item_bags_terms

    // Resource id used as the view type, so rows of this class share recycled holders.
    override fun getType(): Int = R.id.bags_terms_item

    override fun getViewHolder(v: View): ItemBagTermsViewHolder {
        return ItemBagTermsViewHolder(v)
    }

    override fun bindView(holder: ItemBagTermsViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        holder.itemView.apply {
            txtBagsTerms.text = title
        }
    }

    class ItemBagTermsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

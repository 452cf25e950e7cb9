/*
 * Shows a horizontally scrolling list of branch offers nested inside an outer list row. The caller
 * supplies an ItemAdapter holding the offer items. Each bind wraps it in a fresh FastItemAdapter
 * and attaches that to the inner RecyclerView.
 */
package com.briverex.briverex.ui.activities.laundry.items

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.items.AbstractItem

class ItemLaundryPageBranchOffers : AbstractItem<ItemLaundryPageBranchOffers, ItemLaundryPageBranchOffers.SpecialItemsHolder>() {
    var laundryBranchOffers: ItemAdapter<IItem<*, *>>? = null

    fun withOffers(laundryBranchOffers: ItemAdapter<IItem<*, *>>): ItemLaundryPageBranchOffers {
        this.laundryBranchOffers = laundryBranchOffers
        return this
    }

    override fun getViewHolder(v: View): SpecialItemsHolder = SpecialItemsHolder(v)

    override fun getLayoutRes(): Int = R.layout.item_laundry_page_offerlist

    override fun getType(): Int = R.id.laundy_page_branch_offers

    class SpecialItemsHolder(val view: View) : FastAdapter.ViewHolder<ItemLaundryPageBranchOffers>(view) {
        override fun bindView(item: ItemLaundryPageBranchOffers, payloads: MutableList<Any>) {
            // A new wrapper is built on every bind, so the inner list always reflects the
            // ItemAdapter currently stored on the item rather than one from an earlier binding.
            val adapter = FastItemAdapter<IItem<*, *>>()
            view.findViewById<RecyclerView>(R.id.listMainOffers).run {
                // Index 0 places the supplied offers adapter at the front of the wrapper's adapter
                // chain.
                adapter.addAdapter(0, item.laundryBranchOffers)
                this.adapter = adapter
                // The final false keeps normal left-to-right ordering instead of a reversed
                // layout.
                this.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
            }
        }

        override fun unbindView(item: ItemLaundryPageBranchOffers) {}

    }
}

/*
 * Wraps a FastAdapter so that a sticky-headers RecyclerView decoration can group its rows under
 * headers. Every standard adapter call is forwarded to the wrapped FastAdapter, while getHeaderId
 * and the two header holder methods take grouping and title text from ItemArea rows. Call wrap
 * before the adapter is attached. The forwarding methods read the lateinit field, and observers
 * registered before wrap are never passed on to the FastAdapter.
 */
package com.briverex.briverex.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.global.countries.governorates.Governorate
import com.briverex.briverex.ui.adapters.items.area.ItemArea
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.materialize.holder.StringHolder
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

class StickyAreaHeader<Item : IItem<*,*>> : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    StickyRecyclerHeadersAdapter<StickyAreaHeader.AreaHeaderViewHolder> {

    /**
     * Set only by wrap; every forwarding method except the observer pair throws if it is read
     * before wrap has run.
     */
    private lateinit var fastAdapter: FastAdapter<Item>

    /**
     * Items that share a header id are grouped under one sticky header. Areas group by their
     * governorate id, while a zero id or a non-ItemArea item gets an id derived from its position,
     * so it never shares a header with its neighbours.
     */
    override fun getHeaderId(position: Int): Long {
        val item = getItem(position)
        return if (item is ItemArea) {
            if (item.data is Governorate.Area){
                // This inner return exits getHeaderId directly, so the 3400 below is reached only
                // when the data is not a Governorate.Area.
                return if (item.governorate!!.id != 0){
                    item.governorate!!.id.toLong()
                }else{
                    // Offsetting by position gives each such row its own id; for example, position
                    // 5 yields 2147483652, and no other position produces that value.
                    Int.MAX_VALUE.toLong() + position
                }
            }
            // An ItemArea whose data is not an Area gets this fixed id, so all such rows share a
            // single header.
            3400
        } else
            Int.MAX_VALUE.toLong() + position
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): AreaHeaderViewHolder =
        AreaHeaderViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_area_header, parent, false)
        )

    /**
     * The header at a position takes its title from that row's ItemArea header; for other items,
     * or a null header, the view is left as it was last bound.
     */
    override fun onBindHeaderViewHolder(holder: AreaHeaderViewHolder, position: Int) {
        val itemGetItem = getItem(position)
        if (itemGetItem is ItemArea) {
            if (itemGetItem.header != null) {
                StringHolder.applyToOrHide(
                    itemGetItem.header!!,
                    holder.itemView.findViewById<TextView>(R.id.title))
            }
        }
    }

    /**
     * Returns this so that the call can be chained where the adapter is created.
     */
    fun wrap(fastAdapter: FastAdapter<Item>): StickyAreaHeader<Item> {
        this.fastAdapter = fastAdapter

        return this
    }


    /**
     * Lets the observer methods run safely before wrap, when the field is still uninitialized.
     */
    fun getFastAdapter(): FastAdapter<Item>? {
        return if (::fastAdapter.isInitialized){
            fastAdapter
        }else{
            null
        }
    }

    class AreaHeaderViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)

    /**
     * RecyclerView registers its observer here; passing it on to the FastAdapter lets that
     * adapter's notify calls refresh the list.
     */
    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.registerAdapterDataObserver(observer)
        getFastAdapter()?.registerAdapterDataObserver(observer)
    }

    override fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.unregisterAdapterDataObserver(observer)
        getFastAdapter()?.unregisterAdapterDataObserver(observer)
    }

    /**
     * All item data, view types, ids and holders come from the FastAdapter, so positions here
     * match its positions.
     */
    override fun getItemViewType(position: Int): Int {
        return fastAdapter.getItemViewType(position)
    }

    override fun getItemId(position: Int): Long {
        return fastAdapter.getItemId(position)
    }

    fun getItem(position: Int): Item {
        return fastAdapter.getItem(position)
    }

    override fun getItemCount(): Int {
        return fastAdapter.getItemCount()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return fastAdapter.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        fastAdapter.onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        fastAdapter.onBindViewHolder(holder, position, payloads)
    }

    override fun setHasStableIds(hasStableIds: Boolean) {
        fastAdapter.setHasStableIds(hasStableIds)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        fastAdapter.onViewRecycled(holder)
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        return fastAdapter.onFailedToRecycleView(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        fastAdapter.onViewDetachedFromWindow(holder)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        fastAdapter.onViewAttachedToWindow(holder)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        fastAdapter.onAttachedToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        fastAdapter.onDetachedFromRecyclerView(recyclerView)
    }
}

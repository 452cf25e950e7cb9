// Stand-in for the timehop sticky-headers-recyclerview library's adapter interface: the served 0.4.3 is
// built on android.support's RecyclerView, so this is the same interface over androidx's.
package com.timehop.stickyheadersrecyclerview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface StickyRecyclerHeadersAdapter<VH : RecyclerView.ViewHolder> {
    fun getHeaderId(position: Int): Long
    fun onCreateHeaderViewHolder(parent: ViewGroup): VH
    fun onBindHeaderViewHolder(holder: VH, position: Int)
    fun getItemCount(): Int
}

/*
 * Serves a ViewPager2 from ready-made fragments; setFragments replaces the whole set and redraws
 * the pager.
 */
package com.briverex.briverex.ui.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The home pager: one page per store group, each page being the fragment given for it.
 */
class PagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    private val fragments = ArrayList<Fragment>()

    fun setFragments(fragments: List<Fragment>) {
        this.fragments.clear()
        this.fragments.addAll(fragments)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = fragments.size

    /**
     * Returns the stored instance itself, not a new one.
     */
    override fun createFragment(position: Int): Fragment = fragments[position]
}

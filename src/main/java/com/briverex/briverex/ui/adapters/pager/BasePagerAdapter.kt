/*
 * Backs a ViewPager with an ordered list of fragments and their optional tab titles, each held in
 * a PagerFragment. Pages are only ever appended through the chained with... methods. The page
 * count, the page fragments and the titles are all read from that same list.
 */
package com.briverex.briverex.ui.adapters.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class BasePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    /**
     * List order is page order; position n in getItem and getPageTitle indexes this list directly.
     */
    private val mutablePagerFragments = ArrayList<PagerFragment>()

    /**
     * The fragment-only constructor leaves title null, so getPageTitle falls back to the
     * superclass for that page.
     */
    class PagerFragment {
        var fragment: Fragment
            private set
        var title: String? = null
            private set

        constructor(fragment: Fragment, title: String) {
            this.fragment = fragment
            this.title = title
        }

        constructor(fragment: Fragment) {
            this.fragment = fragment
        }

        fun withFragment(fragment: Fragment): PagerFragment {
            this.fragment = fragment
            return this
        }

        fun withTitle(title: String): PagerFragment {
            this.title = title
            return this
        }
    }

    val pagerFragments: List<PagerFragment>
        get() = mutablePagerFragments

    /**
     * All three adders append; none removes pages, replaces them or calls notifyDataSetChanged.
     */
    fun withPagerFragments(vararg pagerFragments: PagerFragment): BasePagerAdapter {
        for (fragment in pagerFragments)
            mutablePagerFragments.add(fragment)
        return this
    }

    fun withPagerFragments(pagerFragments: List<PagerFragment>): BasePagerAdapter {
        mutablePagerFragments.addAll(pagerFragments)
        return this
    }

    fun withPagerFragment(page: PagerFragment): BasePagerAdapter {
        mutablePagerFragments.add(page)
        return this
    }

    override fun getItem(position: Int): Fragment {
        return mutablePagerFragments[position].fragment
    }

    override fun getCount(): Int {
        return mutablePagerFragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // The superclass default is used only when no title was given.
        return if (mutablePagerFragments[position].title != null) {
            mutablePagerFragments[position].title
        } else super.getPageTitle(position)
    }
}

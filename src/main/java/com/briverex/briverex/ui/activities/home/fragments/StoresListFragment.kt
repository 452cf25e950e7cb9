/*
 * Shows a paged list of stores for one group, with pull-to-refresh, more results loaded at the
 * bottom of the list, a search that waits for typing to pause, a free-item banner and navigation
 * on tap. Each fetch returns a LiveData whose states flow through handleLaundries, which either
 * shows the empty state or hands the stores to fillStores to build rows for itemAdapter. A
 * separate footerAdapter holds the progress row while another page loads. The search text lives in
 * searchText and is read by the timer, refresh, taps and the empty state. The group must be set
 * through newInstance before bindView runs.
 */
package com.briverex.briverex.ui.activities.home.fragments

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.akexorcist.localizationactivity.LanguageSetting
import com.bumptech.glide.Glide
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants.LaundryType
import com.briverex.briverex.applications.helpers.Constants.StoreType
import com.briverex.briverex.applications.helpers.ktx.formatPriceWithoutCurrency
import com.briverex.briverex.applications.helpers.ktx.getCurrency
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.isNotNullOrEmpty
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.applications.helpers.ui.KeyboardHelper
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.bogo.FreeItem
import com.briverex.briverex.data.network.models.groups.Group
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.ui.activities.carwash.CarWashActivity
import com.briverex.briverex.ui.activities.essentials.EssentialsActivity
import com.briverex.briverex.ui.activities.filter.FilterActivity
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.laundry.LaundryProfileActivity
import com.briverex.briverex.ui.activities.sanitize.SanitizeActivity
import com.briverex.briverex.ui.adapters.items.carwash.ItemCarWash
import com.briverex.briverex.ui.adapters.items.laundry.ItemEssentials
import com.briverex.briverex.ui.adapters.items.laundry.ItemLaundry
import com.briverex.briverex.ui.base.BaseFragment
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.listeners.OnClickListener
import com.mikepenz.fastadapter_extensions.items.ProgressItem
import kotlinx.android.synthetic.main.fragment_stores_list.*
import kotlinx.android.synthetic.main.fragment_stores_list.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class StoresListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, OnClickListener<IItem<*, *>>,
    SearchView.OnQueryTextListener {

    /**
     * Resolved lazily through Koin; it holds the selected group, paging state, free items and
     * analytics helpers used throughout the fragment.
     */
    private val viewModel: StoresListViewModel by viewModel()
    private lateinit var fastItemAdapter: FastAdapter<IItem<*, *>>
    /**
     * Assigned only in initRecycler; handleLaundries, fillStores, onRefresh and the timer all
     * expect it to exist.
     */
    lateinit var itemAdapter: ItemAdapter<IItem<*, *>>
    /**
     * Built once with the fragment and reused by every initRecycler call; it only ever holds the
     * single ProgressItem shown while another page loads.
     */
    private var footerAdapter: ItemAdapter<IItem<*, *>> = ItemAdapter()

    /**
     * Set only by newInstance and not kept in the fragment's arguments, so a fragment rebuilt by
     * the system starts with null here.
     */
    private var group: Group? = null
    /**
     * Latest search-box text; empty means an unfiltered list.
     */
    private var searchText: String = ""

    override fun setContentView(): Int = R.layout.fragment_stores_list

    override fun bindView(view: View, savedInstanceState: Bundle?) {

        // Without a group nothing below can run, because later code dereferences selectedGroup
        // with !!, so the activity is recreated and binding stops.
        if (group == null) {
            requireActivity().recreate()
            return
        }
        viewModel.selectedGroup = group

        // Laundry is checked before car wash; a group that is neither gets the generic search
        // hint.
        requireView().searchView.queryHint = when {
            viewModel.selectedGroup!!.isLaundry() -> getString(R.string.text_search_laundry)
            viewModel.selectedGroup!!.isCarWash() -> getString(R.string.text_search_carwash)
            else -> getString(R.string.action_search)
        }

        // Get free Items for LoggedIn users only
        if (viewModel.dataManager.user.isLogged() && viewModel.selectedGroup!!.isLaundry()) {
            viewModel.fetchFreeItems()
                .observe(this, Observer {
                    if (it is Resource.Success) {
                        // The offer text is a map keyed by the current language; a missing or
                        // blank entry hides the banner instead of showing empty text.
                        if (it.result!!.message[LanguageSetting.getLanguage()].orEmpty()
                                .isNotNullOrEmpty()
                        ) handleBogoOfferLayout(
                            true,
                            it.result.message[LanguageSetting.getLanguage()]!!
                        )
                        else handleBogoOfferLayout(false)
                    } else if (it is Resource.Error) {
                        showToast(it.message)
                    } else if (it is Resource.Loading) {

                    } else if (it is Resource.Finished) {

                    }
                })
        }

        // Loads the first page with no search text.
        viewModel.fetchStores().observe(this, Observer { handleLaundries(resource = it) })
        initRecycler()

        with(requireView().recyclerStores) {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    // close tool tips on scrolling
                    if ((activity as HomeActivity).findViewById<ImageView>(R.id.txtToolTop).isVisible) {
                        (activity as HomeActivity).findViewById<TextView>(R.id.txtMarkerHint).gone()
                        (activity as HomeActivity).findViewById<ImageView>(R.id.txtToolTop).gone()
                    }

                    // Another page is requested only when paging is allowed, the list cannot
                    // scroll further down and scrolling has stopped. Clearing the footer first
                    // keeps it to one progress row even if this fires twice.
                    if (viewModel.canLoadMore && !canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        footerAdapter.clear()
                        footerAdapter.add(ProgressItem())
                        viewModel.fetchStores().observe(
                            viewLifecycleOwner,
                            Observer {
                                handleLaundries(resource = it)
                            }
                        )
                    }
                }
            })
        }

        swipe.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.purple_primary))
        swipe.setOnRefreshListener(this)

        searchView.setOnQueryTextListener(this)
        searchView.setOnSearchClickListener {
            // Logging search click on mixpanel
            viewModel.mixPanelManager.clickSearch()
        }

        // The filter screen receives the same group, keyed by the Group class name.
        requireView().btnFilter.setOnClickListener {

            val intent =
                Intent(requireContext(), FilterActivity::class.java)
                    .putExtra(Group::class.java.name, group)
            startActivity(intent)
        }
    }

    private fun initRecycler() {

        // The two adapters are combined in this order, so the progress row always sits after the
        // last store.
        itemAdapter = ItemAdapter()
        fastItemAdapter =
            FastAdapter.with(
                arrayListOf(
                    itemAdapter,
                    footerAdapter
                )
            )
        fastItemAdapter.withOnClickListener(this)
        recyclerStores.apply {
            adapter = fastItemAdapter
            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(requireContext())
        }
    }

    /**
     * Maps one fetch state to the UI. Loading shows the swipe spinner only for page 1; on later
     * pages the footer progress row shows the load instead. Finished stops the spinner and removes
     * the footer row. For example, at page 3 the footer row appears on scroll, no spinner shows,
     * and both end on Finished.
     */
    private fun handleLaundries(resource: Resource<ArrayList<Laundry>>) {

        if (resource is Resource.Success) {
            // Success with an empty or missing response shows the empty state, when no stores are
            // listed yet, instead of adding rows.
            if (resource.response.isNullOrEmpty()) {
                if (itemAdapter.adapterItemCount == 0) showEmptyState(true)
            } else {
                showEmptyState(false)
                // New stores are added after the existing rows, so pages build up until a refresh
                // or search clears the list.
                fillStores(resource.result!!)
            }
        } else if (resource is Resource.Error) {
            showToast(resource.message)
        } else {
            if (resource is Resource.Loading) {
                if (viewModel.page == 1)
                    swipe.isRefreshing = true
            } else if (resource is Resource.Finished) {
                swipe.isRefreshing = false
                footerAdapter.clear()
            }
        }
    }

    /**
     * The banner adds 200 pixels of bottom padding to the list while visible, since setPadding
     * takes pixels, and hiding it resets the padding to zero.
     */
    private fun handleBogoOfferLayout(isShow: Boolean, offer: String? = null) {
        if (isShow) {
            clBogoOffer.visible()
            textBogoOffer.text = offer ?: ""
            recyclerStores.setPadding(0, 0, 0, 200)
        } else {
            clBogoOffer.gone()
            recyclerStores.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Hides the keyboard and builds one row per store, choosing the row type from the group's
     * design type.
     */
    private fun fillStores(stores: ArrayList<Laundry>) {

        KeyboardHelper.hideSoftKeyboard(requireActivity())
        val items = ArrayList<IItem<*, *>>()
        // A null group or any design type other than LAUNDRY or CAR_WASH falls through to
        // essentials rows.
        when (viewModel.selectedGroup?.designType) {
            StoreType.LAUNDRY.storeType ->
                stores.map {
                    items.add(
                        ItemLaundry().withLaundry(it)
                            .withCountryId(viewModel.dataManager.preferredCountry.id)
                            .withLocal(viewModel.local)
                    )
                }
            StoreType.CAR_WASH.storeType ->
                stores.map {

                    items.add(
                        ItemCarWash().withImage(it.imageLogo[LanguageSetting.getLanguage()].orEmpty()).
                        withName(it.name[LanguageSetting.getLanguage()].orEmpty())
                            .withRating(
                                String.format(
                                    getString(R.string.rating_value),
                                    it.rating.ratingValue.toString(),
                                    it.rating.ratingCount.toString()
                                )
                            )
                            .withStartsFrom(
                                String.format(
                                    getString(R.string.amount_with_currency), formatPriceWithoutCurrency(
                                        it.laundryBranch.startingFrom,
                                        viewModel.local
                                    ), getCurrency(viewModel.local)
                                )
                            )
                            .hasOffer(it.laundryBranch.campaignsList.isNotEmpty())
                            .hasJcCredit(it.laundryBranch.hasJcCredit())
                            .withCarWash(it)
                    )
                }
            else -> stores.map {
                items.add(
                    ItemEssentials().withLaundry(it)
                        .withCountryId(viewModel.dataManager.preferredCountry.id)
                        .withLocal(viewModel.local)
                )
            }
        }

        itemAdapter.add(items)
    }

    /**
     * The empty-state image is the laundry one for laundry groups and the car wash one for every
     * other group. The header quotes the current search text, which is empty when no search is
     * active.
     */
    private fun showEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            recyclerStores.gone()
            Glide.with(requireContext()).load(
                if (viewModel.selectedGroup!!.isLaundry()) R.drawable.ic_laundry_no_result else R.drawable.ic_carwash_no_result
            )
                .into(imgNoSearchResult)

            txtNoSearchResultHeader.text =
                String.format(getString(R.string.no_search_result_header), searchText)
            layoutNoSearchResult.visible()
        } else {
            recyclerStores.visible()
            layoutNoSearchResult.gone()
        }
    }

    override fun onClick(
        v: View?,
        adapter: IAdapter<IItem<*, *>>,
        item: IItem<*, *>,
        position: Int
    ): Boolean {

        // Whether a search is active is passed with the tapped position to the laundry click
        // tracking.
        val hasKeyWord = searchText.isNotBlank()

        if (item is ItemLaundry) {
            viewModel.laundryClicked(item.laundry!!, hasKeyWord, position)
            // The laundry profile receives both the tapped laundry and the free items the view
            // model fetched earlier.
            startActivity(
                Intent(
                    requireContext(),
                    LaundryProfileActivity::class.java
                ).putExtra(Laundry::class.java.simpleName, item.laundry)
                    .putExtra(FreeItem::class.java.simpleName, viewModel.freeItems)
            )
        } else if (item is ItemCarWash) {
            viewModel.carWashClicked()
            startActivity(
                Intent(requireContext(), CarWashActivity::class.java).putExtra(
                    Laundry::class.java.simpleName,
                    item.carWash!!
                )
            )
        } else if (item is ItemEssentials) {
            // Essentials rows are handled here; other rows, such as the progress row, open nothing.
            // Laundry types other than STORE and SANITIZE open nothing.
            when ((item as ItemEssentials).laundry!!.type) {

                LaundryType.STORE.type -> startActivity(
                    Intent(requireContext(), EssentialsActivity::class.java).putExtra(
                        Laundry::class.java.simpleName, item.laundry!!
                    )
                )
                LaundryType.SANITIZE.type -> startActivity(
                    Intent(requireContext(), SanitizeActivity::class.java).putExtra(
                        Laundry::class.java.simpleName, item.laundry!!
                    )
                )
            }
        }

        // Every tap is reported as handled, including taps on rows that open nothing.
        return true
    }

    /**
     * Clears both adapters and calls resetCount before fetching again with the current search
     * text, so the results replace the list instead of being added to it. It serves the swipe
     * gesture, an emptied search box and the timer's empty case.
     */
    override fun onRefresh() {
        itemAdapter.clear()
        footerAdapter.clear()
        viewModel.resetCount()
        viewModel.fetchStores(searchText).observe(
            this,
            Observer {
                handleLaundries(resource = it)
            }
        )
    }

    /**
     * A non-empty change cancels and restarts the countdown. Typing "a" and then "b" 300 ms later
     * fires one search for "ab" about 1300 ms after the first key. Clearing the box cancels any
     * pending search, drops focus and the keyboard, and reloads the unfiltered list at once.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        searchText = newText

        if (newText.isNotEmpty()) timer.apply {
            cancel()
            start()
        }
        else timer.apply {
            cancel()
            searchView.clearFocus()
            KeyboardHelper.hideSoftKeyboard(requireActivity())
            onRefresh()
        }
        return true
    }

    /**
     * Returning false lets the SearchView run its default submit action; results come only from
     * the text-change countdown.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    // Debounces search input: the search runs once typing pauses for a second
    private val timer = object : CountDownTimer(1000, 1000) {

        override fun onTick(millisUntilFinished: Long) {
            // DO NOT Place Any Functionality Here
        }

        // The search text is read again when the countdown ends, so it uses whatever was typed
        // last. Only the store rows are cleared here, not the footer. Each finished search is also
        // logged with its text and length.
        override fun onFinish() {
            if (searchText != "") {
                viewModel.resetCount()
                itemAdapter.clear()
                // The timer can finish after the fragment's view is gone. The search is skipped
                // when there is no view.
                view?.let {
                    viewModel.fetchStores(searchText).observe(
                        viewLifecycleOwner,
                        Observer {
                            handleLaundries(resource = it)
                        }
                    )

                    viewModel.logFilter(
                        searchText,
                        searchText.length
                    )
                }
            } else onRefresh()
        }
    }

    companion object {

        /**
         * Sets the group directly on the new fragment instance; bindView reads it on first
         * binding.
         */
        fun newInstance(group: Group): StoresListFragment {
            val fragment = StoresListFragment()
            fragment.group = group
            return fragment
        }
    }
}

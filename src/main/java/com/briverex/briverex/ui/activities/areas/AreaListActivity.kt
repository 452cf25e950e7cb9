/*
 * Runs the area picker. onCreate builds two lists, an expandable grouped list and a filtered
 * search list with sticky headers, then subscribes to the view model's LiveData and starts it with
 * the launching intent. The view model pushes list contents, loader and Next-button state, and the
 * final outcome; the activity renders these and forwards clicks and typed queries back. Both lists
 * share one click handler, which records the picked address or area and asks the view model to
 * store it. The outcome observers either restart Home as a new task or return the area to the
 * caller and finish.
 */
package com.briverex.briverex.ui.activities.areas

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.global.countries.governorates.Governorate
import com.briverex.briverex.data.network.models.user.address.Address
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.adapters.StickyAreaHeader
import com.briverex.briverex.ui.adapters.items.area.ItemArea
import com.briverex.briverex.ui.adapters.items.area.ItemCity
import com.briverex.briverex.ui.adapters.items.area.ItemGovernorate
import com.briverex.briverex.ui.base.BaseActivity
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.expandable.ExpandableExtension
import com.mikepenz.fastadapter.listeners.OnClickListener
import kotlinx.android.synthetic.main.activity_area_list.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Choose the delivery area from a list: the user's saved addresses, then every governorate with
 * its areas, plus a search over area names. Picking one stores it and goes on as the caller
 * expects: Home after onboarding, the "AreaName" result for Home and ChooseArea, and the picked
 * area itself for the address form ("choseArea").
 */
class AreaListActivity : BaseActivity() {

    private val viewModel: AreaListViewModel by viewModel()

    private val fastItemAdapter = FastItemAdapter<IItem<*, *>>()
    private val expandableExtension = ExpandableExtension<IItem<*, *>>()
    private val searchItemAdapter = ItemAdapter<IItem<*, *>>()
    /**
     * lateinit because FastAdapter.with needs searchItemAdapter; initLists sets it before any
     * click or search can reach it.
     */
    private lateinit var searchFastAdapter: FastAdapter<IItem<*, *>>

    /**
     * The two halves of the search results arrive from separate LiveData and are kept apart until
     * updateSearchList joins them, addresses first.
     */
    private var addressSearchItems: List<IItem<*, *>> = emptyList()
    private var areaSearchItems: List<IItem<*, *>> = emptyList()

    /**
     * Read once from the intent in onCreate; it decides whether a stored pick starts Home or
     * returns a result.
     */
    private var isOnBoarding = false
    /**
     * At most one of selectedArea and selectedAddress is non-null, because each click sets one and
     * clears the other; onNext prefers the address.
     */
    private var selectedArea: Governorate.Area? = null
    private var selectedAddress: Address? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_area_list)
        isOnBoarding = intent.getBooleanExtra(AreaListViewModel.IS_ON_BOARDING, false)

        // The lists and observers are set up before initViewModel, so the first values it posts
        // already have adapters to land in.
        initLists()
        bindViewModel()

        imgClose.setOnClickListener { onBackPressed() }
        edtSearchArea.addTextChangedListener(searchWatcher)
        setNextEnabled(false)
        btnNext.setOnClickListener { onNext() }

        // Assigned before initViewModel, so it is in place for anything that call reads.
        viewModel.addressHeader = getString(R.string.title_activity_address)
        viewModel.initViewModel(intent)
    }

    private fun initLists() {
        // Only one governorate group is open at a time, so opening another collapses the first.
        expandableExtension.withOnlyOneExpandedItem(true)
        fastItemAdapter.addExtension(expandableExtension)
        fastItemAdapter.withOnClickListener(onItemClick)
        listAreas.layoutManager = LinearLayoutManager(this)
        listAreas.adapter = fastItemAdapter

        // The search list filters with AreaItemFilter and is wrapped by StickyAreaHeader for
        // section headers; it stays hidden until a query is typed.
        searchItemAdapter.itemFilter.withFilterPredicate(AreaItemFilter())
        searchFastAdapter = FastAdapter.with(searchItemAdapter)
        searchFastAdapter.withOnClickListener(onItemClick)
        listSearchAreas.layoutManager = LinearLayoutManager(this)
        listSearchAreas.adapter = StickyAreaHeader<IItem<*, *>>().wrap(searchFastAdapter)
        listSearchAreas.gone()
    }

    private fun bindViewModel() {
        viewModel.showProgress.observe(this, Observer {
            if (it) areaLoader.visible() else areaLoader.gone()
        })
        // Only a true value hides the loader; false leaves it as it is.
        viewModel.hideLoader.observe(this, Observer { if (it) areaLoader.gone() })
        viewModel.enableNextButton.observe(this, Observer { setNextEnabled(it) })

        // Copying into an ArrayList gives the adapter its own list, separate from the one held in
        // the LiveData.
        viewModel.showAddress.observe(this, Observer { fastItemAdapter.setNewList(ArrayList(it)) })
        viewModel.showGovernorates.observe(this, Observer { items ->
            fastItemAdapter.setNewList(ArrayList(items))
            // Opens the group of the stored governorate, so the stored area is in view.
            val position = viewModel.selectedPosition
            // The checks skip the expand when selectedPosition falls outside the new list (for
            // example -1, or past the end) or points at a row that is not a group.
            if (position in items.indices && items[position] is ItemGovernorate<*, *>) {
                expandableExtension.expand(position)
                listAreas.scrollToPosition(position)
            }
        })

        viewModel.showAddressSearch.observe(this, Observer {
            addressSearchItems = it
            updateSearchList()
        })
        viewModel.showGovernoratesSearch.observe(this, Observer {
            areaSearchItems = it
            updateSearchList()
        })

        viewModel.showMainScreenArea.observe(this, Observer { params ->
            viewModel.resetFilter()
            // On onboarding, Home opens as the root of a new task, clearing this screen and
            // everything below it, and is told the area changed.
            if (isOnBoarding) {
                startActivity(
                    Intent(this, HomeActivity::class.java)
                        .putExtra(HomeActivity.IS_CHANGE_AREA, true)
                        .putExtra(Constants.IS_DEEP_LINK, params.isDeepLink)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
                finish()
            } else {
                // The result carries the area the data manager has stored, read back after the
                // view model finished, not the row that was clicked.
                val area = viewModel.dataManager.getPreferredArea()
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra(AREA_NAME, areaName(area))
                        .putExtra(Governorate.Area::class.java.simpleName, area)
                )
                finish()
            }
        })

        // In choose-only mode the area is handed back without being stored.
        viewModel.hideArea.observe(this, Observer { area ->
            setResult(
                Activity.RESULT_OK,
                Intent().putExtra(Governorate.Area::class.java.simpleName, area)
                    .putExtra(AREA_NAME, areaName(area))
            )
            finish()
        })
    }

    /**
     * Takes the name in the current app language; a missing name map, or a missing entry for that
     * language, gives an empty string.
     */
    private fun areaName(area: Governorate.Area): String =
        area.name?.get(LanguageSetting.getLanguage()) ?: ""

    private fun updateSearchList() {
        // Replacing the items drops the current filter, so a non-empty query is applied again;
        // with an empty box the full list stays.
        searchItemAdapter.set(addressSearchItems + areaSearchItems)
        val query = edtSearchArea.text.toString()
        if (query.isNotEmpty()) searchItemAdapter.filter(query)
    }

    private val onItemClick = object : OnClickListener<IItem<*, *>> {
        override fun onClick(
            v: View?,
            adapter: IAdapter<IItem<*, *>>,
            item: IItem<*, *>,
            position: Int
        ): Boolean {
            // Only city and area rows carry a pick in data; any other row is left unhandled and
            // the handler returns false.
            val data: Any?
            val governorate: Governorate?
            when (item) {
                is ItemCity<*> -> {
                    data = item.data
                    governorate = item.governorate
                }
                is ItemArea -> {
                    data = item.data
                    governorate = item.governorate
                }
                else -> return false
            }
            when (data) {
                is Address -> {
                    selectedAddress = data
                    selectedArea = null
                    // The loader shown here is hidden again through the showProgress or hideLoader
                    // observers.
                    areaLoader.visible()
                    viewModel.setPreferredAddress(data)
                }
                is Governorate.Area -> {
                    selectedArea = data
                    selectedAddress = null
                    // The governorate is handed over only when the row has one, and always before
                    // the area is stored.
                    governorate?.let { viewModel.setGovernate(it) }
                    areaLoader.visible()
                    viewModel.setPreferredArea(data)
                }
                else -> return false
            }
            return true
        }
    }

    /**
     * A guest's pick is stored at once but only moves on once Next is pressed; a logged-in user's
     * pick moves on as soon as the server accepts it.
     */
    private fun onNext() {
        // The flag is set before the pick is stored again, so the store that follows already sees
        // it.
        viewModel.isNextEnabled.value = true
        selectedAddress?.let {
            viewModel.setPreferredAddress(it)
            return
        }
        // If neither pick is set, Next does nothing beyond setting the flag.
        selectedArea?.let { viewModel.setPreferredArea(it) }
    }

    private fun setNextEnabled(isEnabled: Boolean) {
        btnNext.isEnabled = isEnabled
        // The tint changes along with isEnabled, so a disabled button also looks disabled.
        btnNext.backgroundTintList = ContextCompat.getColorStateList(
            this,
            if (isEnabled) R.color.colorPrimary else R.color.colorNextUnselected
        )
    }

    private val searchWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            val query = s?.toString() ?: ""
            if (query.isEmpty()) {
                // An empty box clears the filter and swaps back to the grouped list.
                searchItemAdapter.filter(null)
                listSearchAreas.gone()
                listAreas.visible()
            } else {
                listAreas.gone()
                listSearchAreas.visible()
                // The query goes both to the view model, which may post new search items, and to
                // the local filter, which narrows the items already shown.
                viewModel.filter(query)
                searchItemAdapter.filter(query)
            }
        }
    }

    companion object {
        /**
         * Key for the area's display name in the result intent; the area itself travels under
         * Governorate.Area's simple class name.
         */
        const val AREA_NAME = "AreaName"
    }
}

/*
 * Holds the paging and filter state for a store listing and turns the user's saved filters into
 * paged laundry queries. fetchStores reads selectedGroup, which must be set before it is called.
 * It builds the query from dataManager preferences, appends each page's results to stores and
 * moves page forward. resetCount clears that state before a new listing or search. fetchFreeItems
 * caches the free-item offer behind freeItems, and the click and filter methods only forward
 * analytics events.
 */
package com.briverex.briverex.ui.activities.home.fragments

import androidx.lifecycle.LiveData
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.ktx.isNotNullOrEmpty
import com.briverex.briverex.applications.helpers.ktx.removeQuotation
import com.briverex.briverex.applications.helpers.ktx.trimComma
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.bogo.FreeItem
import com.briverex.briverex.data.network.models.groups.Group
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.repositories.ItemsRepository
import com.briverex.briverex.data.network.repositories.LaundryRepository
import com.briverex.briverex.ui.base.BaseViewModel

class StoresListViewModel(private val laundryRepository: LaundryRepository, private val itemsRepository: ItemsRepository) : BaseViewModel() {

    var selectedGroup: Group? = null
    /**
     * Page number for the next request: it starts at 1 and becomes 0 once a response reports no
     * next page.
     */
    var page: Int = 1
    var canLoadMore = false
    var stores: ArrayList<Laundry> = ArrayList()

    private var freeItemList: FreeItem? = null

    val freeItems: FreeItem?
        get() = freeItemList


    fun fetchFreeItems(): LiveData<Resource<FreeItem>> {
        return emit({
            val resource = this.itemsRepository.getFreeItems()
            resource
        }, {
            // Assigned on every result, so a null resource clears any cached free items.
            freeItemList = it?.data
        })
    }



    fun fetchStores(searchText: String? = null): LiveData<Resource<ArrayList<Laundry>>> {
        // Hardcoded groups send no group id, so the listing is not narrowed by group.
        val groupId = if (selectedGroup?.isHardcoded == true) null else selectedGroup?.id.toString()
        val areaId = dataManager.preferredArea.id.toString()
        // The pickup and delivery windows, logistics and laundry bag filters only apply to the
        // laundry store type, and every other type sends null for them.
        val start = if(selectedGroup!!.id == Constants.StoreTypeId.LAUNDRY.storeTypeId) dataManager.pickupTimeFilter.start else null
        val end = if(selectedGroup!!.id == Constants.StoreTypeId.LAUNDRY.storeTypeId) dataManager.deliveryTimeFilter.start else null
        val search = if (searchText != null && searchText.isNotBlank()) searchText else null
        val sort = dataManager.sortBy
        // Filters that are switched off are sent as null rather than false.
        val discount = if (dataManager.isDiscount()) true else null
        val logistic = if (dataManager.isLogistics()) {
            if (selectedGroup!!.id == Constants.StoreTypeId.LAUNDRY.storeTypeId) true else null
        } else {
            null
        }
        val laundryBag = if (dataManager.isLaundryBag()) {
            if (selectedGroup!!.id == Constants.StoreTypeId.LAUNDRY.storeTypeId) true else null
        } else {
            null
        }
        val fastService = if (dataManager.isExpressService()) true else null
        val paymentMethod = removeQuotation(dataManager.paymentOptionIds.toString())
        // Parses the stored payment option ids, e.g. "[1,2]", into a list of ints
        val buffer: List<Int>? =
            if (paymentMethod.isNotNullOrEmpty()) {
                // Blank entries from stray commas are dropped, but any non-numeric entry makes
                // toInt throw NumberFormatException.
                trimComma(paymentMethod.trim()).removeSurrounding("[", "]").split(",").filter { it.isNotBlank() }.map { it.toInt() }
            } else {
                null
            }

        return emit({
            val resource = this.laundryRepository.fetchLaundries(
                groupId,
                areaId,
                page.toString(),
                start,
                end,
                sort,
                discount,
                logistic,
                laundryBag,
                fastService,
                buffer,
                search
            )
            resource
        }, {
            // Only a response for the page currently awaited is appended, so a repeated or stale
            // response cannot add stores twice. For example, page 1 with nextPage 2 sets page to 2
            // and canLoadMore to true, while a last page with a null nextPage sets page to 0 and
            // canLoadMore to false.
            if (page == it.pageInfo.currentPage) {
                stores.addAll(it.data)
                canLoadMore = (it.pageInfo.nextPage != null)
                page = it.pageInfo.nextPage ?: 0
            }
        })
    }

    fun laundryClicked(laundry: Laundry, isSearchResult: Boolean, position: Int) {
        mixPanelManager.numOfLaundriesViewed()
        mixPanelManager.selectLaundry(laundry, position, false)
        // Firebase receives a one-based position, while Mixpanel receives the raw position.
        firebaseAnalyticsManager.logLaundrySelected(laundry, position + 1, false, "listing page", isSearchResult)
    }

    fun carWashClicked() {
        mixPanelManager.numOfCarWashViewed()
        mixPanelManager.logCarWashSelected()
        firebaseAnalyticsManager.carWashSelected()
    }

    fun logFilter(searchText: String, length: Int) {
        mixPanelManager.searchLaundryList(searchText, length)
    }

    private fun logSearch(searchText: String, noOfResults: Int) {
        firebaseAnalyticsManager.logSearchClicked(searchText, noOfResults)
    }

    /**
     * Call this before starting a new listing, or new results are appended to the old stores and
     * paging continues from the old page.
     */
    fun resetCount() {
        page = 1
        canLoadMore = false
        stores.clear()
    }
}

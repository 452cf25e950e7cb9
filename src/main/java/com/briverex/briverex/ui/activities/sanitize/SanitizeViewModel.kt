/*
 * Drives a screen that lists a laundry's sanitize items and hands the chosen basket to checkout.
 * initViewModel finds the laundry from a serialized extra, from numeric extras or from link data,
 * and fetches it by id when needed. fetchLaundry then calls fetchItems, which loads price
 * categories and renders the first one through showLaundryData. Results reach the screen only
 * through the MutableLiveData fields. updateItem records quantities in itemsList, and
 * proceedToCheckout chooses between the address, login and checkout outcomes.
 */
package com.briverex.briverex.ui.activities.sanitize

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.basket.FreeItemsList
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.models.laundry.items.BasketItem
import com.briverex.briverex.data.network.models.laundry.items.ItemCategory
import com.briverex.briverex.data.network.repositories.ItemsRepository
import com.briverex.briverex.data.network.repositories.LaundryRepository
import com.briverex.briverex.ui.adapters.items.sanitize.ItemSanitize
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem
import com.orhanobut.logger.Logger

class SanitizeViewModel(private val laundryRepository: LaundryRepository, private val itemsRepository: ItemsRepository) : BaseViewModel() {

    /**
     * Stays null until initViewModel or fetchLaundry sets it, and fetchItems and both checkout
     * methods do nothing while it is null.
     */
    var laundry: Laundry? = null
    /**
     * Holds the chosen quantities: updateItem writes to it, and showLaundryData, isItemExists and
     * proceedToCheckout read from it.
     */
    lateinit var itemsList: ItemsList
    private var freeItemsList: FreeItemsList = FreeItemsList()
    var showSelectAddress: MutableLiveData<Boolean> = MutableLiveData()
    var showProfile: MutableLiveData<Boolean> = MutableLiveData()
    var showLoginToCheckOut: MutableLiveData<Boolean> = MutableLiveData()
    var disableButton: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Taken from the "linkType" extra when one is present, and left empty otherwise.
     */
    private var deepLinkType: String = ""

    /**
     * Receives every category that was loaded, so the screen can switch between them by calling
     * showLaundryData.
     */
    var showCategories: MutableLiveData<List<ItemCategory>> = MutableLiveData()
    var showSanitizeItems: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()
    var showCheckOut: MutableLiveData<CheckoutInfo> = MutableLiveData()


    init {
        itemsList = ItemsList()
    }

    /**
     * Sources are tried in a fixed order, and the serialized extra returns early. Next come
     * laundry_id with areaid, then laundry_id alone. For example, laundry_id=5 with areaid=0 calls
     * fetchLaundry(5), which uses the preferred area. If a link segment is not numeric, the
     * NumberFormatException is logged and nothing loads.
     */
    fun initViewModel(intent: Intent) {
        dataManager.setBannerAd(true)
        dataManager.setExpressService(true)
        setLanguageAndCountry()
        if (intent.getSerializableExtra(Laundry::class.java.simpleName) != null) {
            laundry = intent.getSerializableExtra(Laundry::class.java.simpleName) as Laundry
            fetchItems()
            return
        }
        try {
            if (intent.extras!= null && intent.extras!!.containsKey("linkType")) {
                deepLinkType = intent.getStringExtra("linkType")!!
            }
            if (intent.getIntExtra("laundry_id", 0) != 0 && intent.getIntExtra("areaid", 0) != 0) {
                fetchLaundry(intent.getIntExtra("laundry_id", 0), intent.getIntExtra("areaid", 0))
            } else if (intent.getIntExtra("laundry_id", 0) != 0) {
                fetchLaundry(intent.getIntExtra("laundry_id", 0))
            } else {
                // Deep link: the last path segment is the laundry id, the area may come as a query parameter
                val appLinkData = intent.data
                if (appLinkData != null) {
                    if (appLinkData.queryParameterNames.contains("areaid")) {
                        appLinkData.lastPathSegment?.let {
                            fetchLaundry(Integer.parseInt(it), Integer.parseInt(appLinkData.getQueryParameter("areaid")!!))
                        }
                    } else {
                        appLinkData.lastPathSegment?.let {
                            fetchLaundry(Integer.parseInt(it))
                        }
                    }
                }
            }
        } catch (ex: NumberFormatException) {
            Logger.d(ex)
        }
    }

    private fun fetchItems() {
        laundry?.let {
            showProgress.value = true
            // The first block runs the request and the second handles its response.
            launch({
                itemsRepository.getItemPrices(laundry!!.laundryBranch.id.toString())
            }, {
                // When checkStatus returns true, nothing is posted and the progress flag is left
                // as it is.
                if (checkStatus(it))
                    return@launch
                val itemCategories = it.data
                if (!itemCategories.isNullOrEmpty()) {
                    showCategories.postValue(itemCategories)
                    // Only the first category is rendered automatically, and the screen shows the
                    // others on request.
                    showLaundryData(itemCategories[0])
                } else {
                    showProgress.value = false
                }
            })
        }
    }

    /**
     * Builds one list row per eligible item in the given category. If the category has no items,
     * showSanitizeItems is not updated.
     */
    fun showLaundryData(category: ItemCategory) {
        showProgress.value = false
        if (!category.items.isNullOrEmpty()) {
            val itemSanitizeList: ArrayList<IItem<*, *>> = ArrayList()
            category.items?.forEach { item ->
                if (item.services?.isNullOrEmpty()!!.not() && item.services?.get(0)?.maxQuantity!! > 0 && item.services?.get(0)?.price?.fast!! > 0) {
                    // Image, name and description are maps keyed by the current language, and an
                    // empty map produces "".
                    itemSanitizeList.add(ItemSanitize().withImage(if (item.image.isNullOrEmpty()) "" else item.image[LanguageSetting.getLanguage()])
                            .withCategory(category)
                            .withItem(item)
                            .withTitle(if (item.name.isNullOrEmpty()) "" else item.name[LanguageSetting.getLanguage()])
                            .withDescription(if (item.descriptionTranslations.isNullOrEmpty()) "" else item.descriptionTranslations[LanguageSetting.getLanguage()])
                            .withLocal(local)
                            .withQty(itemsList.getItemQty(item.services!![0].serviceId, item.id))
                            .withService(item.services!![0])
                            .withId(item.id)
                            .withSetSelected(isItemExists(category.id, item.id)))
                }
            }
            showSanitizeItems.value = itemSanitizeList
        }
    }

    /**
     * A null areaId falls back to the id of the preferred area.
     */
    private fun fetchLaundry(id: Int, areaId: Int? = null) {
        // This path uses the loading-progress helpers, whereas fetchItems sets showProgress
        // directly.
        showLoadingProgress()
        launch({
            laundryRepository.fetchLaundryById(id.toString(), areaId?.toString()
                    ?: dataManager.getPreferredArea().id.toString())
        }, {
            if (checkStatus(it))
                return@launch
            laundry = it.data
            fetchItems()
        }, {
            showMainScreen.value = true
            hideLoadingProgress()
        })
    }

    /**
     * Adds or updates a basket line with qty in three fields and both totals as unit price times
     * qty. For example, a normal price of 2.5 with qty 4 gives a normal total of 10.0.
     */
    fun updateItem(selectedCategory: ItemCategory, selectedItem: ItemCategory.Item, service: ItemCategory.Item.Service, qty: Int) {
        itemsList.addOrUpdateSpecialServiceQty(BasketItem(selectedItem.id, selectedCategory.id, selectedItem.name, selectedItem.image,
                service.price.normal, service.price.fast, qty, qty, qty,
                service.price.normal * qty, service.price.fast * qty, service.serviceId, service.name, selectedItem.groupId))
    }

    /**
     * True when the basket holds an entry for this category and item pair.
     */
    fun isItemExists(catId: Int, itemId: Int): Boolean {
        return itemsList.isItemExists(catId, itemId) != null
    }

    fun validateOrder() {
        if (itemsList.isNotEmpty() && laundry != null) {
            // The discounted total is computed here but not used further
            val subTotal = itemsList.getSubTotalPrice()
            if (laundry!!.discount.enabled) {
                if (laundry!!.discount.discountType == Constants.DiscountType.LAUNDRY.type) {
                    when (laundry!!.discount.type) {
                        Constants.DiscountValueType.PERCENTAGE.type ->
                            subTotal.minus(itemsList.getSubTotalPrice().times(laundry!!.discount.value!!))
                        Constants.DiscountValueType.AMOUNT.type ->
                            subTotal.minus(laundry!!.discount.value!!)
                    }
                }
            }
        }
        // This runs whatever the branch above computed, and proceedToCheckout repeats the
        // empty-basket and laundry checks itself.
        proceedToCheckout()
    }

    fun proceedToCheckout() {
        // Normal delivery is fixed here and is passed only to the free-items filter.
        val deliveryType = Constants.DeliveryType.NORMAL_DELIVERY.id
        if (itemsList.isNotEmpty() && laundry != null) {
            // Without a chosen address the user picks one first; checkout follows its result.
            if (dataManager.user.isLogged && dataManager.preferredAddress.isEmpty()) showSelectAddress.value = true
            else if (dataManager.user.isLogged)
                // The checkout receives the results of getCleanList together with the current
                // laundry.
                showCheckOut.value = CheckoutInfo(itemsList.getCleanList(), freeItemsList.getCleanList(deliveryType), laundry!!)
            else showLoginToCheckOut.value = true
        }
    }

    /**
     * The value posted to showCheckOut, carrying everything the checkout screen needs.
     */
    data class CheckoutInfo(val itemsList: ItemsList, val freeItemsList: FreeItemsList, val laundry: Laundry)
}

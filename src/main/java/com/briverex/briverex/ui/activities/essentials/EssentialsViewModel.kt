/*
 * Drives a screen that lists a store laundry's essential items at express prices, lets the user
 * search them and set quantities, and leads to checkout. initViewModel gets the laundry from a
 * serialized intent extra, or from deep-link ids through fetchLaundry. Only store-type laundries
 * go on to fetchItems; any other result raises showMainScreen. fetchItems caches the first
 * category's items, and showLaundryData turns the eligible ones into rows published on
 * showEssentials, with quantities read from itemsList. The header's text watcher feeds filter,
 * updateItem records quantities, and proceedToCheckout checks login and address before emitting
 * CheckoutInfo.
 */
package com.briverex.briverex.ui.activities.essentials

import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.MutableLiveData
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.basket.FreeItemsList
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.models.laundry.items.BasketItem
import com.briverex.briverex.data.network.models.laundry.items.ItemCategory
import com.briverex.briverex.data.network.models.laundry.items.ItemCategory.Item
import com.briverex.briverex.data.network.models.laundry.items.ItemCategory.Item.Service
import com.briverex.briverex.data.network.repositories.ItemsRepository
import com.briverex.briverex.data.network.repositories.LaundryRepository
import com.briverex.briverex.ui.adapters.items.essentials.ItemEssentials
import com.briverex.briverex.ui.adapters.items.essentials.ItemEssentialsHeader
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem
import com.orhanobut.logger.Logger
import java.text.ParseException

class EssentialsViewModel constructor(
    private val laundryRepository: LaundryRepository,
    private val itemsRepository: ItemsRepository
) : BaseViewModel() {

    /**
     * Set by initViewModel or fetchLaundry. fetchItems and proceedToCheckout do nothing while it
     * is null.
     */
    var laundry: Laundry? = null
    /**
     * Basket of chosen quantities. Rows read their quantity from it by service id and item id each
     * time they are built, so selections survive searching and redraws.
     */
    var itemsList: ItemsList = ItemsList()
    /**
     * Items of the first category from the last successful fetchItems. filter and the watcher's
     * empty-text path rebuild rows from it without a network call.
     */
    private var availableItemList: List<ItemCategory.Item>? = null
    private var deepLinkType: String = ""

    var showHeader: MutableLiveData<ItemEssentialsHeader> = MutableLiveData()
    var showEssentials: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()
    var showProfile: MutableLiveData<Boolean> = MutableLiveData()
    var showLoginToCheckOut: MutableLiveData<Boolean> = MutableLiveData()
    var showSelectAddress: MutableLiveData<Boolean> = MutableLiveData()
    var clearSearch: MutableLiveData<Boolean> = MutableLiveData()
    var resetSearch: MutableLiveData<Boolean> = MutableLiveData()
    var showTitle: MutableLiveData<Boolean> = MutableLiveData()
    var showCheckOut: MutableLiveData<CheckoutInfo> = MutableLiveData()
    /**
     * Passed to checkout after being cleaned for the delivery type.
     */
    private var freeItemsList: FreeItemsList = FreeItemsList()

    /**
     * Last text given to filter.
     */
    private var charFilter = ""

    fun initViewModel(intent: Intent) {
        // Flags on the shared data manager are set before anything loads.
        dataManager.setBannerAd(true)
        dataManager.expressService = true
        setLanguageAndCountry()
        // A laundry passed as a serializable extra, keyed by the Laundry class's simple name, is
        // used directly. Without it the intent is treated as a deep link.
        if (intent.getSerializableExtra(Laundry::class.java.simpleName) != null ||
            intent.getSerializableExtra(Laundry::class.java.simpleName) != null) {
            laundry =
                if (intent.getSerializableExtra(Laundry::class.java.simpleName) != null) {
                    intent.getSerializableExtra(Laundry::class.java.simpleName)
                } else {
                    intent.getSerializableExtra(Laundry::class.java.simpleName)
                } as Laundry
            // Only store-type laundries list items. Any other type sends the user to the main
            // screen.
            if (laundry != null && laundry!!.type == Constants.LaundryType.STORE.type) {
                showTitle.value = true
                fetchItems()
            } else {
                showMainScreen.value = true
            }
        } else {
            // Opened from a deep link: the laundry id comes from the extras or the URI path
            try {
                if (intent.extras?.containsKey("linkType") == true) {
                    deepLinkType = intent.getStringExtra("linkType")!!
                }
                // 0 is the default for a missing extra, so an id of 0 counts as absent. With both
                // ids present the link's area is used; with only the laundry id, fetchLaundry
                // falls back to the preferred area.
                if (intent.getIntExtra("laundry_id", 0) != 0
                    && intent.getIntExtra("areaid", 0) != 0
                ) {
                    fetchLaundry(
                        intent.getIntExtra("laundry_id", 0),
                        intent.getIntExtra("areaid", 0)
                    )
                } else if (intent.getIntExtra("laundry_id", 0) != 0)
                    fetchLaundry(intent.getIntExtra("laundry_id", 0))
                else {
                    val uri: Uri? = intent.data
                    if (uri != null) {
                        // For a URI ending in /123?areaid=7, 123 is the laundry id and 7 is the
                        // area. A non-numeric segment makes toInt throw NumberFormatException,
                        // which is caught and logged below, so nothing is fetched.
                        if (uri.queryParameterNames.contains("areaid")) {
                            uri.lastPathSegment?.toInt()
                                ?.let { fetchLaundry(it, uri.getQueryParameter("areaid")!!.toInt()) }
                        } else
                            uri.lastPathSegment?.toInt()
                                ?.let { fetchLaundry(it) }
                    }
                }
            } catch (d: ParseException) {
                Logger.d(d)
            } catch (n: NumberFormatException) {
                Logger.d(n)
            }
        }
    }

    /**
     * Hides progress, builds the header with the search watcher, then adds one row per item whose
     * first service has a positive max quantity and a positive fast price. Items failing this
     * test, or with no services, are skipped. A null list leaves the earlier rows in place.
     */
    private fun showLaundryData(laundry: Laundry, itemList: List<Item>?) {
        showProgress.value = false
        showHeader.value = ItemEssentialsHeader().withLaundry(laundry).withTextWatcher(watcher)
            .withLocal(local)
        if (itemList != null) {
            val service: ArrayList<IItem<*, *>> = arrayListOf()
            itemList.forEach {
                if (it.services?.isNotEmpty() == true &&
                    it.services[0].maxQuantity > 0 && it.services[0].price.fast > 0
                )
                    // Image and name maps are keyed by the current language.
                    service.add(ItemEssentials().withImage(it.image[LanguageSetting.getLanguage()])
                        .withItem(it).withTitle(it.name[LanguageSetting.getLanguage()])
                        .withLocal(local)
                        .withQty(
                            itemsList.getItemQty(
                                it.services[0].serviceId,
                                it.id
                            )
                        ).withService(it.services[0]))
            }

            showEssentials.value = service
        }
    }

    /**
     * When the link carried no area, the user's preferred area id is sent.
     */
    private fun fetchLaundry(id: Int, areaId: Int? = null) {
        showLoadingProgress()
        launch(
            tryBlock = {
                laundryRepository.fetchLaundryById(
                    id.toString(),
                    areaId?.toString() ?: dataManager.preferredArea.id.toString()
                )
            },
            handleSuccess = {
                if (checkStatus(it)) return@launch
                laundry = it.data
                if (laundry != null && it.data.type == Constants.LaundryType.STORE.type) {
                    showTitle.value = true
                    fetchItems()
                } else showMainScreen.value = true
            },
            handleError = {
                showMainScreen.value = true
            }
        )
    }

    /**
     * Prices are requested for the laundry's branch id. An empty or null result only hides the
     * progress and keeps the current rows.
     */
    private fun fetchItems() {
        if (laundry != null) {
            showProgress.value = true
            launch(
                tryBlock = { itemsRepository.getItemPrices(laundry!!.laundryBranch.id.toString()) },
                handleSuccess = {
                    if (checkStatus(it)) return@launch
                    if (it.data != null && it.data!!.isNotEmpty()) {
                        // Only the first category of the response is used.
                        availableItemList = it.data!![0].items
                        showLaundryData(laundry!!, it.data!![0].items)
                    } else showProgress.value = false
                }
            )
        }
    }

    /**
     * Totals are unit price times qty. For example, normal 5 and fast 8 with qty 3 give 15 and 24.
     * The same qty fills quantity, quantityTemp and quantityFast.
     */
    fun updateItem(selectedItem: Item, service: Service, qty: Int) {
        itemsList.addOrUpdateQty(
            BasketItem(
                selectedItem.id,
                name = selectedItem.name,
                serviceId = service.serviceId,
                serviceName = service.name,
                unitPrice = service.price.normal,
                unitPriceFast = service.price.fast,
                totalPrice = (service.price.normal * qty),
                totalPriceFast = (service.price.fast.times(qty)),
                image = selectedItem.image,
                quantity = qty,
                quantityTemp = qty,
                quantityFast = qty,
                groupId = selectedItem.groupId
            )
        )
    }

    /**
     * Every path ends in proceedToCheckout, whatever the state of the basket or laundry.
     */
    fun validateOrder() {
        if (itemsList.isNotEmpty() && laundry != null) {
            itemsList.getSubTotalPrice()
            if (laundry!!.discount.enabled && laundry!!.discount.discountType == Constants.DiscountType.LAUNDRY.type) {
                when (laundry!!.discount.type) {
                    Constants.DiscountValueType.PERCENTAGE.type -> {
                        itemsList.getSubTotalPrice() * laundry!!.discount.value / 100
                    }
                    Constants.DiscountValueType.AMOUNT.type -> {
                        laundry!!.discount.value
                    }
                }
            }
            proceedToCheckout()
        } else proceedToCheckout()
    }

    /**
     * Does nothing with an empty basket or no laundry. Login is checked first, then the preferred
     * address; only when both pass is CheckoutInfo emitted.
     */
    fun proceedToCheckout() {
        // Free items are cleaned for normal delivery.
        val deliveryType: Int = Constants.DeliveryType.NORMAL_DELIVERY.id
        if (itemsList.isNotEmpty() && laundry != null) {
            if (!dataManager.user.isLogged()) {
                showLoginToCheckOut.value = true
            } else if (dataManager.preferredAddress.isEmpty()) {
                // Without a chosen address the user picks one first; checkout follows its result.
                showSelectAddress.value = true
            } else
                showCheckOut.value = CheckoutInfo(
                    itemsList.getCleanList(),
                    freeItemsList.getCleanList(deliveryType),
                    laundry!!
                )
        }
    }

    /**
     * Holds what checkout needs: the cleaned basket, the cleaned free items and the laundry.
     */
    data class CheckoutInfo(
        val itemsList: ItemsList,
        val freeItemsList: FreeItemsList,
        val laundry: Laundry
    )


    /**
     * Non-empty text keeps the same eligible items as showLaundryData whose name in the current
     * language contains the text, ignoring case; for example, "sh" matches "Shirt". If nothing is
     * cached, nothing is published. Empty or null-free empty text reloads the items from the
     * server instead.
     */
    fun filter(chars: CharSequence?) {
        charFilter = chars.toString()
        val service: ArrayList<IItem<*, *>> = arrayListOf()
        if (charFilter.length > 0) {
            if (availableItemList != null) {
                availableItemList!!.forEach {
                    if (it.services?.isNotEmpty() == true &&
                        it.services[0].maxQuantity > 0 && it.services[0].price.fast > 0
                    )
                        if (!it.name.isNullOrEmpty() && it.name[LanguageSetting.getLanguage()]?.toLowerCase()
                                ?.contains(charFilter.toLowerCase()) == true
                        ) {
                            service.add(ItemEssentials().withImage(it.image[LanguageSetting.getLanguage()])
                                .withItem(it).withTitle(it.name[LanguageSetting.getLanguage()])
                                .withLocal(local)
                                .withQty(
                                    itemsList.getItemQty(
                                        it.services[0].serviceId,
                                        it.id
                                    )
                                ).withService(it.services[0]))
                        }
                }
                if (availableItemList!!.isEmpty()) service.clear()
                showEssentials.value = service
            }
        } else {
            if (laundry != null && charFilter.isNotEmpty())
                mixPanelManager.cancelSearch(laundry!!, charFilter)
            service.clear()
            // The full list is rebuilt from a fresh fetch rather than from the cache.
            fetchItems()
        }
    }

    /**
     * Attached to the header in showLaundryData, so searching works only once rows have been
     * shown.
     */
    private var watcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        // Non-empty text raises clearSearch and filters. Emptied text raises resetSearch and
        // redraws the full cached list without a network call.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (s.toString().isNotEmpty()) {
                clearSearch.value = true
                filter(s)
            } else {
                resetSearch.value = true
                if (laundry != null && (availableItemList != null))
                    showLaundryData(laundry!!, availableItemList!!)
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }
}

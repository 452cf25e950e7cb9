/*
 * Backs a laundry profile screen: it resolves which laundry to show, either from serialized intent
 * extras or by fetching it from a deep link's laundry and area ids, then loads the laundry's bag
 * category and its priced item categories and publishes them through LiveData as header and item
 * rows. initViewModel is the entry point and must run first, because it sets the lifecycle owner,
 * the add-items-to-order mode and the laundry that every later step reads. Bags are always
 * requested before the other items, so the regrouped bag category lands first in
 * laundryCategoryItems. Basket quantities come from the basket lists held by AllBasketItemsList,
 * and free-item offers decide free quantities. The result is either a checkout request posted
 * through showcheckout or a patch of an existing order's items.
 */
package com.briverex.briverex.ui.activities.laundry

import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.basket.FreeItemsList
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.applications.helpers.ktx.formatPrice
import com.briverex.briverex.applications.helpers.ktx.removeLastChar
import com.briverex.briverex.data.network.models.Model
import com.briverex.briverex.data.network.models.bogo.FreeItem
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.models.laundry.items.BasketItem
import com.briverex.briverex.data.network.models.laundry.items.FreeBasketItem
import com.briverex.briverex.data.network.models.laundry.items.ItemCategory
import com.briverex.briverex.data.network.models.order.Order
import com.briverex.briverex.data.network.models.order.place.AllBasketItemsList
import com.briverex.briverex.data.network.repositories.ItemsRepository
import com.briverex.briverex.data.network.repositories.LaundryRepository
import com.briverex.briverex.data.network.repositories.OrdersRepository
import com.briverex.briverex.ui.activities.laundry.items.ItemLaundryCategories
import com.briverex.briverex.ui.activities.laundry.items.ItemLaundryItems
import com.briverex.briverex.ui.activities.laundry.items.ItemOffer
import com.briverex.briverex.ui.activities.laundry.items.LaundryItemHeader
import com.briverex.briverex.ui.activities.order.AddOrderItemsRequest
import com.briverex.briverex.ui.activities.order.OrderBasket
import com.briverex.briverex.ui.activities.order.OrderDetailsActivity
import com.briverex.briverex.ui.activities.order.isTimeAvailable
import com.briverex.briverex.ui.adapters.items.category.ItemLaundryService
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem
import java.text.ParseException

class LaundryProfileViewModel(
    private val laundryRepository: LaundryRepository,
    private val itemsRepository: ItemsRepository,
    private val ordersRepository: OrdersRepository
) : BaseViewModel() {
    /**
     * Free-item offers for the logged-in user, filled from the intent or from getFreeItems; while
     * null, every free-item lookup reports nothing free.
     */
    var laundryFreeItemList: FreeItem? = null
    var laundry: Laundry? = null
    /**
     * Stays empty unless the intent carries the linkType extra; each deep-link branch compares it
     * with the linkName values of Constants.DeepLinkType.
     */
    var deepLinkType: String = ""
    var isFastService = false
    var setExpressDelivery = MutableLiveData<Boolean>()
    var showLaundryBranchInfo = MutableLiveData<ShowTitleAndPricesParams>()
    var showSpecialItems = MutableLiveData<ShowSpecialItemsParams>()
    var showMainOffers = MutableLiveData<ArrayList<IItem<*, *>>>()
    var laundryCategories = MutableLiveData<ArrayList<ItemCategory>>()
    /**
     * Category chips for the selector; when a bag category exists it is added first with position
     * 0, and the other categories follow at positions 1 and up.
     */
    var laundryItemsCategories = ArrayList<IItem<*, *>>()
    /**
     * Flat adapter rows built by setupLaundryItems: one LaundryItemHeader per category, followed
     * by that category's priced items. filter reads this list.
     */
    var laundryItems = ArrayList<IItem<*, *>>()
    /**
     * Raw categories in display order; once getLaundryBags has found bags, index 0 is the
     * regrouped bag category.
     */
    var laundryCategoryItems = ArrayList<ItemCategory>()
    var showLaundryItems = MutableLiveData<List<IItem<*, *>>>()
    /**
     * Holds the unfiltered rows; filter makes showLaundryItems point at this same LiveData before
     * it posts the filtered rows.
     */
    var tempLaundryItems = MutableLiveData<List<IItem<*, *>>>()
    /**
     * Set only after a non-empty bag response; getLaundryItems uses it to put the bag category
     * first in laundryCategories.
     */
    var laundryHasBag = false
    /**
     * The basket is taken from AllBasketItemsList rather than created here, so quantities restored
     * or added on this screen go into that list.
     */
    var allBasketItems: ItemsList = AllBasketItemsList.basketItemsList
    val allFreeBasketItems = AllBasketItemsList.allFreeBasketItems
    /**
     * Selections collected by addItemToBasket; they reach allBasketItems only when
     * addAllSelectedItemsToBasket runs.
     */
    var tempBasketItems: ItemsList = ItemsList()
    var showLoginToCheckOut = MutableLiveData<Boolean>()
    var laundryName = MutableLiveData<String>()
    var showcheckout = MutableLiveData<ShowCheckOutFreeItemParams>()
    var isLaundrySupportFastService = MutableLiveData<Boolean>()
    var showEmptyView = MutableLiveData<Boolean>()
    /**
     * Speed of the order being edited; it counts only while isAddItemsForOrderDetails is true, but
     * getDeliveryType also reads it.
     */
    var isOrderFastService = false
    /**
     * True when the screen was opened from OrderDetailsActivity to add items to an existing order;
     * it hides offers, special icons, branch info and the category selector.
     */
    var isAddItemsForOrderDetails = false
    var itemAddedSuccessfully = MutableLiveData<Boolean>()
    var showErrorTimerIsOff = MutableLiveData<Boolean>()
    var orderId = 0
    var itemCategoryBagsList = ArrayList<ItemCategory>()
    var order: Order? = null
    var laundryBranchId: Int = 0
    var laundryBranch: Laundry.LaundryBranch? = null
    var setItemsPricesCta = MutableLiveData<Boolean>()

    /**
     * Needed by getLaundryItems when it builds category chips, which use !!, so initViewModel must
     * set it before any items load.
     */
    var lifeCycleOwner: LifecycleOwner? = null

    /**
     * Order matters here: the add-items extras and the free-item fetch come first, then the
     * laundry is set from the intent or from a deep link, then pickup and delivery times are
     * synced, and finally a serialized basket is restored.
     */
    fun initViewModel(intent: Intent, lifecycleOwner: LifecycleOwner) {
        lifeCycleOwner = lifecycleOwner
        dataManager.setBannerAd(false)
        isAddItemsForOrderDetails = isAddOrderItems(intent)
        setExpressDelivery.postValue(dataManager.isExpressService)
        if (isAddItemsForOrderDetails) {
            isOrderFastService = dataManager.isExpressService
            orderId = intent.getIntExtra(ORDER_ID, 0)
            laundryBranchId = intent.getIntExtra("laundry_branch_id", 0)
            intent.getSerializableExtra(Order::class.java.simpleName)?.let {
                order = it as Order
            }
            dataManager.setExpressService(isOrderFastService)
            // Runs before the laundry is read from the intent; if the response arrives while
            // laundry is still null, its success path skips showLaundryData.
            fetchLaundryFreeItems(false)
        }
        getSerialisedFreeItems(intent)
        setTheLaundryObjectFromIntent(intent)
        // A laundry passed in the intent is shown at once and its bags are fetched; without it,
        // the laundry is looked up from the deep-link ids.
        if (laundry != null) {
            setLaundryWithoutDeepLink()
            getLaundryBags()
        } else {
            setupLaundryFromDeepLinks(intent)
        }
        setFilter()
        filter("")
        // A restored basket shows each item's quantityTemp as its quantity and its unitPrice as
        // its price, and then recomputes the subtotal and the item count.
        intent.getSerializableExtra(ItemsList::class.java.simpleName)?.let {
            allBasketItems.addAll(it as ArrayList<BasketItem>)
            for (item: BasketItem in allBasketItems) {
                item.quantity = item.quantityTemp
                item.price = item.unitPrice
            }
            allBasketItems.getSubTotalPrice()
            allBasketItems.getItemsQty()
        }
    }

    /**
     * Null intent or extras give a null string, and String?.equals then returns false; the match
     * is case-sensitive because ignoreCase is false.
     */
    private fun isAddOrderItems(intent: Intent?): Boolean {
        return intent?.extras?.getString("trigger")
            .equals(OrderDetailsActivity::class.java.simpleName, false)
    }

    /**
     * With the filter off, any stored pickup and delivery times are cleared. With it on, each
     * non-empty filter value becomes the current choice, and an empty pickup day clears pickup and
     * delivery times alike.
     */
    private fun setFilter() {
        if (!dataManager.isFilterEnabled) {
            dataManager.removePickupAndDeliveryTimes()
            dataManager.removePickupAndDeliveryTimesSaved()
        } else {
            if (dataManager.pickupDayFilter.isNotEmpty()) {
                dataManager.setPickupDay(dataManager.pickupDayFilter)
            } else {
                dataManager.removePickupAndDeliveryTimes()
                dataManager.removePickupAndDeliveryTimesSaved()
            }
            if (dataManager.pickupTimeFilter.isNotEmpty()) {
                dataManager.setPickupTime(dataManager.pickupTimeFilter)
            }
            if (dataManager.deliveryDayFilter.isNotEmpty()) {
                dataManager.setDeliveryDay(dataManager.deliveryDayFilter)
            } else {
                dataManager.removeDeliveryDateAndTimes()
                dataManager.removeDeliveryDateAndTimesSaved()
            }
            if (dataManager.deliveryTimeFilter.isNotEmpty()) {
                dataManager.setDeliveryTime(dataManager.deliveryTimeFilter)
            }
        }
    }

    /**
     * An absent extra leaves laundryFreeItemList unchanged, so a value already loaded by
     * fetchLaundryFreeItems is kept.
     */
    private fun getSerialisedFreeItems(intent: Intent) {
        val seObj = intent.getSerializableExtra(FreeItem::class.java.simpleName)
        if (seObj != null) {
            laundryFreeItemList = seObj as FreeItem
        }
    }

    private fun setTheLaundryObjectFromIntent(intent: Intent) {
        // The branch extra, when present, replaces the laundry's own branch before the
        // fast-service flag is read, so isFastService reflects the passed branch.
        laundry = intent.getSerializableExtra(Laundry::class.java.simpleName) as Laundry?
        laundryBranch =
            intent.getSerializableExtra(Laundry.LaundryBranch::class.java.simpleName) as Laundry.LaundryBranch?
        if (laundryBranch != null) {
            laundry?.laundryBranch = laundryBranch as Laundry.LaundryBranch
        }
        laundry?.let {
            isFastService = it.laundryBranch?.hasFastService ?: false
        }
    }

    /**
     * A logged-in user without offers from the intent first fetches them, and its success path
     * shows the laundry; otherwise the laundry is shown right away.
     */
    private fun setLaundryWithoutDeepLink() {
        if (laundryFreeItemList == null && dataManager.user.isLogged) {
            if (dataManager.user.isLogged) {
                fetchLaundryFreeItems()
            }
        } else {
            showLaundryData(laundry!!)
        }
    }

    /**
     * Explicit id extras win over the URI. An area id needs a laundry id too, and a missing area
     * id becomes 0, which checkAreaId turns into the preferred area. The catches here stop a
     * non-numeric URI segment or query value, which toInt rejects with NumberFormatException.
     */
    private fun setupLaundryFromDeepLinks(intent: Intent) {
        val id = intent.getIntExtra(LAUNDRY_ID, 0)
        val areaId = intent.getIntExtra(AREA_ID, 0)
        try {
            setDeepLinkType(intent)
            if (areaId != 0 && id != 0) {
                fetchLaundryByArea(intent, id, areaId)
            } else if (id != 0) {
                fetchLaundryByArea(intent, id)
            } else {
                setIfLaundryViaDeepLink(intent)
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    /**
     * Takes the laundry id from the last path segment and, when present, the area id from the
     * areaid query parameter; a URI without a last segment does nothing.
     */
    private fun setIfLaundryViaDeepLink(intent: Intent) {
        val uri = intent.data
        if (uri != null) {
            if (uri.queryParameterNames.contains(AREA_ID)) {
                uri.lastPathSegment?.let {
                    fetchLaundryByArea(
                        intent,
                        it.toInt(),
                        uri.getQueryParameter(AREA_ID)!!.toInt()
                    )
                }
            } else {
                uri.lastPathSegment?.let {
                    fetchLaundryByArea(intent, it.toInt())
                }
            }
        }
    }

    /**
     * Example with a preferred area of 7: areaId 0 or 7 fetches with area 7, but areaId 3 maps to
     * 0, logs a failed landing for the four tracked link types and asks for the main screen.
     */
    private fun fetchLaundryByArea(intent: Intent, id: Int, areaId: Int = 0) {
        val areaIdToUse = checkAreaId(areaId)
        if (areaIdToUse == 0) {
            actionForEmptyLaundryAreaId(areaId)
        } else {
            launch(
                { laundryRepository.fetchLaundryById(id.toString(), areaIdToUse.toString()) },
                {
                    hideLoadingProgress()
                    // The bags are requested once the laundry is set, so its branch id is used.
                    if (checkStatus(it))
                        return@launch
                    // A laundry without a branch counts as a failed landing, and the user is sent
                    // to the main screen.
                    if (it.data.laundryBranch == null) {
                        logLaundryDeepLink(id)
                        showMainScreen.postValue(true)
                    } else {
                        laundry = it.data
                        getLaundryBags()
                        isLaundrySupportFastService.value = it.data.laundryBranch!!.hasFastService
                        isFastService = it.data.laundryBranch!!.hasFastService
                        laundryName.value = it.data.name.get(LanguageSetting.getLanguage())
                        // For the four tracked link types a successful landing is logged.
                        // Enter-items fast and enter-items normal links show the laundry info, and
                        // easy-order fast and easy-order normal links go straight to checkout. The
                        // fast variants switch on express service only if the branch has fast
                        // service.
                        if (deepLinkType == Constants.DeepLinkType.DEEP_LINK_ENTER_ITEMS_NORMAL_SERVICE.linkName
                            || deepLinkType == Constants.DeepLinkType.DEEP_LINK_ENTER_ITEMS_FAST_SERVICE.linkName
                            || deepLinkType == Constants.DeepLinkType.DEEP_LINK_EASY_ORDER_NORMAL_SERVICE.linkName
                            || deepLinkType == Constants.DeepLinkType.DEEP_LINK_EASY_ORDER_FAST_SERVICE.linkName
                        ) {
                            logDeepLink(true, id)
                            if (deepLinkType == Constants.DeepLinkType.DEEP_LINK_ENTER_ITEMS_FAST_SERVICE.linkName) {
                                actionDeepLinkIsEnterItemsFastService(it, intent)
                            } else if (deepLinkType == Constants.DeepLinkType.DEEP_LINK_EASY_ORDER_FAST_SERVICE.linkName) {
                                actionDeepLinkIsEasyOrderFastService(it)
                            }
                            if (deepLinkType == Constants.DeepLinkType.DEEP_LINK_ENTER_ITEMS_NORMAL_SERVICE.linkName) {
                                actionDeepLinkIsEasyOrderNormalService(intent)
                            } else if (deepLinkType == Constants.DeepLinkType.DEEP_LINK_EASY_ORDER_NORMAL_SERVICE.linkName) {
                                actionDeepLinkIsEnterItemsNormalService()
                            }
                        } else {
                            // Untracked link types follow the same three-way choice as
                            // showLaundryInfo.
                            if (intent.getSerializableExtra(FreeItem::class.java.simpleName) != null) {
                                showLaundryData(laundry!!)
                            } else if (dataManager.user.isLogged) {
                                fetchLaundryFreeItems()
                            } else {
                                showLaundryData(laundry!!)
                            }
                        }
                    }
                },
            )
        }
    }

    /**
     * Checkout runs even if the branch lacks fast service; in that case the express flag keeps its
     * earlier value.
     */
    private fun actionDeepLinkIsEasyOrderFastService(it: Model<Laundry>) {
        if (it.data.laundryBranch!!.hasFastService) {
            dataManager.setExpressService(true)
            setExpressDelivery.postValue(true)
        }
        if (laundry != null) {
            proceedToCheckout()
        }
    }

    private fun actionDeepLinkIsEnterItemsFastService(
        it: Model<Laundry>,
        intent: Intent
    ) {
        if (it.data.laundryBranch!!.hasFastService) {
            dataManager.setExpressService(true)
            setExpressDelivery.postValue(true)
        }
        if (laundry != null) {
            showLaundryInfo(intent)
        }
    }

    /**
     * Forces normal service in the data manager and in the UI before the laundry info is shown.
     */
    private fun actionDeepLinkIsEasyOrderNormalService(intent: Intent) {
        dataManager.setExpressService(false)
        setExpressDelivery.postValue(false)
        if (laundry != null)
            showLaundryInfo(intent)
    }

    private fun actionDeepLinkIsEnterItemsNormalService() {
        dataManager.setExpressService(false)
        setExpressDelivery.postValue(false)
        if (laundry != null)
            proceedToCheckout()
    }

    // No area falls back to the preferred one; any other area than the preferred one is rejected
    private fun checkAreaId(areaId: Int): Int = when (areaId) {
        0 -> dataManager.preferredArea.id
        dataManager.preferredArea.id -> areaId
        else -> 0
    }

    /**
     * Receives the original area id, not the resolved one, although logLaundryDeepLink logs it as
     * the laundry id.
     */
    private fun actionForEmptyLaundryAreaId(id: Int) {
        logLaundryDeepLink(id)
        showMainScreen.postValue(true)
    }

    /**
     * Only the four tracked deep-link types are logged, each as not landed properly; for other
     * types nothing is sent.
     */
    private fun logLaundryDeepLink(id: Int) {
        if (deepLinkType == Constants.DeepLinkType.DEEP_LINK_ENTER_ITEMS_NORMAL_SERVICE.linkName
            || deepLinkType == Constants.DeepLinkType.DEEP_LINK_ENTER_ITEMS_FAST_SERVICE.linkName
            || deepLinkType == Constants.DeepLinkType.DEEP_LINK_EASY_ORDER_NORMAL_SERVICE.linkName
            || deepLinkType == Constants.DeepLinkType.DEEP_LINK_EASY_ORDER_FAST_SERVICE.linkName
        ) {
            logDeepLink(false, id)
        }
    }

    /**
     * Offers passed in the intent, or a guest user, lead straight to showing the data; a logged-in
     * user without offers fetches them first, and that call shows the data when it returns.
     */
    private fun showLaundryInfo(intent: Intent) {
        if (intent.getSerializableExtra(FreeItem::class.java.simpleName) != null) {
            showLaundryData(laundry!!)
        } else if (dataManager.user.isLogged) {
            fetchLaundryFreeItems()
        } else {
            showLaundryData(laundry!!)
        }
    }

    /**
     * The English name is stored and sent to analytics whatever the UI language. Branch info is
     * posted only when a name exists for the current language, which setLaundryBranchInfo relies
     * on for its !!.
     */
    private fun showLaundryData(laundry: Laundry) {
        dataManager.setLaundrySelected(laundry.name["en"].toString())
        brazeManager.laundrySelected(laundry.laundryBranch!!.id, laundry.name["en"].toString())
        if (!laundry.name[LanguageSetting.getLanguage()].isNullOrEmpty()) {
            setLaundryBranchInfo(laundry, laundry.laundryBranch!!.isLogistics)
        }
        // Collects the offer rows posted through showMainOffers.
        val index = ArrayList<IItem<*, *>>()
        if (!isAddItemsForOrderDetails) {
            // Icons with id 5 are left out. Each kept name is followed by ", ", so after trim the
            // string ends in a comma, and removeLastChar is then applied to it.
            var specialIcons = ""
            laundry.laundryBranch!!.specialIcons.forEach {
                if (it.id != 5)
                    specialIcons += "${it.nameTranslation[LanguageSetting.getLanguage()]}, "
            }
            // True when the list is empty, so its negation is what the UI gets as isSpecialItem.
            val isHasSpecialIcons = laundry.laundryBranch!!.specialIcons.isNullOrEmpty()
            showSpecialItems.postValue(
                ShowSpecialItemsParams(
                    specialIcons.trim().removeLastChar(),
                    !isHasSpecialIcons
                )
            )
            // Only campaigns with a non-empty message become offer rows, yet each row gets the
            // size of the full campaign list, counting campaigns with no message.
            laundry.laundryBranch!!.campaignsList.forEach {
                if (!it.message.isNullOrEmpty())
                    index.add(
                        ItemOffer().withSize(laundry.laundryBranch!!.campaignsList.size)
                            .withOfferFullName(it.name)
                            .withOfferName(it.message[LanguageSetting.getLanguage()].orEmpty())
                    )
            }
            showMainOffers.value = index
            isFastService = laundry.laundryBranch!!.hasFastService
            isLaundrySupportFastService.value = laundry.laundryBranch!!.hasFastService
        }
        // Stored pickup and delivery times are cleared only for ordinary opens with the filter
        // off; deep links of the four tracked types and filtered searches keep them.
        if (deepLinkType != Constants.DeepLinkType.DEEP_LINK_ENTER_ITEMS_NORMAL_SERVICE.linkName
            && deepLinkType != Constants.DeepLinkType.DEEP_LINK_ENTER_ITEMS_FAST_SERVICE.linkName
            && deepLinkType != Constants.DeepLinkType.DEEP_LINK_EASY_ORDER_NORMAL_SERVICE.linkName
            && deepLinkType != Constants.DeepLinkType.DEEP_LINK_EASY_ORDER_FAST_SERVICE.linkName
            && !dataManager.isFilterEnabled
        )
            dataManager.removePickupAndDeliveryTimes()
    }

    /**
     * Logistics branches show and report deliveryService as the fee; the others use
     * deliveryCharge. The minimum order is always shown, formatted with the current locale.
     */
    private fun setLaundryBranchInfo(
        laundry: Laundry,
        isLogistics: Boolean
    ) {
        if (!isAddItemsForOrderDetails) {
            val title = laundry.name[LanguageSetting.getLanguage()]!!
            val textDeliveryChargeAmount = when (isLogistics) {
                true -> laundry.laundryBranch!!.deliveryService.formatPrice(local)
                else -> laundry.laundryBranch!!.deliveryCharge.formatPrice(local)
            }
            val textMinPriceAmount = laundry.laundryBranch!!.minOrderAmount.formatPrice(local)
            val fee =
                if (isLogistics) laundry.laundryBranch!!.deliveryService else laundry.laundryBranch!!.deliveryCharge
            val rate = laundry.rating.ratingValue
            val totalRatings = laundry.rating.ratingCount
            showLaundryBranchInfo.postValue(
                ShowTitleAndPricesParams(
                    title, textDeliveryChargeAmount,
                    textMinPriceAmount, isLogistics,
                    fee, rate, totalRatings
                )
            )
        }
    }

    /**
     * Display data for the branch header: formatted price texts plus the raw fee and the rating
     * values.
     */
    data class ShowTitleAndPricesParams(
        val title: String,
        val textDeliveryChargeAmount: String,
        val textMinPriceAmount: String,
        val isLogistics: Boolean,
        val fee: Float,
        val ratingValue: Float,
        val ratingCount: Int
    )

    data class ShowSpecialItemsParams(
        val items: String,
        val isSpecialItem: Boolean
    )

    private fun logDeepLink(
        isLandedProperly: Boolean,
        laundryId: Int
    ) {
        brazeManager.logLaundryProfileDeeplink(isLandedProperly, laundryId)
    }

    /**
     * Leaves deepLinkType as it was when the extra is absent.
     */
    private fun setDeepLinkType(intent: Intent) {
        if (intent.extras != null && intent.extras!!.containsKey(DEEP_LINK_TYPE)) {
            deepLinkType = intent.getStringExtra(DEEP_LINK_TYPE)!!
        }
    }

    /**
     * With isForCheckOut false, loaded offers just refresh the laundry display. With true, every
     * basket item that an offer covers gets a free basket entry for the current delivery type, and
     * checkout follows. Nothing happens for a guest user. The trailing block passed to launch
     * shows the laundry data.
     */
    fun fetchLaundryFreeItems(isForCheckOut: Boolean = false) {
        if (dataManager.user.isLogged) {
            launch({ itemsRepository.getFreeItems() },
                {
                    if (it.data != null) {
                        laundryFreeItemList = it.data
                        if (!isForCheckOut) {
                            if (laundry
                                != null
                            ) showLaundryData(laundry!!)
                        } else {
                            allBasketItems.forEach { item ->
                                if (laundryFreeItemList != null) {
                                    // The last offer matching the item's service and id sets the
                                    // free allowance, and 0 when none matches. Example:
                                    // quantityTemp 5 with an allowance of 2 gives 2 free;
                                    // quantityTemp 1 gives 1.
                                    val receivngQuantity =
                                        laundryFreeItemList!!.freeItems!!.filter {
                                            (it.offerServiceId.contains(item.serviceId)
                                                    && (it.offerItemId.contains(item.id)))
                                        }.map { freeItem ->
                                            freeItem.receivingQuantity
                                        }.lastOrNull() ?: 0

                                    // An entry is made only when the offer also covers the current
                                    // delivery type; with several matching offers, addOrUpdateQty
                                    // receives the same item once per offer.
                                    laundryFreeItemList!!.freeItems!!.filter {
                                        (it.offerServiceId.contains(item.serviceId)
                                                && (it.offerItemId.contains(item.id))
                                                && (it.freeTatServiceId.contains(getDeliveryType())))
                                    }
                                        .forEach { f ->
                                            allFreeBasketItems.addOrUpdateQty(
                                                FreeBasketItem(
                                                    item.id,
                                                    item.name,
                                                    item.image,
                                                    item.unitPrice,
                                                    item.unitPriceFast,
                                                    quantity = if (item.quantityTemp <= receivngQuantity) item.quantityTemp else receivngQuantity,
                                                    quantityFast = if (item.quantityTemp <= receivngQuantity) item.quantityTemp else receivngQuantity,
                                                    quantityTemp = if (item.quantityTemp <= receivngQuantity) item.quantityTemp else receivngQuantity,
                                                    totalPrice = item.totalPrice,
                                                    totalPriceFast = item.totalPriceFast,
                                                    serviceId = item.serviceId,
                                                    serviceName = item.name,
                                                    totalFreeQuantity = receivngQuantity,
                                                    groupId = item.groupId,
                                                    status = item.status
                                                )
                                            )
                                        }
                                }
                            }
                            proceedToCheckout()
                        }
                    } else {
                        // Without offer data, checkout still goes ahead, or the laundry is shown
                        // without free items.
                        if (isForCheckOut) {
                            proceedToCheckout()
                        } else showLaundryData(laundry!!)
                    }
                }) {
                showLaundryData(laundry!!)
            }
        }
    }

    /**
     * Uses the laundry's branch id when a laundry is set, otherwise the parameter. The rows are
     * built into laundryCategoryItems after any bag category that getLaundryBags added earlier.
     */
    private fun getLaundryItems(laundryBranchId: Int = 0) {
        showLoadingProgress()
        val branchId = laundry?.let { laundry!!.laundryBranch!!.id.toString() }
            ?: laundryBranchId.toString()
        launch({
            itemsRepository.getItemPrices(branchId)
        },
            {
                hideLoadingProgress()
                if (checkStatus(it))
                    return@launch
                if (it.data != null) {
                    laundryCategoryItems.addAll(it.data!!)
                    setupLaundryItems()
                }
                // Regular category chips start at position 1, because position 0 is kept for the
                // bag chip.
                it.data!!.forEachIndexed { index, itemCategory ->
                    laundryItemsCategories.add(
                        ItemLaundryCategories()
                            .isSelectMode(MutableLiveData())
                            .withLifeCycleOwner(lifeCycleOwner!!)
                            .withTitle(itemCategory.name[LanguageSetting.getLanguage()] ?: "")
                            .withCategory(itemCategory).withPosition(index + 1)
                    )
                }
                val filterItemLaundryCategories = ArrayList<ItemCategory>()
                // When bags exist, the bag category at laundryCategoryItems index 0 is put ahead
                // of the response's categories in the selector list.
                if (laundryHasBag) if (laundryItemsCategories[0] is ItemLaundryCategories)
                    filterItemLaundryCategories.add(laundryCategoryItems[0])
                filterItemLaundryCategories.addAll(it.data!!)
                // In add-items mode the selector is never published; only the item rows are.
                if (!isAddItemsForOrderDetails) {
                    laundryCategories.value = filterItemLaundryCategories
                }
            }
        )
    }

    /**
     * Fetches the bag category first, and getLaundryItems follows in every outcome: after a status
     * handled by checkStatus, after success whether or not bags came back, and in the trailing
     * block. This keeps bags ahead of the other items.
     */
    fun getLaundryBags(laundryId: Int = 0) {
        showLoadingProgress()
        var laundryBranchId = laundryId
        laundry?.let { laundryBranchId = laundry!!.laundryBranch!!.id }
        launch(
            { itemsRepository.getItemPrices(laundryBranchId.toString(), null, "5") },
            {
                hideLoadingProgress()
                if (checkStatus(it)) {
                    getLaundryItems(laundryBranchId)
                    return@launch
                }
                // Only the first category of the response is treated as bags: it is regrouped,
                // added to laundryCategoryItems and given a chip at position 0.
                if (it.data != null && !it.data.isNullOrEmpty()) {
                    itemCategoryBagsList = it.data!!
                    fillCustomLaundryBagItemWithData(it.data!!)
                    laundryItemsCategories.add(
                        ItemLaundryCategories()
                            .withTitle(it.data!![0].name[LanguageSetting.getLanguage()] ?: "")
                            .withCategory(it.data!![0])
                            .isLaundryBag(true)
                            .withPosition(0)
                    )
                    laundryHasBag = true
                }
                getLaundryItems(laundryBranchId)
            },
        ) { getLaundryItems(laundryBranchId) }
    }

    // Regroups the bag category so that each bag service becomes its own item
    private fun fillCustomLaundryBagItemWithData(data: ArrayList<ItemCategory>) {
        // The category at index 0 is changed in place: its items are replaced. A new item is made
        // for each service id, with the service id as its id, the service's name and icon, and the
        // bag item's remaining fields.
        val bagsCategory = data[0]
        val bagItems = data[0].items
        bagsCategory.items = arrayListOf()
        var position = 0
        bagItems.forEach { bagItem ->
            bagItem.services.forEach { service ->
                val services = arrayListOf<ItemCategory.Item.Service>()
                var serviceItem: ItemCategory.Item.Service? = null
                var filteredItem: ItemCategory.Item? = null
                // Takes, across all bag items, the services with the same id and price. The first
                // one found goes into the list, renamed after its bag item and carrying that bag
                // item's id as itemId; serviceItem ends up holding the last one found.
                bagItems.forEach { otherBagItem ->
                    otherBagItem.services.firstOrNull { it.serviceId == service.serviceId && it.price == service.price }
                        ?.let {
                            serviceItem = ItemCategory.Item.Service(
                                serviceId = service.serviceId,
                                name = otherBagItem.name,
                                description = service.description,
                                price = service.price,
                                maxQuantity = service.maxQuantity,
                                icon = service.icon,
                                terms = service.terms,
                                itemId = otherBagItem.id
                            )
                            if (services.none { s -> s.serviceId == serviceItem?.serviceId })
                                services.add(serviceItem!!)
                        }
                }
                // The source bag item always matches its own service, so this holds and position
                // goes up for each service visited, even when no new item is added.
                if (services.isNotEmpty()) {
                    position++
                    val item = ItemCategory.Item(
                        id = service.serviceId,
                        name = service.name,
                        description = bagItem.description,
                        descriptionTranslations = bagItem.descriptionTranslations,
                        imageSeo = bagItem.imageSeo,
                        image = service.icon,
                        altTag = bagItem.altTag,
                        status = bagItem.status,
                        isCorporate = bagItem.isCorporate,
                        hasOffer = bagItem.hasOffer,
                        isTaxable = bagItem.isTaxable,
                        sortOrder = bagItem.sortOrder,
                        createdAt = bagItem.createdAt,
                        updatedAt = bagItem.updatedAt,
                        countryId = bagItem.countryId,
                        groupId = bagItem.groupId,
                        createdById = bagItem.createdById,
                        categoryId = bagItem.categoryId,
                        services = services,
                        categoryPosition = position
                    )
                    // When an item for this service id exists already, the last matching service
                    // is appended to it instead of creating a duplicate item.
                    filteredItem = bagsCategory.items.firstOrNull { item ->
                        item.services.any { it.serviceId == service.serviceId }
                    }
                    filteredItem?.services?.add(serviceItem ?: service)
                    if (filteredItem == null)
                        bagsCategory.items.add(item)
                }
            }
        }
        bagsCategory.items.toSet().toList()
        laundryCategoryItems.add(bagsCategory)
    }

    /**
     * Rebuilds every row from laundryCategoryItems and the basket. Both LiveData values are
     * cleared first, then set to the new rows, and then filter("") runs so that headers left with
     * no items drop out.
     */
    fun setupLaundryItems() {
        laundryItems = ArrayList()
        showLaundryItems.value = null
        tempLaundryItems.value = null
        laundryCategoryItems.forEachIndexed { index, category ->
            laundryItems.add(
                LaundryItemHeader().withItemCategory(category)
                    .withCategoryPosition(index + 1)
                    .withTitle(category.name[LanguageSetting.getLanguage()].toString())
            )
            category.items.forEach {
                var quantity = 0
                // Services with id below 4 are matched to basket lines by item id and service id,
                // with a positive unit price in the active mode; a line counts if its basket price
                // in that mode is positive or it is free.
                val isHasSizeService =
                    it.services.filter { service -> (service.serviceId) < 4 }
                if (isHasSizeService.isNotEmpty()) {
                    isHasSizeService.forEach { service ->
                        val firstOrNull = allBasketItems.firstOrNull { item ->
                            ((if (dataManager.isExpressService) item.unitPriceFast
                                    > 0f else item.unitPrice > 0f)
                                    && (service.serviceId == item.serviceId)
                                    && (item.id == it.id))
                        }
                        val checkPrice =
                            if (dataManager.isExpressService) firstOrNull?.basketService?.price?.fast
                                ?: 0f else firstOrNull?.basketService?.price?.normal ?: 0f
                        if (firstOrNull != null && (checkPrice > 0f || firstOrNull.isFree)) {
                            quantity += firstOrNull.quantity
                        }
                    }
                }
                // Services with id above 3 are matched through service.itemId, since regrouped bag
                // items carry the service id as their own id. In add-items mode a positive line
                // price takes the place of unitPrice.
                val isServiceService =
                    it.services.filter { service -> (service.serviceId) > 3 }
                if (isServiceService.isNotEmpty()) {
                    isServiceService.forEach { service ->
                        if (allBasketItems.isNotEmpty()) {
                            val firstOrNull = allBasketItems.firstOrNull { item ->
                                (item.id == service.itemId && item.serviceId == service.serviceId
                                        && (if (isAddItemsForOrderDetails && item.price > 0) item.price > 0
                                        else item.unitPrice > 0)
                                        && (if (dataManager.isExpressService) item.unitPriceFast
                                    > 0 else (if (isAddItemsForOrderDetails && item.price > 0) item.price > 0
                                else item.unitPrice > 0f)))
                            }
                            if (firstOrNull != null)
                                quantity += firstOrNull.quantity
                        }
                    }
                }
                // Sums the prices of every service in the active mode. An item appears only if the
                // total is above zero: prices of 2.0 and 0 show the item, and all zeros hide it.
                var price = 0f
                it.services.forEach { service ->
                    price += if (!dataManager.isExpressService && !(isAddItemsForOrderDetails && isOrderFastService))
                        service.price.normal
                    else
                        service.price.fast
                }

                if (price > 0f)
                    laundryItems.add(
                        ItemLaundryItems()
                            .withServices(it.services)
                            .withItemCategory(it)
                            .withBag(checkIfItemIsBag(it.services))
                            .withCategory(category)
                            .withQuantity(quantity)
                            .withFreeItem(isFreeItemExists(it.id, getDeliveryType()))
                            .withFastService(checkIsOrderOrLaundryFastService())
                            .withLocal(local)
                    )
            }

        }
        showLaundryItems.value = laundryItems
        tempLaundryItems.value = laundryItems
        filter("")
        setItemsPricesCta.value = true
    }

    /**
     * While editing an order, that order's speed decides fast service; otherwise the global
     * express setting does.
     */
    fun checkIsOrderOrLaundryFastService() =
        if (isAddItemsForOrderDetails) isOrderFastService else dataManager.isExpressService

    /**
     * Any service with id 4, 5 or 6 marks the item as a bag.
     */
    private fun checkIfItemIsBag(services: List<ItemCategory.Item.Service>): Boolean {
        return services.any {
            it.serviceId == 4
                    || it.serviceId == 5
                    || it.serviceId == 6
        }
    }

    /**
     * Chooses the price with the same rule as checkIsOrderOrLaundryFastService.
     */
    fun isFastPrice(price: ItemCategory.Item.Service.Price) =
        if (if (isAddItemsForOrderDetails) isOrderFastService else dataManager.isExpressService) {
            price.fast
        } else {
            price.normal
        }

    fun addItemToBasket(basketItems: BasketItem) {
        tempBasketItems.addOrUpdateQty(basketItems)
    }

    /**
     * An empty basket takes every temporary selection as it is; otherwise each selection is merged
     * with addOrUpdateQtyClear. The rows are then rebuilt so that quantities show.
     */
    fun addAllSelectedItemsToBasket() {
        if (allBasketItems.isEmpty()) {
            allBasketItems.addAll(tempBasketItems)
        } else tempBasketItems.forEach { allBasketItems.addOrUpdateQtyClear(it) }
        setupLaundryItems()
    }

    /**
     * After a change of service speed, each basket line is flagged free again for the new delivery
     * type, matched by item id and service id.
     */
    fun resetBasketOnChangeService() {
        allBasketItems.forEach {
            val freeItemId = if (it.serviceId > 4) it.serviceId else it.id
            it.isFreeBasketItem = isFreeItemBagExists(it.id, it.serviceId, getDeliveryType())
        }
    }

    /**
     * Matches only on item id and delivery type, ignoring the service; false while no offers are
     * loaded.
     */
    fun isFreeItemExists(itemId: Int, deliveryType: Int): Boolean {
        var isFreeItemExists = false
        laundryFreeItemList?.let {
            isFreeItemExists =
                it.freeItems!!.filter { item ->
                    (item.offerItemId.contains(itemId)
                            && (item.freeTatServiceId.contains(deliveryType)))
                }.any()
        }
        return isFreeItemExists
    }

    /**
     * Like isFreeItemExists, but the offer must also cover the given service id.
     */
    fun isFreeItemBagExists(itemId: Int, serviceId: Int, deliveryType: Int): Boolean {
        var isFreeItemExists = false
        laundryFreeItemList?.let {
            isFreeItemExists =
                it.freeItems!!.filter { item ->
                    (item.offerItemId.contains(itemId)
                            && (item.offerServiceId.contains(serviceId)
                            && (item.freeTatServiceId.contains(deliveryType))))
                }.any()
        }
        return isFreeItemExists
    }

    /**
     * Nothing happens without a laundry. Guests are asked to log in. Logged-in users get the
     * cleaned basket and the free items for the current delivery type, and the offer list is
     * attached only when the free basket has entries.
     */
    fun proceedToCheckout() {
        if (laundry != null) {
            if (!dataManager.user.isLogged) {
                showLoginToCheckOut.postValue(true)
            } else {
                if (allFreeBasketItems.isNotEmpty()) {
                    showcheckout.postValue(
                        ShowCheckOutFreeItemParams(
                            allBasketItems.getCleanList(),
                            allFreeBasketItems.getCleanList(getDeliveryType()),
                            laundryFreeItemList,
                            laundry!!
                        )
                    )
                } else {
                    showcheckout.postValue(
                        ShowCheckOutFreeItemParams(
                            allBasketItems.getCleanList(),
                            allFreeBasketItems.getCleanList(getDeliveryType()),
                            null,
                            laundry!!
                        )
                    )
                }
            }
        }
    }

    /**
     * Express applies when either the global express flag or the edited order's fast flag is set.
     */
    fun getDeliveryType() =
        if (!dataManager.isExpressService && !isOrderFastService) {
            Constants.DeliveryType.NORMAL_DELIVERY.id
        } else {
            Constants.DeliveryType.EXPRESS_DELIVERY.id
        }

    /**
     * Each matching offer overwrites the total, so the last match's receivingQuantity wins; with
     * no offers or no match the result is 0. Example: matches with 1 and then 3 give 3.
     */
    fun getFreeItemQuantity(
        service: ItemCategory.Item.Service
    ): Int {
        var totalFreeQuantity = 0
        laundryFreeItemList?.let {
            laundryFreeItemList!!.freeItems?.filter { freeItem ->
                (freeItem.offerServiceId.contains(service.serviceId)
                        && (freeItem.offerItemId.contains(service.itemId)))
            }?.map { freeItem ->
                totalFreeQuantity = freeItem.receivingQuantity
            }
        }
        return totalFreeQuantity
    }

    /**
     * Same rule as getFreeItemQuantity, but by ids, and laundryFreeItemList must be non-null.
     */
    fun getFreeQuantity(
        serviceId: Int,
        itemId: Int
    ): Int {
        var totalFreeQuantity = 0
        laundryFreeItemList!!.freeItems?.filter { freeItem ->
            (freeItem.offerServiceId.contains(serviceId)
                    && (freeItem.offerItemId.contains(itemId)))
        }?.map { freeItem ->
            totalFreeQuantity = freeItem.receivingQuantity
        }
        return totalFreeQuantity
    }

    /**
     * Commits pending free quantities: each entry is stored again with quantity and quantityFast
     * set to its quantityTemp.
     */
    fun updateFreeItemsList() {
        allFreeBasketItems.forEach {
            allFreeBasketItems.addOrUpdateQty(
                FreeBasketItem(
                    it.id,
                    it.name,
                    it.image,
                    it.unitPrice,
                    it.unitPriceFast,
                    quantity = it.quantityTemp,
                    quantityFast = it.quantityTemp,
                    quantityTemp = it.quantityTemp,
                    totalPrice = it.totalPrice,
                    totalPriceFast = it.totalPriceFast,
                    serviceId = it.serviceId,
                    serviceName = it.serviceName,
                    totalFreeQuantity = it.totalFreeQuantity,
                    groupId = it.groupId,
                    status = it.status
                )
            )
        }
    }

    /**
     * Discards pending free quantities: quantityTemp is set back to the committed quantity, and
     * quantityFast is kept.
     */
    fun clearFreeTempRecords() {
        allFreeBasketItems.forEach {
            allFreeBasketItems.addOrUpdateQty(
                FreeBasketItem(
                    it.id,
                    it.name,
                    it.image,
                    it.unitPrice,
                    it.unitPriceFast,
                    quantity = it.quantity,
                    quantityFast = it.quantityFast,
                    quantityTemp = it.quantity,
                    totalPrice = it.totalPrice,
                    totalPriceFast = it.totalPriceFast,
                    serviceId = it.serviceId,
                    serviceName = it.serviceName,
                    totalFreeQuantity = it.totalFreeQuantity,
                    groupId = it.groupId,
                    status = it.status
                )
            )
        }
    }

    /**
     * For services with id above 3 the regrouped bag item holds the service name and the service
     * holds the bag name, so the two are swapped back here and in getServiceName.
     */
    fun getItemName(item: ItemLaundryService): HashMap<String, String> {
        return if (item.service.serviceId > 3) item.service.name else item.item.name
    }

    fun getServiceName(item: ItemLaundryService): HashMap<String, String> {
        return if (item.service.serviceId > 3) item.item.name else item.service.name
    }

    /**
     * A quantity above the item's free allowance is ignored and not clamped.
     */
    fun addItemToFreeBasket(basketItem: FreeBasketItem) {
        if (basketItem.quantity <= basketItem.freeItemQuantity) {
            allFreeBasketItems.addOrUpdateQty(basketItem)
        }
    }

    /**
     * Stops with an error flag when the order is null, has no items timer, or its time is not
     * available. Otherwise it sends the lines with a positive quantity, marked isPos, with the
     * corporate and marketplace flags of the order's laundry.
     */
    fun addOrUpdateItemsToExistingOrder() {
        if (!(order?.itemsTimer?.isTimeAvailable() ?: false)) {
            showErrorTimerIsOff.value = true
            return
        }
        showErrorTimerIsOff.value = false
        val orderBasketItems = ArrayList<OrderBasket>()
        showLoadingProgress()
        allBasketItems.forEach {
            if (it.quantity > 0) {
                orderBasketItems.add(
                    OrderBasket(
                        isCorporate = order?.laundry?.isCorporate ?: false,
                        isMarketPlace = order?.laundry?.isMarketPlace ?: false,
                        itemId = it.id,
                        quantity = it.quantity,
                        serviceId = it.serviceId,
                        isPos = true,
                        totalPrice = it.totalPrice.toDouble(),
                        unitPrice = it.unitPrice.toDouble()
                    )
                )
            }
        }
        val addOrderItemsRequest = AddOrderItemsRequest(orderId, orderBasketItems)
        // Success posts true. The trailing block passed to launch posts false and does not call
        // hideLoadingProgress.
        launch({ ordersRepository.patchOrderItems(orderId.toString(), addOrderItemsRequest) },
            {
                hideLoadingProgress()
                itemAddedSuccessfully.value = true
            })
        {
            itemAddedSuccessfully.value = false
        }
    }

    /**
     * Matching ignores case and compares the text with the localized item name or the services'
     * string form, so empty text keeps every item. Headers are kept when their category has items
     * or no item list.
     */
    fun filter(text: String) {
        // From here on both properties refer to the same LiveData instance, so the filtered rows
        // are posted to the LiveData that tempLaundryItems also names.
        showLaundryItems = tempLaundryItems
        val list = ArrayList<IItem<*, *>>()
        laundryItems.forEach {
            var temp = false
            if (it is LaundryItemHeader) {
                if (it.itemCategory != null && (it.itemCategory?.items == null || it.itemCategory?.items!!.isNotEmpty())
                    ||
                    it.itemCategory == null
                ) {
                    temp = true
                }
            } else if (it is ItemLaundryItems) {
                if ((it.itemCategory!!.name[LanguageSetting.getLanguage()]?.contains(text, true) == true) ||
                    (it.itemCategory!!.services.toString()
                        .contains(text, true))
                ) {
                    temp = true
                }
            }
            if (temp) {
                list.add(it)
            }
        }
        // When nothing matches, the shown rows are not changed at all.
        if (list.isNotEmpty()) {
            showLaundryItems.value = null
            showEmptyView.value = list.filterIsInstance<LaundryItemHeader>().size == list.size
            // The empty view shows only when a search text is entered and nothing but headers is
            // left.
            showEmptyView.value =
                list.filterIsInstance<LaundryItemHeader>().size == list.size && text.isNotEmpty()
            // Headers directly followed by another header have no items left
            val headingsToBeRemoved = ArrayList<IItem<*, *>>()
            // Example: [H1, I1, H2, H3, I3] loses H2 here, and a header at the end is removed
            // next, so [H1, I1, H4] becomes [H1, I1].
            list.forEachIndexed { index, iItem ->
                val nextItem = list.getOrNull(index + 1)
                if (iItem is LaundryItemHeader && nextItem is LaundryItemHeader) {
                    headingsToBeRemoved.add(iItem)
                }
            }
            headingsToBeRemoved.forEach {
                list.remove(it)
            }
            val lastItem: IItem<*, *>?
            if (list.size > 0) {
                lastItem = list.get(list.size - 1)
                if (lastItem is LaundryItemHeader)
                    list.remove(lastItem)

            }
            showLaundryItems.value = list
        }
    }

    /**
     * Payload for checkout: the cleaned basket, the free items for the current delivery type, the
     * offers (null when the free basket is empty) and the laundry.
     */
    data class ShowCheckOutFreeItemParams(
        val itemsList: ItemsList,
        val freeItemsList: FreeItemsList,
        val freeItem: FreeItem? = null,
        val laundry: Laundry
    )

    /**
     * Intent extra keys; areaid is also read as the deep-link URI query parameter.
     */
    companion object {
        const val DEEP_LINK_TYPE = "linkType"
        const val LAUNDRY_ID = "laundry_id"
        const val AREA_ID = "areaid"
        const val ORDER_ID = "orderId"
    }
}

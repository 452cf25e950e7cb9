/*
 * Drives a car-wash item screen: it works out which laundry to show from an Intent, loads that
 * laundry's priced item categories, turns one category's eligible items into list rows and keeps
 * the basket the user fills. initViewModel either takes a Laundry straight from the extras or gets
 * one by id through fetchLaundry, and both routes end in fetchItems, which publishes offers and
 * categories and renders the first category through showLaundryData. The screen reads results only
 * through the MutableLiveData fields and sends quantity changes back through updateItem. itemsList
 * is the shared state: row quantities and selection are read from it, and checkout receives its
 * getCleanList result.
 */
package com.briverex.briverex.ui.activities.carwash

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
import java.text.ParseException

class CarWashViewModel constructor(private val laundryRepository: LaundryRepository, private val itemsRepository: ItemsRepository) : BaseViewModel() {


    /**
     * Null until initViewModel takes it from the Intent or fetchLaundry's success block sets it;
     * fetchItems and proceedToCheckout skip their work while it is null.
     */
    var laundry: Laundry?=null

    /**
     * Basket shared by showLaundryData (row quantity and selected state), updateItem and the
     * checkout payload.
     */
    var itemsList: ItemsList = ItemsList()

    /**
     * Set from the linkType extra in initViewModel when that key is present.
     */
    private var deepLinkType: String = ""
    var showCategories: MutableLiveData<List<ItemCategory>> = MutableLiveData()
    var showOffers: MutableLiveData<List<Laundry.LaundryBranch.CampaignsList>> = MutableLiveData()
    var showSanitizeItems: MutableLiveData<ArrayList<IItem<*, *>>> = MutableLiveData()
    var showProfile: MutableLiveData<Boolean> = MutableLiveData()
    var showLoginToCheckOut: MutableLiveData<Boolean> = MutableLiveData()
    var showSelectAddress: MutableLiveData<Boolean> = MutableLiveData()
    var disableButton: MutableLiveData<Boolean> = MutableLiveData()
    var showCheckOut: MutableLiveData<CheckoutInfo> = MutableLiveData()
    /**
     * Reaches checkout through getCleanList with the chosen delivery type.
     */
    private var freeItemsList: FreeItemsList = FreeItemsList()

    fun initViewModel(intent: Intent) {
        dataManager.isBannerAd = true
        dataManager.isExpressService = true
        setLanguageAndCountry()
        val laundry = if (intent.getSerializableExtra(Laundry::class.java.simpleName) != null)
            intent.getSerializableExtra(Laundry::class.java.simpleName) as Laundry
        else
            null
        // A Laundry passed in the Intent wins; only when it is absent is the laundry looked up by
        // id.
        if (laundry != null) {
            this.laundry = (if (intent.getSerializableExtra(Laundry::class.java.simpleName) != null) {
                intent.getSerializableExtra(Laundry::class.java.simpleName) as Laundry
            } else {
                null
            })!!
            fetchItems()

        } else {
            // No laundry passed in: resolve it from the extras or the deep link URI
            try {
                if (intent.extras != null && intent.extras!!.containsKey("linkType")) {
                    deepLinkType = intent.getStringExtra("linkType")
                }
                // Lookup order is laundry_id with areaid, then laundry_id alone, then the data
                // URI; because getIntExtra defaults to 0 here, an id or area of 0 counts as
                // missing.
                if (intent.getIntExtra("laundry_id", 0) != 0 && intent.getIntExtra("areaid", 0) != 0) {
                    fetchLaundry(intent.getIntExtra("laundry_id", 0), intent.getIntExtra("areaid", 0))
                } else if (intent.getIntExtra("laundry_id", 0) != 0) {
                    fetchLaundry(intent.getIntExtra("laundry_id", 0))

                } else {
                    if (intent.data != null) {
                        val data = intent.data
                        if (data.queryParameterNames.contains("areaid")) {
                            data.lastPathSegment?.let {
                                // The last path segment is the laundry id and the areaid query
                                // value the area; toInt() throws NumberFormatException on a
                                // non-numeric value, which the catch below handles.
                                fetchLaundry(it.toInt(), data.getQueryParameter("areaid")!!.toInt())
                            }
                        } else {
                            data.lastPathSegment?.let {
                                fetchLaundry(it.toInt())
                            }
                        }
                    }
                }
            } catch (e: ParseException) {
                Logger.d(e)
            } catch (e: NumberFormatException) {
                Logger.d(e)
            }
        }


    }


    /**
     * Builds rows for one category and hides the progress indicator first, so it also ends a load
     * that fetchItems started.
     */
    fun showLaundryData(category: ItemCategory) {

        showProgress.value = false
        if (!category.items.isNullOrEmpty()) {
            val carWashItems = arrayListOf<IItem<*, *>>()
            category.items.forEach {
                // An item is shown only when its first service has maxQuantity above 0 and a fast
                // price above 0; for example, maxQuantity 0 hides it even with a price. Image,
                // title and description use the current language key, or "" when their map is
                // empty.
                if (!it.services.isNullOrEmpty() && it.services[0].maxQuantity > 0 && it.services [0].price.fast>0)
                    carWashItems.add(ItemSanitize().withImage(if (!it.image.isNullOrEmpty()) it.image[LanguageSetting.getLanguage()] else "").withCategory(category).withItem(it)
                            .withTitle(if (!it.name.isNullOrEmpty()) it.name[LanguageSetting.getLanguage()] else "")
                            .withDescription(if (!it.descriptionTranslations.isNullOrEmpty()) it.descriptionTranslations[LanguageSetting.getLanguage()] else "")
                            .withLocal(local)
                            .withQty(itemsList.getItemQty(it.services[0].serviceId, it.id))
                            .withService(it.services[0])
                            .withId(it.id)
                            .withSetSelected(isItemExists(category.id, it.id)))
            }
            // Set only for a non-empty category, so an empty one leaves the previous rows in
            // place.
            showSanitizeItems.value = carWashItems
        }
    }

    /**
     * With areaId null the preferred area's id is sent, so fetchLaundry(12) asks for laundry 12 in
     * the user's preferred area.
     */
    private fun fetchLaundry(id: Int, areaId: Int? = null) {
        disableButton.value = true
        showLoadingProgress()


        launch(
                {
                    laundryRepository.fetchLaundryById(id.toString(),
                            areaId?.toString() ?: dataManager.preferredArea.id.toString())
                },
                {

                    // fetchItems runs only after the laundry is stored, since it reads the branch
                    // id from it.
                    laundry = it.data
                    fetchItems()
                },
                {
                    // When the lookup fails the user is sent to the main screen and the loading
                    // view is hidden.
                    showMainScreen.postValue(true)
                    hideLoadingProgress()
                })


    }

    /**
     * Prices are requested by the laundry's branch id, and only the first returned category is
     * rendered at once.
     */
    private fun fetchItems() {

        if (laundry != null) {
            showProgress.value = true

            launch({
                itemsRepository.getItemPrices(laundry!!.laundryBranch.id.toString())
            }, {
                // When checkStatus returns true the response is not used further.
                if (checkStatus(it))
                    return@launch
                if (!it.data.isNullOrEmpty()) {
                    showOffers.value = laundry!!.laundryBranch.campaignsList
                    showCategories.postValue(it.data)
                    showLaundryData(it.data[0])

                } else {
                    // An empty price list only stops the progress indicator, and no rows are
                    // published.
                    showProgress.value = false
                }
            })
        }
    }







    /**
     * Everything the checkout screen needs, emitted once through showCheckOut.
     */
    data class CheckoutInfo(val itemsList: ItemsList,
                            val freeItemsList: FreeItemsList,
                            val laundry: Laundry)

    /**
     * Totals are unit price times quantity: normal 5 and fast 8 with qty 3 give 15 and 24; qty is
     * passed three times, once for each quantity field of BasketItem.
     */
    fun updateItem(selectedCategory: ItemCategory, selectedItem: ItemCategory.Item, service: ItemCategory.Item.Service, qty: Int) {
        itemsList.addOrUpdateSpecialServiceQty(BasketItem(
                selectedItem.id, selectedCategory.id,
                selectedItem.name, selectedItem.image, service.price.normal, service.price.fast, qty, qty, qty,
                service.price.normal * qty, service.price.fast * qty, service.serviceId, service.name,
                selectedItem.groupId, false
        ))
    }


    /**
     * An item counts as selected when itemsList.isItemExists returns a non-null entry for this
     * category and item pair.
     */
    fun isItemExists(catId: Int, itemId: Int): Boolean {
        return itemsList.isItemExists(catId, itemId) != null
    }

    /**
     * Every branch ends in proceedToCheckout, which makes its own basket and laundry checks.
     */
    fun validateOrder() {
        if (!itemsList.isNullOrEmpty() && laundry!=null ) {
            itemsList.getSubTotalPrice()
            if (laundry!!.discount.enabled && laundry!!.discount.discountType == Constants.DiscountType.LAUNDRY.type) {
                if (laundry!!.discount.type == Constants.DiscountValueType.PERCENTAGE.type) {
                    itemsList.getSubTotalPrice()
                    laundry!!.discount.value
                } else if (laundry!!.discount.type == Constants.DiscountValueType.AMOUNT.type) {
                    laundry!!.discount.value
                }
            }
            proceedToCheckout()
        } else {
            proceedToCheckout()
        }
    }

    fun proceedToCheckout() {
        // Always normal delivery here; it decides which free items getCleanList returns.
        var deliveryType = Constants.DeliveryType.NORMAL_DELIVERY.id

        // Gates in order: an empty basket or null laundry does nothing, a logged-out user gets the
        // login prompt, a missing address opens the picker, and only then is checkout emitted.
        if (!itemsList.isNullOrEmpty() && laundry!=null) {
            if (!dataManager.user.isLogged) {
                showLoginToCheckOut.value = true

            } else if (dataManager.preferredAddress.isEmpty()) {
                // Without a chosen address the user picks one first; checkout follows its result.
                showSelectAddress.value = true
            } else {
                showCheckOut.value = CheckoutInfo(itemsList.getCleanList(), freeItemsList.getCleanList(deliveryType), laundry!!)
            }
        }
    }


}

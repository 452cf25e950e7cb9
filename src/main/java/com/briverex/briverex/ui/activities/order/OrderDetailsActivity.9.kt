package com.briverex.briverex.ui.activities.order

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.formatPriceWithoutCurrency
import com.briverex.briverex.applications.helpers.ktx.getCurrency
import com.briverex.briverex.data.network.models.laundry.items.BasketItem
import com.briverex.briverex.data.network.models.laundry.items.ItemCategory
import com.briverex.briverex.ui.activities.checkoutschedules.CheckoutScheduleViewModel
import com.briverex.briverex.ui.activities.checkoutschedules.sheets.BottomSheetPromoCode
import com.briverex.briverex.ui.activities.laundry.LaundryProfileViewModel
import com.briverex.briverex.ui.activities.laundry.items.ItemLaundryItems
import com.briverex.briverex.ui.activities.order.items.ItemOrderAddedItem
import com.briverex.briverex.ui.adapters.items.category.ItemLaundryService
import com.briverex.briverex.ui.base.BasePayments
import com.briverex.briverex.ui.views.behaviors.EventBus
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter

class OrderDetailsActivity : BasePayments(), SwipeRefreshLayout.OnRefreshListener {

    private var allItemPrices: Float = 0f
    private val laundrySheetServicesItems = FastItemAdapter<IItem<*, *>>()
    private var orderCancelReasonsAdapter = FastItemAdapter<IItem<*, *>>()

    private val viewModel: OrderDetailsViewModel by lazy { defaultViewModelProviderFactory.create(OrderDetailsViewModel::class.java) }
    private val laundryViewModel: LaundryProfileViewModel by lazy { defaultViewModelProviderFactory.create(LaundryProfileViewModel::class.java) }
    private val checkoutViewModel: CheckoutScheduleViewModel by lazy { defaultViewModelProviderFactory.create(CheckoutScheduleViewModel::class.java) }
    val promoCodeSheet: BottomSheetPromoCode by lazy { BottomSheetPromoCode(this, viewModel.local, viewModel.deliveredOrderSpecialPrice) }
    val eventBus: EventBus by lazy { EventBus.initialize(context = this) }

    private fun updateItem(selectedItem: ItemOrderAddedItem) {
        findViewById<ConstraintLayout>(R.id.btnAddToBasket).setOnClickListener {
            laundrySheetServicesItems.adapterItems.map { item ->
                val service = item as ItemLaundryService
                var orderBasketItem = viewModel.orderBasketItemsRequest.find { basket ->
                    basket.itemId == service.id && basket.serviceId == service.serviceId
                }
                if (orderBasketItem != null) {
                    // An existing request line for the same item and service accumulates the sheet
                    // quantity rather than being replaced, so pressing the button twice on the
                    // same rows adds twice.
                    orderBasketItem.quantity += service.qty
                } else {
                    viewModel.orderBasketItemsRequest.add(
                        OrderBasket(
                            isCorporate = viewModel.order?.laundry?.isCorporate ?: false,
                            isMarketPlaceLaundry = viewModel.order?.laundry?.isMarketPlace ?: false,
                            isMarketPlaceOrder = true,
                            itemId = service.id,
                            quantity = service.qty,
                            serviceId = service.serviceId,
                            totalPrice = "${service.textPrice?.text}".toDouble() * service.qty,
                            price =  "${service.textPrice?.text}".toDouble()
                        )
                    )
                }

                // Only rows with a title are mirrored into the local basket list; request lines
                // above are added either way.
                if (!service.textTitle?.text.isNullOrEmpty()) {
                    viewModel.laundryItemsList.addOrUpdateQty(
                        BasketItem(
                            id = service.id,
                            quantity = service.qty,
                            tempQty = service.qtyTemp,
                            price = "${service.textPrice?.text}".toFloat(),
                            name = service.item.name,
                            serviceName = service.service.name,
                            serviceId = service.serviceId,
                            isFreeBasketItem = service.isFreeItem,
                            groupId = service.item.groupId,
                            basketService = service.service
                        )
                    )
                }
            }
            viewModel.addOrUpdateItemsToExistingOrder()
            // Disabled after one submission so the same quantities are not merged into the request
            // again.
            findViewById<ConstraintLayout>(R.id.btnAddToBasket).isEnabled = false
        }
    }

    private fun fillLaundrySheetServicesList(selectedItem: ItemOrderAddedItem) {
        // The click handler is bound before the list is rebuilt, but it reads the adapter only at
        // click time, so it sees the rows built below.
        updateItem(selectedItem)
        // Clears rows and the running total so reopening the sheet for another item starts empty.
        laundrySheetServicesItems.clear()
        laundrySheetServicesItems.notifyAdapterDataSetChanged()
        allItemPrices = 0f
        findViewById<RecyclerView>(R.id.listServices).apply {
            adapter = laundrySheetServicesItems
            layoutManager = LinearLayoutManager(this@OrderDetailsActivity)
        }

        val selectedItemServices = viewModel.laundryItemsList.filter { basketItem ->
            if (selectedItem.serviceId > 3) {
                selectedItem.serviceId == basketItem.serviceId
            } else {
                selectedItem.itemId == basketItem.id
            }
        }

        val itemServices = arrayListOf<ItemCategory.Item.Service>()
        laundryViewModel.laundryItems.filter { item ->
            (item is ItemLaundryItems && (item.itemCategory?.id == selectedItem.itemId || (selectedItem.serviceId > 3 && item.itemCategory?.id == selectedItem.serviceId)))
        }.run {
            if (isNotEmpty()) {
                if (selectedItem.serviceId > 3) {
                    itemServices.addAll((this[0] as ItemLaundryItems).laundryItemServices)
                } else {
                    // With several matches, ids above 3 take the first list entry and the others
                    // take the last one.
                    itemServices.addAll((this[this.size - 1] as ItemLaundryItems).laundryItemServices)
                }
            }
        }

        selectedItemServices.map { basketItem ->
            val itemAdapter = laundrySheetServicesItems.adapterItems.find {
                (it as ItemLaundryService).id == basketItem.id && it.service.serviceId == basketItem.serviceId
            }
            // Adds a row only when no row for this item and service exists yet.
            itemAdapter ?: laundrySheetServicesItems.add(
                ItemLaundryService()
                    .withCurrency(viewModel.local.getCurrency())
                    .withId(basketItem.id)
                    .withFreeItem(basketItem.isFreeBasketItem)
                    .withService(basketItem.basketService)
                    .withPriceIfItemFree(basketItem.freeBasketItemPrice)
                    .withServiceId(basketItem.serviceId)
                    .withTotalFreeQty(basketItem.freeBasketItemQuantity)
                    .withTextTitle(
                        if (basketItem.serviceId < 4)
                            basketItem.serviceName[LanguageSetting.getLanguage()] ?: ""
                        else basketItem.name[LanguageSetting.getLanguage()] ?: ""
                    )
                    .withTextPrice(basketItem.freeBasketItemPrice.formatPriceWithoutCurrency(viewModel.local))
                    .withQty(basketItem.quantity)
                    .withQtyTemp(basketItem.quantity)
                    .withZeroPriceQty(basketItem.zeroItemPriceQuantity)
            )
            // When a row already exists, its sheet quantity is added onto the basket item's
            // quantity, which changes the stored basket entry itself.
            itemAdapter?.let { basketItem.quantity += (it as ItemLaundryService).qty }
        } // Add the selected item's basket services

        // Service ids already shown in the sheet, used below so the same service is not offered
        // twice.
        val bb = mutableListOf<Int>().apply { laundrySheetServicesItems.adapterItems.map { add((it as ItemLaundryService).serviceId) } }

        val sortedAllowedItemServices = itemServices
            .filter { service ->
                (service.serviceId != selectedItem.serviceId && !bb.contains(service.serviceId)) ||
                        (service.serviceId > 3 && service.name[LanguageSetting.getLanguage()] != selectedItem.itemName?.text.toString())
            }

        for (service in sortedAllowedItemServices) {
            // Skipped when any row already carries this item id, whatever its service.
            if (!isItemExistInServices(service.itemId)) {
                // Throws if the order has not been loaded; callers must only open this sheet once
                // viewModel.order is set.
                val servicePrice = if (viewModel.order!!.isFastService) service.price.fast else service.price.normal
                val isFreeItem = viewModel.isFreeOrderItem(service.serviceId, service.itemId)
                val freePercentage = viewModel.getFreeQuantity(service.serviceId, service.itemId)
                // Services with no price for the order's speed (fast or normal) are not offered.
                if (servicePrice > 0) {
                    laundrySheetServicesItems.add(
                        ItemLaundryService()
                            .withCurrency(viewModel.local.getCurrency())
                            .withId(if (service.serviceId > 3) service.itemId else selectedItem.itemId)
                            .withFreeItem(isFreeItem)
                            .withService(service)
                            .withPriceIfItemFree(if (viewModel.order!!.isFastService) service.price.fast else service.price.normal)
                            .withServiceId(service.serviceId)
                            .withTotalFreeQty(freePercentage)
                            .withTextTitle(service.name[LanguageSetting.getLanguage()] ?: "")
                            .withTextPrice(service.price.normal.formatPriceWithoutCurrency(viewModel.local))
                            .withTextPrice(
                                if (viewModel.order!!.isFastService) service.price.fast.formatPriceWithoutCurrency(
                                    viewModel.local
                                ) else service.price.normal.formatPriceWithoutCurrency(viewModel.local)
                            )
                            .withQty(0)
                            .withQtyTemp(0)
                            .withZeroPriceQty(0)
                    )
                }
            }
        } // Add new services

        laundrySheetServicesItems.adapterItems.map {
            val service = it as ItemLaundryService
            // Running total of the sheet: each row adds qty times its shown price and subtracts
            // the zero-priced quantity at that price. For example qty 3 at 2.5 with zeroPriceQty 1
            // adds 7.5 then removes 2.5, a net 5.0.
            allItemPrices += service.qty * "${service.textPrice?.text}".toFloat()
            allItemPrices -= service.zeroPriceQty * "${service.textPrice?.text}".toFloat()
        }
    }

    /**
     * Compares by item id only; service id is not considered.
     */
    private fun isItemExistInServices(itemId: Int): Boolean = laundrySheetServicesItems.adapterItems.any { (it as ItemLaundryService).id == itemId }

    private fun getOrderCancelReasons() {
        viewModel.showOrderReasons.observe(this) { reasons ->
            if (!reasons.isNullOrEmpty()) {
                // Empty or null reason lists leave the previous list in place.
                orderCancelReasonsAdapter.setNewList(reasons)
            }
        }
    }

    companion object
}

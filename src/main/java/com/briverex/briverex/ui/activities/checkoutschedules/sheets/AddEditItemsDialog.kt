/*
 * Shows a full-screen dialog for changing the service quantities of one basket entry and saving
 * them back into the basket held by CheckoutScheduleViewModel. The caller builds it with the view
 * model and an ItemOrderAddedItem. fillLaundrySheetServicesList turns that entry's category
 * services into ItemLaundryService rows, taking each quantity and free allowance from the view
 * model's basket and free-offer lists. Plus and minus click hooks change a row's quantity, keep a
 * running allItemPrices total and re-enable the save button. Tapping that button writes every row
 * back through addOrUpdateQty, disables the button and sets isItemUpdated to true for observers.
 */
package com.briverex.briverex.ui.activities.checkoutschedules.sheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.akexorcist.localizationactivity.LanguageSetting
import com.bumptech.glide.Glide
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.formatPriceWithoutCurrency
import com.briverex.briverex.applications.helpers.ktx.getCurrency
import com.briverex.briverex.data.network.models.laundry.items.BasketItem
import com.briverex.briverex.data.network.models.laundry.items.ItemCategory
import com.briverex.briverex.ui.activities.checkoutschedules.CheckoutScheduleViewModel
import com.briverex.briverex.ui.activities.order.items.ItemOrderAddedItem
import com.briverex.briverex.ui.adapters.items.category.ItemLaundryService
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook

import kotlin.math.abs

class AddEditItemsDialog() :
    DialogFragment() {
    /**
     * Set only by the two-argument constructor, so reading either field after a no-argument
     * creation throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: CheckoutScheduleViewModel
    lateinit var item: IItem<*, *>

    constructor(viewModel: CheckoutScheduleViewModel, item: IItem<*, *>) : this() {
        this.viewModel = viewModel
        this.item = item
    }

    var allItemPrices: Float = 0f
    /**
     * Holds only ItemLaundryService rows, which is what the click hooks and the save handler cast
     * each entry to.
     */
    private var basketItemsFastAdapter: FastItemAdapter<IItem<*, *>> = FastItemAdapter()

    /**
     * Set to true on the main thread each time the save button writes the rows back, so observers
     * can react to the change.
     */
    var isItemUpdated = MutableLiveData<Boolean>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with no parent, so the root's layout params are ignored; onStart sizes the
        // window instead.
        return View.inflate(context, R.layout.dialog_add_edit_items, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate because the style has to be in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog)
        // Recreated by the system, it has lost what its screen handed it, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    val plusItemEvent = object : ClickEventHook<IItem<*, *>>() {
        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>
        ) {
            val laundryService: ItemLaundryService = item as ItemLaundryService
            // Re-arms the save button that a previous save disabled.
            view?.findViewById<ConstraintLayout>(R.id.btnAddToBasket)?.isEnabled = true
            // The quantity rises only for free items or rows whose price is above zero.
            if (laundryService.isFreeItem || laundryService.textPrice.toString().toFloat() > 0f) {
                laundryService.plusQty()
            }
            basketItemsFastAdapter.notifyAdapterDataSetChanged()

            val unitPriceText =
                if (laundryService.isFreeItem)
                    laundryService.priceIfItemFree
                else
                    0f
            // A free item adds to the total only once its quantity passes the free allowance; for
            // example, with totalFreeQty 2 the third tap is the first one charged.
            if (
                !laundryService.isFreeItem ||
                (laundryService.isFreeItem && laundryService.qty > laundryService.totalFreeQty)
            ) {
                // Adds the parsed row price, or priceIfItemFree when the text parses to zero; a
                // paid row showing 12.5 adds 12.5.
                allItemPrices +=
                    if (laundryService.textPrice?.text.toString().toFloat() == 0f)
                        unitPriceText
                    else
                        laundryService.textPrice?.text.toString().toFloat()
            }
        }

        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            // Binds the hook only to service rows' plus area; returning null leaves other row
            // types without this click.
            return if (viewHolder is ItemLaundryService.TypeViewHolder) {
                viewHolder.itemView.findViewById<LinearLayout>(R.id.layoutPlus)
            } else
                null
        }
    }
    val minusItemEvent = object : ClickEventHook<IItem<*, *>>() {
        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>
        ) {
            val laundryService: ItemLaundryService = item as ItemLaundryService
            view?.findViewById<ConstraintLayout>(R.id.btnAddToBasket)?.isEnabled = true
            laundryService.minusQty()

            basketItemsFastAdapter.notifyAdapterDataSetChanged()
            val freeItemPrice =
                if (laundryService.isFreeItem)
                    laundryService.priceIfItemFree
                else
                    0f

            // The total is reduced only while it is above zero.
            if (allItemPrices > 0f) {
                // Paid rows subtract their parsed price, and free rows subtract priceIfItemFree
                // once the quantity is still at or above the allowance after the decrement.
                if (!laundryService.isFreeItem) {
                    allItemPrices -= if (allItemPrices > 0f)
                        laundryService.textPrice?.text.toString().toFloat()
                    else
                        0f
                } else if (laundryService.isFreeItem && (laundryService.qty >= laundryService.totalFreeQty)) {

                    allItemPrices -= freeItemPrice
                }
            }
        }

        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return if (viewHolder is ItemLaundryService.TypeViewHolder) {
                viewHolder.itemView.findViewById<LinearLayout>(R.id.layoutMinus)
            } else
                null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.listServices).apply {
            // The plus and minus hooks are attached to the adapter before it is set on the list.
            adapter = basketItemsFastAdapter.withEventHooks(arrayListOf(plusItemEvent, minusItemEvent))
            layoutManager = LinearLayoutManager(requireContext())
        }
        view.findViewById<CardView>(R.id.imgCloseAddItemSheet).setOnClickListener {
            dismiss()
        }

        // Expects item to be an ItemOrderAddedItem; any other type throws ClassCastException here.
        Glide.with(requireContext())
            .load((item as ItemOrderAddedItem).itemImage)
            .into(view.findViewById<ImageView>(R.id.imgLaundrySheetItem))
        view.findViewById<TextView>(R.id.txtItemName).text =
            (item as ItemOrderAddedItem).serviceName?.text ?: ""
        view.findViewById<CardView>(R.id.imgCloseAddItemSheet).setOnClickListener {
            dismiss()
        }
        // The fragment's view is already assigned at this point, so updateItem can find the save
        // button.
        updateItem()
        view.findViewById<TextView>(R.id.textAddItems)?.text = getString(R.string.update_item)
    }

    fun fillLaundrySheetServicesList(item: ItemOrderAddedItem) {
        // Clears earlier rows so that repeated calls do not stack duplicates.
        basketItemsFastAdapter.clear()
        basketItemsFastAdapter.notifyAdapterDataSetChanged()
        allItemPrices = 0f
        // Every basket entry contributes its unit price times this entry's itemQuantity; unit
        // prices 4 and 6 with itemQuantity 2 give 20.
        viewModel.laundryItemsList.map {
            allItemPrices += it.unitPrice * item.itemQuantity
        }

        item.itemCategory?.services?.map {
            // The express flag decides between the fast and the normal price for each service.
            val price = if (viewModel.dataManager.isExpressService) it.price.fast else it.price.normal
            // Services priced at zero or below get no row.
            if (price > 0) {
                basketItemsFastAdapter.add(
                    ItemLaundryService()
                        .withCurrency(getCurrency(viewModel.local))
                        .withId(it.itemId)
                        .withItem(item.itemCategory)
                        .withService(it)
                        .withTotalFreeQty(getItemBasketFreeQty(it))
                        .withServiceId(it.serviceId)
                        .withTextTitle(it.name[LanguageSetting.getLanguage()] ?: "")
                        .withTextPrice(price.formatPriceWithoutCurrency(viewModel.local))
                        .withQty(getItemQty(it))
                )
            }
        }
        view?.findViewById<TextView>(R.id.textAddItems)?.text = getString(R.string.update_item)
    }

    // Services below id 4 are matched by item category, the others by the basket service's item id
    private fun getItemQty(service: ItemCategory.Item.Service): Int {
        val laundryItem = viewModel.laundryItemsList.find {
            if ((item as ItemOrderAddedItem).serviceId < 4) {
                it.serviceId == service.serviceId && it.serviceName == service.name &&
                        it.itemCategory?.id == (item as ItemOrderAddedItem).itemCategory?.id
            } else it.serviceId == service.serviceId && it.basketService?.itemId == service.itemId
        } ?: return 0
        // Returns the larger of the two counts; quantity 2 with quantityTemp 3 gives 3. Returns 0
        // when no basket entry matches.
        return if (laundryItem.quantityTemp > laundryItem.quantity)
            laundryItem.quantityTemp
        else laundryItem.quantity
    }

    /**
     * Uses the same match as getItemQty, except that for services below 4 the category id is
     * compared with the entry's itemId. It returns the stored free quantity, or 0 when nothing
     * matches.
     */
    private fun getFreeItemQty(service: ItemCategory.Item.Service): Int {
        val laundryItem = viewModel.laundryItemsList.find {
            if ((item as ItemOrderAddedItem).serviceId < 4) {
                it.serviceId == service.serviceId && it.serviceName == service.name &&
                        it.itemCategory?.id == (item as ItemOrderAddedItem).itemId
            } else it.serviceId == service.serviceId && it.basketService?.itemId == service.itemId
        } ?: return 0
        return laundryItem.freeBasketItemQuantity
    }

    private fun getItemPrice(service: ItemCategory.Item.Service): Float {
        val laundryItem = viewModel.laundryItemsList.find {
            if ((item as ItemOrderAddedItem).serviceId < 4) {
                it.serviceId == service.serviceId && it.serviceName == service.name &&
                        it.itemCategory?.id == (item as ItemOrderAddedItem).itemId
            } else it.serviceId == service.serviceId && it.basketService?.itemId == service.itemId
        } ?: return 0f

        // Charges only the non-free units. Quantity 3, one free and unit price 5 give 10, and abs
        // turns a negative result positive: quantity 1, two free and unit price 5 give 5.
        return abs(
            laundryItem.quantity * laundryItem.unitPrice -
                    laundryItem.freeBasketItemQuantity * laundryItem.unitPrice
        )
    }

    private fun updateItem() {
        val basketItems = BasketItem()
        // Writes every listed service back into the basket with its current quantity
        view?.findViewById<ConstraintLayout>(R.id.btnAddToBasket)?.setOnClickListener {

            // Null adapter slots are skipped.
            basketItemsFastAdapter.adapterItems.map {
                if (it != null) {
                    it as ItemLaundryService
                    // Services above 3 key on the service's item id, the others on the category
                    // id; serviceId 5 uses service.itemId and 2 uses item.id.
                    val itemId =
                        if (it.serviceId > 3)
                            it.service.itemId
                        else
                            it.item.id
                    val freeQty = it.totalFreeQty

                    // name and serviceName swap sources at the same serviceId boundary, and
                    // quantity and quantityTemp both take the row's current qty.
                    viewModel.laundryItemsList.addOrUpdateQty(
                        BasketItem(
                            itemId = itemId,
                            name = if (it.serviceId < 4) it.item.name else it.service.name,
                            image = it.item.image,
                            totalPrice = it.textPrice?.text.toString().toFloat(),
                            unitPrice = if (viewModel.dataManager.isExpressService) it.service.price.fast else it.service.price.normal,
                            quantity = it.qty,
                            serviceId = it.serviceId,
                            serviceName = if (it.serviceId < 4) it.service.name else it.item.name,
                            groupId = it.item.groupId,
                            quantityTemp = it.qty,
                            itemCategory = it.item,
                            basketService = it.service,
                            id = itemId,
                            freeBasketItemQuantity = freeQty,
                            isFree = freeQty > 0,
                            isFreeBasketItem = freeQty > 0
                        )
                    )
                }
            }
            // Stays disabled until a plus or minus tap enables it again.
            view?.findViewById<ConstraintLayout>(R.id.btnAddToBasket)?.isEnabled = false
            isItemUpdated.value = true
        }
    }

    /**
     * Returns receivingQuantity of the first free offer that lists the service id and the view
     * model's delivery type, and that lists the service id for services below 4 or the item id for
     * the others. It returns 0 when no offer matches or the free list is null.
     */
    fun getItemBasketFreeQty(item: ItemCategory.Item.Service): Int {
        viewModel.laundryFreeItemsList?.freeItems?.find {
            (it.offerServiceId.contains(item.serviceId) && it.freeTatServiceId.contains(viewModel.getDeliveryType()) &&
                    it.offerItemId.contains(if ((item.serviceId ?: 0) < 4) item.serviceId else item.itemId))
        }?.let {
            return it.receivingQuantity
        }
        return 0
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // Stretches the window over the whole screen once the dialog exists; the !! throws if
            // it has no window.
            it.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }
}

/*
 * Shows a list of order items as one row with its own nested RecyclerView, and allows
 * swipe-to-delete while the order's items timer is still accepted. Builder methods fill the row's
 * fields. bindView loads orderItems into the row's FastItemAdapter, attaches that adapter to the
 * nested list and, when allowed, adds a swipe helper. A swiped row leaves the list at once, and a
 * snackbar offers undo, which puts the row back and records it in undoneItems. Three seconds after
 * the swipe, a posted task either consumes that undo record or lowers the matching quantity in the
 * view model's laundry list and pushes the change to the existing order.
 */
package com.briverex.briverex.ui.activities.order.items

import android.content.Context
import android.os.Handler
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.config
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.laundry.items.BasketItem
import com.briverex.briverex.ui.activities.order.OrderDetailsViewModel
import com.briverex.briverex.ui.activities.order.isTimeAvailable
import com.briverex.briverex.ui.adapters.items.order.ItemBasketItemHeader
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.fastadapter.listeners.ClickEventHook
import kotlinx.android.synthetic.main.item_swip_order_items.view.*
import kotlin.math.abs

class ItemSwipeRecycler : AbstractItem<ItemSwipeRecycler, ItemSwipeRecycler.SpecialItemsHolder>() {

    var orderItems: ArrayList<IItem<*,*>> = ArrayList()
    /**
     * Owned by this row and kept across rebinds; each bind clears it, reloads orderItems and swaps
     * it into the nested list.
     */
    var fastAdapter: FastItemAdapter<IItem<*,*>> = FastItemAdapter()
    var clickEventHook: ArrayList<ClickEventHook<IItem<*,*>>>? = null
    var basketItems: ArrayList<BasketItem> = ArrayList()
    var isCheckout = false
    /**
     * Set by the snackbar's undo action; it is shared by every pending swipe on this row.
     */
    private var isUndoClicked = false
    /**
     * Rows whose undo was tapped, one entry per undo, consumed by the matching delayed removal.
     */
    private val undoneItems = ArrayList<IItem<*,*>>()
    /**
     * Also controls the swipe rules: with no view model, no order or no items timer, bindView
     * attaches no swipe helper.
     */
    var viewModel: OrderDetailsViewModel? = null


    /**
     * Each with-method stores its argument and returns this, so a row is built in one chain before
     * it is added to an outer adapter.
     */
    fun withOrderItems(orderItems: ArrayList<IItem<*,*>>): ItemSwipeRecycler {
        this.orderItems = orderItems
        return this
    }

    fun withEventHooks(clickEventHook: ArrayList<ClickEventHook<IItem<*,*>>>): ItemSwipeRecycler {
        this.clickEventHook = clickEventHook
        return this
    }

    fun withIsCheckout(isCheckout: Boolean): ItemSwipeRecycler {
        this.isCheckout = isCheckout
        return this
    }

    fun withAllBasketItems(basketItems: ArrayList<BasketItem>): ItemSwipeRecycler {
        this.basketItems = basketItems
        return this
    }

    fun withViewModel(viewModel: OrderDetailsViewModel): ItemSwipeRecycler {
        this.viewModel = viewModel
        return this
    }


    override fun getLayoutRes(): Int {
        return R.layout.item_swip_order_items
    }

    override fun getType(): Int {
        return R.id.swip_order_items
    }

    override fun getViewHolder(v: View): SpecialItemsHolder {
        return SpecialItemsHolder(v)
    }


    class SpecialItemsHolder(val view: View) : FastAdapter.ViewHolder<ItemSwipeRecycler>(view) {
        /** The swipe helper this holder attached last; each bind detaches it before adding its own. */
        private var swipeHelper: ItemTouchHelper? = null

        override fun bindView(item: ItemSwipeRecycler, payloads: List<Any>) {
            item.fastAdapter.withEventHooks(item.clickEventHook)
            // Clearing and announcing the old contents before setNewList drops any entries left
            // from an earlier bind of this row.
            item.fastAdapter.clear()
            item.fastAdapter.notifyAdapterDataSetChanged()
            item.fastAdapter.setNewList(item.orderItems)

            // orderItems has a non-null type, so only an empty list hides the nested RecyclerView.
            if(item.orderItems.isNullOrEmpty()){
                view.listSwipeOrderItems.gone()
            } else view.listSwipeOrderItems.visible()

            this.view.listSwipeOrderItems.layoutManager =
                LinearLayoutManager(this.view.context, LinearLayoutManager.VERTICAL, false)
            // Passing true lets the RecyclerView discard its current views, since the same adapter
            // is swapped in again on every bind.
            this.view.listSwipeOrderItems.swapAdapter(item.fastAdapter, true)


            // Swipe-to-delete is attached only while the order has an items timer and
            // isTimeAvailable accepts it; an earlier bind's helper goes first, so a swipe fires once.
            swipeHelper?.attachToRecyclerView(null)
            swipeHelper = null
            if (item.viewModel?.order?.itemsTimer!=null){
                if(isTimeAvailable(item.viewModel!!.order!!.itemsTimer!!)){
                    // On each swipe, the row at the holder's current adapter position is looked up
                    // and header rows are left alone. Any other row is removed from the adapter at
                    // once and the undo snackbar is shown; the change to the order waits 3000 ms
                    // for the task below.
                    swipeHelper = this.view.listSwipeOrderItems.addSwipeItemAction(item.fastAdapter,
                        ContextCompat.getDrawable(itemView.context, R.drawable.ic_delete_swipe)!!,
                        ContextCompat.getColor(itemView.context, R.color.error_red),
                        onItemSwiped = {
                            var removedItem: IItem<*,*>? = null
                            val removedItemPosition = it.adapterPosition

                            removedItem = item.fastAdapter.adapterItems[removedItemPosition]

                            if (removedItem is ItemBasketItemHeader) return@addSwipeItemAction

                            item.fastAdapter.remove(removedItemPosition)
                            item.fastAdapter.notifyItemRemoved(removedItemPosition)
                            item.showUndoSnackbar(removedItem!!,removedItemPosition,itemView.context,
                                item.fastAdapter,
                                itemView.listSwipeOrderItems)
                            item.isUndoClicked = false
                            // Apply the removal to the order only if undo was not pressed in the meantime
                            Handler().postDelayed({
                                // The cast holds because addSwipeItemAction only lets
                                // ItemOrderAddedItem rows be swiped.
                                val itemToRemove = removedItem as ItemOrderAddedItem
                                // A laundry entry matches only when both the item id and the
                                // service id agree; the first match is taken.
                                var basketItem = item.viewModel?.laundryItemsList?.find { listedItem ->
                                    (listedItem.id == itemToRemove.itemId) && (listedItem.serviceId == itemToRemove.serviceId)
                                }

                                // Identity, not equality, is compared, so each swiped row needs
                                // its own undo entry. A matched entry is removed, so it cancels
                                // only this one deferred removal.
                                val undoneIndex = item.undoneItems.indexOfFirst { undone -> undone === itemToRemove }
                                if (undoneIndex >= 0){
                                    item.undoneItems.removeAt(undoneIndex)
                                    return@postDelayed
                                }

                                // With no matching laundry entry, nothing in the order changes,
                                // though the row stays out of the list.
                                if (basketItem!=null){
                                    basketItem as BasketItem
                                    // For example, a stored quantity of 5 and a removed quantity
                                    // of 2 leaves 3; 2 and 2 leaves 0, and the entry is then
                                    // dropped from the laundry list.
                                    basketItem.quantity = abs(basketItem.quantity - itemToRemove.itemQuantity)
                                    if(basketItem.quantity == 0)  item.viewModel?.laundryItemsList?.remove(basketItem)
                                    // The updated list is then sent to the existing order through
                                    // the view model, and the nested list is refreshed.
                                    item.viewModel?.addOrUpdateItemsToExistingOrder()
                                    item.fastAdapter.notifyAdapterDataSetChanged()
                                }
                            }, 3000L)
                        })

                }
            }


        }

        /**
         * Nothing is released here, so the adapter stays with the item across rebinds; the touch
         * helper is replaced by the next bind.
         */
        override fun unbindView(item: ItemSwipeRecycler) {
        }


    }

    /**
     * Builds the snackbar for one removal. Its undo action puts the same row object back at the
     * position it was removed from and records it, and the deferred task in bindView checks that
     * record before changing the order.
     */
    fun showUndoSnackbar(
        removedItem: IItem<*, *>,
        position: Int,
        context: Context,
        adapter: FastItemAdapter<IItem<*, *>>,
        recyclerView: RecyclerView
    ) {

        val item = removedItem as ItemOrderAddedItem

        val snackbar = Snackbar.make(
            recyclerView,
            item.itemName?.text ?: "" + context.getString(R.string.action_delete),
            Snackbar.LENGTH_LONG
        )
            .setAction(context.getString(R.string.undo)) {
                adapter.add(position, removedItem)
                adapter.notifyAdapterItemChanged(position)
                isUndoClicked = true
                undoneItems.add(removedItem)
            }
        snackbar.config(context)
        snackbar.show()
    }

}

/*
 * A FastAdapter list row for one item added to an order, showing its image, name, quantity, price
 * and top margin. Callers fill the fields through chained with* setters, and each bindView call
 * reads those fields into the row's views. The image comes from Glide, using a placeholder
 * drawable when no image URL is set. In checkout mode the row's start and end margins are cleared
 * before the top margin is applied.
 */
package com.briverex.briverex.ui.activities.order.items

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.formatPriceWithoutCurrency
import com.briverex.briverex.applications.helpers.ktx.setMarginFromDimens
import com.briverex.briverex.data.network.models.laundry.items.ItemCategory
import com.briverex.briverex.data.network.models.order.Order
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder
import java.util.Locale

class ItemOrderAddedItem : AbstractItem<ItemOrderAddedItem, ItemOrderAddedItem.ItemOrderAddedItemViewHolder>() {
    var serviceId = 0
    var itemId = 0
    /**
     * A StringHolder, so StringHolder.applyTo can write it into the name TextView during binding.
     */
    var itemName : StringHolder? = null
    var serviceName: StringHolder? = null
    var itemQuantity = 0
    var isFreeItem = false
    var freeQuantity = 0
    /**
     * An empty string is the signal to show the placeholder drawable instead of loading a URL.
     */
    var itemImage = ""
    var service : ItemCategory.Item.Service? = null
    /**
     * The amount shown in the price view, formatted with locale and followed directly by currency.
     */
    var totalPrice = 0f
    var actualIfFreePrice = 0f
    var currency = ""
    var liveOrder : MutableLiveData<Order> = MutableLiveData()
    var lifecycleOwner : LifecycleOwner? = null
    /**
     * Passed as the second argument of setMarginFromDimens in bindView, matching withMarginTop.
     */
    var margin = 0
    var locale : Locale? = null
    var itemCategory : ItemCategory.Item? = null
    var isCheckout = false

    fun withImage (img : String): ItemOrderAddedItem {
        this.itemImage = img
        return this
    }

    fun withIsCheckout (isCheckout : Boolean): ItemOrderAddedItem {
        this.isCheckout = isCheckout
        return this
    }

    fun withName (name : String): ItemOrderAddedItem {
        this.itemName = StringHolder(name)
        return this
    }

    fun withQuantity (quantity : Int): ItemOrderAddedItem {
        this.itemQuantity = quantity
        return this
    }

    fun withFreeQuantity (freeQuantity : Int): ItemOrderAddedItem {
        this.freeQuantity = freeQuantity
        return this
    }

    fun withIsFreeItem (isFreeItem: Boolean): ItemOrderAddedItem {
        this.isFreeItem = isFreeItem
        return this
    }

    fun withTotalPrice (totalPrice : Float): ItemOrderAddedItem {
        this.totalPrice = totalPrice
        return this
    }

    fun withActualIfFreePrice (actualIfFreePrice : Float): ItemOrderAddedItem {
        this.actualIfFreePrice = actualIfFreePrice
        return this
    }

    /**
     * Writes the same totalPrice field as withTotalPrice, so whichever of the two is called last
     * decides the displayed price.
     */
    fun withFreePrice (totalPrice: Float): ItemOrderAddedItem {
        this.totalPrice = totalPrice
        return this
    }

    fun withCurrency (currency : String): ItemOrderAddedItem {
        this.currency = currency
        return this
    }

    fun withLiveOrder (liveOrder : MutableLiveData<Order>): ItemOrderAddedItem {
        this.liveOrder = liveOrder
        return this
    }

    fun withLifeCycleOwner (lifecycleOwner: LifecycleOwner?): ItemOrderAddedItem {
        this.lifecycleOwner = lifecycleOwner
        return this
    }

    fun withMarginTop (margin : Int): ItemOrderAddedItem {
        this.margin = margin
        return this
    }

    fun withServiceName (serviceName : String): ItemOrderAddedItem {
        this.serviceName = StringHolder(serviceName)
        return this
    }

    fun withItemId (itemId: Int) : ItemOrderAddedItem {
        this.itemId = itemId
        return this
    }

    fun withServiceId (serviceId : Int): ItemOrderAddedItem {
        this.serviceId = serviceId
        return this
    }

    fun withService (service: ItemCategory.Item.Service?) : ItemOrderAddedItem {
        this.service = service
        return this
    }

    fun withLocale (locale: Locale): ItemOrderAddedItem {
        this.locale = locale
        return this
    }

    fun withItemCategory (itemCategory: ItemCategory.Item?): ItemOrderAddedItem{
        this.itemCategory = itemCategory
        return this
    }

    override fun bindView(
        holder: ItemOrderAddedItemViewHolder,
        payloads: MutableList<Any>
    ) {
        super.bindView(holder,payloads)
        val context = holder.itemView.context

        // In checkout mode the row's start and end margins are set to zero, and the params are
        // assigned back so the layout picks up the change.
        if (isCheckout){
            val params = (holder.itemView.findViewById<ConstraintLayout>(R.id.layoutAddedOrderItem).layoutParams  as ViewGroup.MarginLayoutParams)
            params.marginStart = 0
            params.marginEnd = 0
            (holder.itemView.findViewById<ConstraintLayout>(R.id.layoutAddedOrderItem)).layoutParams = params
        }

        // An image is loaded on every bind, either from the URL or the placeholder. Glide
        // therefore always replaces whatever a recycled ImageView showed before.
        setImage(context,holder.itemView)

        StringHolder.applyTo(this.itemName, holder.itemView.findViewById(R.id.txtLaundryItemName))
        // The quantity is prefixed with "x", so a quantity of 3 shows as "x3".
        holder.itemView.findViewById<TextView>(R.id.txtLaundryItemAmount).text = "x${itemQuantity}"
        // The currency string is appended with no separator. For example, currency "USD" gives the
        // formatted number immediately followed by "USD".
        holder.itemView.findViewById<TextView>(R.id.txtOrderItemPrice).text = totalPrice.formatPriceWithoutCurrency(locale) + currency

        // Runs after the checkout block. Only the top position receives margin; the other three
        // positions are passed 0.
        holder.itemView.findViewById<ConstraintLayout>(R.id.layoutAddedOrderItem).setMarginFromDimens(0, margin, 0, 0, context)
    }

    /**
     * Chooses between the remote image and the bundled placeholder based on whether itemImage is
     * empty, and loads the result into the same ImageView.
     */
    private fun setImage(context: Context, itemView: View) {
        if (itemImage.isNotEmpty())
            Glide.with(context).load(itemImage).into(itemView.findViewById(R.id.imgLaundryItem))
        else
            Glide.with(context).load(context.getDrawable(R.drawable.ic_order_item_placeholder)).into(itemView.findViewById(R.id.imgLaundryItem))
    }

    override fun getViewHolder(
        v: View
    ): ItemOrderAddedItemViewHolder {
        return ItemOrderAddedItemViewHolder(
            v
        )
    }

    class ItemOrderAddedItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * The view type id FastAdapter uses to keep this row kind's holders separate during recycling.
     */
    override fun getType(): Int
        = R.id.item_order_addeditem

    override fun getLayoutRes(): Int
        = R.layout.item_oder_details_addeditem
}

/*
 * Builds one laundry-service row for a FastAdapter list, with its title, price, currency, image
 * and quantity counters. Chained with-setters fill the fields, and plus/minus methods change the
 * counters between bindings. bindView writes the title, price and currency to the row. It then
 * uses qty and the price text together to decide how the quantity text and minus control look. Of
 * the three counters, only qty reaches the view.
 */
package com.briverex.briverex.ui.adapters.items.category

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.basket.ItemsList
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.laundry.items.ItemCategory.Item
import com.briverex.briverex.data.network.models.order.place.AllBasketItemsList
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

class ItemLaundryService : AbstractItem<ItemLaundryService, ItemLaundryService.TypeViewHolder>() {

    var id: Int = 0
    var currency: String? = null
    /**
     * qty is the counter bindView shows. qtyFast and qtyTemp have their own plus/minus methods
     * with the same floor at zero, but bindView does not read them.
     */
    var qty: Int = 0
    var qtyFast: Int = 0
    var qtyTemp: Int = 0
    var serviceId: Int = 0
    var priceIfItemFree: Float = 0.0f

    val allBasketItems: ItemsList = AllBasketItemsList.getBasketItemsList()
    var item: Item = Item()
    var service: Item.Service = Item.Service()

    var textTitle: StringHolder? = null
    var textDescription: StringHolder? = null
    var textPrice: StringHolder? = null
    var textPriceFast: StringHolder? = null
    var image: String? = null
    var isFreeItem: Boolean = false
    var totalFreeQty: Int = 0
    var zeroPriceQty: Int = 0

    fun withId(id: Int): ItemLaundryService {
        this.id = id
        return this
    }

    fun withCurrency(currency: String): ItemLaundryService {
        this.currency = currency
        return this
    }

    fun withQty(qty: Int): ItemLaundryService {
        this.qty = qty
        return this
    }

    fun withQtyFast(qty: Int): ItemLaundryService {
        this.qtyFast = qty
        return this
    }

    fun withQtyTemp(qty: Int): ItemLaundryService {
        this.qtyTemp = qty
        return this
    }

    fun withService(service: Item.Service?): ItemLaundryService {
        // A null service returns early and keeps the current value, which starts as a default
        // Item.Service(); withItem below follows the same rule.
        this.service = service ?: return this
        return this
    }

    fun withServiceId(serviceId: Int): ItemLaundryService {
        this.serviceId = serviceId
        return this
    }

    fun withPriceIfItemFree(price: Float): ItemLaundryService {
        this.priceIfItemFree = price
        return this
    }

    /**
     * Decrements only when qty is not zero, so a count of 0 stays at 0. plusQty has no upper
     * limit.
     */
    fun minusQty() {
        if (qty != 0) qty -= 1 else qty = 0
    }

    fun plusQty() {
        qty += 1
    }


    fun minusQtyFast() {
        if (qtyFast != 0) qtyFast -= 1
    }

    fun plusQtyFast() {
        qtyFast += 1
    }

    fun minusQtyTemp() {
        if (qtyTemp != 0) qtyTemp -= 1
    }

    fun plusQtyTemp() {
        qtyTemp += 1
    }

    fun withItem(item: Item?): ItemLaundryService {
        this.item = item ?: return this
        return this
    }


    fun withTextTitle(textTitle: String): ItemLaundryService {
        this.textTitle = StringHolder(textTitle)
        return this
    }

    fun withTextDescription(textDescription: String): ItemLaundryService {
        this.textDescription = StringHolder(textDescription)
        return this
    }

    fun withTextPrice(textPrice: String): ItemLaundryService {
        this.textPrice = StringHolder(textPrice)
        return this
    }

    /**
     * withTextPriceSmall and withTextPriceBig write the same textPrice field as withTextPrice, so
     * whichever of the three is called last sets the shown price.
     */
    fun withTextPriceSmall(textPrice: String): ItemLaundryService {
        this.textPrice = StringHolder(textPrice)
        return this
    }

    fun withTextPriceBig(textPrice: String): ItemLaundryService {
        this.textPrice = StringHolder(textPrice)
        return this
    }

    fun withTextPriceFast(textPriceFast: String): ItemLaundryService {
        this.textPriceFast = StringHolder(textPriceFast)
        return this
    }

    fun withImage(image: String?): ItemLaundryService {
        this.image = image
        return this
    }

    fun withFreeItem(isFree: Boolean): ItemLaundryService {
        this.isFreeItem = isFree
        return this
    }

    fun withTotalFreeQty(qty: Int): ItemLaundryService {
        this.totalFreeQty = qty
        return this
    }

    fun withZeroPriceQty(qty: Int): ItemLaundryService {
        this.zeroPriceQty = qty
        return this
    }


    class TypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getViewHolder(v: View): TypeViewHolder {
        return TypeViewHolder(v)
    }

    override fun getLayoutRes(): Int = R.layout.item_laundry_service

    override fun getType(): Int = R.id.laundry_service_item

    @SuppressLint("SetTextI18n")
    override fun bindView(holder: TypeViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val context = holder.itemView.context

        StringHolder.applyTo(textTitle, holder.itemView.findViewById(R.id.txtItemName))
        StringHolder.applyTo(textPrice, holder.itemView.findViewById(R.id.textPrice))
        holder.itemView.findViewById<TextView>(R.id.txtCurrency).text = currency
        // Gives the string "null" when textPrice was never set, because toString is called on the
        // nullable result. An unset price therefore does not equal "-", and the quantity views
        // below are still updated.
        val textPriceHasValue = textPrice?.text.toString()


        // When qty is above zero and the price is not "-", the counter shows qty, and the minus
        // control gets its normal icon with its layout enabled. When the price is "-", these views
        // keep whatever the previous binding on this recycled view set.
        if (qty > 0) {
            if (textPriceHasValue != "-") {
                holder.itemView.findViewById<TextView>(R.id.textQty).apply {
                    isClickable = false
                }
                holder.itemView.findViewById<TextView>(R.id.textQty).text = qty.toString()

                /** set image button for minus  **/
                holder.itemView.findViewById<ImageView>(R.id.btnMinus)
                    .setBackgroundResource(R.drawable.ic_remove)
                holder.itemView.findViewById<LinearLayout>(R.id.layoutMinus).isEnabled = true
                holder.itemView.findViewById<ImageView>(R.id.btnPlus).visible()
                holder.itemView.findViewById<ImageView>(R.id.btnMinus).visible()
            }
            /** if value <= 0 then showing empty minus **/
        } else if (qty <= 0) {
            holder.itemView.findViewById<ImageView>(R.id.btnMinus)
                .setBackgroundResource(R.drawable.ic_remove_empty)
            holder.itemView.findViewById<LinearLayout>(R.id.layoutMinus).isEnabled = false
            holder.itemView.findViewById<ImageView>(R.id.btnMinus).isEnabled = false
            holder.itemView.findViewById<TextView>(R.id.textQty).isClickable = true
            holder.itemView.findViewById<TextView>(R.id.textQty).text = 0.toString()
        }
    }


}

/*
 * A FastAdapter list row for one essentials product with a quantity stepper. Chained with* setters
 * fill in the item, image, title, quantity, locale and service, and minusQty and plusQty change
 * the count. bindView turns this state into one of three layouts: the add button alone, the
 * stepper with a count, or the stepper with a max-reached message. bindView always reads service
 * and reads local only when item has services. Because both are lateinit, withService must be
 * called before any bind, and withLocal before binding an item with services, or reading the unset
 * property throws.
 */
package com.briverex.briverex.ui.adapters.items.essentials

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.formatPriceWithoutCurrencyWallet
import com.briverex.briverex.applications.helpers.ktx.getCurrency
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.data.network.models.laundry.items.ItemCategory
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

import java.util.Locale

class ItemEssentials : AbstractItem<ItemEssentials, ItemEssentials.EssentialsViewHolder>() {

    var item: ItemCategory.Item? = null
    var imageUrl: String? = null
    var title: String? = null

    var price: StringHolder? = null
    var currency: StringHolder? = null
    /**
     * A qty of 0 is what bindView treats as not yet in the basket.
     */
    var qty: Int = 0

    lateinit var local: Locale
    lateinit var service: ItemCategory.Item.Service

    fun withImage(imageUrl: String?): ItemEssentials {
        this.imageUrl = imageUrl
        return this
    }

    fun withTitle(title: String?): ItemEssentials {
        this.title = title
        return this
    }

    fun withItem(item: ItemCategory.Item): ItemEssentials {
        this.item = item
        return this
    }

    fun withPrice(price: String): ItemEssentials {
        this.price = StringHolder(price)
        return this
    }

    fun withCurrency(currency: String): ItemEssentials {
        this.currency = StringHolder(currency)
        return this
    }

    fun withQty(qty: Int): ItemEssentials {
        this.qty = qty
        return this
    }

    fun withLocal(local: Locale): ItemEssentials {
        this.local = local
        return this
    }

    fun withService(service: ItemCategory.Item.Service): ItemEssentials {
        this.service = service
        return this
    }

    /**
     * Keeps qty from going below zero. A call at 0 does nothing.
     */
    fun minusQty() {
        if (qty != 0)
            qty--
    }

    /**
     * plusQty has no upper check against service.maxQuantity. In bindView the plus button is
     * hidden once qty reaches that value.
     */
    fun plusQty() {
        qty++
    }

    override fun getType(): Int = R.id.jc_essentials_item

    override fun getLayoutRes(): Int = R.layout.item_jc_essentials

    override fun getViewHolder(v: View): EssentialsViewHolder {
        return EssentialsViewHolder(v)
    }

    override fun bindView(holder: EssentialsViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        val context = holder.itemView.context

        // The shortened text is stored back into title, so later binds work on it rather than on
        // the first title. If title is null, the TextView keeps whatever text it had from an
        // earlier bind.
        title?.let { str ->
            // Long titles are cut to 28 characters followed by an ellipsis
            if (str.length > 28)
                title = context.getString(R.string.laundry_name_info, str.substring(0, 28), "...")

            holder.itemView.findViewById<TextView>(R.id.tvTitle).text = title
        }

        // A null or empty url falls back to a bundled drawable. This means every bind loads an
        // image into ivItem, and no picture is left over from a recycled row.
        if (imageUrl.isNullOrEmpty())
            Glide.with(context).load(R.drawable.jc_essentails_logo).into(holder.itemView.findViewById(R.id.ivItem))
        else
            Glide.with(context).load(imageUrl).into(holder.itemView.findViewById(R.id.ivItem))

        // Amount and currency are set only when item has at least one service, and the price comes
        // from the first service, formatted with local. Otherwise both TextViews keep their
        // earlier text.
        item?.let { item ->
            if (!item.services.isNullOrEmpty()) {
                holder.itemView.findViewById<TextView>(R.id.tvAmount).text = item.services[0].price.fast
                        .formatPriceWithoutCurrencyWallet(local)

                holder.itemView.findViewById<TextView>(R.id.tvCurrency).text = local.getCurrency()
            }
        }

        // The layout depends on qty and service.maxQuantity. For example, with maxQuantity 5, a
        // qty of 3 shows the stepper with 3. A qty of 5 hides plus and textQty and shows the max
        // message. A qty of 0 shows only the add button.
        if (qty > 0 && qty < service.maxQuantity) {

            holder.itemView.findViewById<TextView>(R.id.textQty).text = qty.toString()

            holder.itemView.findViewById<ImageButton>(R.id.btnPlus).visible()
            holder.itemView.findViewById<ImageButton>(R.id.btnMinus).visible()
            holder.itemView.findViewById<ConstraintLayout>(R.id.clAddToBasket).visible()
            holder.itemView.findViewById<TextView>(R.id.btnAddToBasket).gone()
            holder.itemView.findViewById<TextView>(R.id.textQty).visible()
            holder.itemView.findViewById<TextView>(R.id.tvMaxMsg).gone()

        } else if (qty > 0 && qty >= service.maxQuantity) {

            // Minus stays visible in this state so the count can be stepped back below the cap.
            holder.itemView.findViewById<TextView>(R.id.tvMaxMsg).text = context.getString(R.string.max_item_reached, qty.toString())

            holder.itemView.findViewById<ImageButton>(R.id.btnPlus).gone()
            holder.itemView.findViewById<ImageButton>(R.id.btnMinus).visible()
            holder.itemView.findViewById<ConstraintLayout>(R.id.clAddToBasket).visible()
            holder.itemView.findViewById<TextView>(R.id.btnAddToBasket).gone()
            holder.itemView.findViewById<TextView>(R.id.textQty).gone()
            holder.itemView.findViewById<TextView>(R.id.tvMaxMsg).visible()
        } else {
            // This branch sets only these four views. textQty and tvMaxMsg keep whatever
            // visibility an earlier bind gave them.
            holder.itemView.findViewById<ImageButton>(R.id.btnPlus).gone()
            holder.itemView.findViewById<ImageButton>(R.id.btnMinus).gone()
            holder.itemView.findViewById<ConstraintLayout>(R.id.clAddToBasket).gone()
            holder.itemView.findViewById<TextView>(R.id.btnAddToBasket).visible()
        }
    }

    class EssentialsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}

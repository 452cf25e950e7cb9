/*
 * Represents one checkout basket line as a FastAdapter row, built through chained with* setters
 * and drawn by bindView. bindView shortens long names and fills both quantity views from textQty.
 * It then shows either the price text or a free-item label, and switches between a read-only
 * quantity and edit buttons according to isEdit. qtyTemp is a separate counter that only
 * minusQtyTemp and plusQtyTemp change.
 */
package com.briverex.briverex.ui.adapters.items.checkout

import android.view.View
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.laundry.items.BasketItem
import com.briverex.briverex.data.network.models.laundry.items.FreeBasketItem
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

class ItemBasketItem : AbstractItem<ItemBasketItem, ItemBasketItem.CheckoutItemViewHolder>() {
    /**
     * When true, bindView hides the plain quantity and shows the edit_buttons container; when
     * false it does the reverse.
     */
    var isEdit: Boolean = false
    var freeQty : Int = 0
    var totalFreeQty: Int = 0
    var freePrice : Float = 0f
    var price : Float = 0f
    var textPrice : String? = null
    var textPriceFast : StringHolder? = null
    var textName : String? = null
    var isFreeItem : Boolean = false
    var titleName: StringHolder? = null
    var textQty: StringHolder? = null
    var textQtyFast: StringHolder? = null
    /**
     * Starts at 0 and cannot drop below 0 through minusQtyTemp; plusQtyTemp has no upper bound.
     */
    var qtyTemp: Int = 0
    var isDivider = false
    var basketItem : BasketItem? = null
    var freeBasketItem : FreeBasketItem? = null

    fun withDivider(divider: Boolean): ItemBasketItem {
        this.isDivider = divider
        return this
    }

    fun withEdit(isEdit: Boolean): ItemBasketItem {
        this.isEdit = isEdit
        return this
    }

    fun withTitleName(titleName: String?): ItemBasketItem {
        this.titleName = StringHolder(titleName)
        return this
    }
    fun withTitleName(@StringRes titleName: Int): ItemBasketItem {
        this.titleName = StringHolder(titleName)
        return this
    }
    fun withTextName(textName: String): ItemBasketItem {
        this.textName = textName
        return this
    }

    fun withTextQty(textQty: String): ItemBasketItem {
        this.textQty = StringHolder(textQty)
        return this
    }

    fun withTextQtyFast(textQtyFast: String): ItemBasketItem {
        this.textQtyFast = StringHolder(textQtyFast)
        return this
    }

    fun withTextPrice(textPrice: String?): ItemBasketItem {
        this.textPrice = textPrice
        return this
    }
    fun withTextPriceFast(textPriceFast: String): ItemBasketItem {
        this.textPriceFast = StringHolder(textPriceFast)
        return this
    }

    fun withPrice(price: Float): ItemBasketItem {
        this.price = price
        return this
    }

    fun withFreeQty(freeQty: Int): ItemBasketItem {
        this.freeQty = freeQty
        return this
    }

    fun withFreePrice(freePrice: Float): ItemBasketItem {
        this.freePrice=freePrice
        return this
    }

    fun withItem(basketItem: BasketItem) : ItemBasketItem {
        this.basketItem = basketItem
        return this
    }

    fun withFreeItem(freeBasketItem: FreeBasketItem?): ItemBasketItem {
        this.freeBasketItem = freeBasketItem
        return this
    }

    fun withIsFreeItem(isFreeItem: Boolean): ItemBasketItem {
        this.isFreeItem = isFreeItem
        return this
    }

    fun withTotalFreeQty(totalFreeQty: Int): ItemBasketItem {
        this.totalFreeQty = totalFreeQty
        return this
    }

    /**
     * Decrements by one but stops at zero, so calling it on 0 leaves 0 rather than -1.
     */
    fun minusQtyTemp() {
        if (qtyTemp != 0) {
            qtyTemp = qtyTemp - 1
        }
    }

    fun plusQtyTemp() {
        qtyTemp = qtyTemp + 1
    }

    override fun getType(): Int
        = R.id.item_checkout_basket_item

    override fun getLayoutRes(): Int
        = R.layout.item_checkout_basket_item

    override fun getViewHolder(v: View): CheckoutItemViewHolder {
        return CheckoutItemViewHolder(v)
    }

    class CheckoutItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun bindView(holder: CheckoutItemViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val context = holder.itemView.context

        /**
         * A null textName leaves the textName view untouched.
         */
        textName?.let {
            // Names longer than 18 characters are cut and ellipsized
            if (it.length > 18) {
                // Keeps the first 18 characters and formats them with "..." through
                // R.string.laundry_name_info, so a 25-character name shows only its first 18. The
                // field is overwritten, so the item keeps the formatted name after this bind.
                textName = context.getString(R.string.laundry_name_info, it.substring(0, 18), "...")
            }

            holder.itemView.findViewById<TextView>(R.id.textName).text = textName
        }
        /**
         * Both views get the same textQty, so the read-only and edit-mode quantities match, and a
         * null textQty hides both.
         */
        StringHolder.applyToOrHide(textQty, holder.itemView.findViewById<TextView>(R.id.textQty))
        StringHolder.applyToOrHide(textQty, holder.itemView.findViewById<TextView>(R.id.textQtyEdit))
        /**
         * The price text shows only when it isn't empty and price is nonzero. For example, price
         * 0f with text "4.50" still shows the free-item label.
         */
        if (textPrice != "" && price != 0f) {
            holder.itemView.findViewById<TextView>(R.id.textPrice).text = textPrice

        } else holder.itemView.findViewById<TextView>(R.id.textPrice)
            .setText(context.getString(R.string.text_free_item))


        /**
         * Both branches set both views' visibility, so a reused holder never keeps the previous
         * item's mode.
         */
        if (isEdit) {
            holder.itemView.findViewById<TextView>(R.id.textQty).gone()
            holder.itemView.findViewById<ConstraintLayout>(R.id.edit_buttons).visible()
        } else {
            holder.itemView.findViewById<TextView>(R.id.textQty).visible()
            holder.itemView.findViewById<ConstraintLayout>(R.id.edit_buttons).gone()
        }
    }
}

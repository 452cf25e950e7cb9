/*
 * Builds one label/value row of an order's price breakdown for a FastAdapter list. Callers chain
 * the with* setters to fill plain fields, and each one returns the same instance, so a row can be
 * set up in one expression before it is added to the adapter. bindView later reads those fields
 * and sets the row's two text views: the label comes from a string resource or raw text, and the
 * value from a resource or the amount plus currency. It then applies typefaces, colors, size and
 * paint flags.
 */
package com.briverex.briverex.ui.activities.order.items

import android.graphics.Color
import android.graphics.Paint
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.changeTypeFace
import com.briverex.briverex.applications.helpers.ktx.setTextSizeFromDimen
import com.mikepenz.fastadapter.items.AbstractItem
import com.mobsandgeeks.saripaar.annotation.Order
import kotlinx.android.synthetic.main.item_order_details_prices.view.*

class ItemOrderDetailsPrices : AbstractItem<ItemOrderDetailsPrices, ItemOrderDetailsPrices.ItemOrderPricesViewHolder>() {
    // Raw label text, shown only when typeRes is not a positive resource id.
    var typeText = ""
    var typeRes = 0
    var freeAmount = 0
    var amount = ""
    var typeFace = 0
    var typeFaceAmount = 0
    var textTypeColor = ""
    var textAmountColor = ""
    var textSize: Int = 0
    var isDiscount: Boolean = false
    var isFreeDelivery: Boolean = false
    var textFreeTotal: String = ""
    var lifecycleOwner: LifecycleOwner? = null
    var liveOrder = MutableLiveData<Order>()
    var currency = ""


    fun withLiveOrder(liveOrder: MutableLiveData<Order>): ItemOrderDetailsPrices {
        this.liveOrder = liveOrder
        return this
    }

    fun withLifeCycleOwner(owner: LifecycleOwner?): ItemOrderDetailsPrices {
        this.lifecycleOwner = owner
        return this
    }

    fun withPriceType(type: String): ItemOrderDetailsPrices {
        this.typeText = type
        return this
    }

    fun withPriceType(type: Int): ItemOrderDetailsPrices {
        this.typeRes = type
        return this
    }

    // Dispatches on the runtime type: an Int is kept only when positive, a String always replaces
    // typeText, and any other type is ignored. The typed overloads above win at compile time when
    // the argument is statically Int or String, so this one runs only for values typed as Any.
    fun withPriceType(res: Any): ItemOrderDetailsPrices {
        when (res) {
            is Int -> {
                if (res > 0) {
                    typeRes = res
                }
            }
            is String -> {
                this.typeText = res
            }
        }
        return this
    }

    fun withPriceValue(amount: String): ItemOrderDetailsPrices {
        this.amount = amount
        return this
    }

    fun withPriceValue(amount: Int): ItemOrderDetailsPrices {
        this.freeAmount = amount
        return this
    }

    fun withTypeFace(typeFase: Int): ItemOrderDetailsPrices {
        this.typeFace = typeFase
        return this
    }

    fun withTypeFaceAmount(typeFaceAmount: Int): ItemOrderDetailsPrices {
        this.typeFaceAmount = typeFaceAmount
        return this
    }

    fun withTextTypeColor(textTypeColor: String): ItemOrderDetailsPrices {
        this.textTypeColor = textTypeColor
        return this
    }

    fun withTextAmountColor(textAmountColor: String): ItemOrderDetailsPrices {
        this.textAmountColor = textAmountColor
        return this
    }

    fun withFreeDelivery(isFreeDelivery: Boolean): ItemOrderDetailsPrices {
        this.isFreeDelivery = isFreeDelivery
        return this
    }

    fun withTextFreeTotal(amount: String): ItemOrderDetailsPrices {
        this.textFreeTotal = amount
        return this
    }

    fun withTextSize(textSize: Int): ItemOrderDetailsPrices {
        this.textSize = textSize
        return this
    }
    fun withCurrency(currency: String): ItemOrderDetailsPrices {
        this.currency = currency
        return this
    }
    fun withDiscount(isDiscount: Boolean): ItemOrderDetailsPrices {
        this.isDiscount = isDiscount
        return this
    }

    override fun bindView(holder: ItemOrderPricesViewHolder, payloads: List<Any>) {

        super.bindView(holder, payloads)
        val context = holder.itemView.context

        // A positive resource id wins over typeText, so setting both shows the resource string.
        if (typeRes > 0) {
            holder.itemView.txtBillAmountType.text = holder.itemView.context.getString(typeRes)
        } else {
            holder.itemView.txtBillAmountType.text = typeText
        }

        // freeAmount holds a string resource id shown instead of the amount
        if (freeAmount > 0) {
            holder.itemView.txtBillAmountValue.text = holder.itemView.context.getString(freeAmount)
        } else {
            // Amount and currency are joined with no separator, e.g. amount "12.50" and currency
            // "€" give "12.50€".
            holder.itemView.txtBillAmountValue.text = "${amount}${currency}"
        }

        // Falls back to R.string.roboto_regular on every bind, so a recycled view never keeps the
        // typeface of a previous row; typeFace is the same kind of id as that fallback.
        if (typeFace > 0) {
            holder.itemView.txtBillAmountType.changeTypeFace(
                holder.itemView.context,
                typeFace
            )
        } else {
            holder.itemView.txtBillAmountType.changeTypeFace(
                holder.itemView.context,
                R.string.roboto_regular
            )
        }

        if (typeFaceAmount > 0) {
            holder.itemView.txtBillAmountValue.changeTypeFace(
                holder.itemView.context,
                typeFaceAmount
            )
        } else {
            holder.itemView.txtBillAmountValue.changeTypeFace(
                holder.itemView.context,
                R.string.roboto_regular
            )
        }

        // Color.parseColor throws IllegalArgumentException for text it cannot parse; with an empty
        // string the label keeps whatever color its view already has.
        if (textTypeColor.isNotEmpty()) {
            holder.itemView.txtBillAmountType.setTextColor(Color.parseColor(textTypeColor))
        }

        // Unlike the label, the value is reset to R.color.body_dark when no color is given.
        if (textAmountColor.isNotEmpty()) {
            holder.itemView.txtBillAmountValue.setTextColor(Color.parseColor(textAmountColor))
        } else {
            holder.itemView.txtBillAmountValue.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.body_dark
                )
            )
        }

        // Zero leaves both views at their current size; a positive value is applied to label and
        // value alike.
        if (textSize > 0) {
            holder.itemView.txtBillAmountValue.setTextSizeFromDimen(textSize)
            holder.itemView.txtBillAmountType.setTextSizeFromDimen(textSize)
        }

        // Assigning paintFlags replaces the whole flag set, so the else branch also clears a
        // strike-through left on a recycled view; free delivery strikes through only the value,
        // not the label.
        if (isFreeDelivery) {
            holder.itemView.txtBillAmountValue.paintFlags =  Paint.STRIKE_THRU_TEXT_FLAG

        } else {
            holder.itemView.txtBillAmountValue.paintFlags =  Paint.ANTI_ALIAS_FLAG
            holder.itemView.txtBillAmountType.paintFlags =  Paint.ANTI_ALIAS_FLAG
        }
    }

    // FastAdapter uses this id as the view type, keeping these rows apart from other item kinds
    // when views are recycled.
    override fun getType(): Int
        = R.id.item_order_prices

    override fun getViewHolder(v: View) = ItemOrderPricesViewHolder(v)

    override fun getLayoutRes(): Int
        = R.layout.item_order_details_prices

    class ItemOrderPricesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

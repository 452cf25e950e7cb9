/*
 * Builds one receipt line with a title and a description, configured through chained with-methods.
 * FastAdapter inflates item_receipt, and bindView copies the holders into textTitle and
 * textDescription. The description color is optional. It is reapplied on every bind, with
 * colorTextPrimary as the fallback, so a recycled row does not carry over an earlier row's color.
 */
package com.briverex.briverex.ui.adapters.items.receipt

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.ColorHolder
import com.mikepenz.materialize.holder.StringHolder

class ItemReceipt : AbstractItem<ItemReceipt, ItemReceipt.ReceiptViewHolder>() {

    var title: StringHolder? = null
    var description: StringHolder? = null
    /**
     * Holds a resolved color value rather than a resource id, because withDescriptionColor wraps
     * the Int with ColorHolder.fromColor.
     */
    private var descriptionColor: ColorHolder? = null

    fun withDescriptionColor(descriptionColor: Int): ItemReceipt {
        this.descriptionColor = ColorHolder.fromColor(descriptionColor)
        return this
    }

    fun withTitle(text: String): ItemReceipt {
        this.title = StringHolder(text)
        return this
    }

    fun withTitle(text: Int): ItemReceipt {
        this.title = StringHolder(text)
        return this
    }


    fun withDescription(description: String): ItemReceipt {
        this.description = StringHolder(description)
        return this
    }

    fun withDescription(description: Int): ItemReceipt {
        this.description = StringHolder(description)
        return this
    }

    /**
     * Writes the same description field as withDescription, so whichever is called last wins. For
     * example, withDescription("Tax").withTextPrice("5.00") shows 5.00.
     */
    fun withTextPrice(textPrice: String): ItemReceipt{
        this.description = StringHolder(textPrice)
        return this
    }

    override fun getLayoutRes(): Int = R.layout.item_receipt

    override fun getType(): Int = R.id.receipt_item

    //The viewHolder used for this item
    override fun getViewHolder(v: View): ReceiptViewHolder {
        return ReceiptViewHolder(v)
    }

    override fun bindView(holder: ReceiptViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        //bind the basic view parts
        StringHolder.applyTo(title, holder.itemView.findViewById<TextView>(R.id.textTitle))
        StringHolder.applyTo(description, holder.itemView.findViewById<TextView>(R.id.textDescription))
        // Runs after the description text is set. The fallback color list is resolved from
        // colorTextPrimary through the view's context.
        ColorHolder.applyToOr(descriptionColor, holder.itemView.findViewById<TextView>(R.id.textDescription),ContextCompat.getColorStateList(holder.itemView.context, R.color.colorTextPrimary))
    }

    class ReceiptViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

/*
 * A list row for a filter screen, built for FastAdapter, whose content is set through chained
 * with* calls and drawn in bindView. Each with* call stores a text or image holder, a color
 * resource or a boolean flag and returns the same item. bindView then reads that state to set the
 * title color, show or hide the header, info text and left icon, and choose the trailing control.
 * That control is either a check mark, the payment method name or one switch whose checked state
 * follows selection. The adapter reuses FilterViewHolder instances, so bindView sets visibility on
 * both branches of most checks.
 */
package com.briverex.briverex.ui.adapters.items.filter

import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.invisible
import com.briverex.briverex.applications.helpers.ktx.visible
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.ImageHolder
import com.mikepenz.materialize.holder.StringHolder
import kotlinx.android.synthetic.main.item_filter.view.*

class ItemFilter : AbstractItem<ItemFilter, ItemFilter.FilterViewHolder>() {
    var icon: ImageHolder? = null
    var leftIcon: ImageHolder? = null
    var title: StringHolder? = null
    // Zero means no custom color, and the title falls back to colorTextPrimary. Any other value is
    // passed to ContextCompat.getColor as a color resource id.
    var textColor: Int = 0
    var header: StringHolder? = null
    var info: StringHolder? = null
    var isExpress: Boolean = false
    var isLogistics: Boolean = false
    var isLaundryBag: Boolean = false
    var isDiscounts: Boolean = false
    var paymentMethodName: StringHolder? = null
    // Kept as a plain nullable string rather than a holder, and bindView does not read it.
    var paymentIds: String? = null

    // The String and Int overloads below differ in how they are used: an Int is treated as a
    // string resource id, which StringHolder resolves when the item is bound.
    fun withHeader(header: String): ItemFilter {
        this.header = StringHolder(header)
        return this
    }

    fun withHeader(header: Int): ItemFilter {
        this.header = StringHolder(header)
        return this
    }

    fun withTitle(title: String): ItemFilter {
        this.title = StringHolder(title)
        return this
    }

    fun withTitle(title: Int): ItemFilter {
        this.title = StringHolder(title)
        return this
    }

    fun withInfo(info: String): ItemFilter {
        this.info = StringHolder(info)
        return this
    }

    fun withInfo(info: Int): ItemFilter {
        this.info = StringHolder(info)
        return this
    }

    fun withPaymentIds(paymentIds: String?): ItemFilter {
        this.paymentIds = paymentIds
        return this
    }

    fun withPaymentMethodName(paymentMethodName: String): ItemFilter {
        this.paymentMethodName = StringHolder(paymentMethodName)
        return this
    }

    fun withPaymentMethodName(paymentMethodName: Int): ItemFilter {
        this.paymentMethodName = StringHolder(paymentMethodName)
        return this
    }

    fun withIcon(icon: Drawable): ItemFilter {
        this.icon = ImageHolder(icon)
        return this
    }

    fun withIcon(icon: Int): ItemFilter {
        this.icon = ImageHolder(icon)
        return this
    }

    fun withLeftIcon(icon: Drawable): ItemFilter {
        leftIcon = ImageHolder(icon)
        return this
    }

    fun withLeftIcon(icon: Int): ItemFilter {
        leftIcon = ImageHolder(icon)
        return this
    }

    fun withTextColor(textColor: Int): ItemFilter {
        this.textColor = textColor
        return this
    }

    fun withExpress(isExpress: Boolean): ItemFilter {
        this.isExpress = isExpress
        return this
    }

    fun withDiscounts(isDiscounts: Boolean): ItemFilter {
        this.isDiscounts = isDiscounts
        return this
    }

    // This sets isLogistics, which controls the swJcDelivery switch.
    fun withJcDelivery(isLogistics: Boolean): ItemFilter {
        this.isLogistics = isLogistics
        return this
    }

    // This sets isLaundryBag, which controls the swLaundryBag switch.
    fun withLayndryBag(isLaundryBag: Boolean): ItemFilter {
        this.isLaundryBag = isLaundryBag
        return this
    }

    override fun getViewHolder(v: View): FilterViewHolder {
        return FilterViewHolder(v)
    }

    // super.bindView runs first so the base item can apply its own state before this method reads
    // isSelected and identifier.
    override fun bindView(holder: FilterViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val context = holder.itemView.context
        if (textColor != 0) {
            holder.itemView.title!!.setTextColor(ContextCompat.getColor(context, textColor))
        } else {
            holder.itemView.title!!.setTextColor(ContextCompat.getColor(context, R.color.colorTextPrimary))
        }
        // Selected items with identifiers 1 to 3 get highlighted titles
        if (isSelected && (identifier == 1L || identifier == 2L || identifier == 3L)) {
            holder.itemView.title!!.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
        } else {
            // For an unselected item with textColor 0 the title gets colorTextPrimary. For a
            // selected item with identifier 2 the branch above applies colorPrimary instead.
            holder.itemView.title!!.setTextColor(
                ContextCompat.getColor(context, if (textColor != 0) textColor else R.color.colorTextPrimary)
            )
        }
        // The property is copied into a local because header is a mutable var, and Kotlin only
        // smart-casts it to non-null through a local value.
        val header = this.header
        if (header != null) {
            // The header text goes into the header view, but the visibility is set on the
            // filter_header_item container around it.
            StringHolder.applyTo(header, holder.itemView.header)
            holder.itemView.filter_header_item.visible()
        } else {
            holder.itemView.filter_header_item.gone()
        }
        StringHolder.applyTo(title, holder.itemView.title)
        StringHolder.applyTo(info, holder.itemView.info)
        StringHolder.applyTo(paymentMethodName, holder.itemView.paymentMethodName)
        ImageHolder.applyTo(icon, holder.itemView.ivCheck)
        // Only a row with identifier 5 has its info text recolored to colorPrimary.
        if (info != null) {
            if (identifier == 5L) {
                holder.itemView.info!!.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            }
            holder.itemView.info.visible()
        } else {
            holder.itemView.info.gone()
        }
        // The property is copied into a local so it can be smart-cast to non-null.
        val leftIcon = this.leftIcon
        if (leftIcon != null) {
            ImageHolder.applyTo(leftIcon, holder.itemView.imgLeftIcon)
            holder.itemView.imgLeftIcon.visible()
        } else {
            holder.itemView.imgLeftIcon.gone()
        }
        // The flags are tested in the order express, discounts, logistics, laundry bag. If
        // isExpress and isDiscounts are both true, only swExpress is shown and updated.
        if (!isExpress && !isDiscounts && !isLogistics && !isLaundryBag) {
            // Every switch is hidden here, so a holder reused from a switch row shows none.
            holder.itemView.swExpress.gone()
            holder.itemView.swLaundryBag.gone()
            holder.itemView.swDiscounts.gone()
            holder.itemView.swJcDelivery.gone()
            if (isSelected) {
                // Item 7 shows the chosen payment method name instead of a check mark
                if (identifier == 7L) {
                    holder.itemView.paymentMethodName.visible()
                    holder.itemView.ivCheck.gone()
                } else {
                    holder.itemView.paymentMethodName.gone()
                    holder.itemView.ivCheck.visible()
                }
            } else {
                // An unselected plain row hides the check mark with invisible rather than gone.
                // paymentMethodName keeps whatever visibility it had before.
                holder.itemView.ivCheck.invisible()
            }
        } else if (isExpress) {
            holder.itemView.swExpress.visible()
            // The switch shows the item's selection state, so selecting or deselecting the item in
            // the adapter and rebinding flips it.
            holder.itemView.swExpress.isChecked = isSelected
        } else if (isDiscounts) {
            holder.itemView.swDiscounts.visible()
            holder.itemView.swDiscounts.isChecked = isSelected
        } else if (isLogistics) {
            holder.itemView.swJcDelivery.visible()
            holder.itemView.swJcDelivery.isChecked = isSelected
        } else if (isLaundryBag) {
            holder.itemView.swLaundryBag.visible()
            holder.itemView.swLaundryBag.isChecked = isSelected
        }
    }

    override fun getLayoutRes(): Int = R.layout.item_filter

    // The layout-independent id R.id.filter_item serves as the view type, so the adapter only
    // reuses holders between ItemFilter rows.
    override fun getType(): Int = R.id.filter_item

    // The holder has no fields of its own; bindView reaches child views through synthetic
    // accessors on itemView.
    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

/*
 * Shows a branch summary row with minimum order, delivery fee and rating, all taken from the
 * parameters supplied through withBranchInfo. The holder needs branchInfo set before binding and
 * substitutes fixed strings when the fee or the rating count is not above zero.
 */
package com.briverex.briverex.ui.activities.laundry.items

import android.view.View
import android.widget.TextView
import com.briverex.briverex.R
import com.briverex.briverex.ui.activities.laundry.LaundryProfileViewModel
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem

class ItemLaundryPageBranchInfo : AbstractItem<ItemLaundryPageBranchInfo, ItemLaundryPageBranchInfo.SpecialItemsHolder>() {

    var branchInfo: LaundryProfileViewModel.ShowTitleAndPricesParams? = null

    fun withBranchInfo(branchInfo: LaundryProfileViewModel.ShowTitleAndPricesParams): ItemLaundryPageBranchInfo {
        this.branchInfo = branchInfo
        return this
    }

    override fun getViewHolder(v: View): SpecialItemsHolder = SpecialItemsHolder(v)

    override fun getLayoutRes(): Int = R.layout.item_laundry_branch_info

    override fun getType(): Int = R.id.laundy_page_branch_info

    class SpecialItemsHolder(val view: View) : FastAdapter.ViewHolder<ItemLaundryPageBranchInfo>(view) {
        override fun bindView(item: ItemLaundryPageBranchInfo, payloads: MutableList<Any>) {
            var deliveryFee = view.context.getString(R.string.text_free_delivery)
            // A fee of zero or below keeps the free-delivery text; only a positive fee shows the
            // preformatted charge amount.
            if (item.branchInfo!!.fee > 0) deliveryFee = item.branchInfo!!.textDeliveryChargeAmount
            view.findViewById<TextView>(R.id.txtMinOrderValue).text = item.branchInfo?.textMinPriceAmount
            view.findViewById<TextView>(R.id.txtDeliveryFeeValue).text = deliveryFee
            view.findViewById<TextView>(R.id.txtMinOrderValue).text = item.branchInfo?.textMinPriceAmount
            // With no ratings, the "new" text appears instead of a zero rating. Otherwise the
            // rating_value format string receives the value and the count as strings, in that
            // order.
            view.findViewById<TextView>(R.id.txtRatingValue).text = if (item.branchInfo!!.ratingCount > 0) {
                String.format(view.context.getString(R.string.rating_value), "${item.branchInfo?.ratingValue}", "${item.branchInfo?.ratingCount}")
            } else {
                view.context.getString(R.string.text_new)
            }
        }

        override fun unbindView(item: ItemLaundryPageBranchInfo) {}

    }
}

/*
 * Shows paged coupons and lets the user keep one selected at a time. A click clears the previous
 * item's isSelected flag, sets the flag on the clicked item, rebinds both rows and passes the
 * coupon to selectedCode.
 */
package com.briverex.briverex.ui.adapters.coupon

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.order.Coupon
import com.briverex.briverex.databinding.CouponItemLayoutBinding

class CouponsPagingAdapter(
    val selectedCode: (Coupon)->Unit
) : PagingDataAdapter<Coupon, CouponsPagingAdapter.Holder>
    (callBack) {


    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Requires a loaded item at every bound position; a null placeholder would throw here.
        holder.bind(getItem(position)!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = DataBindingUtil.inflate<CouponItemLayoutBinding>(
            LayoutInflater.from(parent.context),
            R.layout.coupon_item_layout, parent, false
        )
        return Holder(view)
    }

    /**
     * The position of the currently selected row, or -1 when nothing is selected.
     */
    var lastPos = -1

    inner class Holder(private val viewBinding: CouponItemLayoutBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {

        fun bind(item: Coupon) {
            viewBinding.coupon = item
            // The message text is chosen by looking up the current app language in the campaign's
            // message map.
            viewBinding.message.text = item.campaign.message[LanguageSetting.getLanguage()]
            viewBinding.root.setOnClickListener {
                // Tapping the row that is already selected does nothing, so selectedCode fires
                // only when the selection changes.
                if (absoluteAdapterPosition == lastPos) return@setOnClickListener

                // Example: with row 2 selected, tapping row 5 clears row 2 and rebinds it, marks
                // row 5, and sets lastPos to 5.
                if (lastPos > -1){
                    getItem(lastPos)?.isSelected = false
                    notifyItemChanged(lastPos)
                }

                item.isSelected = true
                notifyItemChanged(absoluteAdapterPosition)

                lastPos = absoluteAdapterPosition

                selectedCode(item)

            }
        }
    }

    companion object{


        /**
         * Coupons are matched by code, and their contents are compared with equals.
         */
        val callBack = object : DiffUtil.ItemCallback<Coupon>() {
            override fun areItemsTheSame(oldItem: Coupon, newItem: Coupon): Boolean =
                oldItem.code == newItem.code

            override fun areContentsTheSame(oldItem: Coupon, newItem: Coupon): Boolean =
                oldItem == newItem
        }

    }
}

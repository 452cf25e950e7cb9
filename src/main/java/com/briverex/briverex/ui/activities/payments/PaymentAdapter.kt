/*
 * Lists payment methods in a RecyclerView and allows only one to be selected at a time. The
 * selection lives on each PaymentMethod's isSelected flag, and lastPos holds the index of the
 * flagged row so a tap can unflag it without scanning the list. The tap handler and removeSelected
 * keep the flag and the index in step and redraw only the rows that changed.
 */
package com.briverex.briverex.ui.activities.payments

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.order.payments.PaymentMethod
import com.briverex.briverex.databinding.PaymentCradItemViewBinding

class PaymentAdapter(val onSelectedItem: (PaymentMethod) -> Unit) :
    RecyclerView.Adapter<PaymentAdapter.Holder>() {

    /**
     * Replacing the list redraws every row and points lastPos at the new list's selected row.
     */
    var methods = arrayListOf<PaymentMethod>()
        set(value) {
            field = value
            lastPos = value.indexOfFirst { it.isSelected }
            notifyDataSetChanged()
        }

    /**
     * -1 means no row is selected; indexOfFirst in the setter also yields -1 when no method is
     * flagged.
     */
    var lastPos: Int = -1
    /**
     * Clears the selection without calling onSelectedItem, and does nothing when no row is
     * selected.
     */
    fun removeSelected() {
        if (lastPos > -1) {
            methods[lastPos].isSelected = false
            notifyItemChanged(lastPos)
            lastPos = -1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding: PaymentCradItemViewBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.payment_crad_item_view,
            parent,
            false
        )
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(methods[position])
    }

    override fun getItemCount(): Int = methods.size

    inner class Holder(private val viewBinding: PaymentCradItemViewBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {
        fun bind(item: PaymentMethod) {
            viewBinding.method = item
            viewBinding.root.setOnClickListener {
                // Tapping the row that is already selected does nothing and does not fire the
                // callback again.
                if (absoluteAdapterPosition != lastPos) {
                    // For example, with lastPos 2 and a tap on row 5, row 2 is unflagged and
                    // redrawn, row 5 is flagged and redrawn, lastPos becomes 5 and the callback
                    // receives row 5's method.
                    if (lastPos > -1) {
                        methods[lastPos].isSelected = false
                        notifyItemChanged(lastPos)
                    }
                    item.isSelected = true
                    notifyItemChanged(absoluteAdapterPosition)
                    lastPos = absoluteAdapterPosition
                    onSelectedItem.invoke(item)
                }
            }
        }
    }
}

/*
 * Feeds a RecyclerView with data-bound rows. setData replaces the list and redraws every row, and
 * each bind hands one item to the generated binding. The list is kept by reference, so changes
 * made to it elsewhere appear only after the next setData.
 */
package com.briverex.briverex.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.data.models.CheckOutPaymentItem
import com.briverex.briverex.databinding.CheckOutPaymentItemViewBinding

/**
 * Rows of the checkout payment summary (check_out_payment_item_view), one bound
 * CheckOutPaymentItem each; setData replaces the whole list.
 */
class CheckoutPaymentAdapter : RecyclerView.Adapter<CheckoutPaymentAdapter.ViewHolder>() {

    /**
     * Starts empty, so the list shows no rows until setData is called.
     */
    private var items: List<CheckOutPaymentItem> = ArrayList()

    fun setData(items: List<CheckOutPaymentItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(CheckOutPaymentItemViewBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.setCheckout(items[position])
        // Runs the binding at once, so the row is drawn with its item in this layout pass and not
        // on a later frame.
        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(val binding: CheckOutPaymentItemViewBinding) : RecyclerView.ViewHolder(binding.root)
}

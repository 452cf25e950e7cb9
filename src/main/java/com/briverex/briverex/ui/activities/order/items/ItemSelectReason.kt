/*
 * One selectable row in a FastAdapter list, filled by chained with* calls. Each bind draws the
 * reason text and the item's selected state. The radio button only mirrors isSelected, which the
 * adapter holds, so a check changes only when the adapter updates selection and rebinds the row.
 */
package com.briverex.briverex.ui.activities.order.items

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.ui.activities.order.OrderCancelReasonsResponse
import com.mikepenz.fastadapter.items.AbstractItem

/**
 * One cancellation reason: a radio button with the reason's text. The screen selects one row at a
 * time (R.id.layoutOrderReason is the click target) and asks for a note when hasNote is set.
 */
class ItemSelectReason : AbstractItem<ItemSelectReason, ItemSelectReason.ReasonViewHolder>() {
    var reasonText = ""
    var hasNote = false
    /**
     * The full reason for the screen to read back once a row is picked; bindView does not use it.
     */
    var reason: OrderCancelReasonsResponse? = null

    fun withReasonText(reasonText: String): ItemSelectReason {
        this.reasonText = reasonText
        return this
    }

    fun withHasNote(hasNote: Boolean): ItemSelectReason {
        this.hasNote = hasNote
        return this
    }

    fun withReason(reason: OrderCancelReasonsResponse): ItemSelectReason {
        this.reason = reason
        return this
    }

    override fun bindView(holder: ReasonViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        holder.itemView.findViewById<TextView>(R.id.txtReasonText).text = reasonText
        // isSelected comes from AbstractItem. Writing it on every bind keeps a recycled view from
        // showing another row's check.
        holder.itemView.findViewById<RadioButton>(R.id.radioReason).isChecked = isSelected
    }

    override fun getType(): Int = R.id.item_select_reason

    override fun getLayoutRes(): Int = R.layout.item_select_reason

    override fun getViewHolder(v: View) = ReasonViewHolder(v)

    class ReasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

/*
 * Shows one time slot row: a text label, its text style and a background drawable, set through
 * chained with* setters that return the same item. bindView applies all three to the recycled row
 * on every bind; the stored time object is not read here and stays for whoever handles the row.
 */
package com.briverex.briverex.ui.adapters.items.timeslot

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.laundry.timeslots.Time
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

class ItemTime : AbstractItem<ItemTime, ItemTime.ItemTimeViewHolder>() {

    private var timeSlot: StringHolder? = null
    private var timeSlotStyle = R.style.BodyImportantBlack
    /**
     * Defaults used when withTimeSlotStyle or withBackgroundColor is never called;
     * withBackgroundColor takes a drawable resource id, not a color.
     */
    private var layoutBackground = R.drawable.rounded_grey_timeslot
    var time: Time? = null

    fun withTimeSlot(timeSlot: String): ItemTime {
        this.timeSlot = StringHolder(timeSlot)
        return this
    }

    fun withTimeSlotStyle(style: Int): ItemTime {
        timeSlotStyle = style
        return this
    }

    fun withBackgroundColor(background: Int): ItemTime {
        layoutBackground = background
        return this
    }

    fun withTime(time: Time): ItemTime {
        this.time = time
        return this
    }

    override fun bindView(holder: ItemTimeViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        val context = holder.itemView.context
        // If no slot text was set, applyToOrHide hides the label, while style and background are
        // still applied.
        StringHolder.applyToOrHide(timeSlot, holder.itemView.findViewById(R.id.txtTimeSlot))
        holder.itemView.findViewById<TextView>(R.id.txtTimeSlot).setTextAppearance(timeSlotStyle)
        holder.itemView.findViewById<ConstraintLayout>(R.id.layoutTimeSlotTime).background =
            ContextCompat.getDrawable(context, layoutBackground)

    }

    override fun getViewHolder(v: View): ItemTimeViewHolder {
        return ItemTimeViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_timeslot_time
    }

    /**
     * Resource id used as the view type that separates these rows from day rows when views are
     * recycled.
     */
    override fun getType(): Int {
        return R.id.item_timeslot_time
    }

    class ItemTimeViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

/*
 * Shows one day entry: a day label, an optional date line, text styles and a background drawable,
 * set through chained with* setters that each store a value and return the same item. Nothing
 * reaches the screen until bindView, which writes every stored value into the recycled row each
 * time it is bound, so a setter called after binding shows only on the next bind. The day object
 * is stored for callers to read back; bindView does not use it.
 */
package com.briverex.briverex.ui.adapters.items.timeslot

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.data.network.models.laundry.timeslots.Day
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

class ItemDay : AbstractItem<ItemDay, ItemDay.ItemDayViewHolder>() {

    private var dayText: StringHolder? = null
    private var date: StringHolder? = null
    /**
     * Style and background defaults used when the matching with* setter is never called.
     */
    private var dayStyle = R.style.BodyImportantBlack
    private var dateStyle = R.style.CaptionBlack
    private var layoutBackground = R.drawable.rounded_grey_timeslot
    var day: Day? = null
    var shouldShowDate = false
    /**
     * When both flags are set, bindView writes Tomorrow last, so it wins over Today.
     */
    private var isToday = false
    private var isTomorrow = false

    fun withDayText(day: String): ItemDay {
        dayText = StringHolder(day)
        return this
    }

    fun withDate(date: String): ItemDay {
        this.date = StringHolder(date)
        return this
    }

    fun withDayStyle(style: Int): ItemDay {
        dayStyle = style
        return this
    }

    fun withDateStyle(style: Int): ItemDay {
        dateStyle = style
        return this
    }

    fun withBackgroundColor(background: Int): ItemDay {
        layoutBackground = background
        return this
    }

    fun withDay(day: Day): ItemDay {
        this.day = day
        return this
    }

    fun withShowDate(shouldShowDate: Boolean): ItemDay {
        this.shouldShowDate = shouldShowDate
        return this
    }

    fun withIsToday(isToday: Boolean): ItemDay {
        this.isToday = isToday
        return this
    }

    fun withIsTomorrow(isTomorrow: Boolean): ItemDay {
        this.isTomorrow = isTomorrow
        return this
    }

    override fun bindView(holder: ItemDayViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        val context = holder.itemView.context
        // applyToOrHide hides txtDay when no day text was given; the Today and Tomorrow overrides
        // below only replace its text.
        StringHolder.applyToOrHide(dayText, holder.itemView.findViewById(R.id.txtDay))
        if (isToday) {
            holder.itemView.findViewById<TextView>(R.id.txtDay).text =
                context.getString(R.string.text_today)
        }
        if (isTomorrow) {
            holder.itemView.findViewById<TextView>(R.id.txtDay).text =
                context.getString(R.string.text_tomorrow)
        }
        // With shouldShowDate false the date view is set gone, so a recycled row does not keep a
        // date from an earlier bind.
        if (shouldShowDate) {
            StringHolder.applyToOrHide(date, holder.itemView.findViewById(R.id.txtDate))
            holder.itemView.findViewById<TextView>(R.id.txtDate).setTextAppearance(dateStyle)
        } else holder.itemView.findViewById<TextView>(R.id.txtDate).gone()
        // Styles are applied after the text on every bind; setTextAppearance with only a style id
        // needs API 23 or higher.
        holder.itemView.findViewById<TextView>(R.id.txtDay).setTextAppearance(dayStyle)
        holder.itemView.findViewById<ConstraintLayout>(R.id.layoutTimeSlotDay).background =
            ContextCompat.getDrawable(context, layoutBackground)

    }

    override fun getViewHolder(v: View): ItemDayViewHolder {
        return ItemDayViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_timeslot_day
    }

    /**
     * The resource id serves as this item's view type, keeping its rows apart from other item
     * kinds when views are recycled.
     */
    override fun getType(): Int {
        return R.id.item_timeslot_day
    }

    class ItemDayViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

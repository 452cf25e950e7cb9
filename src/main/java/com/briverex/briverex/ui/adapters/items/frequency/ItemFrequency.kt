/*
 * Describes one FastAdapter row for a Frequency. The with* builder calls store a display name, a
 * text appearance style and a background drawable, and bindView applies all three to the inflated
 * item_frequency_schedule layout each time the row is bound. Style and background start from
 * defaults, so a row built with only a name still gets styled text and a rounded background.
 */
package com.briverex.briverex.ui.adapters.items.frequency

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.frequency.Frequency
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

class ItemFrequency: AbstractItem<ItemFrequency, ItemFrequency.ItemFrequencyViewHolder>(){
    /**
     * Stays null until withFrequency is called, and bindView never reads it.
     */
    var frequency: Frequency? = null
    /**
     * Null until withFrequencyName is called; bindView then hides the name view instead of showing
     * empty text.
     */
    private var frequencyName: StringHolder? = null
    private var frequencyStyle: Int = R.style.BodyImportantWhite
    private var frequencyBackground: Int = R.drawable.rounded_black_frequency

    fun withFrequency(frequency: Frequency): ItemFrequency {
        this.frequency = frequency
        return this
    }

    fun withFrequencyName(frequencyName: String): ItemFrequency {
        this.frequencyName = StringHolder(frequencyName)
        return this
    }

    fun withFrequencyStyle(frequencyStyle: Int): ItemFrequency {
        this.frequencyStyle = frequencyStyle
        return this
    }

    fun withFrequencyBackground(frequencyBackground: Int): ItemFrequency {
        this.frequencyBackground = frequencyBackground
        return this
    }

    override fun bindView(holder: ItemFrequencyViewHolder, payloads: MutableList<Any>) {
        super.bindView(holder, payloads)
        val context = holder.itemView.context

        StringHolder.applyToOrHide(frequencyName, holder.itemView.findViewById(R.id.txtFrequencyName))
        // Applied on every bind, even when the name is hidden, so each bind sets the style again.
        holder.itemView.findViewById<TextView>(R.id.txtFrequencyName).setTextAppearance(frequencyStyle)
        holder.itemView.findViewById<ConstraintLayout>(R.id.layoutFrequency).background = ContextCompat.getDrawable(context, frequencyBackground)

    }

    override fun getViewHolder(v: View): ItemFrequencyViewHolder {
        return ItemFrequencyViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_frequency_schedule
    }

    override fun getType(): Int {
        return R.id.item_frequency
    }

    class ItemFrequencyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

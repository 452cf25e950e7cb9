/*
 * Lists frequency options as selectable cards. Each card shows name, placeholder and description
 * text picked by the app language, with the laundry name inserted into the description.
 * setFrequencyList replaces the whole list. Selection is stored in each Frequency's isSelected
 * flag, and selectItemWithIndex clears every flag, sets one and redraws all rows. A tap reports
 * the item to the listener before selecting it, and selectItemWithId lets the screen preselect an
 * item by id.
 */
package com.briverex.briverex.ui.dialogs.frequency

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.google.android.material.card.MaterialCardView
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.frequency.Frequency
import kotlinx.android.synthetic.main.item_order_frequency.view.*

class ScheduleOrderConfigAdapter(val laundryName:String, var onFrequencyClicked: OnFrequencyClicked) :
    RecyclerView.Adapter<ScheduleOrderConfigAdapter.FrequencyViewHolder>() {

    var frequencies = ArrayList<Frequency>()
    // Set in onCreateViewHolder; RecyclerView creates a holder before binding it, so
    // updateItemSelection finds it set.
    private lateinit var context: Context
    // Read once when the adapter is built, so a later language change is not reflected here.
    val language: String = LanguageSetting.getLanguage()


    fun setFrequencyList(frequencies: ArrayList<Frequency>) {
        // Keeps the caller's list itself, so selection flags are written into that same list.
        this.frequencies = frequencies
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FrequencyViewHolder {
        context = parent.context
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.item_order_frequency, parent, false) as MaterialCardView
        return FrequencyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: FrequencyViewHolder, position: Int) {

        // The text maps are keyed by language code; a missing map or key leaves the field empty.
        holder.itemView.frequencyName.text = frequencies[position].name?.get( language)
        holder.itemView.frequencyPlaceHolder.text = frequencies[position].placeholderText?.get(language)
        holder.itemView.frequencyDescription.text = getDescription(frequencies[position].description?.get( language))

        updateItemSelection(frequencies[position].isSelected, holder.frequencyCard)

        // The position captured at bind time is used, and the listener is notified before the
        // selection is redrawn.
        holder.frequencyCard.setOnClickListener {
            onFrequencyClicked.onFrequencyClicked(frequencies[position])
            selectItemWithIndex(position)
        }
    }

    private fun getDescription(description: String?): String? {
        // Replaces every case-sensitive occurrence; for example, "Ready at {{laundry_name}}" with
        // laundryName "X" gives "Ready at X".
        return description?.replace(LAUNDRY_PLACEHOLDER, laundryName, false)
    }


    private fun updateItemSelection(isSelected: Boolean, frequencyCard: MaterialCardView) {
        // A selected card gets the purple border and shows its check mark; any other card gets the
        // light grey border and hides it.
        frequencyCard.strokeColor = ResourcesCompat.getColor(
            context.resources,
            if (isSelected) R.color.purple_primary else R.color.grey_light_border,
            null
        )
        frequencyCard.findViewById<ImageView>(R.id.checkMark).visibility = if (isSelected) View.VISIBLE else View.GONE
    }

    // Checks every item; if ids repeat, the last match stays selected, because each call first
    // clears the others.
    fun selectItemWithId(matchingItemId: Int) {
        frequencies.forEachIndexed { index, frequency ->
            if (frequency.id == matchingItemId) {
                selectItemWithIndex(index)
            }
        }
    }

    private fun selectItemWithIndex(index: Int) {
        // Clearing first leaves exactly one item selected; the full redraw removes the border and
        // check mark from the previously selected card.
        frequencies.forEach { it.isSelected = false }
        frequencies[index].isSelected = true
        notifyDataSetChanged()
    }

    class FrequencyViewHolder(val frequencyCard: MaterialCardView) :
        RecyclerView.ViewHolder(frequencyCard)

    override fun getItemCount() = frequencies.size

    interface OnFrequencyClicked {
        fun onFrequencyClicked(frequency: Frequency)
    }

    companion object {
        const val LAUNDRY_PLACEHOLDER = "{{laundry_name}}"
    }
}

/*
 * A plain RecyclerView adapter over one preference's options. Each bind writes an option's
 * localised title, marks it selected by comparing ids, and sets a click listener that passes the
 * view and the option back to the caller.
 */
package com.briverex.briverex.ui.adapters.items.preferences

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.user.preferences.UserPreferences

/**
 * The options of one preference (ironing type, starch level, returned clothes) as a row of chips;
 * the one whose id is selectedId is shown selected, and a tap hands the option to onClick.
 */
class ItemPreference(
    private val userPreferences: List<UserPreferences>,
    private val selectedId: Int,
    private val onClick: (View, UserPreferences) -> Unit
) : RecyclerView.Adapter<ItemPreference.PreferenceViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreferenceViewHolder =
        PreferenceViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_preference, parent, false)
        )

    override fun getItemCount(): Int = userPreferences.size

    override fun onBindViewHolder(holder: PreferenceViewHolder, position: Int) {
        val preference = userPreferences[position]
        val text = holder.itemView.findViewById<TextView>(R.id.txtPreference)
        // title is a map keyed by the language code; a missing language shows an empty chip.
        text.text = preference.title[LanguageSetting.getLanguage()] ?: ""
        // selectedId is fixed at construction, so a tap does not move the highlight here; showing
        // a new choice takes a new adapter.
        val selected = preference.id == selectedId
        text.isSelected = selected
        text.setBackgroundResource(
            if (selected) R.drawable.ic_selector_bordered_selected else R.drawable.ic_selector_bordered
        )
        // Set again on each bind, so a recycled holder reports the option now at its position.
        holder.itemView.setOnClickListener { onClick(it, preference) }
    }

    class PreferenceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

/*
 * A plain RecyclerView adapter for a store's category strip that keeps the highlighted index
 * itself. Each bind styles a tab as selected or not by comparing its position with
 * selectedPosition. A click moves that index, rebinds the old and the new tab, and then passes the
 * category and its index to onClick.
 */
package com.briverex.briverex.ui.adapters.items.sanitize

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.laundry.items.ItemCategory

/**
 * The horizontal strip of a store's categories. The first category starts selected, as the view
 * models show its items first; a tap selects another one and reports it to onClick.
 */
class ItemSanitizeCategory(
    private val categories: List<ItemCategory>,
    private val onClick: (View, ItemCategory, Int) -> Unit
) : RecyclerView.Adapter<ItemSanitizeCategory.CategoryViewHolder>() {

    /**
     * Index of the highlighted tab, starting at 0; with an empty list nothing is highlighted.
     */
    private var selectedPosition = 0

    override fun getItemCount(): Int = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder =
        CategoryViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_laundry_categories, parent, false)
        )

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        val context = holder.itemView.context
        val name = holder.itemView.findViewById<TextView>(R.id.txtCategoryName)
        // name is keyed by the language code; a missing language leaves the tab blank.
        name.text = category.name[LanguageSetting.getLanguage()] ?: ""

        if (position == selectedPosition) {
            holder.itemView.findViewById<View>(R.id.layoutCategoryName)
                .setBackgroundResource(R.drawable.ic_selected_tab)
            name.setTextColor(ContextCompat.getColor(context, R.color.purple_primary))
        } else {
            holder.itemView.findViewById<View>(R.id.layoutCategoryName)
                .setBackgroundResource(R.drawable.ic_item_selector_selected)
            name.setTextColor(ContextCompat.getColor(context, R.color.body_dark))
        }

        holder.itemView.setOnClickListener { view ->
            val clicked = holder.adapterPosition
            if (clicked == RecyclerView.NO_POSITION) return@setOnClickListener
            val previous = selectedPosition
            selectedPosition = clicked
            // Both tabs are rebound: with 0 selected, a tap on 3 redraws tab 0 plain and tab 3
            // highlighted. A tap on the tab already selected notifies it twice and still calls
            // onClick.
            notifyItemChanged(previous)
            notifyItemChanged(clicked)
            onClick(view, categories[clicked], clicked)
        }
    }

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

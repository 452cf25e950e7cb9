/*
 * Draws one card per credit package and keeps a single selection by writing each package's
 * isSelected flag. A tap clears every flag, marks the tapped package, redraws all rows and passes
 * that package to the activity's callback.
 */
package com.briverex.briverex.ui.activities.jccredit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.formatPrice
import com.briverex.briverex.applications.helpers.ktx.formatting
import com.briverex.briverex.applications.helpers.ktx.getCurrency
import com.briverex.briverex.data.network.models.credits.JcCredit
import java.util.Locale

class JcCreditAdapter(
    private val credits: List<JcCredit>,
    private val locale: Locale,
    private val onSelect: (JcCredit) -> Unit
) :
    RecyclerView.Adapter<JcCreditAdapter.ViewHolder>() {


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_jc_credit, viewGroup, false)

        return ViewHolder(view)
    }

    /**
     * Selection state is read from the shared JcCredit objects, so bound rows always match the
     * flags the click handler last wrote.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val credit = credits[position]
        val context = viewHolder.itemView.context
        val isSelected = credits[position].isSelected
        viewHolder.amount.text = credits[position].baseAmount.formatting(locale)
        viewHolder.currency.text = locale.getCurrency()
        viewHolder.free.text = context.getString(R.string.plus_free, credit.freeCredit.formatPrice(locale))
        viewHolder.cardView.strokeColor = context.getColor(
            if (credit.isSelected) R.color.purple_primary
            else R.color.grey_border
        )
        viewHolder.tick.visibility = if (isSelected) View.VISIBLE else View.GONE
        viewHolder.select.visibility = if (isSelected) View.GONE else View.VISIBLE
        // Forwards taps on the select control to the whole row, so both go through the single
        // selection path below.
        viewHolder.select.setOnClickListener {
            viewHolder.itemView.performClick()
        }
        viewHolder.itemView.setOnClickListener {
            // For example, tapping the second of three packages leaves the flags as false, true,
            // false. notifyDataSetChanged then rebinds every row, which refreshes the borders,
            // ticks and the position each listener captured.
            credits.forEach {
                it.isSelected = false
            }
            credits[position].isSelected = true
            notifyDataSetChanged()
            onSelect.invoke(credit)
        }
    }

    override fun getItemCount(): Int {
        return credits.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val free: TextView = view.findViewById(R.id.free)
        val amount: TextView = view.findViewById(R.id.amount)
        val currency: TextView = view.findViewById(R.id.currency)
        val cardView: MaterialCardView = view.findViewById(R.id.cardView)
        val tick: View = view.findViewById(R.id.tick)
        val select: View = view.findViewById(R.id.select)
    }
}

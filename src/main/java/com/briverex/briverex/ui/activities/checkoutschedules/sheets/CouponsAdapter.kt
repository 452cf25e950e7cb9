/*
 * Shows a list of coupons in a RecyclerView where at most one can be selected. Each row shows the
 * coupon code, the campaign message for the current app language and a checked or unchecked
 * indicator, with the code's text style also switched by isSelected. Tapping a row clears
 * isSelected on every coupon, sets it on the tapped one, passes that coupon to the callback and
 * redraws the whole list. The adapter changes the Coupon objects it was given, so whoever holds
 * the same list sees the new selection.
 */
package com.briverex.briverex.ui.activities.checkoutschedules.sheets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.order.Coupon

class CouponsAdapter(
    private val coupons: List<Coupon>,
    private val onCodeSelected: (Coupon)->Unit
):
    RecyclerView.Adapter<CouponsAdapter.ViewHolder>() {

    /**
     * Looks up the row's views once, so binding does not search the layout again.
     */
    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {

        val code: TextView = view.findViewById(R.id.code)
        val message: TextView = view.findViewById(R.id.message)
        val checkImage: ImageView = view.findViewById(R.id.checkIndicator)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.coupon_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return coupons.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val coupon = coupons[position]

        holder.code.text = coupon.code
        // The message is a map keyed by language; if there is no entry for the current language
        // the lookup gives null.
        holder.message.text = coupon.campaign.message[LanguageSetting.getLanguage()]
        holder.checkImage.setImageResource(
            if (coupon.isSelected) R.drawable.ic_checked_option
            else R.drawable.ic_unchecked_option
        )

        holder.code.setTextAppearance(
            if (coupon.isSelected) R.style.SubtitlePurple
            else R.style.Body2Black
        )

        // The tapped row is both marked selected and sent to the callback, so the caller and the
        // list agree on the chosen coupon.
        holder.itemView.setOnClickListener {
            coupons.forEach { coupon -> coupon.isSelected = false }
            coupons[position].isSelected = true

            onCodeSelected(coupon)
            // The whole list is refreshed because the row that was selected before, possibly off
            // screen, must be redrawn as unchecked.
            notifyDataSetChanged()
        }
    }
}

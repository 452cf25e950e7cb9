/*
 * Plain RecyclerView adapter that lists a laundry branch's campaign offers, one item_offer_main
 * row per campaign. Each row shows the campaign message in the current language. Only positions 0
 * and 1 are made visible. Clicks and long clicks on a row are passed on to the parent
 * RecyclerView, not handled per item.
 */
package com.briverex.briverex.ui.adapters.items.laundry

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.mikepenz.materialize.holder.StringHolder

class ItemOfferMain(
    val offerList: List<Laundry.LaundryBranch.CampaignsList>
) : RecyclerView.Adapter<ItemOfferMain.ViewHolder>() {

    var id: Int = 0
    var name: StringHolder? = null

    fun withName(name: String): ItemOfferMain {
        this.name = StringHolder(name)
        return this
    }

    class ViewHolder(itemView : View): RecyclerView.ViewHolder(itemView){
        fun bindItems(campaignsList: Laundry.LaundryBranch.CampaignsList) {
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val mView = LayoutInflater.from(parent.context).inflate(R.layout.item_offer_main, parent, false)
        val holder = ViewHolder(mView)

        // The listeners are set on the inflated view, which the returned holder also wraps, so the
        // forwarding applies to that holder.
        holder.itemView.setOnClickListener { parent.callOnClick() }
        holder.itemView.setOnLongClickListener { parent.performLongClick() }

        return ViewHolder(mView)
    }

    override fun getItemCount(): Int {
        return offerList.size
    }

    /**
     * The position serves as the id, so ids follow list order, not campaign identity.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position has its own view type, so a row's view is only reused for that same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(offerList[position])

        // With an empty message map, the row's visibility is left as it was. Positions 0 and 1
        // show the message for the current language, or empty text if it has none. Later rows are
        // hidden.
        if(offerList[position].message.isNotEmpty()){
            if(position <= 1) {
                holder.itemView.findViewById<TextView>(R.id.textName).setText(
                    offerList[position].message[LanguageSetting.getLanguage()].orEmpty()
                )

                holder.itemView.findViewById<ConstraintLayout>(R.id.item_offer).visible()
            }else{
                holder.itemView.findViewById<ConstraintLayout>(R.id.item_offer).gone()
            }
        }
    }
}

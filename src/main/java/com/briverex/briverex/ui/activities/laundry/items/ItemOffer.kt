package com.briverex.briverex.ui.activities.laundry.items

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.getScreenWidth
import com.briverex.briverex.ui.base.BaseViewHolder
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

class ItemOffer : AbstractItem<ItemOffer, ItemOffer.OfferViewHolder>() {
    var offerName: StringHolder? = null
    var offerImage: String? = null
    var size = 0
    var offerFullName = HashMap<String,String>()


    fun withOfferName(offerName: String): ItemOffer {
        this.offerName = StringHolder(offerName)
        return this
    }

    fun withOfferFullName(offerFullName: HashMap<String, String>): ItemOffer {
        this.offerFullName = offerFullName
        return this
    }

    /**
     * In bindView, size only acts as a threshold: above 1, the card gets a fixed width.
     */
    fun withSize(size: Int): ItemOffer {
        this.size = size
        return this
    }


    override fun bindView(holder: OfferViewHolder, payloads: MutableList<Any>) {
        super.bindView(holder, payloads)
        val ctx = holder.itemView.context

        //bind our data
        val offerText: TextView = holder.itemView.findViewById(R.id.txtOffer)
        // With no offerName set, the text view is hidden instead of left blank.
        StringHolder.applyToOrHide(offerName, offerText)
        // The row's context must be an Activity for this cast. Width is 70% of the screen, e.g.
        // 1080 px gives 756.
        val width = (ctx as Activity).getScreenWidth() * 0.7
        // The card is narrowed only when size is above 1. With 0 or 1, the layout keeps the width
        // set in its XML.
        if (size > 1) {
            val layout: ConstraintLayout =
                holder.itemView.findViewById(R.id.layoutItemOffer)
            layout.layoutParams.width = width.toInt()
        }
    }

    //The viewHolder which helps us fast access our item views
    class OfferViewHolder(itemView: View) : BaseViewHolder(itemView)

    override fun getViewHolder(v: View): OfferViewHolder {
        return OfferViewHolder(v)
    }

    /**
     * defines the type defining this item. must be unique. preferably an id
     *
     * @return the type
     */
    override fun getType(): Int {
        return R.id.offer_item
    }

    /**
     * defines the layout which will be used for this item in the list
     *
     * @return the layout for this item
     */
    override fun getLayoutRes(): Int {
        return R.layout.item_offer
    }
}

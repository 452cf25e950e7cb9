/*
 * Builds one car-wash row for a FastAdapter list. A caller chains the with/has setters to store
 * the name, rating, starting price, image URL and two flags, and bindView later copies that stored
 * state onto the row's views. Texts are kept as StringHolder objects and applied to their
 * TextViews, and Glide loads the image. The two flags switch the offer and credit layouts between
 * visible and gone. The Laundry kept in carWash is not read by bindView.
 */
package com.briverex.briverex.ui.adapters.items.carwash

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

class ItemCarWash : AbstractItem<ItemCarWash, ItemCarWash.CarWashViewHolder>() {

    private var name: StringHolder? = null
    private var rating: StringHolder? = null
    private var startsFrom: StringHolder? = null
    private var image: String? = null
    private var hasOffer: Boolean = false
    private var hasJcCredit: Boolean = false

    /**
     * Public, unlike the display fields, so code outside the item can read the Laundry set through
     * withCarWash.
     */
    var carWash: Laundry? = null

    /**
     * Each setter returns this so calls chain, as in
     * ItemCarWash().withName(n).withRating(r).hasOffer(true); any setter left uncalled keeps its
     * field at null or false.
     */
    fun withName(name: String): ItemCarWash {
        this.name = StringHolder(name)
        return this
    }

    fun withRating(rating: String): ItemCarWash {
        this.rating = StringHolder(rating)
        return this
    }

    fun withStartsFrom(startsFrom: String): ItemCarWash {
        this.startsFrom = StringHolder(startsFrom)
        return this
    }

    fun withImage(image: String?): ItemCarWash {
        this.image = image
        return this
    }

    fun hasOffer(hasOffer: Boolean): ItemCarWash {
        this.hasOffer = hasOffer
        return this
    }

    fun hasJcCredit(hasJcCredit: Boolean): ItemCarWash {
        this.hasJcCredit = hasJcCredit
        return this
    }

    fun withCarWash(carWash: Laundry): ItemCarWash {
        this.carWash = carWash
        return this
    }


    class CarWashViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getViewHolder(v: View): CarWashViewHolder {
        return CarWashViewHolder(v)
    }

    override fun getLayoutRes(): Int = R.layout.item_car_wash

    /**
     * FastAdapter tells row types apart by this id, so it must stay distinct from the ids of item
     * classes that use other layouts.
     */
    override fun getType(): Int = R.id.item_car_wash

    @SuppressLint("SetTextI18n")
    override fun bindView(holder: CarWashViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val context = holder.itemView.context
        StringHolder.applyTo(name, holder.itemView.findViewById(R.id.txtCarWashName))
        StringHolder.applyTo(rating, holder.itemView.findViewById(R.id.txtRatingValue))
        StringHolder.applyTo(startsFrom, holder.itemView.findViewById(R.id.txtStartFromValue))

        // Placeholder and error use the same drawable, so the same icon appears while loading,
        // when loading fails and when image is null.
        Glide.with(context)
            .load(image)
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.ic_laundry_placeholder)
                    .error(R.drawable.ic_laundry_placeholder)
            )
            .into(holder.itemView.findViewById<ImageView>(R.id.imgCarWash))

        // Both branches are needed because RecyclerView reuses row views: without the gone branch,
        // a row with no offer could keep the offer layout that an earlier item showed on the same
        // view.
        if (hasOffer) holder.itemView.findViewById<ConstraintLayout>(R.id.layoutOffer).visible()
        else holder.itemView.findViewById<ConstraintLayout>(R.id.layoutOffer).gone()

        if (hasJcCredit) holder.itemView.findViewById<ConstraintLayout>(R.id.layoutJcCreditAvailability).visible()
        else holder.itemView.findViewById<ConstraintLayout>(R.id.layoutJcCreditAvailability).gone()
    }
}

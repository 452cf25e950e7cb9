/*
 * Binds one Laundry into the item_laundry row of a FastAdapter list. The caller builds the item by
 * chaining withLaundry, withCountryId and withLocal, and withLocal must run before any bind with a
 * non-null laundry. On each bind, bindView reads the current language from
 * LanguageSetting.getLanguage(), which picks the logo and name entries and the text direction. It
 * then sets every badge, label and nested list on the holder's views. Every optional view is
 * explicitly shown or hidden on each bind, because recycled holders keep the state of whatever row
 * they showed before.
 */
package com.briverex.briverex.ui.adapters.items.laundry

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.ktx.formatPrice
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.models.order.payments.PaymentMethod
import com.briverex.briverex.ui.base.BaseViewHolder
import com.mikepenz.fastadapter.items.AbstractItem
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.item_laundry.view.*
import java.util.Locale

class ItemLaundry : AbstractItem<ItemLaundry, ItemLaundry.LaundryViewHolder>() {

    /**
     * When this is null, bindView only calls super and leaves the recycled row's views exactly as
     * the previous item set them.
     */
    var laundry: Laundry? = null
    /**
     * Lateinit, so a bind with a non-null laundry throws UninitializedPropertyAccessException
     * unless withLocal ran first; formatPrice uses it for the delivery and minimum prices.
     */
    lateinit var local: Locale

    var countryId = 0
    /**
     * Reassigned from the holder's view at the start of every bind and then used for Glide and all
     * string lookups in that bind.
     */
    lateinit var context: Context

    override fun getViewHolder(v: View): LaundryViewHolder {
        return LaundryViewHolder(v)
    }

    /**
     * Each with* setter returns this so the item can be configured in one chained expression.
     */
    fun withLaundry(laundry: Laundry): ItemLaundry {
        this.laundry = laundry
        return this
    }

    fun withCountryId(countryId: Int): ItemLaundry {
        this.countryId = countryId
        return this
    }

    fun withLocal(local: Locale): ItemLaundry {
        this.local = local
        return this
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_laundry
    }

    /**
     * FastAdapter uses this id to tell this item's view type apart from others in the same
     * adapter.
     */
    override fun getType(): Int {
        return R.id.laundry_item
    }


    override fun bindView(holder: LaundryViewHolder, payloads: List<Any>?) {
        super.bindView(holder, payloads)

        // Setting image logo
        context = holder.itemView.context

        if (laundry != null) {
            // The placeholder shows while loading and again if the load fails, and skipMemoryCache
            // makes Glide bypass its in-memory cache for this logo.
            val requestOptions: RequestOptions = RequestOptions()
                .placeholder(R.drawable.ic_laundry_placeholder)
                .error(R.drawable.ic_laundry_placeholder)
                .priority(Priority.HIGH)
                .skipMemoryCache(true)

            Glide.with(context)
                .load(laundry!!.imageLogo[LanguageSetting.getLanguage()])
                .apply(requestOptions)
                .into(holder.itemView.imageLogo)

            // Capping Laundry names length at 26
            val laundryName: String? = laundry!!.name[LanguageSetting.getLanguage()]

            if (laundryName != null) {
                // Names longer than 26 characters are cut and given "..": a 30-character name
                // becomes its first 26 characters plus "..", 28 characters in all, while a name of
                // exactly 26 is kept whole.
                holder.itemView.textName.text = if (laundryName.length > 26) {
                    laundryName.substring(0, 26) + ".."
                } else {
                    laundryName
                }
            }


            // Checking for direction
            if (LanguageSetting.getLanguage() == Constants.LanguageSelected.ENGLISH.code) {
                // Only the English code gets left-to-right; every other language code makes the
                // name right-to-left.
                holder.itemView.textName.textDirection = View.TEXT_DIRECTION_LTR
            } else {
                holder.itemView.textName.textDirection = View.TEXT_DIRECTION_RTL
            }

            /**
             * Checking for rating value.
             */
            Logger.d(laundry!!.rating.ratingCount)
            Logger.d(laundry!!.rating.ratingValue)
            // A rating above zero shows the numeric star badge and hides the "new" badge; zero or
            // below does the reverse. Both badges take their colours from the server strings via
            // Color.parseColor, which throws IllegalArgumentException on a string it cannot parse.
            if (laundry!!.rating.ratingValue > 0) {
                // Showing star button
                val starButton = holder.itemView.btnStar
                visible(starButton)
                gone(holder.itemView.btnStarNew)

                starButton.backgroundTintList =
                    ColorStateList.valueOf(Color.parseColor(laundry!!.rating.backgroundColor))
                holder.itemView.btnStar.setTextColor(ColorStateList.valueOf(Color.parseColor(laundry!!.rating.fontColor)))
                starButton.text = laundry!!.rating.ratingValue.toString()
                // compoundDrawableTintList exists only from API 23, so on older devices the star
                // drawable keeps its own tint.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    starButton.compoundDrawableTintList =
                        ColorStateList.valueOf(Color.parseColor(laundry!!.rating.fontColor))
                }
            } else {
                // Showing new button
                val newButton = holder.itemView.btnStarNew
                gone(holder.itemView.btnStar)
                visible(newButton)

                newButton.backgroundTintList =
                    ColorStateList.valueOf(Color.parseColor(laundry!!.rating.backgroundColor))
                holder.itemView.btnStarNew.setTextColor(ColorStateList.valueOf(Color.parseColor(laundry!!.rating.fontColor)))
                newButton.text = context.getString(R.string.text_new)
            }


            /**
             * Checking for delivery and delivery charges
             */

            if (laundry!!.laundryBranch.isLogistics) {
                // Logistics branches price delivery from deliveryService and other branches from
                // deliveryCharge. For example, isLogistics true with deliveryService 5 gives
                // text_laundry_delivery filled with formatPrice(5, local), while a value of 0 or
                // less shows free delivery.
                if (laundry!!.laundryBranch.deliveryService > 0) {
                    holder.itemView.textDeliveryCharge.text =
                        context.getString(
                            R.string.text_laundry_delivery,
                            formatPrice(laundry!!.laundryBranch.deliveryService, local)
                        )
                } else {
                    holder.itemView.textDeliveryCharge.text =
                        context.getString(R.string.text_free_delivery)
                }
            } else {
                if (laundry!!.laundryBranch.deliveryCharge > 0) {
                    holder.itemView.textDeliveryCharge.text =
                        context.getString(
                            R.string.text_laundry_delivery,
                            formatPrice(laundry!!.laundryBranch.deliveryCharge, local)
                        )
                } else {
                    holder.itemView.textDeliveryCharge.text =
                        context.getString(R.string.text_free_delivery)
                }
            }


            /**
             * Checking for Laundry bag special icon
             */
            val specialIcons = laundry!!.laundryBranch.specialIcons

            var bagText: List<Laundry.LaundryBranch.SpecialIcon>

            // textBag is visible only when specialIcons holds at least one icon whose id matches
            // LAUNDRY_BAG. A null or empty list, or one without a match, hides it.
            if (!specialIcons.isNullOrEmpty()) {
                bagText =
                    specialIcons.filter { icon -> icon.id == Constants.SpecialIcons.LAUNDRY_BAG.id }

                if (bagText.isNotEmpty()) {

                    if (bagText.first().id == Constants.SpecialIcons.LAUNDRY_BAG.id) {
                        visible(holder.itemView.textBag)
                    } else {
                        gone(holder.itemView.textBag)
                    }
                } else {
                    gone(holder.itemView.textBag)
                }

            } else {
                gone(holder.itemView.textBag)
            }

            /**
             * Min order text
             */
            holder.itemView.textMinPrice.text = context.getString(
                R.string.text_min, formatPrice(laundry!!.laundryBranch.minOrderAmount, local)
            )

            /**
             * Check for logistics to show JC delivery
             */
            if (laundry!!.laundryBranch.isLogistics) {
                // Uses the same isLogistics flag that chose the delivery price field above.
                visible(holder.itemView.textJcDelivery)
            } else {
                gone(holder.itemView.textJcDelivery)
            }


            /**
             * Check for laundry if carpet only
             */
            if (laundry!!.laundryBranch.isCarpetOnly) {
                visible(holder.itemView.textCarpet)
            } else {
                gone(holder.itemView.textCarpet)
            }

            /**
             * Setting payment method list
             */
            val listMethods: List<PaymentMethod>? = laundry!!.laundryBranch.paymentMethods

            // Without methods the adapter is set to null, so a recycled row does not keep the
            // previous laundry's payment icons.
            if (!listMethods.isNullOrEmpty()) {
                // Adapter setup
                holder.itemView.paymentMethodsList.adapter = ItemPayment(listMethods)

                // Layout manager setup
                holder.itemView.paymentMethodsList.layoutManager =
                    LinearLayoutManager(
                        holder.itemView.paymentMethodsList.context,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
            } else {
                holder.itemView.paymentMethodsList.adapter = null
            }

            // Forwards taps on the nested list to the row, so the row's own click listener runs as
            // if the row itself had been tapped.
            holder.itemView.paymentMethodsList.setOnClickListener { holder.itemView.callOnClick() }

            // Long presses on the nested list are likewise passed through to the row's long-click
            // handling.
            holder.itemView.paymentMethodsList.setOnLongClickListener { holder.itemView.performLongClick() }


            /**
             * Setting main offers data.
             */
            val listCampaigns: List<Laundry.LaundryBranch.CampaignsList>? = laundry!!.laundryBranch.campaignsList

            if (!listCampaigns.isNullOrEmpty()) {

                if (listCampaigns.isNotEmpty()) {
                    visible(holder.itemView.listMainOffers)

                    // Shows at most two offers: with five campaigns, subList(0, 2) passes only the
                    // first two, and with one campaign the whole list is passed.
                    if (listCampaigns.size >= 2) {
                        holder.itemView.listMainOffers.adapter =
                            ItemOfferMain(listCampaigns.subList(0, 2))
                    } else {
                        holder.itemView.listMainOffers.adapter =
                            ItemOfferMain(listCampaigns)
                    }

                    holder.itemView.listMainOffers.layoutManager =
                        LinearLayoutManager(
                            holder.itemView.listMainOffers.context,
                            LinearLayoutManager.VERTICAL,
                            false
                        )

                    // Offer list taps and long presses are routed to the row, the same way as for
                    // the payment list.
                    holder.itemView.listMainOffers.setOnClickListener { holder.itemView.callOnClick() }

                    holder.itemView.listMainOffers.setOnLongClickListener { holder.itemView.performLongClick() }
                } else {
                    gone(holder.itemView.listMainOffers)
                }

            } else {
                // A null or empty campaign list hides the offers block, so a recycled row does not
                // show stale offers.
                gone(holder.itemView.listMainOffers)
            }


            /**
             * Checking for not available laundry
             */
            when (laundry!!.status.toLowerCase()) {
                "busy" -> {
                    // The status is lowercased first, so "BUSY" or "Busy" also show the overlay
                    // and its text; any other status hides both.
                    visible(holder.itemView.viewNotAvailable)
                    visible(holder.itemView.textNotAvailable)
                }

                else -> {
                    gone(holder.itemView.viewNotAvailable)
                    gone(holder.itemView.textNotAvailable)
                }
            }

        }

    }

    /**
     * Adds nothing to BaseViewHolder; bindView reaches the row's views through the synthetic
     * properties on itemView.
     */
    class LaundryViewHolder(itemView: View) : BaseViewHolder(itemView)


}

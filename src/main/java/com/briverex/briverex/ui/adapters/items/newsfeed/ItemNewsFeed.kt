/*
 * Binds one Appboy news feed card into a FastAdapter row. withCard stores the card, and each
 * bindView call reads it to fill the row's views: unread marker, optional image, title,
 * description and an expiry line. Which fields are read depends on the card type, and whether an
 * image URL exists decides how the title and date are placed in the ConstraintLayout. Binding also
 * marks the card as viewed, so the unread marker shows only on the first bind of a card that was
 * not yet viewed.
 */
package com.briverex.briverex.ui.adapters.items.newsfeed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.appboy.enums.CardType
import com.appboy.models.cards.BannerImageCard
import com.appboy.models.cards.CaptionedImageCard
import com.appboy.models.cards.Card
import com.appboy.models.cards.ShortNewsCard
import com.appboy.models.cards.TextAnnouncementCard
import com.bumptech.glide.Glide
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.datetime.AppDateTimeHelper
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.mikepenz.fastadapter.items.AbstractItem

class ItemNewsFeed : AbstractItem<ItemNewsFeed, ItemNewsFeed.NewsFeedViewHolder>() {

    /**
     * Stays null until withCard is called; while it is null, bindView changes nothing beyond the
     * base class call.
     */
    var card: Card? = null

    /**
     * FastAdapter uses this id to tell this item type apart from other item types in the same
     * list.
     */
    override fun getType(): Int =
        R.id.news_feed_item

    override fun getLayoutRes(): Int =
        R.layout.item_news_feed

    /**
     * Builder-style setter that returns the same instance so it can be chained right after
     * construction.
     */
    fun withCard(card: Card): ItemNewsFeed {
        this.card = card
        return this
    }

    override fun getViewHolder(v: View): NewsFeedViewHolder = NewsFeedViewHolder(v)

    override fun bindView(holder: NewsFeedViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val context = holder.itemView.context
        card?.let {
            if (it.viewed) {
                holder.itemView.findViewById<View>(R.id.viewUnread).gone()
            } else {
                holder.itemView.findViewById<View>(R.id.viewUnread).visible()
                it.viewed = true
            }

            // Only banner, captioned-image and short-news cards carry an image URL; text
            // announcements and any other type get an empty string, which selects the no-image
            // layout below.
            val imageUrl = when(it.cardType) {
                CardType.BANNER -> (it as BannerImageCard).imageUrl
                CardType.CAPTIONED_IMAGE -> (it as CaptionedImageCard).imageUrl
                CardType.SHORT_NEWS -> (it as ShortNewsCard).imageUrl
                else -> ""
            }
            // Without an image the title moves to the top; with one it is laid over the image
            if (imageUrl.isEmpty()) {
                holder.itemView.findViewById<ImageView>(R.id.imageNotification).gone()
                holder.itemView.findViewById<TextView>(R.id.textTitle).setTextColor(ContextCompat.getColor(context, R.color.body_dark))
                val constraintSet = ConstraintSet()
                constraintSet.clone(holder.itemView.findViewById<ConstraintLayout>(R.id.constraintLayout))
                // The bottom anchor is cleared so the title no longer pins to the image, and it is
                // then anchored under the top guideline. Margins given to connect are raw pixel
                // values, not dp.
                constraintSet.clear(R.id.textTitle, ConstraintSet.BOTTOM)
                constraintSet.connect(R.id.textTitle, ConstraintSet.TOP, R.id.guideLineTopStart, ConstraintSet.TOP, 0)
                // With the image gone, the date is placed 24 pixels below the title instead of
                // below the image.
                constraintSet.connect(R.id.textDate, ConstraintSet.TOP, R.id.textTitle, ConstraintSet.BOTTOM, 24)
                constraintSet.applyTo(holder.itemView.findViewById<ConstraintLayout>(R.id.constraintLayout))
            } else {
                // Glide loads the image asynchronously, so the view may stay empty briefly after
                // binding.
                Glide.with(holder.itemView.context).load(imageUrl).into(holder.itemView.findViewById<ImageView>(R.id.imageNotification))
                holder.itemView.findViewById<ImageView>(R.id.imageNotification).visible()
                holder.itemView.findViewById<TextView>(R.id.textTitle).setTextColor(ContextCompat.getColor(context, R.color.primary_white))
                val constraintSet = ConstraintSet()
                constraintSet.clone(holder.itemView.findViewById<ConstraintLayout>(R.id.constraintLayout))
                // Clearing the top anchor lets the title hang from the image's bottom edge, 24
                // pixels up, so it sits over the image; the white text colour set above is for
                // this overlay.
                constraintSet.clear(R.id.textTitle, ConstraintSet.TOP)
                constraintSet.connect(R.id.textTitle, ConstraintSet.BOTTOM, R.id.imageNotification, ConstraintSet.BOTTOM, 24)
                // The date is placed 36 pixels below the image whatever the title's height.
                constraintSet.connect(R.id.textDate, ConstraintSet.TOP, R.id.imageNotification, ConstraintSet.BOTTOM, 36)
                constraintSet.applyTo(holder.itemView.findViewById<ConstraintLayout>(R.id.constraintLayout))
            }

            // Banner cards have no title field and get an empty string, which leaves the title
            // view blank.
            val title = when(it.cardType) {
                CardType.CAPTIONED_IMAGE -> (it as CaptionedImageCard).title
                CardType.SHORT_NEWS -> (it as ShortNewsCard).title
                CardType.TEXT_ANNOUNCEMENT -> (it as TextAnnouncementCard).title
                else -> ""
            }
            holder.itemView.findViewById<TextView>(R.id.textTitle).text = title

            // As with the title, banner and unknown card types get an empty description.
            val description = when(it.cardType) {
                CardType.CAPTIONED_IMAGE -> (it as CaptionedImageCard).description
                CardType.SHORT_NEWS -> (it as ShortNewsCard).description
                CardType.TEXT_ANNOUNCEMENT -> (it as TextAnnouncementCard).description
                else -> ""
            }
            holder.itemView.findViewById<TextView>(R.id.textDesc).text = description

            if (it.isExpired) {
                holder.itemView.findViewById<TextView>(R.id.textDate).text = context.getString(R.string.text_expired)
                // The drawable arguments are left, top, right, bottom, with 0 meaning none:
                // English puts the icon on the left, Arabic on the right, and any other language
                // code shows no icon.
                holder.itemView.findViewById<TextView>(R.id.textDate)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        if (LanguageSetting.getLanguage() == Constants.LanguageSelected.ENGLISH.code) R.drawable.ic_expired else 0,
                        0,
                        if (LanguageSetting.getLanguage() == Constants.LanguageSelected.ARABIC.code) R.drawable.ic_expired else 0,
                        0
                    )
                holder.itemView.findViewById<TextView>(R.id.textDate).visible()
            } else {
                // Any card type outside these four gets null, which hides the date line.
                val expiresAt = when(it.cardType) {
                    CardType.BANNER -> (it as BannerImageCard).expiresAt
                    CardType.CAPTIONED_IMAGE -> (it as CaptionedImageCard).expiresAt
                    CardType.SHORT_NEWS -> (it as ShortNewsCard).expiresAt
                    CardType.TEXT_ANNOUNCEMENT -> (it as TextAnnouncementCard).expiresAt
                    else -> null
                }
                // A card with no expiry, or with the Constants.DEFAULT_BRAZE_EXPIRY value, shows
                // no date line at all.
                if (expiresAt == null || expiresAt == Constants.DEFAULT_BRAZE_EXPIRY) {
                    holder.itemView.findViewById<TextView>(R.id.textDate).gone()
                } else {
                    // The expiry timestamp is formatted by AppDateTimeHelper and inserted as the
                    // argument of the text_valid_till string.
                    holder.itemView.findViewById<TextView>(R.id.textDate).text = context.getString(R.string.text_valid_till, AppDateTimeHelper.convertLongToDate(expiresAt))
                    holder.itemView.findViewById<TextView>(R.id.textDate)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            if (LanguageSetting.getLanguage() == Constants.LanguageSelected.ENGLISH.code) R.drawable.ic_address_selected else 0,
                            0,
                            if (LanguageSetting.getLanguage() == Constants.LanguageSelected.ARABIC.code) R.drawable.ic_address_selected else 0,
                            0
                        )
                    holder.itemView.findViewById<TextView>(R.id.textDate).visible()
                }
            }
        }
    }

    /**
     * Keeps no view references; bindView looks each view up with findViewById on every bind.
     */
    class NewsFeedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

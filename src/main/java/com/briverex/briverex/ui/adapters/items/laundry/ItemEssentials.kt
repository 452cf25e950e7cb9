/*
 * Builds one FastAdapter row with a laundry's logo, name, description and action button, each
 * taken from maps keyed by the current LanguageSetting language. Callers chain withLaundry and the
 * other with* calls before the item is added. bindView then takes the view's context and fills
 * each view in turn. When no laundry is set, binding does nothing beyond the base class.
 */
package com.briverex.briverex.ui.adapters.items.laundry

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.akexorcist.localizationactivity.LanguageSetting
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.ui.base.BaseViewHolder
import com.mikepenz.fastadapter.items.AbstractItem
import java.util.Locale

class ItemEssentials: AbstractItem<ItemEssentials, ItemEssentials.EssentialsViewHolder>() {
    var laundry: Laundry? = null
    var countryId: Int = 0
    lateinit var context: Context
    lateinit var local: Locale

    fun withLaundry(laundry: Laundry): ItemEssentials{
        this.laundry = laundry
        return this
    }

    fun withCountryId(countryId: Int): ItemEssentials{
        this.countryId = countryId
        return this
    }

    fun withLocal(local: Locale): ItemEssentials{
        this.local = local
        return this
    }

    override fun getViewHolder(v: View): EssentialsViewHolder {
        return EssentialsViewHolder(v)
    }

    @SuppressLint("SetTextI18n")
    override fun bindView(holder: EssentialsViewHolder, payloads: List<Any>?) {
        super.bindView(holder, payloads)
        // Taken from the bound view so the getString calls below have a context.
        context = holder.itemView.context

        laundry?.let {
            // The logo URL is the map entry for the current language, loaded at high priority
            // while skipping Glide's memory cache.
            Glide.with(context!!)
                .load((it.imageLogo[LanguageSetting.getLanguage()]))
                .apply(RequestOptions()
                    .priority(Priority.HIGH)
                    .skipMemoryCache(true))
                .into(holder.itemView.findViewById<ImageView>(R.id.ivLogo))

            var name = it.name[LanguageSetting.getLanguage()]
            name?.let {
                // Names longer than 26 characters are cut and passed with "..." to the
                // laundry_name_info format, so a 30-character name shows its first 26 characters
                // plus the ellipsis. If the name is missing for the language, tvName keeps
                // whatever it showed before.
                if (it.length > 26) {
                    name = context.getString(R.string.laundry_name_info, it.substring(0, 26), "...")
                }
                holder.itemView.findViewById<TextView>(R.id.tvName).text = name
            }

            // Only English gets left-to-right name text; every other language code is laid out
            // right-to-left.
            if (LanguageSetting.getLanguage() == Constants.LanguageSelected.ENGLISH.code) {
                holder.itemView.findViewById<TextView>(R.id.tvName).textDirection = View.TEXT_DIRECTION_LTR
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvName).textDirection = View.TEXT_DIRECTION_RTL
            }

            var description = it.description[LanguageSetting.getLanguage()]
            description?.let {
                // Same truncation as the name but at 37 characters, using the same format string.
                if (it.length > 37) {
                    description = context.getString(R.string.laundry_name_info,
                        it.substring(0, 37), "...")
                }
                holder.itemView.findViewById<TextView>(R.id.tvDescription).text = description
            }

            // Store-type laundries get the essentials label; any other type gets the sanitize
            // label.
            if(it.type == Constants.LaundryType.STORE.type){
                holder.itemView.findViewById<Button>(R.id.btnChoose).text = context.getString(R.string.text_button_essentials)
            }else{
                holder.itemView.findViewById<Button>(R.id.btnChoose).text = context.getString(R.string.text_button_sanitize)
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_essentials
    }

    override fun getType(): Int {
        return R.id.essentials_item
    }

    class EssentialsViewHolder(itemView: View) : BaseViewHolder(itemView) {
    }
}

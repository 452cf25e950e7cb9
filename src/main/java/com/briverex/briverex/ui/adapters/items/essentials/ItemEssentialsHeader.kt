/*
 * Binds a store's header from a Laundry, a TextWatcher and a locale, all given by chained with*
 * calls. The name, description and logo are read from per-language maps under the language from
 * LanguageSetting. A missing name or description shows as empty text. The minimum order uses the
 * locale for both the amount and the currency sign. The search field keeps its attached watcher in
 * its tag, so each bind swaps watchers and never stacks them.
 */
package com.briverex.briverex.ui.adapters.items.essentials

import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.bumptech.glide.Glide
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.formatPriceWithoutCurrencyWallet
import com.briverex.briverex.applications.helpers.ktx.getCurrency
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.mikepenz.fastadapter.items.AbstractItem
import java.util.Locale

/**
 * Header of a store's essentials list: the store's logo, name, description and minimum order, the
 * search field that filters the items below, and the "read more" link to the terms.
 */
class ItemEssentialsHeader : AbstractItem<ItemEssentialsHeader, ItemEssentialsHeader.EssentialsHeaderViewHolder>() {

    /**
     * When null, bindView leaves the store fields unchanged and only rewires the search watcher.
     */
    var laundry: Laundry? = null
    var textWatcher: TextWatcher? = null
    /**
     * Used for both the minimum-order amount and its currency.
     */
    var local: Locale = Locale.getDefault()

    fun withLaundry(laundry: Laundry): ItemEssentialsHeader {
        this.laundry = laundry
        return this
    }

    fun withTextWatcher(textWatcher: TextWatcher): ItemEssentialsHeader {
        this.textWatcher = textWatcher
        return this
    }

    fun withLocal(local: Locale): ItemEssentialsHeader {
        this.local = local
        return this
    }

    override fun getType(): Int = R.id.essentials_header_item

    override fun getLayoutRes(): Int = R.layout.item_essentials_header

    override fun getViewHolder(v: View): EssentialsHeaderViewHolder = EssentialsHeaderViewHolder(v)

    override fun bindView(holder: EssentialsHeaderViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val view = holder.itemView
        // The key for the name, description and logo maps below.
        val language = LanguageSetting.getLanguage()

        laundry?.let { laundry ->
            view.findViewById<TextView>(R.id.tvName).text = laundry.name[language] ?: ""
            view.findViewById<TextView>(R.id.tvDescription).text = laundry.description[language] ?: ""
            view.findViewById<TextView>(R.id.tvMinOrder).text = view.context.getString(
                R.string.text_essentials_min_order,
                laundry.laundryBranch.minOrderAmount.formatPriceWithoutCurrencyWallet(local),
                local.getCurrency()
            )
            // Glide loads the logo URL for the current language into ivLogo.
            Glide.with(view.context)
                .load(laundry.imageLogo[language])
                .into(view.findViewById<ImageView>(R.id.ivLogo))
        }

        // The watcher is kept on the field, so a rebind swaps it instead of adding a second one.
        val search = view.findViewById<EditText>(R.id.edtSearch)
        (search.tag as? TextWatcher)?.let { search.removeTextChangedListener(it) }
        textWatcher?.let { search.addTextChangedListener(it) }
        // The tag always names the watcher now attached, or null when none was given, ready for
        // removal at the next bind.
        search.tag = textWatcher
    }

    class EssentialsHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

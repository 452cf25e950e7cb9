/*
 * Builds one service row of a car wash or sanitising store for a FastAdapter list. The builder
 * methods fill the fields. bindView shows the title and description (hidden when null), the image
 * with a placeholder, the service's fast price and the currency for local, and a check and
 * background that follow FastAdapter's selected state.
 */
package com.briverex.briverex.ui.adapters.items.sanitize

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.formatPriceWithoutCurrencyWallet
import com.briverex.briverex.applications.helpers.ktx.getCurrency
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.laundry.items.ItemCategory
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder
import java.util.Locale

/**
 * One selectable service row of a car wash or sanitising store. A tap adds it to the basket with
 * quantity 1 or removes it; the row shows the first service's express price and a check while
 * selected.
 */
class ItemSanitize : AbstractItem<ItemSanitize, ItemSanitize.SanitizeViewHolder>() {

    var imageUrl: String? = null
    var category: ItemCategory? = null
    var item: ItemCategory.Item? = null
    var title: StringHolder? = null
    var description: StringHolder? = null
    var qty: Int = 0
    var id: Int = 0
    /**
     * Must be set with withLocal before the first bind, as bindView formats the price and currency
     * with it; reading it unset throws UninitializedPropertyAccessException.
     */
    lateinit var local: Locale
    /**
     * Same rule as local: withService is required before binding, since the shown price comes from
     * this service.
     */
    lateinit var service: ItemCategory.Item.Service

    fun withImage(imageUrl: String?): ItemSanitize {
        this.imageUrl = imageUrl
        return this
    }

    fun withCategory(category: ItemCategory): ItemSanitize {
        this.category = category
        return this
    }

    fun withItem(item: ItemCategory.Item): ItemSanitize {
        this.item = item
        return this
    }

    /**
     * A null title still makes a StringHolder whose text is null, so applyToOrHide hides the title
     * view rather than leaving old text in it.
     */
    fun withTitle(title: String?): ItemSanitize {
        this.title = StringHolder(title)
        return this
    }

    fun withDescription(description: String?): ItemSanitize {
        this.description = StringHolder(description)
        return this
    }

    fun withLocal(local: Locale): ItemSanitize {
        this.local = local
        return this
    }

    fun withQty(qty: Int): ItemSanitize {
        this.qty = qty
        return this
    }

    fun withService(service: ItemCategory.Item.Service): ItemSanitize {
        this.service = service
        return this
    }

    fun withId(id: Int): ItemSanitize {
        this.id = id
        return this
    }

    override fun getType(): Int = R.id.jc_sanitize_item

    override fun getLayoutRes(): Int = R.layout.item_sanitize

    override fun getViewHolder(v: View): SanitizeViewHolder = SanitizeViewHolder(v)

    override fun bindView(holder: SanitizeViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val view = holder.itemView
        val context = view.context

        StringHolder.applyToOrHide(title, view.findViewById<TextView>(R.id.tvTitle))
        StringHolder.applyToOrHide(description, view.findViewById<TextView>(R.id.tvDescription))

        // An empty URL is passed as null, so Glide makes no request and shows the error drawable,
        // which is the same placeholder, instead of trying to load an empty path.
        Glide.with(context)
            .load(if (imageUrl.isNullOrEmpty()) null else imageUrl)
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.ic_laundry_placeholder)
                    .error(R.drawable.ic_laundry_placeholder)
            )
            .into(view.findViewById<ImageView>(R.id.ivItem))

        // fast is this service's express price, formatted for local without the currency sign,
        // which goes into tvCurrency on its own.
        view.findViewById<TextView>(R.id.tvAmount).text =
            service.price.fast.formatPriceWithoutCurrencyWallet(local)
        view.findViewById<TextView>(R.id.tvCurrency).text = local.getCurrency()

        // Both states are set on every bind, so a recycled row never keeps another row's check.
        if (isSelected) {
            view.findViewById<ImageView>(R.id.ivCheck).visible()
            // The row's root layout carries the same id as getType; its background swaps between
            // the selected tab drawable and another drawable.
            view.findViewById<ConstraintLayout>(R.id.jc_sanitize_item)
                .setBackgroundResource(R.drawable.ic_selected_tab)
        } else {
            view.findViewById<ImageView>(R.id.ivCheck).gone()
            view.findViewById<ConstraintLayout>(R.id.jc_sanitize_item)
                .setBackgroundResource(R.drawable.ic_item_selector_selected)
        }
    }

    class SanitizeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

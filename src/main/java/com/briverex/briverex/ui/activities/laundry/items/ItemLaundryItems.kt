/*
 * Renders one laundry item row in a FastAdapter list: a localized name and image, a price per
 * service and an optional quantity badge. Callers set the item up through the chained with*
 * setters before the list binds it. The item category is always needed, and a locale is needed
 * whenever a price above zero is shown. On bind, the holder blanks the three price fields, then
 * walks the services and writes each price into the row for its service id. A service with any
 * other id goes into the first free of the top two rows, and the item's own bindView shows or
 * hides the quantity badge.
 */
package com.briverex.briverex.ui.activities.laundry.items

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.akexorcist.localizationactivity.LanguageSetting
import com.bumptech.glide.Glide
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.formatPriceWithoutCurrency
import com.briverex.briverex.applications.helpers.ktx.getCurrency
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.laundry.items.ItemCategory
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import java.util.Locale

class ItemLaundryItems : AbstractItem<ItemLaundryItems, ItemLaundryItems.LaundryItemsHolder>() {

    var laundryItemServices: List<ItemCategory.Item.Service> = emptyList()
    var itemCategory: ItemCategory.Item? = null
    var category: ItemCategory? = null
    /**
     * Selects the fast price tier instead of the normal one, both for the displayed prices and for
     * itemPrice.
     */
    var isFastService = false
    var isFreeItem = false
    var isBag = false
    var locale: Locale? = null
    var quantity: Int = 0
    /**
     * Written only while the holder binds, from the last service whose id is none of the three
     * constants; stays 0 until such a service is bound.
     */
    var itemPrice = 0f

    /**
     * Service ids that each own a fixed row in the layout; every other id is handled by the
     * generic branch in the holder's bind.
     */
    companion object{
        const val DRY_CLEAN = 1
        const val IRON_AND_CLEAN = 2
        const val IRONING = 3
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_laundry_items
    }

    /**
     * The id doubles as the view type that tells these rows apart from other item classes in the
     * same adapter.
     */
    override fun getType(): Int {
        return R.id.laundry_items
    }

    override fun getViewHolder(v: View): LaundryItemsHolder {
        return LaundryItemsHolder(v)
    }

    fun withServices(laundryItemServices: List<ItemCategory.Item.Service>): ItemLaundryItems {
        this.laundryItemServices = laundryItemServices
        return this
    }

    fun withItemCategory(itemCategory: ItemCategory.Item): ItemLaundryItems {
        this.itemCategory = itemCategory
        return this
    }

    fun withCategory(category: ItemCategory): ItemLaundryItems {
        this.category = category
        return this
    }

    fun withFastService(fastService: Boolean): ItemLaundryItems {
        isFastService = fastService
        return this
    }

    fun withBag(isBag: Boolean): ItemLaundryItems {
        this.isBag = isBag
        return this
    }

    fun withQuantity(quantity: Int): ItemLaundryItems {
        this.quantity = quantity
        return this
    }

    fun withFreeItem(isFreeItem: Boolean): ItemLaundryItems {
        this.isFreeItem = isFreeItem
        return this
    }


    /**
     * Picks the fast or normal tier, then formats it and appends the locale's currency when it is
     * above zero, else returns "-". For example, with isFastService true, fast 0 and normal 12,
     * the result is "-". Throws if no locale was set and the chosen price is positive.
     */
    private fun getPrice(price: ItemCategory.Item.Service.Price): String =
        if (isFastService) if (price.fast > 0f) "${price.fast.formatPriceWithoutCurrency(locale)}${locale!!.getCurrency()}" else "-" else if (price.normal > 0f) "${price.normal.formatPriceWithoutCurrency(locale)}${locale!!.getCurrency()}" else "-"

    fun withLocal(locale: Locale): ItemLaundryItems {
        this.locale = locale
        return this
    }

    class LaundryItemsHolder(val view: View) : FastAdapter.ViewHolder<ItemLaundryItems>(view) {

        override fun bindView(item: ItemLaundryItems, payloads: List<Any>) {
            // itemCategory must be set before binding; both the name and the image are maps keyed
            // by the current app language.
            view.findViewById<TextView>(R.id.txtLaundryItemName).text = item.itemCategory!!.name[LanguageSetting.getLanguage()]
            // Blanking the values matters because rows are recycled: the generic branch below
            // treats an empty dry-clean value as a free row. Only the value texts are reset;
            // labels are rewritten only by the services present.
            item.clearViews(view)
            Glide.with(view.context).load(item.itemCategory!!.image[LanguageSetting.getLanguage()]).into(view.findViewById<ImageView>(R.id.imgLaundryItem))
            (0 until item.laundryItemServices.size).forEach { index ->
                val service = item.laundryItemServices[index]
                when (service.serviceId) {
                    DRY_CLEAN -> {
                        view.findViewById<TextView>(R.id.txtDryClean).text =
                            view.context.getString(R.string.btn_dry_clean)

                        view.findViewById<TextView>(R.id.txtDryCleanValue).text = if (item.getPrice(service.price).isNullOrEmpty() || item.getPrice(service.price) == "0") {
                            "-"
                        } else {
                            item.getPrice(service.price)
                        }

                    }
                    IRON_AND_CLEAN -> {
                        view.findViewById<TextView>(R.id.txtWashAndIron).text = view.context.getString(R.string.btn_wash_iron)
                        view.findViewById<TextView>(R.id.txtWashAndIronValue).text = if (item.getPrice(service.price).isNullOrEmpty() || item.getPrice(service.price) == "0")  "-" else item.getPrice(service.price)
                    }
                    IRONING -> {
                        view.findViewById<TextView>(R.id.txtIron).text = view.context.getString(R.string.btn_ironing)
                        view.findViewById<TextView>(R.id.txtIronValue).text = if (item.getPrice(service.price).isNullOrEmpty() || item.getPrice(service.price) == "0")  "-" else item.getPrice(service.price)
                    }
                    else -> {
                        // Stores the raw tier value, not the formatted text, so later services in
                        // this branch overwrite earlier ones.
                        item.itemPrice = if (item.isFastService){
                            service.price.fast
                        }else{
                            service.price.normal
                        }

                        // The first unmatched service takes the dry-clean row, and each later one
                        // writes the wash-and-iron row. For example, services with ids 7 and 9
                        // give 7 in the top row and 9 in the second, because getPrice never leaves
                        // the top value empty. A DRY_CLEAN service listed earlier pushes an
                        // unmatched one to the second row.
                        if (view.findViewById<TextView>(R.id.txtDryCleanValue).text.isNullOrEmpty()) {
                            view.findViewById<TextView>(R.id.txtDryClean).text = service.name[LanguageSetting.getLanguage()]
                            view.findViewById<TextView>(R.id.txtDryCleanValue).text = item.getPrice(service.price)
                            view.findViewById<TextView>(R.id.txtWashAndIron).text = ""
                            view.findViewById<TextView>(R.id.txtWashAndIronValue).text = ""
                        } else {
                            view.findViewById<TextView>(R.id.txtWashAndIron).text = service.name[LanguageSetting.getLanguage()]
                            view.findViewById<TextView>(R.id.txtWashAndIronValue).text = item.getPrice(service.price)
                        }
                        // The ironing label is blanked, but its value is left as set by clearViews
                        // or by an IRONING service.
                        view.findViewById<TextView>(R.id.txtIron).text = ""
                    }
                }
            }
        }

        override fun unbindView(item: ItemLaundryItems) {}

    }

    private fun clearViews(view: View) {
        view.findViewById<TextView>(R.id.txtDryCleanValue).text = ""
        view.findViewById<TextView>(R.id.txtWashAndIronValue).text = ""
        view.findViewById<TextView>(R.id.txtIronValue).text = ""
    }

    override fun bindView(holder: LaundryItemsHolder, payloads: MutableList<Any>) {
        super.bindView(holder, payloads)
        showHideItemQuantity(holder.itemView,this)
    }

    private fun showHideItemQuantity(view: View, item:ItemLaundryItems){
        // A quantity of zero or below hides the badge entirely with gone, so it takes no space.
        if(item.quantity > 0) {
            view.findViewById<TextView>(R.id.txtItemCount).text = item.quantity.toString()
            view.findViewById<TextView>(R.id.txtItemCount).visible()
        }else view.findViewById<TextView>(R.id.txtItemCount).gone()
    }
}

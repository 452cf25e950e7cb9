/*
 * Builds one FastAdapter row for a sub-category item. The with* builders store display values and
 * the backing ItemCategory data, and bindView pushes them into the row's views found by id. Text
 * fields are wrapped in StringHolder so absent values hide their views. Two rules then override
 * that visibility: a quantity of "0" hides the quantity, and the item's hasOffer flag alone
 * decides whether the offer text shows. The image is loaded by Glide with a placeholder.
 * withStartFrom, withQty and withItem must be called before binding, because bindView dereferences
 * those fields with !!.
 */
package com.briverex.briverex.ui.adapters.items.category

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.laundry.items.ItemCategory
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.expandable.items.AbstractExpandableItem
import com.mikepenz.materialize.holder.StringHolder

/**
 * The type arguments make this item its own parent and its own sub-item type in the expandable
 * adapter.
 */
class ItemSubCategory<Parent : IItem<*, *>> :
        AbstractExpandableItem<ItemSubCategory<Parent>, ItemSubCategory.SubCategoryViewHolder, ItemSubCategory<Parent>>() {

    var textStartFrom: StringHolder? = null
    var imageUrl: String? = null
    var description: StringHolder? = null
    var title: StringHolder? = null
    var qty: StringHolder? = null
    var textOffer: StringHolder? = null
    var item: ItemCategory.Item? = null
    var itemCategory: ItemCategory? = null

    fun withStartFrom(startFrom: String?): ItemSubCategory<*> {
        this.textStartFrom = StringHolder(startFrom)
        return this
    }

    fun withOffer(textOffer: String?): ItemSubCategory<*> {
        this.textOffer = StringHolder(textOffer)
        return this
    }

    /**
     * Overload for a string resource id. Passing null throws NullPointerException at the !! before
     * textOffer is changed.
     */
    fun withOffer(@StringRes textOffer: Int?): ItemSubCategory<*> {
        this.textOffer = StringHolder(textOffer!!)
        return this
    }

    fun withImage(imageUrl: String?): ItemSubCategory<*> {
        this.imageUrl = imageUrl
        return this
    }

    fun withTitle(title: String?): ItemSubCategory<*> {
        this.title = StringHolder(title)
        return this
    }

    fun withDescription(description: String?): ItemSubCategory<*> {
        this.description = StringHolder(description)
        return this
    }


    fun withItem(item: ItemCategory.Item): ItemSubCategory<*> {
        this.item = item
        return this
    }

    fun withItemCategory(itemCategory: ItemCategory): ItemSubCategory<*> {
        this.itemCategory = itemCategory
        return this
    }

    fun withQty(qty: String?): ItemSubCategory<*> {
        this.qty = StringHolder(qty)
        return this
    }

    override fun getType(): Int = R.id.sub_category_item

    override fun getLayoutRes(): Int = R.layout.item_sub_category

    /**
     * The holder keeps no view references, so bindView looks up each view by id on every bind.
     */
    override fun getViewHolder(v: View): SubCategoryViewHolder {
        return SubCategoryViewHolder(v)
    }

    class SubCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun bindView(holder: SubCategoryViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val context = holder.itemView.context

        StringHolder.applyToOrHide(title, holder.itemView.findViewById<TextView>(R.id.textTitle))
        StringHolder.applyToOrHide(qty, holder.itemView.findViewById<TextView>(R.id.textQty))
        StringHolder.applyToOrHide(description, holder.itemView.findViewById<TextView>(R.id.textDescription))
        StringHolder.applyToOrHide(textOffer, holder.itemView.findViewById<TextView>(R.id.textOffer))

        /**
         * The label is the localized prefix, a space, then the start value. For example, a prefix
         * "From" and a start "12.00" give "From 12.00".
         */
        val textFrom = "${context.getString(R.string.text_from)} ${textStartFrom!!.text}"
        StringHolder.applyToOrHide(StringHolder(textFrom), holder.itemView.findViewById<TextView>(R.id.textStartFrom))
        /**
         * This runs after applyToOrHide, so a quantity of exactly "0" is hidden even though it has
         * text. Values such as "00" still show.
         */
        if (qty!!.text == "0") holder.itemView.findViewById<TextView>(R.id.textQty).gone()
        /**
         * hasOffer overrides the visibility already set for textOffer: when it is false the offer
         * view is hidden even if textOffer holds text, and when it is true the view is shown.
         */
        when (item!!.hasOffer) {
            true -> holder.itemView.findViewById<TextView>(R.id.textOffer).visible()
            false -> holder.itemView.findViewById<TextView>(R.id.textOffer).gone()
        }
        /**
         * The placeholder drawable stays visible until the image at imageUrl has loaded.
         */
        Glide.with(context).load(imageUrl)
                .apply(RequestOptions().placeholder(R.drawable.bg_placeholder))
                .into(holder.itemView.findViewById<ImageView>(R.id.image))
    }
}

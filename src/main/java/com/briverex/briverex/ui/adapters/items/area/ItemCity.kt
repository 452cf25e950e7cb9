/*
 * Describes an expandable list row for a city, whose sub-items are further ItemCity rows. It
 * shares the view type id and the item_area layout with ItemArea. As in ItemArea, the with*
 * setters store one value each and return the item for chaining. bindView writes only the title
 * and the selector background. Description, offer and start-from text, image URL, category,
 * address header, header, governorate and data are stored for callers and never read while
 * binding.
 */
package com.briverex.briverex.ui.adapters.items.area

import android.os.Build
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.global.countries.governorates.Governorate
import com.briverex.briverex.data.network.models.user.address.Address
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.expandable.items.AbstractExpandableItem
import com.mikepenz.materialize.holder.StringHolder
import com.mikepenz.materialize.util.UIUtils

/**
 * The sub-item type parameter is ItemCity<Parent> itself, so a city row can expand into more city
 * rows of the same kind.
 */
class ItemCity<Parent : IItem<*, out RecyclerView.ViewHolder?>> : AbstractExpandableItem<ItemCity<Parent>, ItemCity.SubCategoryViewHolder, ItemCity<Parent>>() {
    var title: StringHolder? = null
    var description: StringHolder? = null
    var textOffer: StringHolder? = null
    var textStartFrom: StringHolder? = null
    /**
     * Kept as a plain string, and bindView never loads it into any view.
     */
    var imageUrl: String? = null
    var type: String? = null
    var item: Governorate.Area? = null
    var address: Address? = null
    var governorate: Governorate? = null
        private set
    var itemCategory: Governorate? = null
    var addressHeader: Governorate? = null
    var header: StringHolder? = null
        private set
    var data: Any? = null
        private set
    /**
     * Compared with item.id when type is "area". For example, 7 against an item id of 7 enters the
     * background step.
     */
    var id = 0
    /**
     * Compared with address.id when type is not "area". The default 0 matches an address whose id
     * is 0.
     */
    var addressId = 0

    /**
     * Every setter returns the star-projected ItemCity<*>. A chain that must keep the Parent type
     * has to cast the result back to ItemCity<Parent>.
     */
    fun withData(data : Any) : ItemCity<*>{
        this.data = data
        return this
    }

    fun withType(type : String?) : ItemCity<*>{
        this.type = type
        return this
    }

    fun withGovernorate(governorate : Governorate): ItemCity<*> {
        this.governorate = governorate
        return this
    }

    fun withStartFrom(startFrom: String?): ItemCity<*> {
        this.textStartFrom = StringHolder(startFrom)
        return this
    }

    fun withOffer(textOffer: String?): ItemCity<*> {
        this.textStartFrom = StringHolder(textOffer)
        return this
    }

    fun withOffer(textOffer: Int?): ItemCity<*> {
        // A null argument throws a NullPointerException at the !! before any field is assigned.
        this.textStartFrom = StringHolder(textOffer!!)
        return this
    }

    fun withImage(imageUrl: String?): ItemCity<*> {
        this.imageUrl = imageUrl
        return this
    }

    fun withTitle(title: String?): ItemCity<*> {
        this.title = StringHolder(title)
        return this
    }

    fun withDescription(description: String?): ItemCity<*> {
        this.description = StringHolder(description)
        return this
    }

    fun withItem(item : Governorate.Area) : ItemCity<*>{
        this.item = item
        return this
    }

    fun withAddress(address: Address): ItemCity<*> {
        this.address = address
        return this
    }

    fun withItemCategory(itemCategory: Governorate): ItemCity<*> {
        this.itemCategory = itemCategory
        return this
    }

    fun withAddressHeader(addressHeader: Governorate): ItemCity<*> {
        this.addressHeader = addressHeader
        return this
    }

    fun withId(id : Int) : ItemCity<*> {
        this.id = id
        return this
    }

    fun withAddressId(addressId : Int): ItemCity<*> {
        this.addressId = addressId
        return this
    }

    fun withHeader(header: Int): ItemCity<*> {
        // The Int is kept as a resource id inside the StringHolder and is resolved only when the
        // holder is applied to a view.
        this.header = StringHolder(header)
        return this
    }

    override fun getType(): Int {
        // Equal to ItemArea's type id, and the layout is the same too, so the adapter creates
        // holders for both from item_area.
        return R.id.area_item
    }

    override fun getViewHolder(v: View): SubCategoryViewHolder {
        return SubCategoryViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_area
    }

    /**
     * super.bindView runs first so the base class can apply its own state, such as selection,
     * before this row is styled.
     */
    override fun bindView(holder: SubCategoryViewHolder, payloads: List<Any>?) {
        super.bindView(holder, payloads)

        val ctx = holder.itemView.context
        //set the title or hide it
        StringHolder.applyToOrHide(title, holder.itemView.findViewById<View>(R.id.title) as TextView?)

        // Only the exact string "area" picks the area comparison. Null or any other value falls
        // through to the address comparison.
        if (type == "area") {
            item?.let {
                if (it.id == id) {
                    // The check is strictly greater than LOLLIPOP, so API 21 devices skip this and
                    // keep the layout's own background.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) { // above android 5.0
                        ViewCompat.setBackground(holder.itemView,
                            UIUtils.getIconStateList(ContextCompat.getDrawable(ctx, R.color.transparent),
                                ContextCompat.getDrawable(ctx, R.drawable.ic_selector_bg)))
                    }
                }
            }
        } else {
            // When address is null, let does nothing, and the row is only styled by the final
            // block.
            address?.let {
                if (it.id == addressId) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) { // above android 5.0
                        ViewCompat.setBackground(holder.itemView,
                            UIUtils.getIconStateList(ContextCompat.getDrawable(ctx, R.color.transparent),
                                ContextCompat.getDrawable(ctx, R.drawable.ic_selector_bg)))
                    }
                }
            }
        }

        // This last step depends only on the API level, so on API 22 and up it sets the same
        // background for every row, whichever branch ran before.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) { // above android 5.0
            ViewCompat.setBackground(holder.itemView,
                UIUtils.getIconStateList(ContextCompat.getDrawable(ctx, R.color.transparent),
                    ContextCompat.getDrawable(ctx, R.drawable.ic_selector_bg)))
        }
    }

    /**
     * Keeps no cached views. Each bind calls findViewById on itemView.
     */
    class SubCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

/*
 * Describes one selectable list row for an area or an address, used through FastAdapter. Callers
 * chain the with* setters, each of which stores one value and returns the same item. The adapter
 * then uses getType, getLayoutRes and getViewHolder to create the row, and bindView to fill it in.
 * Binding writes the title and, on API levels above Lollipop, gives the row a selector background
 * made from a transparent drawable and R.drawable.ic_selector_bg. Header, governorate and data are
 * kept for callers only and are never read during binding.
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
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder
import com.mikepenz.materialize.util.UIUtils

class ItemArea : AbstractItem<ItemArea, ItemArea.AreaViewHolder>() {
    /**
     * Read by bindView only when type is anything other than "area"; its id is compared with
     * addressId.
     */
    var address: Address? = null
    /**
     * Read by bindView only when type is "area"; its id is compared with id.
     */
    var item: Governorate.Area? = null
    var title: StringHolder? = null
        private set
    var header: StringHolder? = null
        private set
    var governorate: Governorate? = null
        private set
     /**
      * Compared with item.id in the "area" branch. For example, id 5 with an item whose id is 5
      * enters the background step.
      */
     var id = 0
    /**
     * Compared with address.id in the non-"area" branch. It defaults to 0, so an address whose id
     * is 0 matches if this is never set.
     */
    var addressId = 0
    var data: Any? = null
        private set
    var type: String? = null

    fun withId(id : Int) : ItemArea {
        this.id = id
        return this
    }

    fun withAddressId(addressId : Int) : ItemArea {
        this.addressId = addressId
        return this
    }

    fun withType(type : String?) : ItemArea {
        this.type = type
        return this
    }

    fun withData(data : Any) : ItemArea {
        this.data = data
        return this
    }

    fun withGovernorate(governorate: Governorate) : ItemArea {
        this.governorate = governorate
        return this
    }

    fun withHeader(header: String?): ItemArea {
        this.header = StringHolder(header)
        return this
    }

    fun withHeader(header: Int): ItemArea {
        this.header = StringHolder(header)
        return this
    }

    fun withTitle(title: String?): ItemArea {
        this.title = StringHolder(title)
        return this
    }

    fun withItem(item : Governorate.Area): ItemArea {
        this.item = item
        return this
    }

    fun withAddress(address : Address): ItemArea {
        this.address = address
        return this
    }

    /**
     * The same view type id as ItemCity, so the adapter treats both as one view type and can reuse
     * holders between them.
     */
    override fun getType(): Int {
        return R.id.area_item
    }

    override fun getViewHolder(v: View): AreaViewHolder {
        return AreaViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_area
    }

    override fun bindView(holder: AreaViewHolder, payloads: List<Any>?) {
        super.bindView(holder, payloads)

        val ctx = holder.itemView.context
        //set the title or hide it
        StringHolder.applyToOrHide(title, holder.itemView.findViewById<View>(R.id.title) as TextView?)

        // The string comparison is by value. Null or any other string takes the address branch.
        if (type == "area") {
            item?.let {
                if (it.id == id) {
                    // SDK_INT above LOLLIPOP means API 22 and up. On API 21 and below this branch
                    // changes nothing.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) { // above android 5.0
                        ViewCompat.setBackground(holder.itemView,
                            UIUtils.getIconStateList(ContextCompat.getDrawable(ctx, R.color.transparent),
                                ContextCompat.getDrawable(ctx, R.drawable.ic_selector_bg)))
                    }
                }
            }
        } else {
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



        // Runs after both branches, and its only condition is the API level. On API 22 and up
        // every bound row gets this background, whatever the id comparisons gave.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) { // above android 5.0
            ViewCompat.setBackground(holder.itemView,
                UIUtils.getIconStateList(ContextCompat.getDrawable(ctx, R.color.transparent),
                    ContextCompat.getDrawable(ctx, R.drawable.ic_selector_bg)))
        }
    }


    /**
     * Holds no view references, so bindView looks up R.id.title again on each bind.
     */
    class AreaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

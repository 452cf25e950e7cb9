/*
 * Describes a top-level expandable row for a governorate, built for FastAdapter's expandable
 * support. bindView styles the row from isExpanded: expanded rows get primary-coloured text, an
 * arrow turned 90 degrees and a visible separator, while collapsed rows get black text, an
 * unrotated arrow and a hidden separator. The adapter reads getOnItemClickListener, which returns
 * onClickListener. For rows with sub-items, that listener animates the same three views according
 * to isExpanded and then hands the click to the caller's listener, if one was set through
 * withOnClickListener. Only rows without a sub-item list can be selected.
 */
package com.briverex.briverex.ui.adapters.items.area

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.IExpandable
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.ISubItem
import com.mikepenz.fastadapter.expandable.items.AbstractExpandableItem
import com.mikepenz.fastadapter.listeners.OnClickListener
import com.mikepenz.materialize.holder.StringHolder

/**
 * Parent must be both an item and expandable. SubItem must be both an item and a sub-item, and it
 * may be nullable.
 */
class ItemGovernorate<Parent, SubItem> : AbstractExpandableItem<ItemGovernorate<Parent, SubItem>, ItemGovernorate.CategoryViewHolder, SubItem>() where Parent : IItem<*, *>, Parent : IExpandable<*, *>, SubItem : IItem<*, *>?, SubItem : ISubItem<*, *>? {
     var text: StringHolder? = null
     /**
      * Set through withIcon but never read by bindView, so no icon is loaded into the row.
      */
     private var imageUrl: String? = null
     /**
      * Stored for callers only. bindView does not write it to any view.
      */
     var qty: StringHolder? = null
     /**
      * The caller's listener. onClickListener forwards to it after its own styling, so its return
      * value decides whether the click is consumed.
      */
     var mOnClickListener: com.mikepenz.fastadapter.listeners.OnClickListener<ItemGovernorate<Parent, SubItem>>? = null

    fun withQty(qty: String?): ItemGovernorate<Parent, SubItem> {
        this.qty = StringHolder(qty)
        return this
    }

    fun withIcon(url: String): ItemGovernorate<Parent, SubItem> {
        imageUrl = url
        return this
    }

    fun withText(text: String): ItemGovernorate<Parent, SubItem> {
        this.text = StringHolder(text)
        return this
    }

    override fun getType(): Int {
        return R.id.main_item
    }

    override fun getViewHolder(v: View): CategoryViewHolder {
        return CategoryViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_governorate
    }

    override fun bindView(holder: CategoryViewHolder, payloads: List<Any>?) {
        super.bindView(holder, payloads)

        val ctx = holder.itemView.context

        //style the row according to its expanded state
        if (isExpanded) {
            (holder.itemView.findViewById<View>(R.id.text) as TextView).setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary))
            // The !! needs the item_governorate layout to hold an ImageView with id arrow. Without
            // it, bind throws a NullPointerException.
            ViewCompat.setRotation(holder.itemView.findViewById<ImageView>(R.id.arrow)!!, 90f)
            holder.itemView.findViewById<View>(R.id.separator).visible()
        } else {
            (holder.itemView.findViewById<View>(R.id.text) as TextView).setTextColor(ContextCompat.getColor(ctx, R.color.primary_black))
            ViewCompat.setRotation(holder.itemView.findViewById<ImageView>(R.id.arrow)!!, 0f)
            holder.itemView.findViewById<View>(R.id.separator).gone()
        }

        // Unlike the two area rows, this uses applyTo instead of applyToOrHide, so a null text
        // does not hide the view.
        StringHolder.applyTo(text, holder.itemView.findViewById<View>(R.id.text) as TextView?)
    }

     fun withOnClickListener(mOnClickListener: com.mikepenz.fastadapter.listeners.OnClickListener<ItemGovernorate<Parent, SubItem>>): ItemGovernorate<Parent, SubItem> {
        this.mOnClickListener = mOnClickListener
        return this
    }

    /**
     * Exposed through getOnItemClickListener, so this is the listener the adapter calls on each
     * row click.
     */
    var onClickListener: OnClickListener<ItemGovernorate<Parent, SubItem>> = object : OnClickListener<ItemGovernorate<Parent, SubItem>> {

        override fun onClick(v: View?, adapter: IAdapter<ItemGovernorate<Parent, SubItem>>?, item: ItemGovernorate<Parent, SubItem>, position: Int): Boolean {
            //check if this item has subItems. if so. we consume the click event
            if (item.subItems != null) {
                // A row with sub-items expects a non-null view. A null v throws here.
                val ctx = v!!.context
                // At click time, not expanded gives the collapsed look and expanded gives the
                // expanded look, the same mapping bindView uses. Here the arrow rotation is
                // animated instead of set at once.
                if (!item.isExpanded) {
                    (v.findViewById<View>(R.id.text) as TextView).setTextColor(ContextCompat.getColor(ctx, R.color.primary_black))
                    ViewCompat.animate(v.findViewById(R.id.arrow)).rotation(0f).start()
                    v.findViewById<View>(R.id.separator).gone()
                } else {
                    (v.findViewById<View>(R.id.text) as TextView).setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary))
                    ViewCompat.animate(v.findViewById(R.id.arrow)).rotation(90f).start()
                    v.findViewById<View>(R.id.separator).visible()
                }

                // When the caller supplied a listener, its result is returned unchanged, even
                // false.
                if (mOnClickListener != null) {
                    return mOnClickListener!!.onClick(v, adapter, item, position)
                }
                // Without a caller listener, a row with sub-items always reports the click as
                // consumed.
                return true
            } else {
                // A leaf row does no styling. It returns the caller's result, or false so that the
                // click is not consumed.
                return if (mOnClickListener != null) {
                    mOnClickListener!!.onClick(v, adapter, item, position)
                } else {
                    false
                }
            }
        }
    }

    override fun getOnItemClickListener(): OnClickListener<ItemGovernorate<Parent, SubItem>> {
        return onClickListener
    }

    /**
     * Only rows whose sub-item list is null can be selected. Expandable headers, including ones
     * with an empty list, cannot.
     */
    override fun isSelectable(): Boolean {
        return subItems == null
    }

    /**
     * Holds no view references, so both bindView and the click handler look views up by id each
     * time.
     */
    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

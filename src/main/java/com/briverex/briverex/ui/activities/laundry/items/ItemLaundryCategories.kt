/*
 * A FastAdapter category row whose title is bound directly and whose highlight follows a
 * selection-mode LiveData. Each bind removes the previous bind's observer. When a lifecycle owner
 * was set, it registers a new observer that switches background and text color as the flag
 * changes, and unbinding removes it.
 */
package com.briverex.briverex.ui.activities.laundry.items

import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.laundry.items.ItemCategory
import com.mikepenz.fastadapter.items.AbstractItem
import kotlinx.android.synthetic.main.item_laundry_categories.view.*

class ItemLaundryCategories : AbstractItem<ItemLaundryCategories, ItemLaundryCategories.LaundryCategoriesViewHolder>() {

    var title: String = ""
    var color: Int = 0
    var category: ItemCategory? = null
    var position: Int = 0
    // Replaced by isSelectMode(...), and passing the same LiveData to several rows lets one value
    // change restyle every row that observes it.
    var isSelectMode = MutableLiveData<Boolean>()
    // Holds the observer from the latest bind so it can be removed later, which keeps observers
    // from stacking on the same LiveData.
    private var selectModeObserver: Observer<Boolean>? = null
    var lifeCycleOwner: LifecycleOwner? = null
    var isBag: Boolean = false

    fun isSelectMode(isSelect: MutableLiveData<Boolean>) = apply { this.isSelectMode = isSelect }
    fun withLifeCycleOwner(lifeCycleOwner: LifecycleOwner) = apply { this.lifeCycleOwner = lifeCycleOwner }

    fun withTitle(title: String) = apply { this.title = title }
    fun withCategory(category: ItemCategory) = apply { this.category = category }
    fun withPosition(position: Int) = apply { this.position = position }
    fun isLaundryBag(isBag: Boolean) = apply { this.isBag = isBag }

    override fun getLayoutRes(): Int = R.layout.item_laundry_categories

    override fun getType(): Int = R.id.laundry_categories_item

    override fun getViewHolder(v: View): LaundryCategoriesViewHolder {
        return LaundryCategoriesViewHolder(v)
    }

    override fun bindView(holder: LaundryCategoriesViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        // Rows are recycled, so the previous bind's observer must be removed before a new one is
        // added.
        selectModeObserver?.let { isSelectMode.removeObserver(it) }
        selectModeObserver = null
        holder.itemView.apply {
            context.apply {
                txtCategoryName.text = title
                // These start with the unselected look, and the observer overwrites both on every
                // emission.
                var bg = R.drawable.ic_item_selector_selected
                var textColor = R.color.body_dark
                // Highlights the category while selection mode is on
                lifeCycleOwner?.apply {
                    // The observer of an earlier bind is removed, so only this row's is kept.
                    isSelectMode.observe(this, Observer<Boolean> {
                        // observe delivers the current value as soon as the owner is at least
                        // started, so the row is styled right after binding. A LiveData that was
                        // never set emits nothing.
                        if (it) {
                            textColor = R.color.purple_primary
                            bg = R.drawable.ic_selected_tab
                        } else {
                            textColor = R.color.body_dark
                            bg = R.drawable.ic_item_selector_selected
                        }
                        holder.itemView.layoutCategoryName.setBackgroundResource(bg)
                        holder.itemView.txtCategoryName.setTextColor(
                            ContextCompat.getColor(holder.itemView.context, textColor)
                        )
                    }.also { selectModeObserver = it })
                }
            }
        }
    }

    override fun unbindView(holder: LaundryCategoriesViewHolder) {
        super.unbindView(holder)
        // Does the same cleanup as bindView, so a detached row no longer reacts to selection
        // changes.
        selectModeObserver?.let { isSelectMode.removeObserver(it) }
        selectModeObserver = null
    }

    class LaundryCategoriesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

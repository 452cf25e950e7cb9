/*
 * A switch row for a FastAdapter list. The chained with methods set the item's flags before it is
 * added to the adapter. On each bind, the holder copies checked into the switch unless click is
 * set.
 */
package com.briverex.briverex.ui.activities.laundry.items

import android.view.View
import android.widget.Switch
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.briverex.briverex.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem

class ItemLaundryPageExpressDelivery:
    AbstractItem<ItemLaundryPageExpressDelivery, ItemLaundryPageExpressDelivery.ExpressHolder>() {

    var checked = false
    var lifecycleOwner: LifecycleOwner? = null
    var click = false
    var isFastDelivery = MutableLiveData<Boolean>()


    fun withLifeCycleOwner(lifecycleOwner: LifecycleOwner): ItemLaundryPageExpressDelivery {
        this.lifecycleOwner = lifecycleOwner
        return this
    }

    /**
     * Sets the wanted switch state, which reaches the view only on a bind where click is false.
     */
    fun withFast(isFast:Boolean):ItemLaundryPageExpressDelivery{
        this.checked = isFast
        return this
    }

    /**
     * While true, bindView leaves the switch as the user left it, so a rebind after a tap does not
     * reset it from checked.
     */
    fun withClick(withClick:Boolean):ItemLaundryPageExpressDelivery{
        this.click = withClick
        return this
    }

    override fun getViewHolder(v: View): ExpressHolder {
        return ExpressHolder(v)
    }

    fun isChecked() = checked

    /**
     * The layout id doubles as the view type, so every instance of this item shares one holder
     * kind.
     */
    override fun getType(): Int {
        return R.id.items_laundry_express
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_laundry_page_express_delivery
    }

    class ExpressHolder(val view : View): FastAdapter.ViewHolder<ItemLaundryPageExpressDelivery>(view){

        override fun bindView(item: ItemLaundryPageExpressDelivery, payloads: MutableList<Any>) {
            // the switch is only synced from the item when the change did not come from a click
            if(!item.click){
                // The switch is looked up by id on every bind rather than kept in the holder.
                val s = view.findViewById<Switch>(R.id.swExpressBtn)
                s.isChecked = item.checked
            }



        }

        override fun unbindView(item: ItemLaundryPageExpressDelivery) {
        }

    }
}

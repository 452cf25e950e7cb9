/*
 * A list row for SingleDialog that holds a data payload of any type and an optional title, both
 * set with chained with-calls. bindView writes the title onto the row's radio button and copies
 * the item's selection state into its checked flag.
 */
package com.briverex.briverex.ui.dialogs.single.items

import android.view.View
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

class ItemSingle : AbstractItem<ItemSingle, ItemSingle.SingleViewHolder>() {

    /**
     * This is lateinit and must be set through withData before SingleDialog reads it on click.
     */
    lateinit var data: Any

    var title: StringHolder? = null

    fun withData(data: Any): ItemSingle {
        this.data = data

        return this
    }

    fun withTitle(title: String): ItemSingle {
        this.title = StringHolder(title)

        return this
    }

    fun withTitle(title: Int): ItemSingle {
        this.title = StringHolder(title)

        return this
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_single
    }

    override fun getType(): Int {
        return R.id.item_single
    }

    override fun getViewHolder(v: View): SingleViewHolder {
        return SingleViewHolder(v)
    }

    override fun bindView(holder: SingleViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        // applyToOrHide hides the radio button when title is null and shows it otherwise.
        StringHolder.applyToOrHide(this.title, holder.itemView.findViewById<RadioButton>(R.id.radioSingle))

        holder.itemView.findViewById<RadioButton>(R.id.radioSingle).isChecked = isSelected
    }

    class SingleViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

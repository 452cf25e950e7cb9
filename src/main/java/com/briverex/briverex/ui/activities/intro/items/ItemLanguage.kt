/*
 * Builds one row of a language list for a FastAdapter RecyclerView. A caller fills it through the
 * chained with-setters, and FastAdapter then inflates item_language into PaymentMethodViewHolder
 * and calls bindView. Binding applies the title and picks a radio icon and text colour by
 * comparing the stored id with the language's id.
 */
package com.briverex.briverex.ui.activities.intro.items

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.global.languages.Language
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder
import kotlinx.android.synthetic.main.item_language.view.*

class ItemLanguage : AbstractItem<ItemLanguage, ItemLanguage.PaymentMethodViewHolder>() {
    var title: StringHolder? = null
    // Set through withId, and this row is selected only when it equals language.id: for example,
    // id 3 with language.id 3 gives the selected radio icon.
    var id: Int = 0

    // Must be set through withLanguage before bindView runs, because reading it earlier throws
    // UninitializedPropertyAccessException.
    lateinit var language: Language

    fun withId(id: Int): ItemLanguage {
        this.id = id
        return this
    }

    fun withTitle(title: String): ItemLanguage {
        this.title = StringHolder(title)
        return this
    }

    fun withLanguage(method: Language): ItemLanguage {
        this.language = method
        return this
    }

    override fun getLayoutRes(): Int = R.layout.item_language

    override fun getType(): Int = R.id.item_language_container

    override fun getViewHolder(v: View?): PaymentMethodViewHolder {
        // The non-null assertion throws NullPointerException if FastAdapter passes a null view.
        return PaymentMethodViewHolder(v!!)
    }

    override fun bindView(holder: PaymentMethodViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val ctx = holder.itemView.context

        StringHolder.applyTo(title, holder.itemView.textLanguage as TextView)

        // The item whose id matches the language's id is shown as selected
        if (language.id != id) {
            // Both branches set the icon and the text colour, so a recycled holder is fully reset
            // for this row.
            holder.itemView.check.setImageResource(R.drawable.ic_radio_unselected)
            holder.itemView.textLanguage.setTextColor(ContextCompat.getColor(ctx, R.color.colorAlertText))
        } else {
            holder.itemView.check.setImageResource(R.drawable.ic_radio_selected_new)
            holder.itemView.textLanguage.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary))
        }

    }

    class PaymentMethodViewHolder(view: View?) : RecyclerView.ViewHolder(view!!)
}

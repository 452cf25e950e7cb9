/*
 * Shows one payment option as a FastAdapter row: a radio button carrying the title, and an icon
 * loaded with Glide. The item is built by chaining withTitle and withMethod. bindView later reads
 * both values, so withMethod has to run before the row is bound.
 */
package com.briverex.briverex.ui.activities.payment.items

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.bumptech.glide.Glide
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.order.payments.PaymentMethod
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

class ItemPaymentMethod : AbstractItem<ItemPaymentMethod, ItemPaymentMethod.PaymentMethodViewHolder>() {
    var title: StringHolder? = null
    /**
     * Set only through withMethod; because it is lateinit, reading it in bindView before that
     * throws.
     */
    lateinit var method: PaymentMethod

    fun withTitle(title: String): ItemPaymentMethod {
        this.title = StringHolder(title)
        return this
    }

    fun withMethod(method: PaymentMethod): ItemPaymentMethod {
        this.method = method
        return this
    }

    /**
     * get the type to define the item with a layout
     */
    override fun getType(): Int = R.id.item_payment_method

    override fun getLayoutRes(): Int = R.layout.item_payment_method

    /**
     * method overwritten to populate all views in our layout also take the full viewHolder
     *
     * @param viewHolder
     * @param payloads
     */
    override fun bindView(viewHolder: PaymentMethodViewHolder, payloads: List<Any>) {
        super.bindView(viewHolder, payloads)
        StringHolder.applyTo(title, viewHolder.itemView.findViewById<RadioButton>(R.id.radioPayment))
        // The check mark follows the selection flag that AbstractItem keeps, so a rebound row
        // shows the current selection.
        viewHolder.itemView.findViewById<RadioButton>(R.id.radioPayment).isChecked = isSelected
        // The icon is looked up in the method's icon map, using the current app language as the
        // key.
        Glide.with(viewHolder.itemView.context).load(method.icon[LanguageSetting.getLanguage()]).into(viewHolder.itemView.findViewById<ImageView>(R.id.imageIcon))
    }

    /**
     * our ViewHolder
     */
    override fun getViewHolder(v: View?): PaymentMethodViewHolder {
        // The !! throws if no view is passed in.
        return PaymentMethodViewHolder(v!!)
    }

    class PaymentMethodViewHolder(view: View?) : RecyclerView.ViewHolder(view!!)
}

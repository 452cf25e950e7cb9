/*
 * Builds one payment-method row of the store filter for a FastAdapter list. The builder methods
 * fill the fields. bindView writes the title, ticks the checkbox from isChecked (which parses the
 * stored id text in paymentIds), and loads the method's icon for the current language.
 */
package com.briverex.briverex.ui.adapters.items.filter.payments

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.bumptech.glide.Glide
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.order.payments.PaymentMethod
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

/**
 * A payment method the store list can be filtered by. The row is checked while its id is among
 * the stored payment filter ids (a list written as "[3, 5]").
 */
class ItemPaymentOption : AbstractItem<ItemPaymentOption, ItemPaymentOption.PaymentOptionViewHolder>() {

    /**
     * The payment method's id, looked up in paymentIds; 0 until withId is called.
     */
    var id: Int = 0
    /**
     * The stored filter ids as text, parsed again on every bind rather than once.
     */
    var paymentIds: String = ""
    var paymentIdsSaved: String = ""
    var method: PaymentMethod? = null
    var title: StringHolder? = null

    fun withId(id: Int): ItemPaymentOption {
        this.id = id
        return this
    }

    fun withPaymentIds(paymentIds: String): ItemPaymentOption {
        this.paymentIds = paymentIds
        return this
    }

    fun withPaymentIdsSaved(paymentIdsSaved: String): ItemPaymentOption {
        this.paymentIdsSaved = paymentIdsSaved
        return this
    }

    fun withMethod(method: PaymentMethod): ItemPaymentOption {
        this.method = method
        return this
    }

    fun withTitle(title: String): ItemPaymentOption {
        this.title = StringHolder(title)
        return this
    }

    /**
     * True when this method's id is one of the ids in the stored list.
     */
    fun isChecked(): Boolean = paymentIds.removeSurrounding("[", "]").split(",")
        .mapNotNull { it.trim().toIntOrNull() }
        .contains(id)

    override fun getType(): Int = R.id.payment_option_item

    override fun getLayoutRes(): Int = R.layout.item_payment_option

    override fun getViewHolder(v: View): PaymentOptionViewHolder = PaymentOptionViewHolder(v)

    override fun bindView(holder: PaymentOptionViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val view = holder.itemView
        StringHolder.applyTo(title, view.findViewById<TextView>(R.id.txtTitle))
        // isChecked traced: "[3, 5]" loses its brackets to "3, 5", splits into "3" and " 5", and
        // trims to 3 and 5, so a row with id 5 is ticked and one with id 4 is not. An empty string
        // or "[]" yields no ids, and any entry that is not a number is dropped.
        view.findViewById<CheckBox>(R.id.checkPayment).isChecked = isChecked()
        // Without a method no icon is loaded; icon is a map keyed by the language code.
        method?.let {
            Glide.with(view.context)
                .load(it.icon[LanguageSetting.getLanguage()])
                .into(view.findViewById<ImageView>(R.id.ivIcon))
        }
    }

    class PaymentOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

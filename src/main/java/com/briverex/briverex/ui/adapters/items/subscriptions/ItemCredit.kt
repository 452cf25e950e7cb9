/*
 * Models one credit package card for a FastAdapter list, built through chained with-methods that
 * hold the total, price and currency text and the JcCredit it stands for. bindView sizes the card
 * to a fraction of the screen width and copies the texts into its views, and the currency text
 * goes into two separate views. withCurrency must be called before binding, because bindView
 * dereferences currency with !!.
 */
package com.briverex.briverex.ui.adapters.items.subscriptions

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ui.UiHelper
import com.briverex.briverex.data.network.models.credits.JcCredit
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

class ItemCredit : AbstractItem<ItemCredit, ItemCredit.CreditViewHolder>() {

    var total: StringHolder? = null
    var price: StringHolder? = null
    var currency: StringHolder? = null
    /**
     * This is not read during binding, and reading it before withJcCredit has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var jcCredit: JcCredit



    fun withTotal(total: String): ItemCredit {
        this.total = StringHolder(total)
        return this
    }

    fun withTotal(total: Int?): ItemCredit {
        this.total = StringHolder(total!!)
        return this
    }
    fun withPrice(price: String): ItemCredit {
        this.price = StringHolder(price)
        return this
    }

    fun withPrice(price: Int?): ItemCredit {
        this.price = StringHolder(price!!)
        return this
    }

    fun withCurrency(currency: String?): ItemCredit {
        this.currency = StringHolder(currency)
        return this
    }

    fun withJcCredit(jcCredit: JcCredit): ItemCredit {
        this.jcCredit = jcCredit
        return this
    }


    override fun getType(): Int {
        return R.id.credit_item
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_jc_wallet_package
    }

    override fun getViewHolder(v: View): CreditViewHolder {
        return CreditViewHolder(v)
    }

    override fun bindView(holder: CreditViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        // Each package row takes 40% of the screen width
        val constraintLayout = holder.itemView.findViewById<ConstraintLayout>(R.id.jcWalletPackageRow)
        val layoutParams = constraintLayout.layoutParams
        // For example, a 1080 px wide screen gives 1080 * 0.4 = 432 px.
        layoutParams.width = (UiHelper.getScreenWidth() * 0.4).toInt()
        // Assigning the params back, rather than only changing them, makes the view request a new
        // layout with the new width.
        holder.itemView.findViewById<ConstraintLayout>(R.id.jcWalletPackageRow).layoutParams = layoutParams

        // applyTo sets the text but does not hide a view whose holder is null, so unset values
        // leave the layout's own text in place.
        StringHolder.applyTo(price, holder.itemView.findViewById(R.id.textPrice));
        StringHolder.applyTo(total, holder.itemView.findViewById(R.id.textTotal));
        StringHolder.applyTo(currency, holder.itemView.findViewById(R.id.currencyTxtTwo));

        val currencyTxtOne = holder.itemView.findViewById<TextView>(R.id.currencyTxtOne)
        // The second currency view is filled directly from the holder's text.
        currencyTxtOne.text = currency!!.getText()
    }

    class CreditViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }
}

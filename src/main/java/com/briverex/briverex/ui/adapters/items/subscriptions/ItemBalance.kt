/*
 * Models one balance row for a FastAdapter list. Callers chain the with-methods to set the
 * balance, currency and title text and the transaction and gift flags, and bindView later copies
 * those texts into the row's views. The view holder records the layout's own text colours when it
 * is created, so bindView can paint a negative balance red and restore the normal colours when a
 * recycled row shows a non-negative one. The transaction and gift flags are only stored and read
 * back here.
 */
package com.briverex.briverex.ui.adapters.items.subscriptions

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.briverex.briverex.R
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

class ItemBalance : AbstractItem<ItemBalance, ItemBalance.BalanceViewHolder>() {

    private var textBalance: StringHolder? = null
    private var title: StringHolder? = null
    private var textCurrency: StringHolder? = null
    private var isTransaction = false
    /**
     * This is nullable, so withRedeemGift can store null; isGift then throws a
     * NullPointerException at its !! check.
     */
    private var redeemGift: Boolean? = false

    fun isTransaction(): Boolean {
        return isTransaction
    }

    fun setTransaction(transaction: Boolean) {
        isTransaction = transaction
    }

    fun isGift(): Boolean {
        return redeemGift!!
    }

    fun withTitle(title: String): ItemBalance {
        this.title = StringHolder(title)
        return this
    }

    fun withCurrency(currency: String): ItemBalance {
        this.textCurrency = StringHolder(currency)
        return this
    }

    /**
     * The Int is taken as a string resource id, and a null argument throws at the !! check.
     */
    fun withTitle(title: Int?): ItemBalance {
        this.title = StringHolder(title!!)
        return this
    }


    fun withRedeemGift(gift: Boolean?): ItemBalance {
        this.redeemGift = gift
        return this
    }



    fun withTextBalance(textBalance: String): ItemBalance {
        this.textBalance = StringHolder(textBalance)
        return this
    }

    fun withTextBalance(textBalance: Int): ItemBalance {
        this.textBalance = StringHolder(textBalance)
        return this
    }

    fun withTransaction(transaction: Boolean): ItemBalance {
        isTransaction = transaction
        return this
    }



    override fun getType(): Int {
        return R.id.balance_item
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_balance
    }

    override fun getViewHolder(v: View): BalanceViewHolder {
        return BalanceViewHolder(v)
    }

    override fun bindView(holder: BalanceViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        // Negative balances are shown in red
        if (textBalance.toString().contains("-")) {
            holder.itemView.findViewById<TextView>(R.id.textBalance).setTextColor(Color.RED)
            holder.itemView.findViewById<TextView>(R.id.currencyTxt).setTextColor(Color.RED)
        } else {
            // A non-negative balance gets back the text colours the view had from its layout.
            holder.itemView.findViewById<TextView>(R.id.textBalance).setTextColor(holder.balanceColors)
            holder.itemView.findViewById<TextView>(R.id.currencyTxt).setTextColor(holder.currencyColors)
        }


            // Each view shows its holder's text, or is hidden when the holder is null.
            StringHolder.applyToOrHide(textBalance, holder.itemView.findViewById(R.id.textBalance));
            StringHolder.applyToOrHide(textCurrency, holder.itemView.findViewById(R.id.currencyTxt));
            StringHolder.applyToOrHide(title, holder.itemView.findViewById(R.id.jcWalletHeader));


    }


    class BalanceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * These are read once, when the holder is built and before any bind has recoloured the
         * view, so they stay the layout's colours.
         */
        val balanceColors = view.findViewById<TextView>(R.id.textBalance).textColors
        val currencyColors = view.findViewById<TextView>(R.id.currencyTxt).textColors
    }
}

/*
 * Shows a date header with that date's transactions listed under it in a nested vertical
 * RecyclerView. withTransactions and withLocale must be called before the item is bound, since
 * transactions and locale are lateinit and reading them unset throws. On each bind, bindView sets
 * the header, attaches new adapters and a layout manager to the inner list, and turns every
 * transaction into an ItemTransaction row.
 */
package com.briverex.briverex.ui.adapters.items.transactions

import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.formatDate
import com.briverex.briverex.applications.helpers.ktx.formatPriceWithoutCurrencyWallet
import com.briverex.briverex.applications.helpers.ktx.getCurrency
import com.briverex.briverex.data.network.models.user.transactions.Transaction
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder
import java.util.Locale

class ItemTransactionDate : AbstractItem<ItemTransactionDate, ItemTransactionDate.TransactionDateViewHolder>() {

    private var date: StringHolder? = null
    /**
     * Replaced on every bind, so a reference taken from outside holds only the adapter of the
     * latest bind.
     */
    lateinit var itemAdapter: ItemAdapter<IItem<*, *>>
    private var fastItemAdapter: FastItemAdapter<IItem<*, *>> = FastItemAdapter()
    private lateinit var transactions: List<Transaction>
    private lateinit var locale: Locale

    fun withDate(txtDate: String?): ItemTransactionDate {
        date = StringHolder(txtDate)
        return this
    }

    fun withTransactions(transactions: List<Transaction>): ItemTransactionDate {
        this.transactions = transactions
        return this
    }

    fun withLocale(locale: Locale): ItemTransactionDate {
        this.locale = locale
        return this
    }

    override fun getViewHolder(v: View): TransactionDateViewHolder {
        return TransactionDateViewHolder(v)
    }

    override fun bindView(holder: TransactionDateViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        StringHolder.applyToOrHide(date, holder.itemView.findViewById(R.id.txtDate))
        // The nested list of transactions gets a fresh adapter on every bind
        fastItemAdapter = FastItemAdapter()
        itemAdapter = ItemAdapter()
        // The inner ItemAdapter is registered at order 1, after the FastItemAdapter's own item
        // adapter.
        fastItemAdapter.addAdapter(1, itemAdapter)

        holder.itemView.findViewById<RecyclerView>(R.id.recyclerTransactionDate).apply {
            adapter = fastItemAdapter
            layoutManager = LinearLayoutManager(holder.itemView.context)
            itemAnimator = DefaultItemAnimator()
        }

        val transactionItem = mutableListOf<IItem<*, *>>()
        // Each row gets the message for the current language or an empty string, the amount
        // formatted for locale followed by a space and the locale's currency, and a 12-hour time
        // such as 03:45 PM.
        transactions.forEach { transaction ->
            transactionItem.add(
                ItemTransaction()
                    .withText(transaction.message[LanguageSetting.getLanguage()] ?: "")
                    .withAmount("${transaction.amount.formatPriceWithoutCurrencyWallet(locale)} ${locale.getCurrency()}")
                    .withDate(transaction.updatedAt.formatDate("hh:mm a"))
                    .withTransaction(transaction)
            )
        }
        // setNewList replaces the whole inner list, so an empty transactions list binds an empty
        // nested list.
        fastItemAdapter.setNewList(transactionItem)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_transaction_date
    }

    override fun getType(): Int {
        return R.id.date_transaction_item
    }

    class TransactionDateViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

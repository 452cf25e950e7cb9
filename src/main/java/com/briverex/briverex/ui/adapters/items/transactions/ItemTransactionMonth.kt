/*
 * Renders one month of transactions as a card whose nested list holds one day item per calendar
 * day. The builder methods store a date label, the transactions and a locale, and FastAdapter
 * later calls bindView with a view holder. bindView rebuilds the nested adapters on every bind,
 * groups the transactions by day and passes each group to an ItemTransactionDate. withTransactions
 * and withLocale must be called before the item is bound.
 */
package com.briverex.briverex.ui.adapters.items.transactions

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.datetime.AppDateTimeHelper
import com.briverex.briverex.data.network.models.user.transactions.Transaction
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder
import java.util.Locale

class ItemTransactionMonth : AbstractItem<ItemTransactionMonth, ItemTransactionMonth.TransactionMonthViewHolder>() {

    /**
     * Set by withLocale and passed on to every day item; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var locale: Locale
    /**
     * When null, applyToOrHide hides the date text view instead of filling it.
     */
    private var date: StringHolder? = null
    /**
     * Must be set through withTransactions before bindView, because bindView groups this list and
     * a lateinit read before then throws.
     */
    private lateinit var transactions: List<Transaction>
    /**
     * Replaced by a new adapter on each bind, so rows from an earlier bind are not carried over to
     * a recycled view.
     */
    private var fastItemAdapter = FastItemAdapter<IItem<*, *>>()
    /**
     * Recreated on every bind and registered at order 1, so any reference held from an earlier
     * bind is detached from the shown list.
     */
    lateinit var itemAdapter: ItemAdapter<IItem<*, *>>

    fun withDate(txtDate: String): ItemTransactionMonth {
        date = StringHolder(txtDate)
        return this
    }

    fun withTransactions(transactions: List<Transaction>): ItemTransactionMonth {
        this.transactions = transactions
        return this
    }

    fun withLocale(locale: Locale): ItemTransactionMonth {
        this.locale = locale
        return this
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_transaction_month
    }

    override fun getType(): Int {
        // FastAdapter uses this id as the view type that separates month cards from other item
        // kinds in the same list.
        return R.id.month_transaction_item
    }

    override fun getViewHolder(v: View): TransactionMonthViewHolder {
        return TransactionMonthViewHolder(v)
    }

    override fun bindView(holder: TransactionMonthViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        // Looks the view up on each bind because the holder keeps no view references.
        StringHolder.applyToOrHide(date, holder.itemView.findViewById<TextView>(R.id.txtDate))

        fastItemAdapter = FastItemAdapter()

        itemAdapter = ItemAdapter()
        // FastItemAdapter keeps its own item adapter, and this one is added after it; the day
        // items below go into the built-in one through setNewList.
        fastItemAdapter.addAdapter(1, itemAdapter)
        val view = holder.itemView.findViewById<RecyclerView>(R.id.recyclerTransactionMonth)
        view.adapter = fastItemAdapter
        view.layoutManager = LinearLayoutManager(holder.itemView.context)
        view.itemAnimator = DefaultItemAnimator()

        // One date item per day, keeping the order in which the days first appear
        val transactionDates = ArrayList<IItem<*, *>>()
        // Each group is keyed by getNormalDate of updatedAt. For example, transactions updated on
        // 3 March, 3 March and 1 March give two day items, 3 March first, holding two and one
        // transactions. groupBy never yields an empty group, so the label always comes from the
        // group's first transaction.
        transactions.groupBy {
            AppDateTimeHelper.getNormalDate(it.updatedAt)
        }.map { (_, l) ->
            //region TRANSACTION DATE
            val itemTransactionDate = ItemTransactionDate()
                .withDate(
                    AppDateTimeHelper.getHumanDateTime(
                        "EEEE, MMMM d",
                        if (l.isNotEmpty()) l[0].updatedAt else ""
                    )
                )
                .withTransactions(l)
                .withLocale(locale)
            transactionDates.add(itemTransactionDate)
            //endregion
        }

        // Replaces the whole nested list in one step.
        fastItemAdapter.setNewList(transactionDates)
    }


    class TransactionMonthViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

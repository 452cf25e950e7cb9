/*
 * Renders a single transaction row: a description, a signed and colored amount, a payment-type
 * icon and a date. The with* setters store display strings and the transaction, and bindView
 * chooses how text and amount look from the transaction's type, loads the icon for the current
 * language with Glide and writes the date. ItemTransactionDate creates and fills these rows,
 * passing in amount and time strings it has already formatted.
 */
package com.briverex.briverex.ui.adapters.items.transactions

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.bumptech.glide.Glide
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.data.network.models.user.transactions.Transaction
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

class ItemTransaction : AbstractItem<ItemTransaction, ItemTransaction.TransactionViewHolder>() {

    /**
     * Public and nullable; bindView passes them to getString or StringHolder.applyTo as they are.
     */
    var text: StringHolder? = null
    var amount: StringHolder? = null
    var date: StringHolder? = null
    var transaction: Transaction? = null

    fun withText(text: String): ItemTransaction {
        this.text = StringHolder(text)
        return this
    }

    fun withAmount(amount: String): ItemTransaction {
        this.amount = StringHolder(amount)
        return this
    }

    fun withDate(date: String): ItemTransaction {
        this.date = StringHolder(date)
        return this
    }

    fun withTransaction(transaction: Transaction): ItemTransaction {
        this.transaction = transaction
        return this
    }

    override fun getViewHolder(v: View): TransactionViewHolder {
        return TransactionViewHolder(v)
    }

    override fun bindView(holder: TransactionViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        val context = holder.itemView.context
        if (transaction != null) {
            // Only the debit and credit types from Constants.Transaction are handled; any other
            // type leaves the text and amount views untouched.
            when (transaction!!.transactionType) {
                Constants.Transaction.DEBIT.type -> {
                    // Debit rows fill the transaction_order_id format with the item text and the
                    // order id, using an empty string when orderId is null.
                    holder.itemView.findViewById<TextView>(R.id.text).text =
                        context.getString(
                            R.string.transaction_order_id,
                            text,
                            if (transaction!!.orderId != null) transaction!!.orderId.toString() else ""
                        )
                    holder.itemView.findViewById<TextView>(R.id.amount).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.body_dark
                        )
                    )

                    // Debit amounts use the minus format in the body_dark color; credit amounts
                    // below use the plus format in secondary_green.
                    holder.itemView.findViewById<TextView>(R.id.amount).text =
                        context.getString(R.string.transaction_amount_minus, amount)
                }
                Constants.Transaction.CREDIT.type -> {
                    // Credit rows show the item text directly, with no order id.
                    StringHolder.applyTo(text, holder.itemView.findViewById(R.id.text))
                    holder.itemView.findViewById<TextView>(R.id.amount).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.secondary_green
                        )
                    )
                    holder.itemView.findViewById<TextView>(R.id.amount).text =
                        context.getString(R.string.transaction_amount_plus, amount)
                }
            }
        }

        // The icon map is keyed by the language from LanguageSetting, so the picture follows the
        // app's chosen language.
        Glide.with(holder.itemView.context)
            .load(transaction!!.icon[LanguageSetting.getLanguage()])
            .into(holder.itemView.findViewById<ImageView>(R.id.ivPaymentType))

        StringHolder.applyTo(date, holder.itemView.findViewById(R.id.date))
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_transaction
    }

    override fun getType(): Int {
        return R.id.transaction_item
    }

    class TransactionViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

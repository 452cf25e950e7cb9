/*
 * Fetches the logged-in user's transactions through UsersRepository and publishes them as list
 * items grouped by month. initViewModel starts the request; its callback publishes either the
 * empty items list or, via setTransactions, one ItemTransactionMonth per month to
 * showTransactionHistory.
 */
package com.briverex.briverex.ui.activities.transaction

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.briverex.briverex.applications.helpers.datetime.AppDateTimeHelper
import com.briverex.briverex.data.network.models.user.transactions.Transaction
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.adapters.items.transactions.ItemTransactionMonth
import com.briverex.briverex.ui.base.BaseViewModel
import com.mikepenz.fastadapter.IItem

class TransactionHistoryViewModel(private val usersRepository: UsersRepository) : BaseViewModel() {
    val items: ArrayList<IItem<*, *>> = arrayListOf()
    private var transactions: ArrayList<Transaction> = arrayListOf()
    var showTransactionHistory = MutableLiveData<ArrayList<IItem<*, *>>>()

    /***
     * Initializes the view model.
     * */

    fun initViewModel() {
        // set language and country
        setLanguageAndCountry()
        // get transaction history
        getTransactionHistory()
    }

    /***
     * Fetches the user's transactions from the server when the user is logged in.
     * */

    private fun getTransactionHistory() {
        // When the user is not logged in, no request is made and showTransactionHistory is never
        // set.
        if (dataManager.user.isLogged()) {
            showProgress.value = true
            dataManager.bannerAd = true
            launch({
                usersRepository.fetchUserTransactions()
            }, {
                // A true result from checkStatus ends the callback without publishing anything.
                if (checkStatus(it)) {
                    return@launch
                }
                if (it.data.transactions.isEmpty()) {
                    // Publishing the empty list lets the activity show its no-history empty state.
                    showTransactionHistory.value = items
                    return@launch
                }
                transactions.addAll(it.data.transactions)
                setTransactions(transactions)
            })
        }
    }

    // Groups the transactions, newest first, into one item per month
    @SuppressLint("DefaultLocale")
    private fun setTransactions(transactions: List<Transaction>) {
        // Sorting before grouping keeps months and each month's transactions newest first, since
        // groupBy keeps first-seen key order.
        transactions.sortedByDescending {
            it.updatedAt
        }.groupBy {
            AppDateTimeHelper.getNormalMonth(it.updatedAt)
        }.forEach { transaction ->
            items.add(
                ItemTransactionMonth()
                    .withDate(
                        AppDateTimeHelper.getHumanDateTime(
                            "MMM, yyyy",
                            if (transaction.value.isNotEmpty()) transaction.value[0].updatedAt else ""
                        )
                    )
                    .withTransactions(transaction.value)
                    .withLocale(local)
            )
        }
        showTransactionHistory.value = items
    }
}

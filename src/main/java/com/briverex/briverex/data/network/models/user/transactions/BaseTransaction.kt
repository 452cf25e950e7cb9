/*
 * Gson maps the response's snake_case keys onto two balance figures and the list of Transaction
 * entries.
 */
package com.briverex.briverex.data.network.models.user.transactions

import com.google.gson.annotations.SerializedName

data class BaseTransaction(
    @SerializedName("ishtirakat_balance")
    val ishtirakatBalance: Float,
    @SerializedName("gift_balance")
    val giftBalance: Float,
    @SerializedName("transactions")
    val transactions: List<Transaction>
)

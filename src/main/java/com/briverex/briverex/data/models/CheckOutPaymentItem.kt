/*
 * Holds one checkout payment row as a title and value string, with four flags that default to
 * false.
 */
package com.briverex.briverex.data.models

data class CheckOutPaymentItem(
    val title: String,
    val value: String,
    val isGreen: Boolean = false,
    val isTotal: Boolean = false,
    val hasVat: Boolean = false,
    val hasStrike: Boolean = false
)

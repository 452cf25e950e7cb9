/*
 * Wraps a single transaction id, read from the JSON key transaction_id.
 */
package com.briverex.briverex.data.network.models.order.payments

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class OoredooOTP(
  @SerializedName("transaction_id")
  val transactionId: String
):Serializable

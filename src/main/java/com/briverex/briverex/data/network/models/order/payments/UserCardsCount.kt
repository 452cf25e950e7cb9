/*
 * Gson maps the JSON key count onto a single Int field.
 */
package com.briverex.briverex.data.network.models.order.payments

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UserCardsCount(
    @SerializedName("count")
    val count: Int
) : Serializable

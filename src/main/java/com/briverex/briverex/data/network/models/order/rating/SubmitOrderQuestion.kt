package com.briverex.briverex.data.network.models.order.rating

import com.google.gson.annotations.SerializedName
import com.briverex.networking.RequestBody

/**
 * An order's rating with the picked answers and a comment.
 */
data class SubmitOrderQuestion(
    @SerializedName("answers")
    val answers: MutableList<RatingQuestion.Answer>,
    @SerializedName("order_id")
    val orderId: Int,
    @SerializedName("rating")
    val rating: Int,
    @SerializedName("comment")
    val comment: String
) : RequestBody

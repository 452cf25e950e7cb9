/*
 * Gson maps the server's JSON onto these Serializable classes, so a question with its answers can
 * be passed between screens. Each text map is keyed by language code.
 */
package com.briverex.briverex.data.network.models.order.rating

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.HashMap

/**
 * The question asked after a low rating, with the answers to pick from; texts by language code.
 */
data class RatingQuestion(
    @SerializedName("id")
    val id: Int,
    @SerializedName("question")
    val question: HashMap<String, String>,
    @SerializedName("answers")
    val answers: List<Answer>
) : Serializable {

    /**
     * SubmitOrderQuestion sends these same objects back as the picked answers.
     */
    data class Answer(
        @SerializedName("id")
        val id: Int,
        @SerializedName("answer")
        val answer: HashMap<String, String>
    ) : Serializable
}

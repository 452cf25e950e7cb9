package com.briverex.briverex.data.network.models.user.settings

import com.google.gson.annotations.SerializedName
import java.util.HashMap

/**
 * A question and its answer, each by language code.
 */
data class Faq(
    @SerializedName("question")
    val question: HashMap<String, String>,
    @SerializedName("answer")
    val answer: HashMap<String, String>
)

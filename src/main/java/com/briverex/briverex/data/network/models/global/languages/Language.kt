/*
 * Describes a language read by Gson. A Language() built directly carries the defaults, id 1
 * English, so isEmpty, which is true only for id 0, returns false.
 */
package com.briverex.briverex.data.network.models.global.languages

import com.google.gson.annotations.SerializedName

class Language {
    @SerializedName("id")
    val id: Int = 1

    @SerializedName("iso_code")
    val isoCode: String = "en"

    @SerializedName("name")
    val name: String = "English"

    @SerializedName("status")
    val status: String = "active"

    fun isEmpty(): Boolean {
        return 0 == id
    }
}

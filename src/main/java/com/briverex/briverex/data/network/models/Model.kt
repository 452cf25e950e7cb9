/*
 * Generic response envelope that Gson fills from JSON: the payload under "data", paging details,
 * and the server's message, status flag and code.
 */
package com.briverex.briverex.data.network.models

import com.google.gson.annotations.SerializedName

/**
 * isError has no SerializedName, so Gson matches it only by its field name; pageInfo accepts both
 * "page_info" and "pageInfo".
 */
data class Model<out T>(

    @SerializedName(
        value = "page_info",
        alternate = ["pageInfo"]
    )
    val pageInfo: PageInfo,

    @SerializedName(value = "data")
    val data: T,

    @SerializedName(value = "message")
    var message: String? = null,

    @SerializedName(value = "status")
    var status: Boolean,

    @SerializedName(value = "code")
    var code: Int,

    var isError : Boolean = false
)

/*
 * Paging details of a list response, read by Gson from either snake_case or camelCase keys, such
 * as "page_count" or "pageCount".
 */
package com.briverex.briverex.data.network.models

import com.google.gson.annotations.SerializedName

/**
 * nextPage is the only nullable field, so it can hold null, for instance when the JSON gives null
 * for next_page.
 */
data class PageInfo(

    @SerializedName(
        value = "page_count",
        alternate = ["pageCount"]
    )
    val pageCount: Int,

    @SerializedName(
        value = "current_page",
        alternate = ["currentPage"]
    )
    val currentPage: Int,

    @SerializedName(
        value = "next_page",
        alternate = ["nextPage"]
    )
    val nextPage: Int?,

    @SerializedName(
        value = "item_count",
        alternate = ["itemCount"]
    )
    val itemCount: Int
)

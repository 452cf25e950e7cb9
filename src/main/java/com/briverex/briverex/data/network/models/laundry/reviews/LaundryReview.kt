/*
 * Gson-mapped model of a single review: its rating, comment, order id, creation time kept as a raw
 * string, and the nested reviewer. Both classes are Serializable.
 */
package com.briverex.briverex.data.network.models.laundry.reviews

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LaundryReview(
    @SerializedName("rating")
    val rating: Float,
    @SerializedName("comment")
    val comment: String,
    @SerializedName("order_id")
    val orderId: Int,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("user")
    val user: User
) : Serializable {
    /**
     * Reviewer identity. The uid is a string, unlike the numeric orderId. The two name fields have
     * empty-string defaults in the constructor.
     */
    data class User(
        @SerializedName("uid")
        val uid: String,
        @SerializedName("email")
        val email: String,
        @SerializedName("first_name")
        val firstName: String = "",
        @SerializedName("last_name")
        val lastName: String = "",
    ) : Serializable
}

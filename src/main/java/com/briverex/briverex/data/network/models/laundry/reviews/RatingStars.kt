/*
 * Gson-mapped response for a laundry's ratings. It holds per-star counts, the review list (reusing
 * LaundryReview), the laundry's details and an aggregate rating with display colours. Nested
 * Laundry and Rating are Serializable, but the outer class and RatingCount are not.
 */
package com.briverex.briverex.data.network.models.laundry.reviews

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.HashMap

data class RatingStars(
    @SerializedName("rating_count")
    val ratingCount: RatingCount,
    @SerializedName("ratings")
    val ratings: List<LaundryReview>,
    @SerializedName("laundry")
    val laundry: Laundry,
    @SerializedName("rating")
    val rating: Rating,
) {
    /**
     * Each star bucket is read from its own JSON key as a Float.
     */
    data class RatingCount(
        @SerializedName("five_stars")
        val fiveStars: Float,
        @SerializedName("four_stars")
        val fourStars: Float,
        @SerializedName("three_stars")
        val threeStars: Float,
        @SerializedName("two_stars")
        val twoStars: Float,
        @SerializedName("one_star")
        val oneStar: Float,
    )

    /**
     * Name, description and both images are string-to-string maps taken as-is from JSON objects,
     * not single strings.
     */
    data class Laundry(
        @SerializedName("id")
        val id: Int,
        @SerializedName("name")
        val name: HashMap<String, String>,
        @SerializedName("description")
        val description: HashMap<String, String>,
        @SerializedName("image_logo")
        val imageLogo: HashMap<String, String>,
        @SerializedName("image_backdrop")
        val imageBackdrop: HashMap<String, String>,
    ) : Serializable

    /**
     * The colours stay strings as received. This ratingCount is an Int total, distinct from the
     * outer ratingCount object.
     */
    data class Rating(
        @SerializedName("rating_value")
        val ratingValue: Float,
        @SerializedName("rating_count")
        val ratingCount: Int,
        @SerializedName("background_color")
        val backgroundColor: String,
        @SerializedName("font_color")
        val fontColor: String,
    ) : Serializable
}

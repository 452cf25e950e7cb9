/*
 * Opens Clean Wave from Home and taps the rating in its branch-info row. It then checks the
 * reviews page: the review count, one review's text, and a request under /api/laundries/11/ that
 * asks for approved reviews only.
 */
package com.briverex.briverex.ui.activities.home

import com.briverex.briverex.R
import com.briverex.briverex.ui.activities.laundry.items.ItemLaundryPageBranchInfo
import com.briverex.briverex.ui.activities.reviews.ReviewsActivity
import org.junit.Assert.assertTrue
import org.junit.Test

/** The store's rating on its page opens its approved reviews, the newest first. */
class ReviewsTest : StoreTest() {

    @Test
    fun theRatingOpensTheStoresReviews() {
        tapRow(stores(home(), 0), "Clean Wave")
        val store = next()
        tapRow(store.findViewById(R.id.listLaundryPage), id = R.id.txtRatingValue) { it is ItemLaundryPageBranchInfo }
        val reviews = next() as ReviewsActivity
        assertTrue(texts(reviews).toString(), texts(reviews).containsAll(listOf("Number reviews (6)", "Quick express service.")))
        assertTrue(server.requests.any { it.path.startsWith("/api/laundries/11/") && it.query["status"] == "approved" })
    }
}

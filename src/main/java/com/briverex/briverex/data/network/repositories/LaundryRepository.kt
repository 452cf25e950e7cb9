/*
 * Builds GET requests for store listings, one store, its details, its rating summary and its paged
 * reviews, and hands each to the inherited networkController, returning the Model wrapper it gives
 * back. Paths are templates on BASE_URL whose %s is filled by String.format with the store id.
 * Query values go through the inherited queryParams field. Each method first replaces that field
 * with a new HashMap, so values put in by an earlier call on this repository are not sent again.
 */
package com.briverex.briverex.data.network.repositories

import com.briverex.briverex.data.network.models.Model
import com.briverex.briverex.data.network.models.laundry.Laundry
import com.briverex.briverex.data.network.models.laundry.reviews.LaundryReview
import com.briverex.briverex.data.network.models.laundry.reviews.RatingStars
import com.briverex.networking.RequestType

/**
 * Stores (laundries, car washes, shops) of an area, one store, and its ratings and reviews.
 */
class LaundryRepository : BaseRepository() {

    private val LAUNDRIES = BASE_URL + "laundries"
    /**
     * With id "7", String.format gives BASE_URL + "laundries/7"; the three templates below add
     * /details, /ratings or /reviews after the same id.
     */
    private val laundryEndPoint = "$LAUNDRIES/%s"
    private val laundryDetailsEndPoint = "$LAUNDRIES/%s/details"
    private val laundryRatingsEndPoint = "$LAUNDRIES/%s/ratings"
    private val laundryReviewsEndPoint = "$LAUNDRIES/%s/reviews"

    /**
     * Each filter is sent only when given; pickup and delivery times go as pickup_time and
     * delivery_time.
     */
    suspend fun fetchLaundries(
        groupId: String?,
        areaId: String,
        page: String,
        start: String? = null,
        end: String? = null,
        sort: String? = null,
        discount: Boolean? = null,
        logistic: Boolean? = null,
        laundryBag: Boolean? = null,
        fastService: Boolean? = null,
        paymentMethods: List<Int>? = null,
        search: String? = null
    ): Model<ArrayList<Laundry>> {
        queryParams = HashMap()
        // groupId may be null, but areaId and page are non-null parameters and are put into the
        // map on every call.
        queryParams["group_id"] = groupId
        queryParams["area_id"] = areaId
        queryParams["page"] = page
        queryParams["pickup_time"] = start
        queryParams["delivery_time"] = end
        queryParams["sort_by"] = sort
        queryParams["has_discount"] = discount
        queryParams["is_logistics"] = logistic
        queryParams["has_laundry_bag"] = laundryBag
        queryParams["express"] = fastService
        // The whole list is stored as one map value; turning it into query text is left to the
        // request layer.
        queryParams["payment_methods"] = paymentMethods
        queryParams["search"] = search
        return networkController.processRequest(
            LAUNDRIES,
            RequestType.GET(queries = queryParams)
        )
    }

    /**
     * Uses the listing path plus the id, with area_id as its one query value; fetchLaundryDetails
     * reaches the separate /details path and sends no query at all.
     */
    suspend fun fetchLaundryById(id: String, areaId: String): Model<Laundry> {
        queryParams = HashMap()
        queryParams["area_id"] = areaId
        return networkController.processRequest(
            String.format(laundryEndPoint, id),
            RequestType.GET(queries = queryParams)
        )
    }

    suspend fun fetchLaundryDetails(id: String): Model<Laundry> {
        return networkController.processRequest(
            String.format(laundryDetailsEndPoint, id),
            RequestType.GET()
        )
    }

    /**
     * Reads the rating summary from the /ratings path; status becomes "approved" when the caller
     * leaves it out.
     */
    suspend fun getLaundryReviewsDetails(laundryId: String, status: String = "approved"): Model<RatingStars> {
        queryParams = HashMap()
        queryParams["status"] = status
        return networkController.processRequest(
            String.format(laundryRatingsEndPoint, laundryId),
            RequestType.GET(queries = queryParams)
        )
    }

    /**
     * Reads one page of reviews. Unlike the summary, status has no default here, and page travels
     * as text, for example "2".
     */
    suspend fun getLaundryCommentsAndRatings(
        laundryId: String,
        status: String,
        page: String
    ): Model<ArrayList<LaundryReview>> {
        queryParams = HashMap()
        queryParams["status"] = status
        queryParams["page"] = page
        return networkController.processRequest(
            String.format(laundryReviewsEndPoint, laundryId),
            RequestType.GET(queries = queryParams)
        )
    }
}

/*
 * Asks BASE_URL + "order-schedules/next" for the upcoming orders of one user in one country,
 * sending both ids as query values in a new map, and returns them as a list.
 */
package com.briverex.briverex.data.network.repositories

import com.briverex.briverex.data.network.models.Model
import com.briverex.briverex.data.network.models.ordernest.OrderNest
import com.briverex.networking.RequestType

/**
 * The next orders the user's schedules will place.
 */
class OrderSchedulesRepository : BaseRepository() {

    private val nextScheduledOrderEndPoint = BASE_URL + "order-schedules/next"

    suspend fun getNextScheduledOrder(userId: String, countryId: String): Model<ArrayList<OrderNest>> {
        queryParams = HashMap()
        queryParams["user_id"] = userId
        queryParams["country_id"] = countryId
        return networkController.processRequest(
            nextScheduledOrderEndPoint,
            RequestType.GET(queries = queryParams)
        )
    }
}

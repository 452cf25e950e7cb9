/*
 * Fetches the repeat frequencies from BASE_URL + "schedule-order-configs", filtered by the status
 * the caller passes, sent as a query value in a fresh map.
 */
package com.briverex.briverex.data.network.repositories

import com.briverex.briverex.data.network.models.Model
import com.briverex.briverex.data.network.models.frequency.Frequency
import com.briverex.networking.RequestType

/**
 * The frequencies a scheduled order can repeat at.
 */
class ScheduleOrderConfigRepository : BaseRepository() {

    private val scheduleOrderConfigsEndPoint = BASE_URL + "schedule-order-configs"

    /**
     * status has no default, so every caller must choose one.
     */
    suspend fun getSchedulesOrderConfig(status: String): Model<ArrayList<Frequency>> {
        queryParams = HashMap()
        queryParams["status"] = status
        return networkController.processRequest(
            scheduleOrderConfigsEndPoint,
            RequestType.GET(queries = queryParams)
        )
    }
}

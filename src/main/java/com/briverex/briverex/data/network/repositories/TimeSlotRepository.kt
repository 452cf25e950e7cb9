/*
 * Fetches the slot calendar used for booking: days and times from paths under BASE_URL +
 * "timeslots", plus a default pair used to prefill. Each call starts a new queryParams map holding
 * order_type and zone_id, then adds whichever collection values it was given. Because the
 * collection arguments default to null, the same method serves both the collection pick and the
 * delivery pick that follows it.
 */
package com.briverex.briverex.data.network.repositories

import com.briverex.briverex.data.network.models.Model
import com.briverex.briverex.data.network.models.laundry.timeslots.Day
import com.briverex.briverex.data.network.models.laundry.timeslots.DeepLinkDateTime
import com.briverex.briverex.data.network.models.laundry.timeslots.Time
import com.briverex.networking.RequestType

/**
 * Collection and delivery days and times of a store branch. orderType is the turnaround service
 * ("1" normal, "2" express) and zoneId the branch; with a collection time (and date) the server
 * answers the delivery days (and times) that may follow it.
 */
class TimeSlotRepository : BaseRepository() {

    private val TIMESLOTS = BASE_URL + "timeslots"
    private val daysEndPoint = "$TIMESLOTS/days"
    private val timesEndPoint = "$TIMESLOTS/times"
    private val defaultDatesEndPoint = "$TIMESLOTS/default-dates"

    /**
     * Leave collectionTime null to get collection days; pass the chosen collection time to get the
     * delivery days that may follow it.
     */
    suspend fun fetchDays(
        orderType: String,
        zoneId: String,
        collectionTime: String? = null
    ): Model<ArrayList<Day>> {
        queryParams = HashMap()
        queryParams["order_type"] = orderType
        queryParams["zone_id"] = zoneId
        queryParams["collection_time"] = collectionTime
        return networkController.processRequest(
            daysEndPoint,
            RequestType.GET(queries = queryParams)
        )
    }

    /**
     * Unlike fetchDays, this also sends collection_date; both collection values default to null,
     * so a caller picking collection times passes neither.
     */
    suspend fun fetchTimes(
        orderType: String,
        zoneId: String,
        collectionTime: String? = null,
        collectionDate: String? = null
    ): Model<ArrayList<Time>> {
        queryParams = HashMap()
        queryParams["order_type"] = orderType
        queryParams["zone_id"] = zoneId
        queryParams["collection_time"] = collectionTime
        queryParams["collection_date"] = collectionDate
        return networkController.processRequest(
            timesEndPoint,
            RequestType.GET(queries = queryParams)
        )
    }

    /**
     * The first open collection slot and the first delivery slot that may follow it, which the
     * checkout preselects (pickup_day, pickup_time, delivery_day, delivery_time).
     */
    suspend fun fetchDefaultPickupAndDeliveryDates(
        orderType: String,
        zoneId: String
    ): Model<DeepLinkDateTime> {
        // Sends just order_type and zone_id; no collection value is needed, because the collection
        // slot is part of what comes back.
        queryParams = HashMap()
        queryParams["order_type"] = orderType
        queryParams["zone_id"] = zoneId
        return networkController.processRequest(
            defaultDatesEndPoint,
            RequestType.GET(queries = queryParams)
        )
    }
}

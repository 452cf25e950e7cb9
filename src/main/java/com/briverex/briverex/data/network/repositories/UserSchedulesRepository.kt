/*
 * Lists, updates and deletes a user's schedules. The list is a GET on BASE_URL + "user-schedules"
 * with user_id and country_id in a fresh query map. Update and delete address a single schedule as
 * "user-schedules/<id>", built with String.format, and send no query values.
 */
package com.briverex.briverex.data.network.repositories

import com.briverex.briverex.data.network.models.Model
import com.briverex.briverex.data.network.models.schedules.Schedule
import com.briverex.networking.RequestType

/**
 * The user's repeating order schedules.
 */
class UserSchedulesRepository : BaseRepository() {

    private val USER_SCHEDULES = BASE_URL + "user-schedules"
    private val userScheduleEndPoint = "$USER_SCHEDULES/%s"

    suspend fun getUserSchedules(userId: String, countryId: String): Model<ArrayList<Schedule>> {
        queryParams = HashMap()
        queryParams["user_id"] = userId
        queryParams["country_id"] = countryId
        return networkController.processRequest(
            USER_SCHEDULES,
            RequestType.GET(queries = queryParams)
        )
    }

    /**
     * Sends the whole Schedule object as the PATCH body and returns the schedule the server
     * answers with.
     */
    suspend fun updateUserSchedules(scheduleId: String, schedule: Schedule): Model<Schedule> {
        return networkController.processRequest(
            String.format(userScheduleEndPoint, scheduleId),
            RequestType.PATCH(body = schedule)
        )
    }

    /**
     * Uses the same path as the update. RequestType.DELETE is passed as an object with no body,
     * and the result is left untyped.
     */
    suspend fun deleteUserSchedule(scheduleId: String): Model<Any> {
        return networkController.processRequest(
            String.format(userScheduleEndPoint, scheduleId),
            RequestType.DELETE
        )
    }
}

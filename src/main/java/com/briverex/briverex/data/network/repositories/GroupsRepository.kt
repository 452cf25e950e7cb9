/*
 * Fetches the groups for an area: it resets the inherited queryParams, sets area_id, sends a GET
 * to global/groups through the controller's APIService and parses the reply with Gson into a Model
 * of a Group list.
 */
package com.briverex.briverex.data.network.repositories

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briverex.briverex.data.network.models.Model
import com.briverex.briverex.data.network.models.groups.Group
import com.briverex.networking.APIService
import com.briverex.networking.RequestType

class GroupsRepository : BaseRepository() {

    private val groupsEndPoint = "$BASE_URL" + "global/groups"

    suspend fun getGroups(areaId : String?): Model<List<Group>> {
        queryParams = hashMapOf()
        // Set even when areaId is null, so the map always holds exactly one entry.
        queryParams["area_id"] = areaId

        val request: APIService = networkController.request
                ?: throw NullPointerException("Please call NetworkController.init() in your Application class")
        val get = RequestType.GET(queryParams)
        val response = request.getSuspendRequest(groupsEndPoint, get.queries, get.headers)

        return Gson()
                .fromJson(response, object : TypeToken<Model<List<Group>>>() {}.type)
    }

}

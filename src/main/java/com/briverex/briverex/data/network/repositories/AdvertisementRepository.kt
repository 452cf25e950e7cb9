/*
 * Wraps three advertisement endpoints: posting an ad click, posting a device install, and fetching
 * a splash advertisement. Each method builds a RequestType from its payload and takes the
 * APIService from the inherited networkController. It then sends a suspend POST or GET and maps
 * the returned JSON into a Model with Gson. A TypeToken keeps the generic type despite erasure.
 * networkController must already hold a request service, or every call throws. logDeviceInstalls
 * also changes objects that outlive the call: the passed request and the injected ApiHeader.
 */
package com.briverex.briverex.data.network.repositories

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.briverex.briverex.data.network.models.ApiHeader
import com.briverex.briverex.data.network.models.Model
import com.briverex.briverex.data.network.models.advertisements.LogAdClickRequest
import com.briverex.briverex.data.network.models.advertisements.LogInstallsRequest
import com.briverex.briverex.data.network.models.global.adds.Advertisement
import com.briverex.networking.APIService
import com.briverex.networking.RequestType

class AdvertisementRepository(private val apiHeader : ApiHeader) : BaseRepository() {

    private val ADVERTISEMENT = BASE_URL + "advertisements"
    /**
     * Paths are nested under the advertisements base, for example BASE_URL followed by
     * "advertisements/addClicks".
     */
    private val logAdClicks = "$ADVERTISEMENT/addClicks"
    private val logDeviceInstalls = "$ADVERTISEMENT/device-installs"

    suspend fun logAdClicks(logAdClickRequest : LogAdClickRequest) : Model<Any> {
        val type = RequestType.POST(logAdClickRequest)
        // A null service throws here, before any request is sent.
        val request : APIService = networkController.request
            ?: throw NullPointerException("Please call NetworkController.init() in your Application class")
        val element : JsonElement = request.postSuspendRequest(logAdClicks, type.body, type.headers)
        return Gson().fromJson(
            element,
            object : TypeToken<Model<Any>>() {}.type
        )
    }

    suspend fun logDeviceInstalls(logInstallsRequest : LogInstallsRequest , isFirstInstall : Boolean) : Model<Any> {
        // Writes the flag onto the caller's object, so the caller sees the change afterwards.
        logInstallsRequest.isFirstInstall = isFirstInstall
        // Clears countryId on the shared ApiHeader instance for first installs, before the request
        // is built.
        if (logInstallsRequest.isFirstInstall) apiHeader.countryId = null
        val type = RequestType.POST(logInstallsRequest)
        val request : APIService = networkController.request
            ?: throw NullPointerException("Please call NetworkController.init() in your Application class")
        val element : JsonElement = request.postSuspendRequest(logDeviceInstalls, type.body, type.headers)
        return Gson().fromJson(
            element,
            object : TypeToken<Model<Any>>() {}.type
        )
    }

    suspend fun fetchAdvertisement(areaId: Int?, ipAddress : String?) : Model<Advertisement> {
        // Replaces the inherited map on each call so parameters from an earlier call are not
        // carried over.
        queryParams = HashMap()
        queryParams["type"] = "splash"
        // area_id is left out entirely when null; ip_address is set even when null.
        if (areaId != null) queryParams["area_id"] = areaId
        queryParams["ip_address"] = ipAddress
        val type = RequestType.GET(queryParams)
        val request : APIService = networkController.request
            ?: throw NullPointerException("Please call NetworkController.init() in your Application class")
        val element : JsonElement = request.getSuspendRequest(ADVERTISEMENT, type.queries, type.headers)
        return Gson().fromJson(
            element,
            object : TypeToken<Model<Advertisement>>() {}.type
        )
    }
}

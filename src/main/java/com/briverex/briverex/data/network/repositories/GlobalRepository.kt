/*
 * Fetches global reference data from the backend: active countries, languages, governorates with
 * their areas, and one area by id. Each method takes the APIService from the inherited network
 * controller, builds a GET request, awaits the suspend call and parses the response string with
 * Gson into a Model wrapper. Only fetchGovernorates writes the inherited queryParams field.
 */
package com.briverex.briverex.data.network.repositories

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briverex.briverex.data.network.models.Model
import com.briverex.briverex.data.network.models.global.countries.Country
import com.briverex.briverex.data.network.models.global.countries.governorates.Governorate
import com.briverex.briverex.data.network.models.global.languages.Language
import com.briverex.networking.APIService
import com.briverex.networking.RequestType

class GlobalRepository : BaseRepository() {


    /**
     * Plain concatenation, so BASE_URL must already end with a slash for the paths below to join
     * correctly.
     */
    private val GLOBAL = BASE_URL + "global"

    private val countriesEndPoint = "$GLOBAL/countries?is_active=true"
    private val languagesEndPoint = "$GLOBAL/languages"
    private val governorateEndPoint = "$GLOBAL/governorates-with-areas"
    /**
     * The %s is filled with an area id in fetchAreas.
     */
    private val areaEndPoint = "$GLOBAL/areas/%s"

    suspend fun fetchCountries(): Model<List<Country>> {
        // Throws a NullPointerException before any request is sent if the controller has no
        // service yet, so the controller must be initialised first.
        val request: APIService = networkController.request
                ?: throw NullPointerException("Please call NetworkController.init() in your Application class")
        val get = RequestType.GET()
        val response = request.getSuspendRequest(countriesEndPoint, get.queries, get.headers)
        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
        // Model<List<Country>> with real Country elements.
        return Gson().fromJson(response, object : TypeToken<Model<List<Country>>>() {}.type)
    }

    suspend fun fetchLanguages(): Model<List<Language>> {
        val request: APIService = networkController.request
                ?: throw NullPointerException("Please call NetworkController.init() in your Application class")
        val get = RequestType.GET()
        val response = request.getSuspendRequest(languagesEndPoint, get.queries, get.headers)
        return Gson().fromJson(response, object : TypeToken<Model<List<Language>>>() {}.type)
    }

    suspend fun fetchGovernorates(laundryId: String? = null): Model<List<Governorate>> {

        // A fresh map on each call keeps an earlier laundry_id from being sent again; with a null
        // laundryId the map stays empty.
        queryParams = hashMapOf()
        if (laundryId != null) {
            queryParams["laundry_id"] = laundryId
        }

        val request: APIService = networkController.request
                ?: throw NullPointerException("Please call NetworkController.init() in your Application class")
        val get = RequestType.GET(queryParams)
        val response = request.getSuspendRequest(governorateEndPoint, get.queries, get.headers)

        return Gson().fromJson(response, object : TypeToken<Model<List<Governorate>>>() {}.type)
    }


    suspend fun fetchAreas(areaId: String?): Model<Governorate.Area> {
        // For an id of 7 the path ends in areas/7; a null id is formatted as the text null.
        val url = String.format(areaEndPoint, areaId)
        val request: APIService = networkController.request
                ?: throw NullPointerException("Please call NetworkController.init() in your Application class")
        val get = RequestType.GET()
        val response = request.getSuspendRequest(url, get.queries, get.headers)
        return Gson().fromJson(response, object : TypeToken<Model<Governorate.Area>>() {}.type)
    }


}

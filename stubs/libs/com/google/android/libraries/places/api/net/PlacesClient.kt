// Stand-in for the Google Places SDK's PlacesClient (the served 6.x does not fit the app): fetches a
// place by id and finds suggestions by name among the places known to the stand-in; every task is
// already complete.
package com.google.android.libraries.places.api.net

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place

class PlacesClient internal constructor(private val places: () -> List<Place>) {

    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> {
        // placeFields is ignored, so the whole place comes back, whereas the Places SDK fills only
        // the requested fields.
        val place = places().firstOrNull { it.id == request.placeId }
            ?: return Tasks.forException(ApiException(Status(CommonStatusCodes.ERROR, "NOT_FOUND")))
        return Tasks.forResult(FetchPlaceResponse(place))
    }

    fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> {
        // The request's country limit is not applied here.
        val query = request.query.orEmpty().trim()
        val predictions = places().mapNotNull { place ->
            val name = place.name ?: return@mapNotNull null
            val start = name.indexOf(query, ignoreCase = true)
            if (query.isEmpty() || start < 0) null else AutocompletePrediction(place.id!!, name, start, query.length)
        }
        return Tasks.forResult(FindAutocompletePredictionsResponse(predictions))
    }
}

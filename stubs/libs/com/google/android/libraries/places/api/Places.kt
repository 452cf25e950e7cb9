// Stand-in for the Google Places SDK (com.google.android.libraries.places): the served 6.x no longer has
// the API the app calls (Place.Field.NAME/LAT_LNG, Places.initialize(Context, String)). No Google
// service is reached: clients answer from the places a test adds with addPlace.
package com.google.android.libraries.places.api

import android.content.Context
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.PlacesClient

object Places {

    private val knownPlaces = LinkedHashMap<String, Place>()
    private var apiKey: String? = null

    @JvmStatic
    fun initialize(context: Context, apiKey: String) {
        // The context is ignored and the key is only kept for isInitialized.
        this.apiKey = apiKey
    }

    @JvmStatic
    fun isInitialized(): Boolean = apiKey != null

    @JvmStatic
    fun createClient(context: Context): PlacesClient {
        check(isInitialized()) { "Places must be initialized first." }
        return PlacesClient { synchronized(knownPlaces) { knownPlaces.values.toList() } }
    }

    /** Only tests call this: a place the clients can then find and fetch. */
    @JvmStatic
    fun addPlace(place: Place) {
        synchronized(knownPlaces) { knownPlaces[place.id!!] = place }
    }
}

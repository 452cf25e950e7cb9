// Stand-in for the Google Places SDK's Place (the served 6.x no longer has the fields the app asks for):
// a place with its id, name and position.
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

class Place(val id: String?, val name: String?, val latLng: LatLng?) {

    enum class Field {
        ID,
        NAME,
        LAT_LNG
    }
}

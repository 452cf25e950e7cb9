// Stand-in for the Google Places SDK's FetchPlaceResponse (the served 6.x does not fit the app).
package com.google.android.libraries.places.api.net

import com.google.android.libraries.places.api.model.Place

class FetchPlaceResponse internal constructor(val place: Place)

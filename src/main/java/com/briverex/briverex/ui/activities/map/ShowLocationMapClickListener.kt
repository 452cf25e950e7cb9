/*
 * Handles taps on the sheet's map by calling showMap with the location fixed when the listener was
 * built.
 */
package com.briverex.briverex.ui.activities.map

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

internal class ShowLocationMapClickListener(private val observer: ShowLocationObserver, private val latLong: LatLng) :
    GoogleMap.OnMapClickListener {

    private val sheet: AddressDetailsBottomSheet = observer.sheet

    /**
     * The tapped coordinate is ignored, and the stored latLong is always used.
     */
    override fun onMapClick(lng: LatLng) {
        sheet.showMap(latLong)
    }
}

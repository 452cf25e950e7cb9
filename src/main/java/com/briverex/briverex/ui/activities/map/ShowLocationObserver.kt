/*
 * Responds to each location update by moving the sheet's map camera to that spot at a fixed close,
 * angled view. It then sets a tap handler that calls showMap with the same location.
 */
package com.briverex.briverex.ui.activities.map

import androidx.lifecycle.Observer
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

internal class ShowLocationObserver(val sheet: AddressDetailsBottomSheet) : Observer<LatLng?> {

    override fun onChanged(latLong: LatLng?) {
        // An update that arrives before googleMap is set is dropped, not queued.
        if (sheet.googleMap != null) {
            val settings = sheet.googleMap!!.uiSettings

            settings.isMapToolbarEnabled = false

            // Once a map exists, latLong must be non-null, because !! throws on null.
            sheet.googleMap!!.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder()
                        .target(latLong!!)
                        .zoom(17f)
                        .bearing(90f)
                        .tilt(40f)
                        .build()
                )
            )

            // Show the map when the user taps anywhere on it.
            sheet.googleMap!!.setOnMapClickListener(ShowLocationMapClickListener(this, latLong))
        }
    }
}

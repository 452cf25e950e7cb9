/*
 * Applies ShowLocationParams to the checkout map. It records the area flag and the selected
 * position on the activity, centres the camera there, and makes every map tap call showMap with
 * that position and flag.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

import androidx.lifecycle.Observer
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition

internal class ShowLocationObserver<T>(private val activity: CheckoutScheduleActivity) : Observer<T> {
    override fun onChanged(t: T) {
        t?.let {
            (t as CheckOutViewModel.ShowLocationParams).run {
                activity.isAreaLocationSelected = isAreaLocation
                // If googleMap is still null, only isAreaLocationSelected changes, and the
                // position and click listener are skipped.
                activity.googleMap?.run {
                    activity.addressLatLangSelected = addressLatLang
                    // The camera jumps without animation to zoom 17, bearing 90 and tilt 40.
                    moveCamera(
                        CameraUpdateFactory.newCameraPosition(
                            CameraPosition.Builder()
                                .target(addressLatLang)
                                .zoom(17f)
                                .bearing(90f)
                                .tilt(40f)
                                .build()
                        )
                    )
                    //show bottom sheet map when clicked anywhere on map
                    setOnMapClickListener {
                        activity.showMap(addressLatLang, isAreaLocation)
                    }
                }
            }
        }
    }
}

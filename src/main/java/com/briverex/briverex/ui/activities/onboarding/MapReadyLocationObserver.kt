/*
 * Reacts to location updates during map onboarding. Each non-null location marks permission as
 * handled on the fragment. When polygon drawing is on and polygons are loaded, it also centres the
 * map there and installs a camera-idle listener. That listener tests the camera target against the
 * polygons, updates the buttons, pin, progress bar and hint texts to match, and opens the location
 * sheet for the target. All state lives on the fragment; this class holds only the fragment and
 * the map.
 */
package com.briverex.briverex.ui.activities.onboarding

import android.graphics.Color
import android.location.Location
import android.widget.Button
import android.widget.ImageView
import android.widget.MultiAutoCompleteTextView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import kotlinx.coroutines.launch

/**
 * Moves the map to each observed location and, whenever the camera stops,
 * checks whether the pin lies inside the loaded polygons.
 */

internal class MapReadyLocationObserver(val fragment: MapOnboardingFragment, val googleMap: GoogleMap) :
    Observer<Location> {
    override fun onChanged(t: Location?) {
        // A null location is ignored entirely, so isPermissionCalled stays as it was.
        if (t != null) {
            fragment.isPermissionCalled = true
            if (fragment.isDrawPolygon) {
                // Without loaded polygons the map does not move. The list read here is the one the
                // idle listener keeps testing against, even if polygonsInLayer is replaced later.
                fragment.polygonsInLayer?.let {
                    fragment.moveMapCamera(
                        LatLng(t.latitude, t.longitude))
                    // The map holds only one idle listener, so each new location replaces the
                    // previous one, including any listener the fragment set itself.
                    googleMap.setOnCameraIdleListener(
                        object : GoogleMap.OnCameraIdleListener {
                            override fun onCameraIdle() {
                                fragment.apply {
                                    // Cleared first so a stale error or button from the last idle
                                    // never shows while the new target is checked; view!! throws
                                    // if the camera goes idle after the fragment's view is gone.
                                    view!!.findViewById<Button>(R.id.confirmLocation).gone()
                                    view!!.findViewById<TextView>(R.id.txtMarkerHintError).gone()
                                    revertLocationSheetToInfo()
                                    // Stored on the fragment rather than locally, so the last
                                    // checked target and its result outlive this callback.
                                    latLang = this@MapReadyLocationObserver.googleMap.cameraPosition.target
                                    liesInside = mapViewModel.liesOnPolygon(
                                        it,
                                        latLang, )
                                    if (liesInside) {
                                        view!!.findViewById<Button>(R.id.confirmLocation).text = getString(R.string.btn_confirm_address)
                                        view!!.findViewById<Button>(R.id.confirmLocation).isEnabled = true
                                        view!!.findViewById<Button>(R.id.btnSaveLocation).isEnabled = true
                                        // Runs in the fragment's lifecycleScope, so the sheet
                                        // update is cancelled if the fragment is destroyed first.
                                        lifecycleScope.launch {
                                            showLocationSheet(latLang)
                                        }
                                    } else {
                                        // Outside the polygons, saving is disabled and the error
                                        // hint replaces the address hint, but the sheet is still
                                        // shown for the target.
                                        view!!.findViewById<ProgressBar>(R.id.progress_bar).gone()
                                        view!!.findViewById<ImageView>(R.id.pin).visible()
                                        view!!.findViewById<TextView>(R.id.txtMarkerHintError).visible()
                                        view!!.findViewById<MultiAutoCompleteTextView>(R.id.txtMarkerHint).gone()
                                        view!!.findViewById<Button>(R.id.btnSaveLocation).isEnabled = false
                                        view!!.findViewById<Button>(R.id.btnSaveLocation).setTextColor(
                                            Color.WHITE
                                        )
                                        lifecycleScope.launch {

                                            showLocationSheet(latLang)
                                        }
                                    }
                                }
                            }

                        }
                    )
                }
            }


        }
    }
}

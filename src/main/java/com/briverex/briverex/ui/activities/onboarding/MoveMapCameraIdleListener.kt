/*
 * Handles camera-idle events for the onboarding map. Each idle clears the error hint, resets the
 * location sheet and shows the sheet for the camera target. When polygon drawing is on and
 * polygons are loaded, it then enables or disables saving depending on whether the target lies
 * inside them.
 */
package com.briverex.briverex.ui.activities.onboarding

import android.widget.Button
import android.widget.MultiAutoCompleteTextView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.GoogleMap
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import kotlinx.coroutines.launch

internal class MoveMapCameraIdleListener(private val fragment: MapOnboardingFragment) : GoogleMap.OnCameraIdleListener {

    override fun onCameraIdle() {
        with(fragment) {
            view!!.findViewById<TextView>(R.id.txtMarkerHintError).gone()
            revertLocationSheetToInfo()
            // For a country without onboarding, saving is enabled up front; the polygon check
            // below runs afterwards, so its result wins when it applies.
            if(!mapViewModel.dataManager.getPreferredCountry().hasOnboarding){
                view!!.findViewById<Button>(R.id.btnSaveLocation).isEnabled = true
            }

            lifecycleScope.launch {
                showLocationSheet(googleMap!!.cameraPosition.target)

            }

            val lastPosition = googleMap!!.cameraPosition.target
            if (isDrawPolygon) {
                // Polygons are read at each idle, so a list loaded after this listener was set is
                // picked up. With no list, the save state is left as it was.
                polygonsInLayer?.let { polygons ->
                    liesInside = mapViewModel.liesOnPolygon(
                        polygons,
                        lastPosition
                    )
                    if (liesInside) {
                        view!!.findViewById<TextView>(R.id.txtMarkerHintError).gone()
                        view!!.findViewById<Button>(R.id.btnSaveLocation).isEnabled = true


                    } else {
                        view!!.findViewById<TextView>(R.id.txtMarkerHintError).visible()
                        view!!.findViewById<MultiAutoCompleteTextView>(R.id.txtMarkerHint).gone()
                        view!!.findViewById<Button>(R.id.btnSaveLocation).isEnabled = false


                    }
                }
            }
        }
    }

}

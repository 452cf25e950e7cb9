/*
 * Stands for the part of Google Play services that makes a SupportMapFragment's map: its renderer
 * is not on this host. A Robolectric shadow, registered for every run (the tests, the start
 * command) in src/test/resources/robolectric.properties: getMapAsync hands the callback this
 * fragment's map, a MapStandIn, on the main looper, as the renderer does once it is ready.
 */
package com.briverex.host

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow

@Implements(value = SupportMapFragment::class, isInAndroidSdk = false)
class MapFragmentStandIn {

    private val renderer by lazy { MapStandIn() }

    @Implementation
    protected fun getMapAsync(callback: OnMapReadyCallback) {
        // Unlike Play services, no main-thread check is made here, and the callback is always
        // posted to the main looper.
        Handler(Looper.getMainLooper()).post { callback.onMapReady(renderer.map) }
    }

    companion object {
        /** The map stand-in the fragment handed to the app. */
        fun of(fragment: Fragment?): MapStandIn = Shadow.extract<MapFragmentStandIn>(fragment).renderer
    }
}

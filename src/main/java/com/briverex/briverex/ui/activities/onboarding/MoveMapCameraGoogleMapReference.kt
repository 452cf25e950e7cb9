/*
 * Exposes the fragment's googleMap as a mutable property reference bound to one fragment instance.
 */
package com.briverex.briverex.ui.activities.onboarding

import com.google.android.gms.maps.GoogleMap
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class MoveMapCameraGoogleMapReference(receiver: MapOnboardingFragment) :
    MutablePropertyReference0Impl(
        receiver,
        MapOnboardingFragment::class.java,
        "googleMap",
        "getGoogleMap()Lcom/google/android/gms/maps/GoogleMap;",
        0
    ) {
    override fun get(): Any {
        // Throws if the map is still null, so read it only after the map is ready.
        return (receiver as MapOnboardingFragment).googleMap!!
    }
    override fun set(value: Any?) {
    (receiver as MapOnboardingFragment).googleMap = value as GoogleMap
    }
}

/*
 * Gives a mutable property reference to polygonsInLayer, bound to one fragment, so the field can
 * be read and replaced through the reference.
 */
package com.briverex.briverex.ui.activities.onboarding

import com.google.maps.android.data.kml.KmlPolygon
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Property reference to MapOnboardingFragment.polygonsInLayer.
 */

internal class MoveMapCameraPolygonsReference(receiver: MapOnboardingFragment) :
    MutablePropertyReference0Impl(
        receiver,
        MapOnboardingFragment::class.java,
        "polygonsInLayer",
        "getPolygonsInLayer()Ljava/util/ArrayList;",
        0
    ) {
    override fun get(): Any? {
        return (receiver as MapOnboardingFragment).polygonsInLayer
    }

    /**
     * Only an ArrayList of KmlPolygon or null passes the cast; null removes the list, so later
     * polygon checks in MoveMapCameraIdleListener are skipped.
     */
    override fun set(value: Any?) {
        (receiver as MapOnboardingFragment).polygonsInLayer = value as ArrayList<KmlPolygon>?
    }
}

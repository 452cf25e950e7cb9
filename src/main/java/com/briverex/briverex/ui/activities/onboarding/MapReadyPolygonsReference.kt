/*
 * Exposes the fragment's polygonsInLayer as a mutable property reference that reads and writes the
 * live field on the fragment it was built with.
 */
package com.briverex.briverex.ui.activities.onboarding

import com.google.maps.android.data.kml.KmlPolygon
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class MapReadyPolygonsReference(receiver: MapOnboardingFragment) :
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
     * The value must be an ArrayList of KmlPolygon or null; any other type fails the cast.
     */
    override fun set(value: Any?) {
        (receiver as MapOnboardingFragment).polygonsInLayer = value as ArrayList<KmlPolygon>?
    }
}

/*
 * Exposes the fragment's layer property as a bound mutable property reference, so code that takes
 * a property can read and replace the fragment's KmlLayer.
 */
package com.briverex.briverex.ui.activities.onboarding

import com.google.maps.android.data.kml.KmlLayer
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class LayerPropertyReference(fragment: MapOnboardingFragment) :
    MutablePropertyReference0Impl(
        fragment,
        MapOnboardingFragment::class.java,
        "layer",
        "getLayer()Lcom/google/maps/android/data/kml/KmlLayer;",
        0
    ) {
    /**
     * Reads the property on every call, so it always reflects the fragment's current layer.
     */
    override fun get(): Any? = (this.receiver as MapOnboardingFragment).layer

    /**
     * Like latLang, the layer only accepts a non-null value.
     */
    override fun set(value: Any?) {
        (this.receiver as MapOnboardingFragment).layer = value as KmlLayer
    }
}

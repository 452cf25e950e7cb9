/*
 * Exposes the fragment's latLang property as a bound mutable property reference, so generic code
 * can read and write it through get and set on the fragment given at construction.
 */
package com.briverex.briverex.ui.activities.onboarding

import com.google.android.gms.maps.model.LatLng
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class LatLangPropertyReference(fragment: MapOnboardingFragment) :
    MutablePropertyReference0Impl(
        fragment,
        MapOnboardingFragment::class.java,
        "latLang",
        "getLatLang()Lcom/google/android/gms/maps/model/LatLng;",
        0
    ) {
    override fun get(): Any? = (this.receiver as MapOnboardingFragment).latLang

    /**
     * A null value fails at the !! before the fragment's property is written.
     */
    override fun set(value: Any?) {
        (this.receiver as MapOnboardingFragment).latLang = (value as LatLng?)!!
    }
}

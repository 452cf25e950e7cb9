/*
 * Exposes the googleMap property of one AddressDetailsBottomSheet as a mutable property reference
 * bound to that sheet, so reads and writes go straight to it.
 */
package com.briverex.briverex.ui.activities.map

import com.google.android.gms.maps.GoogleMap
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Property reference to the sheet's `googleMap`.
 */
private class ShowLocationGoogleMapReference(mapFragment: AddressDetailsBottomSheet) : MutablePropertyReference0Impl(
    mapFragment, AddressDetailsBottomSheet::class.java,
    "googleMap", "getGoogleMap()Lcom/google/android/gms/maps/GoogleMap;", 0
) {
    override fun get(): Any? = (receiver as AddressDetailsBottomSheet).googleMap

    /**
     * The cast throws for a null or non-GoogleMap value, so this reference cannot clear the
     * property.
     */
    override fun set(value: Any?) {
        (receiver as AddressDetailsBottomSheet).googleMap = value as GoogleMap
    }
}

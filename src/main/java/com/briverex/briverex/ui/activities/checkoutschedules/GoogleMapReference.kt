/*
 * Exposes the activity's googleMap as a mutable property reference bound to one activity instance.
 * Both get and set go straight to that receiver.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

import com.google.android.gms.maps.GoogleMap
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class GoogleMapReference(activity: CheckoutScheduleActivity) :
    MutablePropertyReference0Impl(
        activity,
        CheckoutScheduleActivity::class.java,
        "googleMap",
        "getGoogleMap()Lcom/google/android/gms/maps/GoogleMap;",
        0
    ) {
    override fun get(): Any? {
        return (receiver as CheckoutScheduleActivity).googleMap
    }

    /**
     * The cast is non-null, so setting null throws even though get may return null.
     */
    override fun set(value: Any?) {
        (receiver as CheckoutScheduleActivity).googleMap = value as GoogleMap
    }
}

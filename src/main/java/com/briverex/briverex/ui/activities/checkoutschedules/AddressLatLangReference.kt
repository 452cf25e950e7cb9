package com.briverex.briverex.ui.activities.checkoutschedules

import com.google.android.gms.maps.model.LatLng
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * [MutablePropertyReference0] used to return/set [CheckoutScheduleActivity.addressLatLangSelected] property.
 * Mutable property reference bound to one activity's addressLatLangSelected; get and set go
 * straight to that activity's property.
 */
internal class AddressLatLangReference(activity: CheckoutScheduleActivity) :
    MutablePropertyReference0Impl(
        activity,
        CheckoutScheduleActivity::class.java,
        "addressLatLangSelected",
        "getAddressLatLangSelected()Lcom/google/android/gms/maps/model/LatLng;",
        0
    ) {
    /**
     * Reads through the receiver, which must be a CheckoutScheduleActivity.
     */
    override fun get(): Any? {
        return (receiver as CheckoutScheduleActivity).addressLatLangSelected
    }

    /**
     * Throws if given null or a non-LatLng value, because of the unchecked cast.
     */
    override fun set(value: Any?) {
        (receiver as CheckoutScheduleActivity).addressLatLangSelected = value as LatLng
    }
}

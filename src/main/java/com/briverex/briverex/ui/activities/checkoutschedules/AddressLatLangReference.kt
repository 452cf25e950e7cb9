package com.briverex.briverex.ui.activities.checkoutschedules

import com.google.android.gms.maps.model.LatLng
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * [MutablePropertyReference0] used to return/set [CheckoutScheduleActivity.addressLatLangSelected] property.
 */
internal class AddressLatLangReference(receiver: CheckoutScheduleActivity) : MutablePropertyReference0Impl(
    receiver, CheckoutScheduleActivity::class.java, "addressLatLangSelected", "getAddressLatLangSelected()Lcom/google/android/gms/maps/model/LatLng;", 0
){
    /**
     * Reads through the receiver, which must be a CheckoutScheduleActivity.
     */
    override fun get(): Any? = (receiver as CheckoutScheduleActivity).addressLatLangSelected
    /**
     * A null or non-LatLng value throws on the cast, so this reference cannot clear the property.
     */
    override fun set(value: Any?) { (receiver as CheckoutScheduleActivity).addressLatLangSelected = value as LatLng }
}

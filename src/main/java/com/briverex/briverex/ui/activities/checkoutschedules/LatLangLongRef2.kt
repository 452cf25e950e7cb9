/*
 * A bound mutable property reference to the view model's addressLatLang. get returns the field as
 * it is, while set accepts only a non-null LatLng and throws on anything else.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

import com.google.android.gms.maps.model.LatLng
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class LatLangLongRef2(viewModel: CheckOutViewModel) :
    MutablePropertyReference0Impl(viewModel, CheckOutViewModel::class.java, "addressLatLang", "getAddressLatLang()Lcom/google/android/gms/maps/model/LatLng;", 0) {
    override fun get(): Any? {
        return (receiver as CheckOutViewModel).addressLatLang
    }

    override fun set(value: Any?) {
        (receiver as CheckOutViewModel).addressLatLang = value as LatLng
    }
}

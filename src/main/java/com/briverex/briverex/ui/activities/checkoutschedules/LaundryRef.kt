/*
 * Exposes the view model's laundry property as a bound mutable reference, with the same target as
 * LaundryIdRef. set throws unless the value is a non-null Laundry.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

import com.briverex.briverex.data.network.models.laundry.Laundry
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class LaundryRef(viewModel: CheckOutViewModel) :
    MutablePropertyReference0Impl(viewModel, CheckOutViewModel::class.java, "laundry", "getLaundry()Lcom/briverex/briverex/data/network/models/laundry/Laundry;", 0) {
    override fun get(): Any? {
        return (receiver as CheckOutViewModel).laundry
    }

    override fun set(value: Any?) {
        (receiver as CheckOutViewModel).laundry = value as Laundry
    }
}

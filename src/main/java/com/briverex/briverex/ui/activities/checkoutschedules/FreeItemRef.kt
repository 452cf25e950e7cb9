/*
 * A bound mutable property reference to one CheckOutViewModel's freeItemList. get reads the field
 * from the receiver and set writes to it.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

import com.briverex.briverex.data.network.models.bogo.FreeItem
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class FreeItemRef(viewModel: CheckOutViewModel) :
    MutablePropertyReference0Impl(viewModel, CheckOutViewModel::class.java, "freeItemList", "getFreeItemList()Lcom/briverex/briverex/data/network/models/bogo/FreeItem;", 0) {
    override fun get(): Any? {
        return (receiver as CheckOutViewModel).freeItemList
    }

    /**
     * The cast to FreeItem throws when the value is null or of another type.
     */
    override fun set(value: Any?) {
        (receiver as CheckOutViewModel).freeItemList = value as FreeItem
    }
}

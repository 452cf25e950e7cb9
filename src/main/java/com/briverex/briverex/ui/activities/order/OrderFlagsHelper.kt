/*
 * Holds checks used by the order screens: whether a time slot is open at this moment, and whether
 * an order is waiting to be cancelled.
 */
package com.briverex.briverex.ui.activities.order

import android.util.Log
import com.briverex.briverex.applications.helpers.ktx.convertTimeZone
import com.briverex.briverex.applications.helpers.ktx.printTimeZone
import com.briverex.briverex.data.network.models.laundry.timeslots.Time
import com.briverex.briverex.data.network.models.order.Order

fun Time.isTimeAvailable(): Boolean {
    val now = printTimeZone()
    val start = this.start.convertTimeZone()
    val end = this.end.convertTimeZone()
    Log.d("TAG_ZONE", "setOrderDateTime: $now -> $start ->$end")
    // Start is inclusive and end exclusive, so a slot whose end equals the current time already
    // counts as closed.
    return (start <= now && end > now)
}

/** The same check in the plain form the order screens call. */
@JvmName("isTimeAvailableFor")
fun isTimeAvailable(time: Time): Boolean = time.isTimeAvailable()

fun Order.isOrderPendingCancellation(): Boolean {
    return this.pendingCancellation
}

/*
 * Writes one debug log line per placed order and keeps no state.
 */
package com.briverex.briverex.data.marketing.branch

import com.briverex.briverex.data.network.models.laundry.Laundry
import com.orhanobut.logger.Logger

/**
 * Branch attribution events. The Branch SDK is not part of this build, so an event is only
 * written to the log with its values.
 */
class BranchManagerRepository {

    fun logPlaceOrder(laundry: Laundry?, orderType: String) {
        // Because of the safe call, a null laundry prints as laundry=null instead of throwing.
        Logger.d("Branch PURCHASE laundry=${laundry?.id} type=$orderType")
    }
}

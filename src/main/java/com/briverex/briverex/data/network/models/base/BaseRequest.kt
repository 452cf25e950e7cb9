/*
 * Base for request classes that need the data manager, which Koin injects lazily the first time
 * dataManager is read.
 */
package com.briverex.briverex.data.network.models.base

import com.briverex.briverex.data.DataManagerRepository
import org.koin.core.KoinComponent
import org.koin.core.inject

open class BaseRequest : KoinComponent{
    val dataManager : DataManagerRepository by inject()
}

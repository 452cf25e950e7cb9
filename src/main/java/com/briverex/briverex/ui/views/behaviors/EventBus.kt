/*
 * Offers three separate event channels backed by MutableSharedFlow with no replay and no buffer.
 * Each emit suspends until every current subscriber has taken the value, and a value sent while
 * nothing collects is dropped. Receivers get read-only views through asSharedFlow.
 */
package com.briverex.briverex.ui.views.behaviors

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class EventBus {

    private val fromCheckout = MutableSharedFlow<Boolean>()
    private val refreshOrder = MutableSharedFlow<Boolean>()
    private val jcCreditStatus = MutableSharedFlow<Float>()

    suspend fun sendFromCheckout() =
        fromCheckout.emit(true)

    suspend fun sendRefreshOrder() =
        refreshOrder.emit(true)

    suspend fun sendJcCreditStatus(status: Float) =
        jcCreditStatus.emit(status)


    fun receiveFromCheckout(): SharedFlow<Boolean> = fromCheckout.asSharedFlow()
    fun receiveRefreshOrder(): SharedFlow<Boolean> = refreshOrder.asSharedFlow()
    fun receiveJcCreditStatus(): SharedFlow<Float> = jcCreditStatus.asSharedFlow()
}

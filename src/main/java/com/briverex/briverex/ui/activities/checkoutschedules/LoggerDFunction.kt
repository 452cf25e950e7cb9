/*
 * A singleton function reference of arity one to Logger.d; invoke passes its single argument
 * through logDebug to Logger.d.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

import com.orhanobut.logger.Logger
import kotlin.jvm.internal.FunctionReferenceImpl

internal object LoggerDFunction : FunctionReferenceImpl(1, Logger::class.java, "d", "d(Ljava/lang/Object;)V", 0), Function1<Any?, Any?> {
    override fun invoke(p1: Any?) {
        logDebug(p1)
    }

    private fun logDebug(message: Any?) {
        Logger.d(message)
    }
}

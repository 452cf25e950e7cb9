/*
 * Supplies the EventBus from Koin's root scope on each invoke, using the stored qualifier and
 * parameters. The ComponentCallbacks is kept only to reach Koin, so every holder resolves from
 * that same root scope.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

import android.content.ComponentCallbacks
import com.briverex.briverex.ui.views.behaviors.EventBus
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class EventBusProvider(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Lambda<EventBus>(0), Function0<EventBus> {
    override operator fun invoke() : EventBus = callbacks.getKoin().rootScope.get(EventBus::class, qualifier, parameters)
}

/*
 * Supplies a CheckoutRedeemClean from Koin's root scope when invoked, resolving it with the
 * qualifier and parameters captured at construction. The ComponentCallbacks is used only to reach
 * the Koin instance, and nothing is cached here between calls.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

import android.content.ComponentCallbacks
import com.briverex.briverex.data.models.CheckoutRedeemClean
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class CheckoutRedeemCleanProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Lambda<CheckoutRedeemClean>(0), Function0<CheckoutRedeemClean>
{
    operator override fun invoke(): CheckoutRedeemClean =
        callbacks.getKoin().rootScope.get(CheckoutRedeemClean::class, qualifier, parameters)
}

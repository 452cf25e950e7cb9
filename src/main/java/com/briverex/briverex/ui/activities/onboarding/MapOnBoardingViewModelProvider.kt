/*
 * Supplies MapOnBoardingViewModel as a no-argument function that looks the type up in the root
 * Koin scope, reached through the given component.
 */
package com.briverex.briverex.ui.activities.onboarding

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the MapOnBoardingViewModel from the root Koin scope of the given component.
 */

internal class MapOnBoardingViewModelProvider(
    val callbacks: ComponentCallbacks,
    val qualifier: Qualifier?,
    val parameters: (() -> DefinitionParameters)?
) :
    Function0<MapOnBoardingViewModel> {
    override operator fun invoke(): MapOnBoardingViewModel {
        // No ViewModelStore is involved here: callbacks serves only to reach the Koin container,
        // and qualifier and parameters pass through unchanged.
        return callbacks.getKoin().rootScope.get(
            MapOnBoardingViewModel::class,
            qualifier,
            parameters,
        )
    }
}

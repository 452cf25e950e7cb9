/*
 * Koin definition that builds a LocationListenerViewModel, which has no dependencies, so neither
 * scope nor parameters are read.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.onboarding.LocationListenerViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LocationListenerViewModelDefinition
    : Function2<Scope, DefinitionParameters, LocationListenerViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters,
    ): LocationListenerViewModel {
        // Each invocation constructs a new instance.
        return LocationListenerViewModel()
    }
}

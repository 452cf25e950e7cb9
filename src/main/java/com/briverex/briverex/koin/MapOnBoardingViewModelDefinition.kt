/*
 * Koin definition that builds a MapOnBoardingViewModel, resolving its three repositories from the
 * scope and ignoring definition parameters.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.onboarding.MapOnBoardingViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MapOnBoardingViewModelDefinition
    : Function2<Scope, DefinitionParameters, MapOnBoardingViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters,
    ): MapOnBoardingViewModel {
        // Named arguments bind each scope.get() to its parameter, whose declared type picks the
        // lookup.
        return MapOnBoardingViewModel(
            globalRepository = scope.get(),
            usersRepository = scope.get(),
            advertisementRepository = scope.get()
        )
    }
}

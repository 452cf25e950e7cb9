/*
 * Koin definition that builds a CompleteInfoViewModel, taking its one dependency from the scope
 * and ignoring definition parameters.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.completeprofile.CompleteInfoViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CompleteInfoViewModelDefinition
    : Function2<Scope, DefinitionParameters, CompleteInfoViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters,
    ): CompleteInfoViewModel {
        // scope.get() infers the type to resolve from the constructor parameter.
        return CompleteInfoViewModel(scope.get())
    }
}

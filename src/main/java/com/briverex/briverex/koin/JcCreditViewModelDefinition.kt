/*
 * Koin definition that builds a JcCreditViewModel, taking its one dependency from the scope and
 * ignoring definition parameters.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.jccredit.JcCreditViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object JcCreditViewModelDefinition
    : Function2<Scope, DefinitionParameters, JcCreditViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): JcCreditViewModel {
        // scope.get() infers the type to resolve from the constructor parameter.
        return JcCreditViewModel(
            scope.get()
        )
    }
}

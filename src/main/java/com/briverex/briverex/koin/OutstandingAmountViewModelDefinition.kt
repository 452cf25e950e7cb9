/*
 * Koin definition that builds an OutstandingAmountViewModel, taking its one dependency from the
 * scope and ignoring definition parameters.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.dialogs.outstanding.OutstandingAmountViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OutstandingAmountViewModelDefinition
    : Function2<Scope, DefinitionParameters, OutstandingAmountViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters,
    ): OutstandingAmountViewModel {
        // scope.get() infers the type to resolve from the constructor parameter.
        return OutstandingAmountViewModel(scope.get())
    }
}

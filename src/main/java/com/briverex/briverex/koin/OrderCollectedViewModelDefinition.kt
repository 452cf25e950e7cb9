/*
 * Koin definition that builds an OrderCollectedViewModel, which has no dependencies, so neither
 * scope nor parameters are read.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.dialogs.ordercollected.OrderCollectedViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OrderCollectedViewModelDefinition
    : Function2<Scope, DefinitionParameters, OrderCollectedViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters,
    ): OrderCollectedViewModel {
        // Each invocation constructs a new instance.
        return OrderCollectedViewModel()
    }
}

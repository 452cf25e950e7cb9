/*
 * Koin definition that builds an AddressDetailsViewModel, taking its one dependency from the scope
 * and ignoring definition parameters.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.map.AddressDetailsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AddressDetailsViewModelDefinition
    : Function2<Scope, DefinitionParameters, AddressDetailsViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters,
    ): AddressDetailsViewModel {
        // scope.get() infers the type to resolve from the constructor parameter.
        return AddressDetailsViewModel(scope.get())
    }
}

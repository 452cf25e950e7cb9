/*
 * Produces a fresh SupportViewModel each time Koin invokes it. The view model needs no
 * dependencies, so nothing is drawn from the scope.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.dialogs.support.SupportViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SupportViewModelDefinition :
        (Scope, DefinitionParameters) -> SupportViewModel {
    override fun invoke(scope: Scope, it: DefinitionParameters): SupportViewModel {
        return SupportViewModel()
    }
}

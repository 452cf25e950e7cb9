/*
 * Koin definition that returns a new UpdateViewModel per invocation, built with no constructor
 * arguments and no lookups in the scope.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.update.UpdateViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UpdateViewModelDefinition :
        (Scope, DefinitionParameters) -> UpdateViewModel {
    override fun invoke(scope: Scope, it: DefinitionParameters): UpdateViewModel {
        return UpdateViewModel()
    }
}

/*
 * Koin definition that builds a FetchPhoneViewModel, which has no dependencies, so neither scope
 * nor parameters are read.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.dialogs.fetchphones.FetchPhoneViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FetchPhoneViewModelDefinition
    : Function2<Scope, DefinitionParameters, FetchPhoneViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters,
    ): FetchPhoneViewModel {
        // Each invocation constructs a new instance.
        return FetchPhoneViewModel()
    }
}

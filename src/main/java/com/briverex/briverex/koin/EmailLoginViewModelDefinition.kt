/*
 * Koin definition that builds an EmailLoginViewModel, taking its one dependency from the scope and
 * ignoring definition parameters.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.emaillogin.EmailLoginViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EmailLoginViewModelDefinition
    : Function2<Scope, DefinitionParameters, EmailLoginViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters,
    ): EmailLoginViewModel {
        // scope.get() infers the type to resolve from the constructor parameter.
        return EmailLoginViewModel(scope.get())
    }
}

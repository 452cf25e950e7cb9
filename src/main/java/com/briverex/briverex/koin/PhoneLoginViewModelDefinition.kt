/*
 * Koin definition that builds a PhoneLoginViewModel, taking its one dependency from the scope and
 * ignoring definition parameters.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.phonelogin.PhoneLoginViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PhoneLoginViewModelDefinition
    : Function2<Scope, DefinitionParameters, PhoneLoginViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PhoneLoginViewModel {
        // scope.get() infers the type to resolve from the constructor parameter.
        return PhoneLoginViewModel(scope.get())
    }
}

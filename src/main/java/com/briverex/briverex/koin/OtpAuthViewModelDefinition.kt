/*
 * Koin definition that builds an OtpAuthViewModel, taking its one dependency from the scope and
 * ignoring definition parameters.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.otpauth.OtpAuthViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OtpAuthViewModelDefinition
    : Function2<Scope, DefinitionParameters, OtpAuthViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters,
    ): OtpAuthViewModel {
        // scope.get() infers the type to resolve from the constructor parameter.
        return OtpAuthViewModel(scope.get())
    }
}

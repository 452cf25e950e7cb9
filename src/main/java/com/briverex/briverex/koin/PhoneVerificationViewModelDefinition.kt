/*
 * Koin definition that builds a PhoneVerificationViewModel, taking its one dependency from the
 * scope and ignoring definition parameters.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.dialogs.phoneverify.PhoneVerificationViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PhoneVerificationViewModelDefinition
    : Function2<Scope, DefinitionParameters, PhoneVerificationViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters,
    ): PhoneVerificationViewModel {
        // scope.get() infers the type to resolve from the constructor parameter.
        return PhoneVerificationViewModel(scope.get())
    }
}

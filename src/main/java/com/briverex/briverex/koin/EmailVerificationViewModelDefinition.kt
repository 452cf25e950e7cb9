/*
 * Koin definition that builds an EmailVerificationViewModel, taking its one dependency from the
 * scope and ignoring definition parameters.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.dialogs.emailverify.EmailVerificationViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EmailVerificationViewModelDefinition
    : Function2<Scope, DefinitionParameters, EmailVerificationViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters,
    ): EmailVerificationViewModel {
        // scope.get() infers the type to resolve from the constructor parameter.
        return EmailVerificationViewModel(scope.get())
    }
}

/*
 * Koin definition that builds a SocialAuthViewModel, resolving its user and authentication
 * repositories from the scope and ignoring definition parameters.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.socialauth.SocialAuthViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SocialAuthViewModelDefinition
    : Function2<Scope, DefinitionParameters, SocialAuthViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters,
    ): SocialAuthViewModel {
        // Named arguments bind each scope.get() to its parameter, whose declared type picks the
        // lookup.
        return SocialAuthViewModel(
            usersRepository = scope.get(),
            authenticationRepository = scope.get()
        )
    }
}

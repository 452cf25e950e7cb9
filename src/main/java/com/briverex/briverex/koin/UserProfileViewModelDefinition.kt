/*
 * Koin definition that builds a UserProfileViewModel, taking its one dependency from the scope and
 * ignoring definition parameters.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.userprofile.UserProfileViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UserProfileViewModelDefinition
    : Function2<Scope, DefinitionParameters, UserProfileViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters,
    ): UserProfileViewModel {
        // scope.get() infers the type to resolve from the constructor parameter.
        return UserProfileViewModel(scope.get())
    }
}

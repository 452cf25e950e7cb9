/*
 * Builds an EditProfileViewModel for Koin, passing it the UsersRepository resolved from the scope.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.activities.edit.EditProfileViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EditProfileViewModelDefinition :
        (Scope, DefinitionParameters) -> EditProfileViewModel {
    override fun invoke(scope: Scope, it: DefinitionParameters): EditProfileViewModel {
        // If no UsersRepository is declared, Koin throws here when the view model is first
        // requested.
        val usersRepository: UsersRepository = scope.get()
        return EditProfileViewModel(usersRepository)
    }
}

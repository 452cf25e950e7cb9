/*
 * Gives Koin a definition for ChangePasswordViewModel. It resolves the authentication and
 * verification repositories from the scope it is given and passes them in that constructor order.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.data.network.repositories.AuthenticationRepository
import com.briverex.briverex.data.network.repositories.VerificationRepository
import com.briverex.briverex.ui.activities.changepassword.ChangePasswordViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ChangePasswordViewModelDefinition :
        (Scope, DefinitionParameters) -> ChangePasswordViewModel {
    override fun invoke(scope: Scope, it: DefinitionParameters): ChangePasswordViewModel {
        val authenticationRepository: AuthenticationRepository = scope.get()
        // Both lookups must succeed before construction. A missing definition makes Koin throw
        // here rather than return null.
        val verificationRepository: VerificationRepository = scope.get()

        return ChangePasswordViewModel(authenticationRepository, verificationRepository)
    }
}

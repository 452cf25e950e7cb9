/*
 * Builds a ResetPasswordViewModel for Koin by resolving an AuthenticationRepository and a
 * VerificationRepository from the given scope; the definition parameters are ignored.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.data.network.repositories.AuthenticationRepository
import com.briverex.briverex.data.network.repositories.VerificationRepository
import com.briverex.briverex.ui.activities.resetpassword.ResetPasswordViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ResetPasswordViewModelDefinition : Function2<Scope, DefinitionParameters, ResetPasswordViewModel> {
    /**
     * Koin's get throws at this call if either repository has no definition reachable from the
     * scope.
     */
    override fun invoke(_scope: Scope, _parameter: DefinitionParameters) = ResetPasswordViewModel(
		_scope.get<AuthenticationRepository>(),
		_scope.get<VerificationRepository>()
    )
}

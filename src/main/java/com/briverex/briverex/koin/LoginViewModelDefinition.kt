/*
 * Creates a LoginViewModel for Koin from the authentication and users repositories in the current
 * scope.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.data.network.repositories.AuthenticationRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.activities.login.LoginViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LoginViewModelDefinition : Function2<Scope, DefinitionParameters, LoginViewModel> {
  /**
   * Lookups happen at call time, so both repositories must be defined before the view model is
   * requested.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): LoginViewModel =
      LoginViewModel(scope.get<AuthenticationRepository>(), scope.get<UsersRepository>())
}

/*
 * Creates a SignUpViewModel for Koin from the authentication and advertisement repositories
 * resolved in the requesting scope.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.data.network.repositories.AdvertisementRepository
import com.briverex.briverex.data.network.repositories.AuthenticationRepository
import com.briverex.briverex.ui.activities.signup.SignUpViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SignUpViewModelDefinition : Function2<Scope, DefinitionParameters, SignUpViewModel> {
  /**
   * Both arguments are positional, so their order must match the view model's constructor.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): SignUpViewModel =
      SignUpViewModel(scope.get<AuthenticationRepository>(), scope.get<AdvertisementRepository>())
}

/*
 * Supplies Koin with an IntroViewModel built from the users and advertisement repositories found
 * in the requesting scope.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.data.network.repositories.AdvertisementRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.activities.intro.IntroViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object IntroViewModelDefinition : Function2<Scope, DefinitionParameters, IntroViewModel> {
  /**
   * Each get resolves by type, so an unregistered repository raises a Koin error here.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): IntroViewModel =
      IntroViewModel(scope.get<UsersRepository>(), scope.get<AdvertisementRepository>())
}

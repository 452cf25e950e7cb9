/*
 * Lets Koin create a MySchedulesViewModel, whose only dependency, the user-schedules repository,
 * is fetched from the requesting scope.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.data.network.repositories.UserSchedulesRepository
import com.briverex.briverex.ui.activities.schedules.MySchedulesViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MySchedulesViewModelDefinition : Function2<Scope, DefinitionParameters, MySchedulesViewModel> {
  /**
   * A missing repository definition makes this get call throw.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): MySchedulesViewModel =
      MySchedulesViewModel(scope.get<UserSchedulesRepository>())
}

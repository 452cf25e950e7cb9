/*
 * Provides Koin with a ScheduleOrderConfigViewModel built from the schedule-order-config
 * repository in the requesting scope.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.data.network.repositories.ScheduleOrderConfigRepository
import com.briverex.briverex.ui.dialogs.frequency.ScheduleOrderConfigViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ScheduleOrderConfigViewModelDefinition : Function2<Scope, DefinitionParameters, ScheduleOrderConfigViewModel> {
  /**
   * Lookup is by type, so the repository must be defined in the scope or get throws.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): ScheduleOrderConfigViewModel =
      ScheduleOrderConfigViewModel(scope.get<ScheduleOrderConfigRepository>())
}

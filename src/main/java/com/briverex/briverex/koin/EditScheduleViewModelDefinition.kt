/*
 * Creates an EditScheduleViewModel for Koin from the user-schedules and time-slot repositories
 * resolved in the requesting scope.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.data.network.repositories.TimeSlotRepository
import com.briverex.briverex.data.network.repositories.UserSchedulesRepository
import com.briverex.briverex.ui.activities.schedule.EditScheduleViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EditScheduleViewModelDefinition : Function2<Scope, DefinitionParameters, EditScheduleViewModel> {
  /**
   * Koin invokes this with the current scope; the two repositories are passed positionally in
   * constructor order.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): EditScheduleViewModel =
      EditScheduleViewModel(scope.get<UserSchedulesRepository>(), scope.get<TimeSlotRepository>())
}

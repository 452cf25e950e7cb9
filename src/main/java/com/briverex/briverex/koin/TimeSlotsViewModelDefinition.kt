/*
 * Lets Koin create a TimeSlotsViewModel from the time-slot repository found in the requesting
 * scope.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.data.network.repositories.TimeSlotRepository
import com.briverex.briverex.ui.dialogs.timeslot.TimeSlotsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TimeSlotsViewModelDefinition : Function2<Scope, DefinitionParameters, TimeSlotsViewModel> {
  /**
   * If no time-slot repository is defined, this get throws.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): TimeSlotsViewModel =
      TimeSlotsViewModel(scope.get<TimeSlotRepository>())
}

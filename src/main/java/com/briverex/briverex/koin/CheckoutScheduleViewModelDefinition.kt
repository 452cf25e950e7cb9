/*
 * Builds a CheckoutScheduleViewModel for Koin by resolving its four repositories from the
 * requesting scope and passing them to the constructor.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.data.network.repositories.OthersRepository
import com.briverex.briverex.data.network.repositories.ScheduleOrderConfigRepository
import com.briverex.briverex.data.network.repositories.TimeSlotRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.activities.checkoutschedules.CheckoutScheduleViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CheckoutScheduleViewModelDefinition : Function2<Scope, DefinitionParameters, CheckoutScheduleViewModel> {
  /**
   * Arguments are positional, so the lookups must follow the constructor's parameter order; any
   * repository not defined in the scope makes get throw.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): CheckoutScheduleViewModel =
      CheckoutScheduleViewModel(scope.get<OthersRepository>(), scope.get<TimeSlotRepository>(),
      scope.get<UsersRepository>(), scope.get<ScheduleOrderConfigRepository>())
}

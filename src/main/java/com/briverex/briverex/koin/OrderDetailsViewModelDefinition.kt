/*
 * Creates an OrderDetailsViewModel for Koin, resolving five repositories (items, others, users,
 * orders, time slot) from the requesting scope and handing them to the constructor.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.data.network.repositories.ItemsRepository
import com.briverex.briverex.data.network.repositories.OrdersRepository
import com.briverex.briverex.data.network.repositories.OthersRepository
import com.briverex.briverex.data.network.repositories.TimeSlotRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.activities.order.OrderDetailsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OrderDetailsViewModelDefinition : Function2<Scope, DefinitionParameters, OrderDetailsViewModel> {
  /**
   * Values go in positionally, so the get calls must stay aligned with the constructor's parameter
   * list; any failed lookup aborts construction.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): OrderDetailsViewModel =
      OrderDetailsViewModel(scope.get<ItemsRepository>(), scope.get<OthersRepository>(),
      scope.get<UsersRepository>(), scope.get<OrdersRepository>(), scope.get<TimeSlotRepository>())
}

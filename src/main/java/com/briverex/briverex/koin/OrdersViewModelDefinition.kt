/*
 * Builds an OrdersViewModel for Koin using the order-schedules and users repositories looked up in
 * the requesting scope.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.data.network.repositories.OrderSchedulesRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.activities.orders.fragments.OrdersViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OrdersViewModelDefinition : Function2<Scope, DefinitionParameters, OrdersViewModel> {
  /**
   * Koin calls this whenever the definition needs an instance, resolving both repositories by
   * type.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): OrdersViewModel =
      OrdersViewModel(scope.get<OrderSchedulesRepository>(), scope.get<UsersRepository>())
}

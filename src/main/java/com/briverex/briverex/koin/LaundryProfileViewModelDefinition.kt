/*
 * Constructs a LaundryProfileViewModel for Koin, pulling the laundry, items and orders
 * repositories from the scope the request comes from.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.data.network.repositories.ItemsRepository
import com.briverex.briverex.data.network.repositories.LaundryRepository
import com.briverex.briverex.data.network.repositories.OrdersRepository
import com.briverex.briverex.ui.activities.laundry.LaundryProfileViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LaundryProfileViewModelDefinition : Function2<Scope, DefinitionParameters, LaundryProfileViewModel> {
  /**
   * The three lookups are passed positionally, so reordering the constructor's parameters requires
   * reordering these get calls to match.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): LaundryProfileViewModel =
      LaundryProfileViewModel(scope.get<LaundryRepository>(), scope.get<ItemsRepository>(),
      scope.get<OrdersRepository>())
}

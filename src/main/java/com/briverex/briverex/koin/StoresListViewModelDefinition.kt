/*
 * Builds a StoresListViewModel for Koin from the laundry and items repositories resolved in the
 * requesting scope.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.data.network.repositories.ItemsRepository
import com.briverex.briverex.data.network.repositories.LaundryRepository
import com.briverex.briverex.ui.activities.home.fragments.StoresListViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object StoresListViewModelDefinition : Function2<Scope, DefinitionParameters, StoresListViewModel> {
  /**
   * The laundry repository comes first, matching the constructor's positional parameter order.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): StoresListViewModel =
      StoresListViewModel(scope.get<LaundryRepository>(), scope.get<ItemsRepository>())
}

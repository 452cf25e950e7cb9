/*
 * Koin definition building an AreaListViewModel, with each of its three constructor arguments
 * resolved by type.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.areas.AreaListViewModel
import org.koin.core.definition.Definition

val areaListViewModelDefinition: Definition<AreaListViewModel> = {
    AreaListViewModel(get(), get(), get())
}

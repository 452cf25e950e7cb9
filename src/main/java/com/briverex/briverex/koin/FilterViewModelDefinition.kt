/*
 * Koin definition for FilterViewModel, where both constructor arguments come from get() lookups by
 * type.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.filter.FilterViewModel
import org.koin.core.definition.Definition

val filterViewModelDefinition: Definition<FilterViewModel> = {
    FilterViewModel(get(), get())
}

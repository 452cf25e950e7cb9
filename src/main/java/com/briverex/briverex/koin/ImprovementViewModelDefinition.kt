/*
 * Koin definition for ImprovementViewModel, whose single dependency is resolved by get(), so its
 * type must be registered in a loaded module.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.rating.fragments.improvement.ImprovementViewModel
import org.koin.core.definition.Definition

val improvementViewModelDefinition: Definition<ImprovementViewModel> = {
    ImprovementViewModel(get())
}

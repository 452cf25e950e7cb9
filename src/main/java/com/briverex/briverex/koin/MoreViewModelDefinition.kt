/*
 * Koin definition for MoreViewModel, injecting its one dependency through get().
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.more.MoreViewModel
import org.koin.core.definition.Definition

val moreViewModelDefinition: Definition<MoreViewModel> = {
    MoreViewModel(get())
}

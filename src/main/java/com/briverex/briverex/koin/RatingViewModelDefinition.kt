/*
 * Koin definition for RatingViewModel, resolving its one constructor dependency through get().
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.rating.RatingViewModel
import org.koin.core.definition.Definition

val ratingViewModelDefinition: Definition<RatingViewModel> = {
    RatingViewModel(get())
}

/*
 * Koin definition for MapsViewModel, filling its three constructor parameters through get() by
 * type.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.maps.MapsViewModel
import org.koin.core.definition.Definition

val mapsViewModelDefinition: Definition<MapsViewModel> = {
    MapsViewModel(get(), get(), get())
}

/*
 * Koin definition that creates a CountriesViewModel, which takes no injected dependencies.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.countries.CountriesViewModel
import org.koin.core.definition.Definition

val countriesViewModelDefinition: Definition<CountriesViewModel> = {
    CountriesViewModel()
}

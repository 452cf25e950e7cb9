/*
 * Koin definition for CreditViewModel, resolving all five constructor arguments from the container
 * by type.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.credit.CreditViewModel
import org.koin.core.definition.Definition

val creditViewModelDefinition: Definition<CreditViewModel> = {
    CreditViewModel(get(), get(), get(), get(), get())
}

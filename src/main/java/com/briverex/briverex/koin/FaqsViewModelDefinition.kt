/*
 * Koin definition that looks up OthersRepository in the supplied scope and constructs a
 * FaqsViewModel with it, creating a new one per call.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.data.network.repositories.OthersRepository
import com.briverex.briverex.ui.activities.faqs.FaqsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FaqsViewModelDefinition :
        (Scope, DefinitionParameters) -> FaqsViewModel {
    override fun invoke(scope: Scope, it: DefinitionParameters): FaqsViewModel {
        val othersRepository: OthersRepository = scope.get()
        return FaqsViewModel(othersRepository)
    }
}

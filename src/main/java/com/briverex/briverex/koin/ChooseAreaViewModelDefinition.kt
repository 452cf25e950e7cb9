/*
 * Resolves the LaundryRepository from the given Koin scope and wraps it in a new
 * ChooseAreaViewModel on every invocation.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.data.network.repositories.LaundryRepository
import com.briverex.briverex.ui.activities.choosearea.ChooseAreaViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ChooseAreaViewModelDefinition :
        (Scope, DefinitionParameters) -> ChooseAreaViewModel {
    override fun invoke(scope: Scope, it: DefinitionParameters): ChooseAreaViewModel {
        // The explicit type selects which binding scope.get() resolves.
        val laundryRepository: LaundryRepository = scope.get()
        return ChooseAreaViewModel(laundryRepository)
    }
}

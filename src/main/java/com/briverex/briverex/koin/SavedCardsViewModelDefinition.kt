/*
 * Koin definition for SavedCardsViewModel that fetches UsersRepository from the given scope and
 * hands it to the constructor.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.activities.cards.SavedCardsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SavedCardsViewModelDefinition : (Scope, DefinitionParameters) -> SavedCardsViewModel {
    override fun invoke(scope: Scope, it: DefinitionParameters): SavedCardsViewModel {
        // Koin's reified lookup takes its type from the local's declared type. Without that
        // annotation, get() would have no type to infer.
        val usersRepository: UsersRepository = scope.get()
        return SavedCardsViewModel(usersRepository)
    }
}

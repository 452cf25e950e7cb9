/*
 * Supplies Koin with RedeemCodeViewModel instances, each built around the OthersRepository
 * resolved from the calling scope.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.data.network.repositories.OthersRepository
import com.briverex.briverex.ui.activities.redeem.RedeemCodeViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RedeemCodeViewModelDefinition :
        (Scope, DefinitionParameters) -> RedeemCodeViewModel {
    override fun invoke(scope: Scope, it: DefinitionParameters): RedeemCodeViewModel {
        // The FAQ and referral definitions ask for the same repository type, so all three resolve
        // whatever single binding the module gives OthersRepository.
        val othersRepository: OthersRepository = scope.get()
        return RedeemCodeViewModel(othersRepository)
    }
}

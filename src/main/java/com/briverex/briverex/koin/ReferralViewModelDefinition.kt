/*
 * Resolves OthersRepository from the Koin scope and passes it to a new ReferralViewModel, so a
 * module can register this object as the definition for that type.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.data.network.repositories.OthersRepository
import com.briverex.briverex.ui.activities.referral.ReferralViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ReferralViewModelDefinition :
        (Scope, DefinitionParameters) -> ReferralViewModel {
    override fun invoke(scope: Scope, it: DefinitionParameters): ReferralViewModel {
        val othersRepository: OthersRepository = scope.get()
        return ReferralViewModel(othersRepository)
    }
}

/*
 * Builds a TransactionHistoryViewModel for Koin by resolving a UsersRepository from the calling
 * scope, ignoring the definition parameters.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.activities.transaction.TransactionHistoryViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TransactionHistoryViewModelDefinition : Function2<Scope, DefinitionParameters, TransactionHistoryViewModel> {
    /**
     * Koin's get throws here if no UsersRepository definition is reachable.
     */
    override fun invoke(_scope: Scope, _parameter: DefinitionParameters) = TransactionHistoryViewModel(
		_scope.get<UsersRepository>()
    )
}

/*
 * Koin definition that builds a ContactUsFormViewModel around the UsersRepository found in the
 * scope it is called with.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.ui.activities.contact.form.ContactUsFormViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ContactUsFormViewModelDefinition :
        (Scope, DefinitionParameters) -> ContactUsFormViewModel {
    override fun invoke(scope: Scope, it: DefinitionParameters): ContactUsFormViewModel {
        // The lookup runs on each call, so whether instances share a repository depends on how
        // UsersRepository is bound in the module.
        val usersRepository: UsersRepository = scope.get()
        return ContactUsFormViewModel(usersRepository)
    }
}

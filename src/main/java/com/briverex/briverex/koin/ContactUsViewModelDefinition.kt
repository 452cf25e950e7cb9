/*
 * Koin definition for ContactUsViewModel. That view model takes no constructor arguments, so
 * nothing is resolved from the scope and each call returns a fresh instance.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.contact.ContactUsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ContactUsViewModelDefinition :
        (Scope, DefinitionParameters) -> ContactUsViewModel {
    override fun invoke(scope: Scope, it: DefinitionParameters): ContactUsViewModel {
        return ContactUsViewModel()
    }
}

/*
 * Koin definition for PreferencesViewModel. The view model has no constructor dependencies, so
 * invoke just instantiates it without resolving anything.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.preferences.PreferencesViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PreferencesViewModelDefinition :
        (Scope, DefinitionParameters) -> PreferencesViewModel {
    override fun invoke(scope: Scope, it: DefinitionParameters): PreferencesViewModel {
        return PreferencesViewModel()
    }
}

/*
 * Koin definition that returns a new SocialMediaViewModel on each call. It takes no constructor
 * arguments, so the scope and parameters play no part.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.social.SocialMediaViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SocialMediaViewModelDefinition :
        (Scope, DefinitionParameters) -> SocialMediaViewModel {
    override fun invoke(scope: Scope, it: DefinitionParameters): SocialMediaViewModel {
        return SocialMediaViewModel()
    }
}

/*
 * Koin definition for SplashViewModel, where each of its four dependencies is looked up by type
 * when Koin creates it.
 */
package com.briverex.briverex.koin

import com.briverex.briverex.ui.activities.splash.SplashViewModel
import org.koin.core.definition.Definition

val splashViewModelDefinition: Definition<SplashViewModel> = {
    SplashViewModel(get(), get(), get(), get())
}

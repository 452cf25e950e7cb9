/*
 * Supplies LocationListenerViewModel on demand as a no-argument function, so it can be passed
 * wherever a () -> LocationListenerViewModel is expected, for example to lazy.
 */
package com.briverex.briverex.ui.activities.onboarding

import androidx.lifecycle.LifecycleOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the LocationListenerViewModel for the given lifecycle owner through Koin.
 */

internal class LocationListenerViewModelProvider(
    val owner: LifecycleOwner,
    val qualifier: Qualifier?,
    val parameters: (() -> DefinitionParameters)?
) : Function0<LocationListenerViewModel> {
    override operator fun invoke(): LocationListenerViewModel {
        // The lookup goes through the owner's ViewModelStore, so repeated calls for the same owner
        // and qualifier return one instance; a null parameters lambda adds no definition
        // parameters.
        return owner.getViewModel(
            LocationListenerViewModel::class,
            qualifier,
            parameters,
        )
    }
}

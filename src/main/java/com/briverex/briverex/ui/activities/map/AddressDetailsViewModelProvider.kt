/*
 * Wraps a Koin view-model lookup as a no-argument function, so AddressDetailsViewModel is resolved
 * for the given owner, qualifier and parameters only when invoke is called.
 */
package com.briverex.briverex.ui.activities.map

import androidx.lifecycle.LifecycleOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the [AddressDetailsViewModel] for [owner] through Koin.
 */
internal class AddressDetailsViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<AddressDetailsViewModel> {

    override fun invoke() = owner.getViewModel<AddressDetailsViewModel>(qualifier, parameters)
}

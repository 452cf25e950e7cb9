/*
 * A no-argument function object that resolves the laundry profile view model through Koin, so it
 * can serve as a lazy initializer.
 */
package com.briverex.briverex.ui.activities.laundry

import androidx.lifecycle.LifecycleOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class LaundryProfileViewModelProvider(
    private val owner: LifecycleOwner,
    private val quilifyer: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<LaundryProfileViewModel> {

    /**
     * Qualifier and parameters may be null, and repeated calls reuse the instance held in the
     * owner's ViewModel store.
     */
    override fun invoke() = owner.getViewModel(
        LaundryProfileViewModel::class,
        quilifyer,
        parameters
    )
}

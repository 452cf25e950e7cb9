/*
 * Lazily supplies the activity's CheckOutViewModel. Each invoke resolves it through Koin's
 * getViewModel for the stored lifecycle owner, qualifier and parameters, so an owner that already
 * holds one gets that same instance back.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import kotlin.jvm.internal.Lambda
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class CheckOutViewModelProvider(private val owner: LifecycleOwner, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Lambda<ViewModel>(0), Function0<ViewModel> {
    override operator fun invoke() : ViewModel = owner.getViewModel(CheckOutViewModel::class, qualifier, parameters)
}

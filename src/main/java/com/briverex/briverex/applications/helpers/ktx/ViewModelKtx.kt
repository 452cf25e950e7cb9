/*
 * Makes a ViewModelProvider.Factory from a lambda, so ViewModelProvider can create view models
 * that take constructor arguments.
 */
package com.briverex.briverex.applications.helpers.ktx

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** A ViewModelProvider factory that builds its view model with the given block. */
inline fun <VM : ViewModel> viewModelFactory(crossinline block: () -> VM): ViewModelProvider.Factory =
    object : ViewModelProvider.Factory {
        // The cast is unchecked and modelClass is ignored, so block must build the class the
        // provider asks for, or a ClassCastException appears later at the caller.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = block() as T
    }

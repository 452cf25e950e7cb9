/*
 * Accepts each Boolean change, null included, and does nothing with it.
 */
package com.briverex.briverex.ui.activities.order

import androidx.lifecycle.Observer

object ShowHideLoadingObserver : Observer<Boolean> {
    override fun onChanged(value: Boolean?) {
    }

}

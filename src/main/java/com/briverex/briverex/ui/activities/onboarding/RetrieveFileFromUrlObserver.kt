/*
 * Handles each new URL by putting the fragment into polygon drawing mode. It shows loading, hides
 * the confirm button, and starts the file retrieval in the fragment's lifecycle scope, which
 * cancels the work when that lifecycle ends.
 */
package com.briverex.briverex.ui.activities.onboarding

import android.widget.Button
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import kotlinx.coroutines.launch

class RetrieveFileFromUrlObserver(internal val fragment: MapOnboardingFragment) : Observer<String> {
    override fun onChanged(url: String) {
        fragment.run {
            // An empty string is ignored, leaving loading, the flag and the button unchanged.
            if (url.isNotEmpty()) {
                showLoading()
                isDrawPolygon = true
                val button = view!!.findViewById<View>(R.id.confirmLocation) as Button
                button.gone() // hide confirm location
                lifecycleScope.launch(block = retrieveFileFromUrlBlock(this@RetrieveFileFromUrlObserver, url))
            }
        }
    }
}

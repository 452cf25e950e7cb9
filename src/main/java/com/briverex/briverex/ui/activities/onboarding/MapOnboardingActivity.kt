/*
 * Only inflates its layout; the flow itself lives in the navigation graph that the layout hosts,
 * so this class holds no state.
 */
package com.briverex.briverex.ui.activities.onboarding

import android.os.Bundle
import com.briverex.briverex.R
import com.briverex.briverex.ui.base.BaseActivity

/**
 * Onboarding for countries with map coverage: hosts the navigation graph that starts with the
 * location permission prompt (R.id.onBoardingHost), whose choices lead on to the map.
 */
class MapOnboardingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_onboarding)
    }
}

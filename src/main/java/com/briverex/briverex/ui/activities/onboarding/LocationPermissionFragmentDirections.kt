/*
 * Builds the navigation action from the location permission screen to the map onboarding
 * destination, putting shouldAllow into the argument Bundle under the key "shouldAllow". The
 * private constructor leaves the companion factory as the only way to get one.
 */
package com.briverex.briverex.ui.activities.onboarding

import android.os.Bundle
import androidx.navigation.NavDirections
import com.briverex.briverex.R

class LocationPermissionFragmentDirections private constructor() {
  private data class ActionLocationPermissionFragmnetToMapOnboardingFragmnet2(
    val shouldAllow: Boolean
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_locationPermissionFragmnet_to_mapOnboardingFragmnet2

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putBoolean("shouldAllow", this.shouldAllow)
      return result
    }
  }

  companion object {
    fun actionLocationPermissionFragmnetToMapOnboardingFragmnet2(shouldAllow: Boolean):
        NavDirections = ActionLocationPermissionFragmnetToMapOnboardingFragmnet2(shouldAllow)
  }
}

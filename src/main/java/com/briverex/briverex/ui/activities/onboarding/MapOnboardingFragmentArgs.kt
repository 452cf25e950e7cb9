/*
 * Holds the one navigation argument of the map onboarding fragment and converts it to and from a
 * Bundle under the key shouldAllow, which toBundle and fromBundle must keep identical.
 */
package com.briverex.briverex.ui.activities.onboarding

import android.os.Bundle
import androidx.navigation.NavArgs

data class MapOnboardingFragmentArgs(
        val shouldAllow:Boolean
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("shouldAllow", this.shouldAllow)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MapOnboardingFragmentArgs {
            // Sets the class loader before reading, so the bundle unparcels its contents with this
            // class's loader.
            bundle.setClassLoader(MapOnboardingFragmentArgs::class.java.getClassLoader())
            val __shouldAllow :Boolean
            // The key is required: a bundle without it throws instead of falling back to the false
            // that getBoolean would return.
            if (bundle.containsKey("shouldAllow")) {
                __shouldAllow = bundle.getBoolean("shouldAllow")
            } else {
                throw IllegalArgumentException("Required argument \"shouldAllow\" is missing and does not have an android:defaultValue")
            }
            return MapOnboardingFragmentArgs(__shouldAllow)
        }
    }
}

/*
 * Shows the onboarding location-permission prompt. Both choices open MapsActivity for a result
 * with the same onboarding extras, which differ only in the permission flag. Each choice then
 * stops the emoji animation and logs the decision to both analytics managers held by the injected
 * view model. The emoji animation starts two seconds after the view is created, through a callback
 * posted on the handler.
 */
package com.briverex.briverex.ui.activities.onboarding

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.briverex.briverex.R
import com.briverex.briverex.ui.activities.maps.MapsActivity
import com.briverex.briverex.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_location_permission_prompt.view.*
import org.koin.android.ext.android.inject
import pl.droidsonroids.gif.GifDrawable

class LocationPermissionFragment : BaseFragment() {
    private lateinit var navController: NavController
    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the fragment, and it runs the delayed animation start there.
     */
    private var handler = Handler()

    private val mapViewModel: MapOnBoardingViewModel by inject()

    override fun setContentView(): Int = R.layout.fragment_location_permission_prompt

    override fun bindView(view: View, bundle: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = Navigation.findNavController(requireActivity(), R.id.onBoardingHost)
        val gifDraw = GifDrawable(resources, R.drawable.location_permissions)
        gifDraw.loopCount = 1
        requireView()!!.apply {
            btnAllowPermission.setOnClickListener {
                navigateToMapsActivity(true)
                emojiLoader.cancelAnimation()
                mapViewModel.firebaseAnalyticsManager.logAllowLocationServices()
                mapViewModel.mixPanelManager.logAllowLocationServices()
            }
        }
        requireView()!!.apply {
            txtDoNotAllowPermission.setOnClickListener {
                navigateToMapsActivity(false)
                emojiLoader.cancelAnimation()
                mapViewModel.firebaseAnalyticsManager.logDisallowLocationServices()
                mapViewModel.mixPanelManager.logDisallowLocationServices()
            }
        }

        handler.removeMessages(0)
        // The fragment's view may be gone by the time the delay runs out
        handler.postDelayed({
            this@LocationPermissionFragment.view?.apply {

                emojiLoader?.playAnimation()
            }

        }, 2000)

    }

    /**
     * Uses request code 3000, so the result comes back through this fragment. isPermissionAllowed
     * is the only extra that differs between the allow and do-not-allow buttons.
     */
    private fun navigateToMapsActivity(isPermissionAllowed: Boolean) {
        startActivityForResult(Intent(requireActivity(), MapsActivity::class.java)
            .putExtra("isAddAddressFromMap", true)
            .putExtra(IS_FIRST_INSTALL, true)
            .putExtra("isChangeArea", true)
            .putExtra("isOnboarding", true)
            .putExtra(IS_ONBOARDING_PERMSSION_ALLOWED, isPermissionAllowed)
            .putExtra("isCountryMap", true), 3000)

        // Called right after starting the activity so the new screen slides up while the current
        // one stays in place.
        requireActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay)

    }

    companion object {
        /**
         * Keys for extras set in navigateToMapsActivity. For IS_ONBOARDING_PERMSSION_ALLOWED, the
         * constant's name and its string value differ.
         */
        val IS_FIRST_INSTALL = "isFirstInstall"
        val IS_ONBOARDING_PERMSSION_ALLOWED = "isOnboardingPermissionScreen"
    }

}

/*
 * Shows a full-screen splash and then routes the user according to which view model LiveData
 * fires: home, the update screen, the intro screen, or home with the contact-us chat on top.
 * onCreate registers one observer per outcome. onStart starts the view model's work when a network
 * is available and resets the express-service flag. When the Firebase token update reports true,
 * the activity asks the view model to run its splash delay.
 */
package com.briverex.briverex.ui.activities.splash

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.lifecycle.Observer
import com.briverex.briverex.R
import com.briverex.briverex.ui.activities.contact.ContactUsActivity
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.intro.IntroActivity
import com.briverex.briverex.ui.activities.update.UpdateActivity
import com.briverex.briverex.ui.base.BaseSplash
import zendesk.chat.ChatConfiguration

class SplashActivity : BaseSplash() {

    /**
     * Keys for intent extras; of these, only IS_FIRST_RUN, IS_FIRST_TIME and IS_CHAT are used in
     * this class.
     */
    companion object {
        const val DEEP_LINK_TYPE = "linkType"
        const val ORDER_ID = "orderId"
        const val ORDER_TYPE = "orderType"
        const val AREA_ID = "areaid"
        const val PAYMENT_METHOD_ID = "paymentMethodId"
        const val TAP_URL = "tapUrl"
        const val LAUNDRY_ID = "laundry_id"
        const val IS_FIRST_TIME = "IS_FIRST_TIME"
        const val IS_FIRST_RUN = "isFirstRun"
        const val IS_CHAT = "isChat"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Registered once, here, so a return from the background adds no second observer. The
        // order of these registrations does not matter; each only reacts when its LiveData emits.
        updateToken()
        showMainActivity()
        showUpdateScreen()
        showLanguageScreen()
        showLiveChat()
    }

    /**
     * This runs on every return to the foreground, so init can run more than once while the
     * activity is alive.
     */
    override fun onStart() {
        super.onStart()
        // Without a network connection init() is skipped, but the observers are still registered.
        if (isNetworkConnected())
            viewModel.init()
        // This is reset whether or not a network is available.
        viewModel.dataManager.setExpressService(false)
    }

    private fun updateToken() {
        viewModel.updateFirebaseToken.observe(this, Observer {
            // Only true starts the splash delay; false is ignored.
            if (it)
                viewModel.delayForSplash()
        })
    }

    private fun showMainActivity() {
        viewModel.showMainActivity.observe(this, Observer {
            if (it) {
                // NEW_TASK is set without CLEAR_TASK, so the finish() below is what takes the
                // splash off the back stack.
                startActivity(
                    Intent(this@SplashActivity, HomeActivity::class.java)
                        .putExtra(IS_FIRST_RUN, true)
                        .putExtra("isNotification", true)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
                finish()
            }
        })
    }

    private fun showUpdateScreen() {
        viewModel.showUpdateScreen.observe(this, Observer {
            if (it) {
                // CLEAR_TASK together with NEW_TASK clears the task this activity is in, which is
                // why no finish() follows here or in showLanguageScreen.
                val mainActivityIntent = Intent(this, UpdateActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(mainActivityIntent)
            }
        })
    }

    private fun showLanguageScreen() {
        viewModel.showLanguageScreen.observe(this, Observer {
            if (it) {
                startActivity(
                    Intent(this@SplashActivity, IntroActivity::class.java)
                        .putExtra(IS_FIRST_TIME, true)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        })
    }

    private fun showLiveChat() {
        viewModel.showLiveChat.observe(this, Observer<ChatConfiguration> {
            // A null configuration is ignored. The two intents form a back stack, with home at the
            // bottom of a cleared task and the contact-us screen on top in chat mode, so leaving
            // the chat returns to home.
            if (it != null) {
                startActivities(
                    arrayOf(
                        Intent(this, HomeActivity::class.java)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK),
                        Intent(this, ContactUsActivity::class.java)
                            .putExtra(IS_CHAT, true)
                    )
                )
                finish()
            }
        })
    }

}

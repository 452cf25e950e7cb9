/*
 * Runs at splash start in a fixed order. The intent's extras are checked first, and if they open a
 * screen the splash activity is finished. onCreate still goes on to set isFinished and start the
 * device token fetch. Every outcome of that fetch posts updateFirebaseToken, with or without a
 * stored token.
 */
package com.briverex.briverex.ui.base

import android.content.Intent
import android.os.Bundle
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.laundry.LaundryProfileActivity
import com.briverex.briverex.ui.activities.order.OrderDetailsActivity
import com.briverex.briverex.ui.activities.splash.SplashActivity
import com.briverex.briverex.ui.activities.splash.SplashViewModel
import com.google.firebase.iid.FirebaseInstanceId
import com.orhanobut.logger.Logger
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The splash screen's start: a push notification's extras open their screen on top of home
 * (the splash then routes nowhere), otherwise the device token is fetched and stored and
 * updateFirebaseToken lets the splash go on with its own routing.
 */
abstract class BaseSplash : BaseActivity() {

    val viewModel: SplashViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        openNotification(intent.extras)
        viewModel.isFinished = true
        fetchFirebaseToken()
    }

    private fun fetchFirebaseToken() {
        try {
            // Null when the app's Firebase has no instance-id service: no device token either.
            val instanceId: FirebaseInstanceId? = FirebaseInstanceId.getInstance()
            // No instance: posts at once so the splash is not left waiting.
            instanceId ?: return viewModel.updateFirebaseToken.postValue(true)
            // Tied to this activity, so the listener is dropped if the activity stops before the
            // task completes.
            instanceId.instanceId.addOnCompleteListener(this) { task ->
                val token = if (task.isSuccessful) task.result?.token else null
                // A failed task or blank token writes nothing, leaving any device token stored
                // before.
                if (!token.isNullOrBlank()) viewModel.dataManager.setDeviceToken(token)
                viewModel.updateFirebaseToken.postValue(true)
            }
        } catch (e: IllegalStateException) {
            // No Firebase app on this device: the splash goes on without a device token.
            Logger.d(e)
            viewModel.updateFirebaseToken.postValue(true)
        }
    }

    /**
     * Notification data arrive as strings; the screens read ids as Int extras.
     */
    private fun openNotification(extras: Bundle?) {
        if (extras == null) return
        val target = when {
            // Chat returns at once: no intent is built, the splash is not finished, and live chat
            // is requested from the view model.
            extras.containsKey(SplashActivity.IS_CHAT) -> {
                viewModel.isDeepLink = true
                viewModel.liveChat()
                return
            }
            extras.containsKey(SplashActivity.ORDER_ID) ->
                Intent(this, OrderDetailsActivity::class.java)
                    .putExtras(extras)
                    .putExtra(SplashActivity.ORDER_ID, intExtra(extras, SplashActivity.ORDER_ID))
            extras.containsKey(SplashActivity.LAUNDRY_ID) ->
                Intent(this, LaundryProfileActivity::class.java)
                    .putExtras(extras)
                    .putExtra(SplashActivity.LAUNDRY_ID, intExtra(extras, SplashActivity.LAUNDRY_ID))
                    .putExtra(SplashActivity.AREA_ID, intExtra(extras, SplashActivity.AREA_ID))
            // These open no screen of their own: home alone is started, carrying the extras.
            extras.containsKey(SplashActivity.DEEP_LINK_TYPE) || extras.containsKey(SplashActivity.PAYMENT_METHOD_ID) -> null
            else -> return
        }
        viewModel.isDeepLink = true
        // CLEAR_TASK with NEW_TASK drops the existing task, so back from the target leads to home
        // and not to the splash or older screens.
        val home = Intent(this, HomeActivity::class.java)
            .putExtras(extras)
            .putExtra(SplashActivity.PAYMENT_METHOD_ID, intExtra(extras, SplashActivity.PAYMENT_METHOD_ID))
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        // startActivities stacks the target on top of home, so the target shows first.
        if (target == null) startActivity(home) else startActivities(arrayOf(home, target))
        finish()
    }

    /**
     * Reads any stored type through its text: "42" or 42 gives 42, while a missing key or "abc"
     * gives 0.
     */
    private fun intExtra(extras: Bundle, key: String): Int = extras.get(key)?.toString()?.toIntOrNull() ?: 0
}

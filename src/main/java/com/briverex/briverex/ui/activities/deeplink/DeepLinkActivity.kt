/*
 * Passes an incoming link to a DeepLinkDelegate built over AppDeepLinkModuleLoader and closes
 * without setting a layout. A failed dispatch is only logged through Logger.
 */
package com.briverex.briverex.ui.activities.deeplink

import android.app.Activity
import android.os.Bundle
import com.briverex.briverex.applications.helpers.deeplinks.AppDeepLinkModuleLoader
import com.briverex.briverex.applications.helpers.deeplinks.DeepLinkDelegate
import com.orhanobut.logger.Logger

/**
 * Receives the app's links (https://laundry-app.example/... and laundryapp://..., see the
 * manifest's intent filters) and hands each to the routes of AppDeepLinkModuleLoader, whose
 * DeepLinkIntents stack is then started. It shows nothing and finishes at once; a link no route
 * matches opens nothing.
 */
class DeepLinkActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // dispatchFrom reads the link from this activity's intent and starts whatever the matching
        // route returns.
        val result = DeepLinkDelegate(AppDeepLinkModuleLoader()).dispatchFrom(this)
        if (!result.isSuccessful) Logger.d(result.error())
        // Finishes in every case, so this screen never stays on the back stack.
        finish()
    }
}

package com.briverex.briverex.applications.helpers

import android.app.Activity
import com.briverex.briverex.data.network.models.socialdata.SocialDataResponse
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

/**
 * Signs the user in with Facebook. The result arrives through the activity's callbackManager (its
 * onActivityResult must pass every result on), and onResult gets the account as a
 * SocialDataResponse, or null when the login failed. A cancelled login reports nothing.
 */
class FacebookLoginHelper(
    private val activity: Activity,
    private val callbackManager: CallbackManager,
    private val onResult: (SocialDataResponse?) -> Unit
) {

    fun doLogin() {
        val loginManager = LoginManager.getInstance()
        loginManager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                onResult(
                    SocialDataResponse(
                        result.id,
                        result.name,
                        result.email,
                        Constants.LoginType.FACEBOOK
                    )
                )
            }

            override fun onCancel() {}

            override fun onError(error: FacebookException) {
                onResult(null)
            }
        })
        loginManager.logInWithReadPermissions(activity, PERMISSIONS)
    }

    companion object {
        private val PERMISSIONS = listOf("public_profile", "email")
    }
}

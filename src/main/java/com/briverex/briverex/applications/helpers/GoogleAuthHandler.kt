package com.briverex.briverex.applications.helpers

import android.app.Activity
import android.content.Intent
import com.briverex.briverex.data.network.models.socialdata.SocialDataResponse
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException

/**
 * Signs the user in with Google. signIn starts the account picker for result under RC_SIGN_IN; the
 * activity passes that result's data to handleSignedAccount, and onResult gets the account as a
 * SocialDataResponse, or null when the sign-in failed or was cancelled.
 */
class GoogleAuthHandler(
    private val activity: Activity,
    private val onResult: (SocialDataResponse?) -> Unit
) {

    private val client = GoogleSignIn.getClient(
        activity,
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
    )

    fun signIn() {
        activity.startActivityForResult(client.signInIntent, RC_SIGN_IN)
    }

    fun handleSignedAccount(data: Intent) {
        try {
            val account = GoogleSignIn.getSignedInAccountFromIntent(data)
                .getResult(ApiException::class.java)!!
            onResult(
                SocialDataResponse(
                    account.id ?: "",
                    account.displayName ?: "",
                    account.email,
                    Constants.LoginType.GOOGLE
                )
            )
        } catch (e: ApiException) {
            onResult(null)
        }
    }

    companion object {
        /** SocialAuthActivity dispatches this result to handleSignedAccount. */
        const val RC_SIGN_IN = 101
    }
}

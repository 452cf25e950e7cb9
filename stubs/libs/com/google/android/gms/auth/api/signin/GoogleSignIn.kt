// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn of Google Sign-In
// (play-services-auth), which is not rebuilt here: a plain stand-in for the sign-in provider, with no
// Google screen or servers. It hands back the account a test put in [account]: the client's sign-in
// intent carries it, and getSignedInAccountFromIntent reads it from the result data (a completed
// task), or fails with ApiException(SIGN_IN_CANCELLED) when the data holds no account.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GoogleSignIn {
    const val ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN"
    const val EXTRA_ACCOUNT = "googleSignInAccount"
    const val SIGN_IN_CANCELLED = 12501

    /** The account the next sign-in hands back; set by tests. */
    @JvmStatic
    var account: GoogleSignInAccount? = null

    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient(options)

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        // Any intent without an account fails as a cancellation, whereas Google Sign-In also
        // reports other status codes for failed sign-ins.
        val signedIn = data?.getSerializableExtra(EXTRA_ACCOUNT) as GoogleSignInAccount?
        return if (signedIn != null) Tasks.forResult(signedIn)
        else Tasks.forException(ApiException(Status(SIGN_IN_CANCELLED)))
    }
}

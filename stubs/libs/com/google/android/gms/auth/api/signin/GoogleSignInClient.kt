// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient of Google Sign-In
// (play-services-auth), which is not rebuilt here: a plain stand-in for the sign-in provider, with no
// Google screen or servers. Its sign-in intent carries the account a test put in GoogleSignIn.account;
// the app starts it for result and reads the account back from the result data.
package com.google.android.gms.auth.api.signin

import android.content.Intent

class GoogleSignInClient internal constructor(val options: GoogleSignInOptions) {

    val signInIntent: Intent
        get() {
            val intent = Intent(GoogleSignIn.ACTION_SIGN_IN)
            GoogleSignIn.account?.let { intent.putExtra(GoogleSignIn.EXTRA_ACCOUNT, it) }
            return intent
        }
}

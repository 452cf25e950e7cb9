// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions of Google Sign-In
// (play-services-auth), which is not rebuilt here: a plain stand-in for the sign-in provider. It only
// records what the app asks for.
package com.google.android.gms.auth.api.signin

class GoogleSignInOptions private constructor(
    val isEmailRequested: Boolean
) {

    class Builder(options: GoogleSignInOptions) {
        private var requestEmail = options.isEmailRequested

        fun requestEmail(): Builder {
            requestEmail = true
            return this
        }

        fun build() = GoogleSignInOptions(requestEmail)
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(false)
    }
}

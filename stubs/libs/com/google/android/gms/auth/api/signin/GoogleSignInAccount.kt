// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount of Google Sign-In
// (play-services-auth), which is not rebuilt here: a plain stand-in for the sign-in provider.
package com.google.android.gms.auth.api.signin

import java.io.Serializable

/**
 * The signed-in Google account: its id, display name and e-mail.
 */
class GoogleSignInAccount(
    val id: String?,
    val displayName: String?,
    val email: String?
) : Serializable

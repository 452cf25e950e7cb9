// Stand-in for com.facebook.login.LoginResult of the Facebook SDK (facebook-login), which is not
// rebuilt here: a plain stand-in for the sign-in provider. With no Facebook servers there is no Graph
// "me" request, so the result carries the signed-in account's id, name and e-mail itself.
package com.facebook.login

import java.io.Serializable

class LoginResult(
    val id: String,
    val name: String,
    val email: String? = null
) : Serializable

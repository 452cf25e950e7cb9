// Stand-in for com.facebook.FacebookCallback of the Facebook SDK (facebook-common), which is not
// rebuilt here: a plain stand-in for the sign-in provider, so the app's FacebookLoginHelper can run.
package com.facebook

/**
 * What a Facebook login reports back: the result, a cancelled login, or an error.
 */
interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)

    fun onCancel()

    fun onError(error: FacebookException)
}

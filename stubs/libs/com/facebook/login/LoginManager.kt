// Stand-in for com.facebook.login.LoginManager of the Facebook SDK (facebook-login), which is not
// rebuilt here: a plain stand-in for the sign-in provider, with no Facebook screen or servers.
// logInWithReadPermissions starts a login intent for result that carries the account a test put in
// [LoginManager.account]; when that result comes back through the activity's CallbackManager, the
// registered FacebookCallback gets onSuccess with that account, or onCancel when there is none.
package com.facebook.login

import android.app.Activity
import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.internal.CallbackManagerImpl

class LoginManager private constructor() {

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        (callbackManager as CallbackManagerImpl).registerCallback(
            LOGIN_REQUEST_CODE,
            object : CallbackManagerImpl.Callback {
                // This never calls onError: any result that is not OK with an account becomes
                // onCancel, whereas the Facebook SDK also reports failures through onError.
                override fun onActivityResult(resultCode: Int, data: Intent?): Boolean {
                    val result = data?.getSerializableExtra(EXTRA_ACCOUNT) as LoginResult?
                    if (resultCode == Activity.RESULT_OK && result != null) callback.onSuccess(result)
                    else callback.onCancel()
                    return true
                }
            })
    }

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) {
        val intent = Intent(ACTION_LOGIN)
            .putStringArrayListExtra(EXTRA_PERMISSIONS, ArrayList(permissions))
        account?.let { intent.putExtra(EXTRA_ACCOUNT, it) }
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE)
    }

    companion object {
        const val LOGIN_REQUEST_CODE = 0xface
        const val ACTION_LOGIN = "com.facebook.login.LOGIN"
        const val EXTRA_ACCOUNT = "account"
        const val EXTRA_PERMISSIONS = "permissions"

        /** The account the next login hands back; set by tests. */
        @JvmStatic
        var account: LoginResult? = null

        private val instance = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = instance
    }
}

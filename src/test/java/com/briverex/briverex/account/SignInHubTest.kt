/*
 * Tests how the sign-in hub routes each kind of input. Phone is the default mode, and loginByEmail
 * switches to the e-mail field. btnContinue then opens the e-mail login for a known address, the
 * complete-profile screen for an unknown one, or the code screen for a valid phone. Social buttons
 * start a provider screen for a result, which providerAnswers answers with the account set on
 * GoogleSignIn or LoginManager; that account must be set before hub() opens.
 */
package com.briverex.briverex.account

import android.app.Activity
import android.content.Intent
import com.briverex.briverex.R
import com.briverex.briverex.data.local.PhoneModel
import com.briverex.briverex.ui.activities.completeprofile.CompleteInfoActivity
import com.briverex.briverex.ui.activities.emaillogin.EmailLoginActivity
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.otpauth.OtpAuthActivity
import com.briverex.briverex.ui.activities.socialauth.SocialAuthActivity
import com.briverex.briverex.testing.chooseArea
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.briverex.briverex.testing.dataManager
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The sign-in hub routes an e-mail, a phone number or a social account. */
class SignInHubTest : AccountTest() {

    /** Hands the provider's sign-in screen back to the hub with the account it carries. */
    private fun providerAnswers(hub: Activity) {
        // nextStartedActivityForResult gives the provider screen's request. nextStarted then
        // removes that intent from the queue, so next and opened later see what the hub starts
        // afterwards. The same intent goes back as the result data, carrying the account.
        val signIn = shadowOf(hub).nextStartedActivityForResult
        nextStarted()
        shadowOf(hub).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent)
        settle()
    }

    @Test
    fun backingOutOfLogInForCheckoutKeepsTheHubOpen() {
        chooseArea()
        // isForCheckout opens the hub in its checkout mode, where a cancelled login must not close
        // it.
        val hub = start(Intent(app, SocialAuthActivity::class.java).putExtra("isForCheckout", true))
        hub.tap(R.id.loginByEmail)
        hub.type(R.id.edtEmail, SARA)
        hub.tap(R.id.btnContinue)
        // opened gives the e-mail screen's intent, which is answered here with RESULT_CANCELED and
        // empty data.
        shadowOf(hub).receiveResult(opened(EmailLoginActivity::class.java), Activity.RESULT_CANCELED, Intent())
        settle()
        assertFalse(hub.isFinishing)
    }

    @Test
    fun knownEmailGoesToLogInAndUnknownToCompleteProfile() {
        val hub = hub()
        hub.tap(R.id.loginByEmail)
        hub.type(R.id.edtEmail, SARA)
        hub.tap(R.id.btnContinue)
        assertEquals(SARA, opened(EmailLoginActivity::class.java).getStringExtra("email"))

        // The same hub is reused and stays in e-mail mode, so only the address changes.
        hub.type(R.id.edtEmail, "new@example.com")
        hub.tap(R.id.btnContinue)
        assertEquals("new@example.com", opened(CompleteInfoActivity::class.java).getStringExtra("email"))
    }

    @Test
    fun invalidPhoneOrEmailIsRefusedWithTheAppsMessage() {
        val hub = hub()
        assertTrue(texts(hub).contains(text(R.string.login_by_email)))
        // In phone mode the toggle offers e-mail rather than phone, and the e-mail field is
        // hidden.
        assertFalse(texts(hub).contains(text(R.string.login_by_phone)))
        assertFalse(hub.findViewById<android.view.View>(R.id.edtEmail).isShown)
        hub.type(R.id.edtPhone, "1234")
        hub.tap(R.id.btnContinue)
        assertEquals(text(R.string.text_phone_number_not_valid_kuwait), toast())

        hub.tap(R.id.loginByEmail)
        assertTrue(texts(hub).contains(text(R.string.login_by_phone)))
        hub.type(R.id.edtEmail, "sara@")
        hub.tap(R.id.btnContinue)
        assertEquals(text(R.string.prompt_mail_not_valid_email), toast())
        // Invalid input must start nothing and send no username check, so validation runs before
        // any request.
        assertNull(nextStarted())
        assertTrue(server.requests("POST", "check-username").isEmpty())
    }

    @Test
    fun validPhoneGoesToTheCodeScreen() {
        val hub = hub()
        hub.type(R.id.edtPhone, "55512345")
        hub.tap(R.id.btnContinue)
        // The local number travels with its "+965" prefix and "KW" code together in one PhoneModel
        // extra.
        assertEquals(PhoneModel("55512345", "+965", "KW"), opened(OtpAuthActivity::class.java).getSerializableExtra("phoneModel"))
    }

    @Test
    fun googleAccountWithoutPhoneSignsUpThenCompletesProfile() {
        GoogleSignIn.account = GoogleSignInAccount("g-77", "Lina Haddad", "lina@example.com")
        val hub = hub()
        hub.tap(R.id.loginByGoogle)
        providerAnswers(hub)

        val body = JsonParser.parseString(server.requests("POST", "/jd/authentication/user/signup").single().body).asJsonObject
        assertEquals("GMAIL", body["type"].asString)
        assertEquals("g-77", body["googleId"].asString)
        // A Google account with no phone is signed up with type GMAIL, and the last name is taken
        // from the display name after its first word.
        assertEquals("Haddad", body["lastName"].asString)
        val complete = next(CompleteInfoActivity::class.java)
        assertTrue(texts(complete).containsAll(listOf("Lina Haddad", "lina@example.com")))
        // The complete-profile screen arrives prefilled from the account, so signing up needs no
        // typing.
        complete.tap(R.id.btnSignup)
        opened(HomeActivity::class.java)
        assertEquals("lina@example.com", dataManager.user.email)
        assertTrue(dataManager.user.isLogged())
    }

    @Test
    fun facebookAccountOfAKnownEmailSignsInToHome() {
        LoginManager.account = LoginResult("fb-1", "Sara Ahmed", SARA)
        val hub = hub()
        hub.tap(R.id.loginByFacebook)
        providerAnswers(hub)

        opened(HomeActivity::class.java)
        assertEquals(SARA, dataManager.user.email)
        assertTrue(dataManager.user.isLogged())
    }
}

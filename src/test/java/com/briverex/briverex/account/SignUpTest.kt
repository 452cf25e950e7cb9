/*
 * Covers account creation on the complete-profile screen reached from the hub, once for an e-mail
 * and once for a phone number. signUpBody parses the single recorded signup request and fails when
 * there are none or several. Each test therefore checks what the app sent as well as the stored
 * user.
 */
package com.briverex.briverex.account

import android.view.View
import com.briverex.briverex.R
import com.briverex.briverex.ui.activities.completeprofile.CompleteInfoActivity
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.otpauth.OtpAuthActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.briverex.briverex.testing.dataManager
import org.junit.Test

/** A new e-mail or phone number creates its account on the complete-profile screen. */
class SignUpTest : AccountTest() {

    private fun signUpBody() =
        JsonParser.parseString(server.requests("POST", "/jd/authentication/user/signup").single().body).asJsonObject

    @Test
    fun newEmailCreatesTheAccountOnceNameAndPasswordAreValid() {
        val hub = hub()
        hub.tap(R.id.loginByEmail)
        hub.type(R.id.edtEmail, "omar@example.com")
        hub.tap(R.id.btnContinue)
        val complete = next(CompleteInfoActivity::class.java)
        val button = complete.findViewById<View>(R.id.btnSignup)
        // The address comes from the hub and is locked.
        assertFalse(complete.findViewById<View>(R.id.email).isEnabled)

        complete.type(R.id.name, "Omar Khalid")
        complete.type(R.id.password, "short")
        settle()
        // The signup button stays off until both the name and a long enough password are in:
        // "short" fails and "longenough1" passes.
        assertFalse(button.isEnabled)
        complete.type(R.id.password, "longenough1")
        settle()
        assertTrue(button.isEnabled)
        complete.tap(R.id.btnSignup)

        opened(HomeActivity::class.java)
        assertEquals("EMAIL", signUpBody()["type"].asString)
        assertEquals("omar@example.com", dataManager.user.email)
        assertTrue(dataManager.user.isLogged())
        // Logging in directly with the new credentials proves the server stored the password.
        assertTrue(server.call("POST", "/jd/authentication/user/login",
            """{"type":"EMAIL","email":"omar@example.com","password":"longenough1"}""", null).contains("\"status\":true"))
    }

    @Test
    fun newPhoneNumberSignsUpWithoutPasswordAfterItsCode() {
        val hub = hub()
        hub.type(R.id.edtPhone, "99887766")
        hub.tap(R.id.btnContinue)
        val otp = next(OtpAuthActivity::class.java)
        otp.type(R.id.edtOtp, server.smsCode("+96599887766")!!)
        otp.tap(R.id.btnVerifyOtp)

        val complete = next(CompleteInfoActivity::class.java)
        // A phone signup hides the password field and needs only a name and an e-mail.
        assertFalse(complete.findViewById<View>(R.id.passwordLayout).isShown)
        complete.type(R.id.name, "Huda")
        complete.type(R.id.email, "huda@example.com")
        settle()
        complete.tap(R.id.btnSignup)

        opened(HomeActivity::class.java)
        val body = signUpBody()
        assertEquals("MOBILE", body["type"].asString)
        assertEquals("99887766", body["phone"].asString)
        // The password key may be absent or JSON null; either way, no password was sent.
        assertTrue(body["password"] == null || body["password"].isJsonNull)
        // The code verified earlier leaves the phone marked approved.
        assertTrue(dataManager.user.isPhoneApproved)
    }
}

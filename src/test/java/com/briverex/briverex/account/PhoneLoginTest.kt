/*
 * Follows the phone path. The hub sends a local number to the code screen, the code the server
 * recorded for the full number is entered, and the password screen then signs in. codeScreen is
 * the shared setup. error reads a TextInputLayout's error text, which is null when no error is
 * set.
 */
package com.briverex.briverex.account

import com.briverex.briverex.R
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.otpauth.OtpAuthActivity
import com.briverex.briverex.ui.activities.phonelogin.PhoneLoginActivity
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.briverex.briverex.testing.dataManager
import org.junit.Test

/** A phone number is signed in with the code the server sent by SMS, then its password. */
class PhoneLoginTest : AccountTest() {

    private fun codeScreen(): OtpAuthActivity {
        val hub = hub()
        hub.type(R.id.edtPhone, "55512345")
        hub.tap(R.id.btnContinue)
        return next(OtpAuthActivity::class.java)
    }

    private fun error(activity: android.app.Activity, id: Int) =
        activity.findViewById<TextInputLayout>(id).error?.toString()

    @Test
    fun codeThenPasswordSignsInToHome() {
        val otp = codeScreen()
        // The code screen shows the number with the "+965" prefix, which is the same key the
        // server files the SMS code under.
        assertTrue(texts(otp).any { it.contains("+96555512345") })
        otp.type(R.id.edtOtp, server.smsCode("+96555512345")!!)
        otp.tap(R.id.btnVerifyOtp)

        val login = next(PhoneLoginActivity::class.java)
        assertTrue(texts(login).contains(SARA))
        login.type(R.id.edtPassword, PASSWORD)
        login.tap(R.id.btnLogin)
        opened(HomeActivity::class.java)
        assertEquals(SARA, dataManager.user.email)
        assertTrue(dataManager.user.isLogged())
    }

    @Test
    fun wrongCodeAndWrongPasswordAreRefusedWithTheAppsMessages() {
        val otp = codeScreen()
        val code = server.smsCode("+96555512345")!!
        // Picks a code that surely differs from the real one: "2222" when the sent code is "1111",
        // otherwise "1111".
        otp.type(R.id.edtOtp, if (code == "1111") "2222" else "1111")
        otp.tap(R.id.btnVerifyOtp)
        assertEquals(text(R.string.error_in_verification_code), error(otp, R.id.otpEditInputLayout))

        // The same screen accepts the right code after a refusal, so a wrong code must not end the
        // flow.
        otp.type(R.id.edtOtp, code)
        otp.tap(R.id.btnVerifyOtp)
        val login = next(PhoneLoginActivity::class.java)
        login.type(R.id.edtPassword, "wrong-password")
        login.tap(R.id.btnLogin)
        // The password refusal is the app's own string, shown on the field, and the user stays
        // logged out.
        assertEquals(text(R.string.entered_wrong_password), error(login, R.id.passwordInputLayout))
        assertFalse(dataManager.user.isLogged())
    }
}

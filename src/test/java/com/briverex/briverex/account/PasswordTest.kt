/*
 * Covers the forgotten-password sheet, the mailed reset link and the change made while signed in.
 * forgotPassword walks the hub, the e-mail screen and the sheet, and returns both the login screen
 * and the sheet, because success shows on the screen and failure on the sheet. Outcomes are
 * checked against the server's recorded mail link and against loginWorks. loginWorks posts
 * credentials directly, so the UI cannot hide whether the password really changed.
 */
package com.briverex.briverex.account

import android.widget.EditText
import com.briverex.briverex.R
import com.briverex.briverex.testing.chooseArea
import com.briverex.briverex.testing.signIn
import com.briverex.briverex.ui.activities.changepassword.ChangePasswordActivity
import com.briverex.briverex.ui.activities.emaillogin.EmailLoginActivity
import com.briverex.briverex.ui.activities.userprofile.UserProfileActivity
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The reset link is mailed, and the password is changed while signed in. */
class PasswordTest : AccountTest() {

    /**
     * Builds the e-mail login body by hand and reports true only when the reply text holds
     * "status":true; any other reply, including an error, counts as false.
     */
    private fun loginWorks(password: String) = server.call("POST", "/jd/authentication/user/login",
        """{"type":"EMAIL","email":"$SARA","password":"$password"}""", null).contains("\"status\":true")

    private fun forgotPassword(email: String): Pair<EmailLoginActivity, android.view.View> {
        val hub = hub()
        hub.tap(R.id.loginByEmail)
        hub.type(R.id.edtEmail, SARA)
        hub.tap(R.id.btnContinue)
        val login = next(EmailLoginActivity::class.java)
        login.tap(R.id.txtForgetPassword)
        val sheet = sheet(login)
        // The sheet's field is set directly rather than typed; settle after the click lets the
        // request finish before the caller inspects mail or errors.
        sheet.findViewById<EditText>(R.id.edtEmail).setText(email)
        sheet.findViewById<android.view.View>(R.id.btnReset).performClick()
        settle()
        return login to sheet
    }

    @Test
    fun forgotPasswordMailsTheResetLink() {
        val (login, _) = forgotPassword(SARA)
        assertTrue(server.mailLink(SARA)!!.contains("reset-password"))
        assertTrue(texts(login).any { it.contains(text(R.string.check_inbox_message, SARA)) })
    }

    @Test
    fun unknownEmailGetsNoLink() {
        val (_, sheet) = forgotPassword("nobody@example.com")
        assertEquals("is not registered with us", sheet.findViewById<TextInputLayout>(R.id.emailInputLayout).error?.toString())
        assertNull(server.mailLink("nobody@example.com"))
    }

    @Test
    fun mailedLinkSetsANewPasswordOnceBothMatch() {
        forgotPassword(SARA)
        // mailLink gives the URL sent to that address; the non-null assertion fails fast if no
        // mail went out.
        val reset = openLink(server.mailLink(SARA)!!, ChangePasswordActivity::class.java)
        assertEquals(text(R.string.reset_password), reset.titleTextView.text.toString())
        reset.type(R.id.edtPassword, "brandnew99")
        // The confirmation differs from the password by one character, so the first tap must be
        // refused with the mismatch toast and must not reset anything yet.
        reset.type(R.id.edtConfirmPassword, "brandnew98")
        settle()
        reset.tap(R.id.btnChangePassword)
        assertEquals(text(R.string.password_not_matched), toast())
        reset.type(R.id.edtConfirmPassword, "brandnew99")
        settle()
        reset.tap(R.id.btnChangePassword)
        assertEquals(text(R.string.alert_message_password_reset), toast())
        assertTrue(loginWorks("brandnew99"))
    }

    /**
     * Signs in first, so the change screen opens from the profile in its change mode rather than
     * its reset mode; current goes into the first field and the new password into the second.
     */
    private fun changePassword(current: String): ChangePasswordActivity {
        chooseArea()
        signIn()
        val profile = start(UserProfileActivity::class.java)
        profile.tap(R.id.layoutChangePassword)
        val change = next(ChangePasswordActivity::class.java)
        change.type(R.id.edtPassword, current)
        change.type(R.id.edtConfirmPassword, "newsecret99")
        settle()
        change.tap(R.id.btnChangePassword)
        return change
    }

    @Test
    fun signedInUserChangesThePassword() {
        changePassword(PASSWORD)
        assertEquals(text(R.string.alert_message_password_changed), toast())
        assertTrue(loginWorks("newsecret99"))
    }

    @Test
    fun wrongCurrentPasswordIsRefused() {
        changePassword("not-my-password")
        assertEquals("Your current password is incorrect", toast())
        // A refused change must leave the old password working.
        assertTrue(loginWorks(PASSWORD))
    }
}

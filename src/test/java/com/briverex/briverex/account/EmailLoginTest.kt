/*
 * Drives the e-mail sign-in path through the hub. passwordScreen enters the known address on the
 * hub and continues, and each test then works on the password screen that opens. Success is judged
 * by the home screen opening and by the shared user in dataManager being logged in. Refusal is
 * judged by the field error and by that user staying logged out.
 */
package com.briverex.briverex.account

import com.briverex.briverex.R
import com.briverex.briverex.ui.activities.emaillogin.EmailLoginActivity
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.briverex.briverex.testing.dataManager
import org.junit.Test

/** A known e-mail is signed in with its password; a wrong one is refused. */
class EmailLoginTest : AccountTest() {

    /**
     * Both tests start here, so a change to the hub's e-mail flow breaks both.
     */
    private fun passwordScreen(): EmailLoginActivity {
        val hub = hub()
        hub.tap(R.id.loginByEmail)
        hub.type(R.id.edtEmail, SARA)
        hub.tap(R.id.btnContinue)
        return next(EmailLoginActivity::class.java)
    }

    @Test
    fun passwordSignsInToHome() {
        val login = passwordScreen()
        login.type(R.id.edtPassword, PASSWORD)
        login.tap(R.id.btnLogin)
        opened(HomeActivity::class.java)
        assertEquals("Sara", dataManager.user.firstName)
        assertTrue(dataManager.user.isLogged())
    }

    @Test
    fun anEmptyOrShortPasswordKeepsTheButtonOffAndAWrongOneIsRefused() {
        val login = passwordScreen()
        assertFalse(login.findViewById<android.view.View>(R.id.btnLogin).isEnabled)
        login.type(R.id.edtPassword, "short")
        // settle lets the text watcher run before the button state is read; "short" stays below
        // the accepted length, so the button must still be off.
        settle()
        assertFalse(login.findViewById<android.view.View>(R.id.btnLogin).isEnabled)

        login.type(R.id.edtPassword, "not-the-password")
        settle()
        login.tap(R.id.btnLogin)
        // The refusal shows as the password field's error, not as a toast.
        assertEquals(text(R.string.entered_wrong_password), login.findViewById<TextInputLayout>(R.id.passwordInputLayout).error?.toString())
        assertFalse(dataManager.user.isLogged())
    }
}

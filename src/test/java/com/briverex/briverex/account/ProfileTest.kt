/*
 * Checks the profile screens end to end: each test picks an area and signs in, opens
 * ProfileActivity or UserProfileActivity, acts through the views, then checks both what is shown
 * and what the server recorded. Requests are read back from server by method and path, and saved
 * state from dataManager. Sheets are reached through sheet(), and settle() is called after each
 * action so queued work finishes before the next assertion.
 */
package com.briverex.briverex.account

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.testing.dataManager
import com.briverex.briverex.testing.chooseArea
import com.briverex.briverex.testing.signIn
import com.briverex.briverex.ui.activities.home.HomeActivity
import com.briverex.briverex.ui.activities.profile.ProfileActivity
import com.briverex.briverex.ui.activities.userprofile.UserProfileActivity
import com.briverex.briverex.ui.dialogs.emailverify.EmailVerificationBottomSheet
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The profile is shown and edited, the phone and e-mail verified, and the user logs out. */
class ProfileTest : AccountTest() {

    /**
     * Shared setup for the tests that start on the basic-info screen; chooseArea must come before
     * signIn.
     */
    private fun userProfile(): UserProfileActivity {
        chooseArea()
        signIn()
        return start(UserProfileActivity::class.java)
    }

    @Test
    fun profileOpensBasicInfoWhereTheNameIsSaved() {
        chooseArea()
        signIn()
        val profile = start(ProfileActivity::class.java)
        assertTrue(texts(profile).containsAll(listOf("Sara Ahmed", SARA)))
        val list = profile.findViewById<RecyclerView>(R.id.listProfile)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { texts(it).contains(text(R.string.text_basic_info)) }.performClick()

        val basic = next(UserProfileActivity::class.java)
        assertEquals("Sara Ahmed", basic.findViewById<EditText>(R.id.edtName).text.toString())
        basic.type(R.id.edtName, "Sara Al Ahmed")
        basic.tap(R.id.txtSave)
        assertEquals(text(R.string.profile_updated_successfully), toast())
        // The full name is split on save: "Sara Al Ahmed" is expected to send "Al Ahmed" as
        // last_name, everything after the first word.
        val body = JsonParser.parseString(server.requests("PATCH", "/api/users/profile-global").single().body).asJsonObject
        assertEquals("Al Ahmed", body["last_name"].asString)
    }

    @Test
    fun emptyNameIsNotSaved() {
        val basic = userProfile()
        // A name made only of spaces counts as empty: the error shows and no PATCH is recorded.
        basic.type(R.id.edtName, "  ")
        basic.tap(R.id.txtSave)
        assertEquals(text(R.string.prompt_empty), basic.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.nameInputLayout).error)
        assertTrue(server.requests("PATCH", "/api/users/profile-global").isEmpty())
    }

    @Test
    fun logoutEndsTheSession() {
        val basic = userProfile()
        basic.tap(R.id.txtLogout)
        assertEquals(1, server.requests("POST", "/api/users/logout").size)
        opened(HomeActivity::class.java)
        assertFalse(dataManager.getUser().isLogged())
    }

    @Test
    fun onlyAValidNewPhoneIsSentAndVerifiedWithItsSmsCodeAndAWrongCodeRefused() {
        val basic = userProfile()
        basic.tap(R.id.layoutPhoneNumber)
        val sheet = sheet(basic)
        val verify = sheet.findViewById<View>(R.id.btnVerify)
        // "123" is too short, so the verify button must stay disabled; the click on it is made
        // anyway.
        sheet.findViewById<EditText>(R.id.edtPhone).setText("123")
        settle()
        assertFalse(verify.isEnabled)
        verify.performClick()
        settle()
        sheet.findViewById<EditText>(R.id.edtPhone).setText("66001122")
        settle()
        verify.performClick()
        settle()
        // The server holds the code under the number with "+965" placed before the eight digits
        // typed.
        val code = server.smsCode("+96566001122")!!

        // Picks a code that is sure to differ from the real one, whichever of the two values the
        // real one is.
        sheet.findViewById<EditText>(R.id.edtOtp).setText(if (code == "1111") "2222" else "1111")
        settle()
        sheet.findViewById<View>(R.id.btnVerifyOtp).performClick()
        settle()
        assertEquals("The code you entered is incorrect", toast())

        sheet.findViewById<EditText>(R.id.edtOtp).setText(code)
        settle()
        sheet.findViewById<View>(R.id.btnVerifyOtp).performClick()
        settle()
        // The user stores the local eight digits, without the prefix.
        assertEquals("66001122", dataManager.getUser().phone)
        assertTrue(texts(basic).contains("+96566001122") || texts(basic).any { it.contains("66001122") })
    }

    @Test
    fun theEmailSheetClosesWhenTheScreenTurnsAndOpensAgain() {
        val shown = userProfile()
        shown.tap(R.id.layoutEmailAddress)
        // recreate returns the new activity, and the sheet is gone because it dismisses itself
        // when rebuilt from saved state.
        val basic = recreate(shown)
        assertTrue(basic.supportFragmentManager.fragments.none { it is EmailVerificationBottomSheet })
        basic.tap(R.id.layoutEmailAddress)
        // Exactly one means the second tap opens a fresh sheet and nothing remains from the first.
        assertEquals(1, basic.supportFragmentManager.fragments.count { it is EmailVerificationBottomSheet })
    }

    @Test
    fun emailChangeMailsAVerificationLink() {
        val basic = userProfile()
        basic.tap(R.id.layoutEmailAddress)
        val sheet = sheet(basic)
        sheet.findViewById<EditText>(R.id.edtEmail).setText("sara.new@example.com")
        sheet.findViewById<EditText>(R.id.edtPassword).setText(PASSWORD)
        settle()
        sheet.findViewById<View>(R.id.btnRequestEmailChange).performClick()
        settle()
        assertTrue(texts(basic).any { it.contains(text(R.string.check_inbox_message, "sara.new@example.com")) })

        // Following the mailed link opens ProfileActivity, which calls the verify endpoint once
        // and then marks the new address as approved.
        openLink(server.mailLink("sara.new@example.com")!!, ProfileActivity::class.java)
        assertEquals(1, server.requests("PATCH", "/jd/authentication/verify-email/1").size)
        assertEquals("sara.new@example.com", dataManager.getUser().email)
        assertTrue(dataManager.getUser().isEmailApproved)
    }
}

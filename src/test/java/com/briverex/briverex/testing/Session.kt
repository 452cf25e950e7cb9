/*
 * Session helpers for the tests: reach the data manager that Koin holds, store a country and an
 * area as onboarding would, and sign in through the e-mail log-in screen. Koin must already have
 * been started by the App, so these helpers run inside a test. Tests usually call chooseArea and
 * then signIn in their @Before method.
 */
package com.briverex.briverex.testing

import android.content.Intent
import android.widget.EditText
import com.briverex.briverex.R
import com.briverex.briverex.data.DataManagerRepository
import com.briverex.briverex.data.network.repositories.GlobalRepository
import com.briverex.briverex.ui.activities.emaillogin.EmailLoginActivity
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext

/** The app's data manager, as Koin hands it to the screens. */
val AppTest.dataManager: DataManagerRepository get() = GlobalContext.get().koin.get()

/**
 * The country and area the onboarding would store: both taken from the server's lists through the
 * app's repository and stored through the data manager, as Intro and the area picker do.
 */
fun AppTest.chooseArea(countryCode: String = "KW", areaId: Int = 101) = runBlocking {
    // runBlocking lets the repository's suspend calls run on the test thread.
    val global: GlobalRepository = GlobalContext.get().koin.get()
    // first throws if the server's list has no country with this code. The default code is KW.
    val country = global.fetchCountries().data.first { it.countryCode == countryCode }
    dataManager.setPreferredCountry(country)
    dataManager.setCountryId(country.id)
    // The governorate chosen is the one whose areas include areaId, 101 by default. first throws
    // if no governorate has that area.
    val governorate = global.fetchGovernorates(null).data.first { g -> g.areas.any { it.id == areaId } }
    dataManager.setGovernorate(governorate)
    dataManager.setPreferredArea(governorate.areas.first { it.id == areaId })
}

/**
 * Signs in on the e-mail log-in screen, as the sign-in hub opens it for a known e-mail; gives the
 * screen the log-in opened next (Home).
 */
fun AppTest.signIn(email: String = "sara@example.com", password: String = "secret123"): Intent? {
    val login = start(EmailLoginActivity::class.java, Intent().putExtra("email", email))
    login.findViewById<EditText>(R.id.edtPassword).setText(password)
    settle()
    login.findViewById<android.view.View>(R.id.btnLogin).performClick()
    settle()
    // Fails the test, naming the e-mail, unless the data manager now reports a logged-in user.
    check(dataManager.getUser().isLogged()) { "Not signed in as $email" }
    // The intent the log-in queued, taken off the queue. It is null if the log-in queued nothing.
    return nextStarted()
}

package com.briverex.briverex.ui.activities.home

import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.data.DataManagerRepository
import com.briverex.briverex.data.network.models.user.auth.NewLoginRequest
import com.briverex.briverex.data.network.repositories.GlobalRepository
import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.testing.AppTest
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext

/**
 * Tests of the home and store pages: the area is stored as the country and area pickers store
 * it, and a user signs in through the app's own repository, before the app starts.
 */
abstract class StoreTest : AppTest() {

    val dataManager: DataManagerRepository get() = GlobalContext.get().koin.get()

    fun storedArea(countryId: Int = 1, areaId: Int = 101, email: String? = null) = runBlocking {
        val koin = GlobalContext.get().koin
        val global = koin.get<GlobalRepository>()
        dataManager.preferredCountry = global.fetchCountries().data.first { it.id == countryId }
        dataManager.countryId = countryId
        dataManager.preferredArea = global.fetchGovernorates().data.flatMap { it.areas }.first { it.id == areaId }
        if (email != null) dataManager.setUser(
            koin.get<UsersRepository>().login(NewLoginRequest(Constants.LoginType.EMAIL.value, email, "secret123")).data
        )
    }

    /** The app from its launcher, up to the screen it settles on. */
    fun launch() = follow(start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!))
}

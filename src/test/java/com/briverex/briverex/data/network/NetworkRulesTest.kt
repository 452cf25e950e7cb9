/*
 * Signs a user in and fetches the profile through the repository Koin provides. It then reads the
 * server's request log to check the Authorization header and the status. After logout it repeats
 * the same call on the same repository instance and expects the server to refuse it.
 */
package com.briverex.briverex.data.network

import com.briverex.briverex.data.network.repositories.UsersRepository
import com.briverex.briverex.testing.AppTest
import com.briverex.briverex.testing.dataManager
import com.briverex.briverex.testing.signIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.GlobalContext

/**
 * The rule every request rests on: the signed-in user's token goes with each request until
 * logout. (An HTTP error reaching the screen as the server's message: account/PasswordTest.)
 */
class NetworkRulesTest : AppTest() {

    @Test
    fun requestsCarryTheSignedInUsersTokenUntilLogout() {
        signIn("sara@example.com")
        val users = GlobalContext.get().koin.get<UsersRepository>()

        runBlocking { users.getUserProfile() }
        val signedIn = server.requests("GET", "users/profile-global").last()
        assertEquals("Bearer " + dataManager.user.token, signedIn.headers["authorization"])
        assertEquals(200, signedIn.status)

        // Logout clears the stored user, so the token that earlier went into the header must no
        // longer earn a 200.
        dataManager.logout()
        runBlocking { users.getUserProfile() }
        assertEquals(401, server.requests("GET", "users/profile-global").last().status)
    }
}

/*
 * Maps the app's signed-in user onto Apptimize's customer id, with a single call per change.
 */
package com.briverex.briverex.data.marketing.apptimize

import com.apptimize.Apptimize
import com.briverex.briverex.data.network.models.user.auth.AuthenticatedUser

/**
 * Ties Apptimize experiments to the signed-in user; null (logout) clears the tie.
 */
class ApptimizeManagerRepository {

    fun setUser(user: AuthenticatedUser?) {
        // The Int id becomes its decimal string, so user 42 is sent as "42"; the safe calls turn a
        // null user into null.
        Apptimize.setCustomerUserId(user?.id?.toString())
    }
}
